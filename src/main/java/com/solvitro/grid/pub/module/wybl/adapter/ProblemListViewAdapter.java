/*
 * Shows Problem items in a RecyclerView. setDataList appends to the internal list and
 * clearDataList empties it, and each notifies a full data change. Binding fills the description,
 * the creation time formatted from milliseconds, a status text derived from state and isJudge, and
 * a photo loaded through UserPhotoService. Tapping a row opens ProblemBasicInfoActivity with the
 * problem's id.
 */
package com.solvitro.grid.pub.module.wybl.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvitro.grid.pub.common.UserPhotoService;
import com.solvitro.grid.pub.module.wybl.ProblemBasicInfoActivity;
import com.solvitro.grid.pub.module.wybl.bean.Problem;
import com.solvitro.grid.pub.ywtng.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 问题列表适配器
 */
public class ProblemListViewAdapter extends RecyclerView.Adapter<ProblemListViewAdapter.ViewHolder> {

    private String searchTextString;

    /**
     * Looks up the four item views once per inflated row, so binding only sets their content.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View mView;
        public  TextView titleTextView;

        public TextView timeTextView;

        public TextView statusTextView;

        public ImageView mImageView;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            titleTextView = (TextView) view.findViewById(R.id.problem_title);
            timeTextView= (TextView) view.findViewById(R.id.problem_time);
            statusTextView= (TextView) view.findViewById(R.id.problem_status);
            mImageView = (ImageView) view.findViewById(R.id.problem_img);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + titleTextView.getText();
        }
    }

    private  List<Problem> mValues = new ArrayList<Problem>();

    private Activity mActivity;
    /**
     * There is no bounds check, so an index outside the list throws IndexOutOfBoundsException from
     * ArrayList.
     */
    public Problem  getValueAt(int position) {

        return mValues.get(position);
    }

    public ProblemListViewAdapter(Activity mActivity) {
        this.mActivity = mActivity;
    }
    /**
     * Appends instead of replacing, so successive pages build up. To replace the list, call
     * clearDataList first. A null list throws NullPointerException from addAll.
     */
    public void setDataList(List<Problem> items) {
        mValues.addAll(items);
        notifyDataSetChanged();
    }

    public void clearDataList() {
        mValues.clear();
        notifyDataSetChanged();
    }

    /**
     * 服务添加搜索
     *
     * @param searchText
     */
    public void setSearchText(String searchText) {
        this.searchTextString = searchText;

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.problemlist_view_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Problem bean = mValues.get(position);
        holder.titleTextView.setText(bean.getDescription());
        // A new formatter is built on each bind. getCreatTime is read as epoch milliseconds and
        // printed in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date originDate = new Date(bean.getCreatTime());
        String creatTime = sdf.format(originDate);
        holder.timeTextView.setText(creatTime);

        // State "0" shows unviewed, "1" shows processing, and "2" shows feedback done, split by
        // isJudge (1 means rated, anything else unrated). Any other state leaves the text empty,
        // and a null state throws.
        String status="";
        int isJudge = bean.getIsJudge();
        if (bean.getState().equals("0")) {
            status = "未查看";
        } else if (bean.getState().equals("1")) {
            status = "正在处理";
        }else if (bean.getState().equals("2")) {
             if(isJudge==1){
                 status = "已反馈（已评价）";
             }else{
                 status = "已反馈（未评价）";
             }
        }
        holder.statusTextView.setText(status);

        // The listener is set again on every bind, so it captures the bean now at this position
        // rather than one from an earlier row.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Bundle bundle = new Bundle();
                bundle.putString("problemId", bean.getId());
                Intent intent = new Intent(context, ProblemBasicInfoActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        // The photo is loaded through the adapter's Activity, not the row's context.
        UserPhotoService.showProblemPhoto(mActivity, holder.mImageView, bean.getHeadImg());

    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }
}

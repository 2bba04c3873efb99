/*
 * Shows a list of consultations in a RecyclerView, one consult_list_item row per ConsultBean.
 * Callers add beans with setDataList and empty the list with clearDataList, and each of these
 * redraws every row. When a row is bound, its status label is set from the bean's state, and the
 * reply block appears only for replied items. Tapping a row opens ConsultDetailActivity and passes
 * it the bean's id.
 */
package com.solvitro.grid.pub.module.consult.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvitro.grid.pub.module.consult.ConsultDetailActivity;
import com.solvitro.grid.pub.module.consult.bean.ConsultBean;
import com.solvitro.grid.pub.ywtng.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ConsultAdapter extends RecyclerView.Adapter<ConsultAdapter.ViewHolder> {

    /**
     * Backing list that positions index into; it changes only through setDataList and
     * clearDataList.
     */
    private List<ConsultBean> mValues = new ArrayList<>();
    private Activity mActivity;
    private String searchTextString;

    public ConsultAdapter(Activity activity) {
        this.mActivity = activity;
    }

    public ConsultBean getValueAt(int position) {
        return mValues.get(position);
    }

    /**
     * Appends rather than replaces, so a caller that reloads from scratch must call clearDataList
     * first or the old rows stay in front of the new ones.
     */
    public void setDataList(List<ConsultBean> items) {
        mValues.addAll(items);
        notifyDataSetChanged();
    }

    public void clearDataList() {
        mValues.clear();
        notifyDataSetChanged();
    }

    public void setSearchText(String searchString) {
        this.searchTextString = searchString;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.consult_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final ConsultBean bean = mValues.get(position);
        // Only states "0" (not replied) and "1" (replied) set a status label and the reply rows'
        // visibility; any other state leaves the status text empty.
        String statusString = "";
        if (bean.getState().equals("0")) {
            statusString = "未回复";
            // Unreplied items hide the answer and its time together, so no blank reply block is
            // left in the row.
            setReplyContentVisibility(holder, View.GONE);
        } else if (bean.getState().equals("1")) {
            statusString = "已回复";
            setReplyContentVisibility(holder, View.VISIBLE);
            // Reply text and reply time are filled only here, so they are written only when the
            // block is visible.
            holder.tvReplyContent.setText(bean.getAnswer());
            holder.tvReplyTime.setText(formatTime(bean.getUpdateTime()));
        }
        holder.statueTextView.setText(statusString);
        holder.contentTextView.setText(bean.getContent());
        holder.timeTextView.setText(formatTime(bean.getCreatTime()));
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Bundle bundle = new Bundle();
                // The detail screen receives only the bean's id under "consultBeanId", not the
                // bean itself.
                bundle.putSerializable("consultBeanId", bean.getId());
                Intent intent = new Intent(context, ConsultDetailActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Both reply rows are always toggled together, so the answer and its time appear or disappear
     * as a pair.
     */
    private void setReplyContentVisibility(ViewHolder holder, int visibility) {
        holder.llReplyContent.setVisibility(visibility);
        holder.llReplyTime.setVisibility(visibility);
    }

    /**
     * Looks up each child view once per inflated row, so rebinding a recycled row does not search
     * the view tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final View mView;
        public final TextView statueTextView;
        public final TextView contentTextView;
        public final TextView timeTextView;
        public final TextView tvReplyContent;
        public final TextView tvReplyTime;
        public final LinearLayout llReplyContent;
        public final LinearLayout llReplyTime;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            statueTextView = (TextView) view.findViewById(R.id.consult_status);
            contentTextView = (TextView) view.findViewById(R.id.consult_content);
            timeTextView = (TextView) view.findViewById(R.id.consult_time);
            tvReplyContent = (TextView) view.findViewById(R.id.tv_reply_content);
            tvReplyTime = (TextView) view.findViewById(R.id.tv_reply_time);
            llReplyContent = (LinearLayout) view.findViewById(R.id.ll_reply_content);
            llReplyTime = (LinearLayout) view.findViewById(R.id.ll_reply_time);
        }
    }

    /**
     * Treats time as milliseconds since the epoch and formats it in the device's default time
     * zone. A new formatter is made on each call, so no SimpleDateFormat instance is shared.
     */
    private String formatTime(long time){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(new Date(time));
    }
}

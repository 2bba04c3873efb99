/*
 * Shows tasks in the same list item layout, with name, joined and required counts, organisation
 * name, a time label and a photo. setDataList appends records and clearDataList empties the list.
 * Each bind reads the server address from preferences, falling back to resources, and builds the
 * photo URL from it. A tap opens ZYFWDetailActivity with only the task id and a "tasklist" source,
 * using request code 1001. A separate helper maps a drawable name to its resource id.
 */
package com.solvitro.grid.pub.module.zyfw.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvitro.grid.pub.common.UserPhotoService;
import com.solvitro.grid.pub.customviews.progressdialog.ProgressDialog;
import com.solvitro.grid.pub.module.zyfw.ZYFWDetailActivity;
import com.solvitro.grid.pub.module.zyfw.bean.TeamBean;
import com.solvitro.grid.pub.ywtng.R;

import java.util.ArrayList;
import java.util.List;

public class TaskListAdapter extends RecyclerView.Adapter<TaskListAdapter.ViewHolder> {

    private Activity mActivity;
    private ProgressDialog progressDialog;

    private List<TeamBean> mValues = new ArrayList<TeamBean>();
    //服务器IP地址
    private String serverip = "";
    //服务器端口
    private int serverport = 0;

    public TaskListAdapter(Activity activity) {
        this.mActivity = activity;
    }


    public TeamBean getValueAt(int position) {
        return mValues.get(position);
    }

    /**
     * Appends to the current rows; call clearDataList first to replace them.
     */
    public void setDataList(List<TeamBean> items) {
        mValues.addAll(items);
        notifyDataSetChanged();
    }

    public void clearDataList() {
        mValues.clear();
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.zyfw_list_item, viewGroup, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, int i) {

       
        final TeamBean pBean = mValues.get(i);
        holder.titleTextView.setText(pBean.getEventName());
        holder.renyuanTextView1.setText(pBean.getJoinedNum());
        holder.renyuanTextView2.setText(pBean.getRequiredNum());
        holder.diquTextView.setText(pBean.getOrgName());

        // Parsed once per bind, so null or non-numeric text throws here. For example, "30" shows
        // the day-hour text and "5" shows "5小时". "-3" also takes the else branch and shows "-3小时",
        // because there is no separate ended case. The time area's background is never changed in
        // this adapter.
        Double timeDouble = Double.parseDouble(pBean.getGapToEvStart());
        if (timeDouble > 24) {
            holder.timeTextView.setText(pBean.getGapToEvStartDayHour());
        } else {
            holder.timeTextView.setText(pBean.getGapToEvStart() + "小时");
        }
        //获取设置信息，第一次登录时应该为空
        SharedPreferences settings = mActivity.getApplicationContext().getSharedPreferences("SERVER_SETTING_INFOS",
                Context.MODE_PRIVATE);
        // A missing IP key gives "" and a missing port key gives 0, and either one falls back to
        // its string resource. The port resource must parse as an int.
        serverip = settings.getString("SERVER_SETTING_FWQSZ_IP", "");
        serverport = settings.getInt("SERVER_SETTING_FWQSZ_PORT", 0);
        if (serverip.equals("")) {
            serverip = mActivity.getResources().getString(R.string.serverip);
        }
        if (serverport == 0) {
            serverport = Integer.parseInt(mActivity.getResources().getString(R.string.serviceport));
        }

        if (pBean.getPhotoaddresses() != null && !pBean.getPhotoaddresses().equals("")) {
            UserPhotoService.showProblemPhoto(mActivity, holder.picture, "http://" + serverip + ":" + serverport + "/gridapp" + pBean.getPhotoaddresses());
        } else {
            holder.picture
                    .setImageBitmap(BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.pic_empty));
        }

        // Unlike the "mytask" source, this passes no isCancel or linkId extras. Request code 1001
        // identifies the result when the detail screen returns.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("evId", pBean.getId());
                bundle.putString("from", "tasklist");
                Intent it = new Intent(mActivity, ZYFWDetailActivity.class);
                it.putExtras(bundle);
                mActivity.startActivityForResult(it, 1001);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public TextView titleTextView;
        public TextView juliTextView;
        public TextView diquTextView;
        public TextView renyuanTextView1;
        public TextView renyuanTextView2;
        public TextView timeTextView;
        public LinearLayout time_layout;
        public ImageView picture;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            titleTextView = (TextView) view.findViewById(R.id.huodongTitle);
            juliTextView = (TextView) view.findViewById(R.id.juliTextView);
            diquTextView = (TextView) view.findViewById(R.id.diquTextView);
            renyuanTextView1 = (TextView) view.findViewById(R.id.renyuanTextView1);
            renyuanTextView2 = (TextView) view.findViewById(R.id.renyuanTextView2);
            timeTextView = (TextView) view.findViewById(R.id.timeTextView);
            time_layout = (LinearLayout) view.findViewById(R.id.time_layout);
            picture = (ImageView) view.findViewById(R.id.picture);

        }


        @Override
        public String toString() {
            return super.toString() + " '" + titleTextView.getText();
        }
    }
    
    //根据图片名返回资源id
    public int getResource(String imageName,Context ctx)
    {
    // getIdentifier returns 0 when this app's package has no drawable with that name, so callers
    // must check for 0 before using the id.
    return ctx.getResources().getIdentifier(imageName, "drawable", ctx.getPackageName());
    }
}

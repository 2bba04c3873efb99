/*
 * Binds a growing list of WechatNews items to rows that show a title, a summary and an image, and
 * opens NewDetailActivity for the tapped item. The constructor resolves the image server's host
 * and port once, and every bind builds image URLs from them. Callers fill the list through
 * setDataList, which appends, and call clearDataList first when the content should be replaced.
 */
package com.solvitro.grid.pub.module.news;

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
import android.widget.TextView;

import com.solvitro.grid.pub.common.UserPhotoService;
import com.solvitro.grid.pub.module.beans.WechatNews;
import com.solvitro.grid.pub.ywtng.R;

import java.util.ArrayList;
import java.util.List;

public class NewListViewAdapter extends RecyclerView.Adapter<NewListViewAdapter.ViewHolder> {

    private List<WechatNews> mValues = new ArrayList<>();

    private Activity mActivity;

    private String serverip = "";

    private int serverport = 0;

    private boolean isnologin = false;

    /**
     * An empty stored IP or a stored port of 0 counts as unset and falls back to the string
     * resources; the serviceport resource must parse as a decimal integer, or the constructor
     * throws NumberFormatException.
     */
    public NewListViewAdapter(Activity activity) {
        mActivity = activity;
        SharedPreferences serverpreferences = mActivity.getApplicationContext().getSharedPreferences("SERVER_SETTING_INFOS", Context.MODE_PRIVATE);
        serverip = serverpreferences.getString("SERVER_SETTING_FWQSZ_IP", "");
        serverport = serverpreferences.getInt("SERVER_SETTING_FWQSZ_PORT", 0);
        if (serverip.equals("")) {
            serverip = mActivity.getResources().getString(R.string.serverip);
        }
        if (serverport == 0) {
            serverport = Integer.parseInt(mActivity.getResources().getString(R.string.serviceport));
        }
    }

    public WechatNews getValueAt(int position) {
        return mValues.get(position);
    }

    /**
     * Appends rather than replaces, so loading page 2 after page 1 keeps both; the list must not
     * be null, because addAll would throw.
     */
    public void setDataList(List<WechatNews> list) {
        mValues.addAll(list);
        notifyDataSetChanged();
    }

    public void clearDataList() {
        mValues.clear();
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_view_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final WechatNews bean = mValues.get(position);

        holder.titleTextView.setText(bean.getTitle());
        holder.contentTextView.setText(bean.getSummary());

        // The listener is replaced on every bind and captures this position's bean, so a recycled
        // row opens the item it currently shows; only the id is passed, under the key
        // WechatNewsId.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Context context = v.getContext();
                Bundle bdl = new Bundle();
                bdl.putString("WechatNewsId", bean.getId());

                Intent intent = new Intent(context, NewDetailActivity.class);
                intent.putExtras(bdl);
                context.startActivity(intent);
            }
        });


        if (bean.getImage() != null && !bean.getImage().equals("")) {
            String picpath = "http://" + serverip + ":" + serverport + "/gridapp" + bean.getImage();
            UserPhotoService.showProblemPhoto(mActivity, holder.mImageView, picpath);
        } else {
            // Items without an image get the pic_empty drawable explicitly, which also replaces
            // whatever a recycled holder showed for an earlier item.
            holder.mImageView.setImageBitmap(BitmapFactory.decodeResource(
                    mActivity.getResources(), R.drawable.pic_empty));
        }


    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView titleTextView;
        public final TextView contentTextView;
        public ImageView mImageView;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            titleTextView = (TextView) view.findViewById(R.id.news_title);
            contentTextView = (TextView) view.findViewById(R.id.news_content);
            mImageView = (ImageView)view.findViewById(R.id.news_img);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + titleTextView.getText();
        }
    }
}

/*
 * Shows HotBean rows in a RecyclerView with title and description, and opens HotDetailActivity
 * with the tapped item's id in the "id" extra. setDataList only appends and clearDataList empties;
 * both redraw the whole list. The constructor resolves a server IP and port from stored settings,
 * using string resources when none are stored. The row image view is hidden when each holder is
 * created.
 */
package com.solvitro.grid.pub.module.hot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvitro.grid.pub.module.beans.HotBean;
import com.solvitro.grid.pub.ywtng.R;

import java.util.ArrayList;
import java.util.List;

public class HotListViewAdapter extends RecyclerView.Adapter<HotListViewAdapter.ViewHolder> {
    private List<HotBean> mValues = new ArrayList<>();
    private Activity mActivity;
    private String serverip = "";
	private int serverport = 0;
	private boolean isnologin = false;

    public HotListViewAdapter(Activity activity){
        mActivity = activity;
        SharedPreferences settings = activity.getApplicationContext().getSharedPreferences("SERVER_SETTING_INFOS", 0);
		serverip = settings
				.getString("SERVER_SETTING_FWQSZ_IP", "");
		serverport = settings.getInt("SERVER_SETTING_FWQSZ_PORT", 0);
		// An empty stored IP and a stored port of 0 both mean "not set" and fall back to
		// resources. parseInt throws NumberFormatException if the port resource is not an integer.
		if (serverip.equals("")) {
			serverip = activity.getResources().getString(R.string.serverip);
		}
		if (serverport == 0) {
			serverport = Integer.parseInt(activity.getResources().getString(
					R.string.serviceport));
		}
    }

    public HotBean getValueAt(int position) {
        return mValues.get(position);
    }

    /**
     * Appends to the current rows; HotActivity clears first when it loads page 1.
     */
    public void setDataList(List<HotBean> items) {
        mValues.addAll(items);
        notifyDataSetChanged();
    }

    public void clearDataList() {
        mValues.clear();
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.news_view_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final HotBean pBean = mValues.get(position);
        holder.titleTextView.setText(pBean.getTitle());
        holder.contentTextView.setText(pBean.getDescription());
		holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the detail screen from the clicked view's context with startActivity, so
                // no result comes back to the list.
                Context context = v.getContext();
                Bundle b = new Bundle();
                b.putString("id", pBean.getId());
                Intent intent = new Intent(context,
                        HotDetailActivity.class);
                intent.putExtras(b);
                context.startActivity(intent);
            }
        });

        // Every bind resets the image to the empty placeholder, so a recycled holder never keeps
        // another row's picture.
        holder.mImageView.setBackgroundDrawable(mActivity.getResources()
                .getDrawable(R.drawable.pic_empty));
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
            mImageView = (ImageView) view.findViewById(R.id.news_img);
            // Hidden once at creation and not shown again by onBindViewHolder, so rows display
            // only text.
            mImageView.setVisibility(View.GONE);
        }

        @Override
        public String toString() {
            // Appends the title so holder logs identify the row.
            return super.toString() + " '" + titleTextView.getText();
        }
    }
}

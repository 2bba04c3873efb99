/*
 * Shows HdList.Hd entries in a RecyclerView, one hd_list_item row each, and opens
 * HdDetailActiviity for a tapped row. Rows change through setDataList and clearDataList, which
 * both notify the view. onBindViewHolder reads mValues by position. A tap starts the detail screen
 * through the owning Activity, so the result returns to that Activity with request code 71.
 */
package com.solvitro.grid.pub.module.syhd.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvitro.grid.pub.module.syhd.activity.HdDetailActiviity;
import com.solvitro.grid.pub.module.syhd.bean.HdList;
import com.solvitro.grid.pub.ywtng.R;

import java.util.ArrayList;

public class SyhdAdapter extends RecyclerView.Adapter<SyhdAdapter.ViewHolder> {

	/**
	 * Backing rows for getItemCount and onBindViewHolder; only setDataList and clearDataList
	 * change it, and both notify the view afterwards.
	 */
	private ArrayList<HdList.Hd> mValues = new ArrayList<HdList.Hd>();
	private Activity mActivity;
	
	public SyhdAdapter(Activity activity) {
		mActivity = activity;
	}
	
	/**
	 * Appends rather than replaces: two calls with three items each leave six rows, so call
	 * clearDataList first to show a new set.
	 */
	public void setDataList(ArrayList<HdList.Hd> items) {
		mValues.addAll(items);
		notifyDataSetChanged();
	}
	
	public void clearDataList() {
		mValues.clear();
		notifyDataSetChanged();
	}
	
	@Override
	public SyhdAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hd_list_item, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final SyhdAdapter.ViewHolder holder, int position) {
		final HdList.Hd bean = mValues.get(position);
		holder.nameTextView.setText(bean.getEventName());
		// Place name and address share one line, separated by four spaces.
		holder.addressTextView.setText(bean.getAddressName() + "    " + bean.getAddress());
		holder.stateTextView.setText(bean.getEventStatusShow());
		holder.numberTextView.setText(bean.getRequiredNum());
		
		holder.mView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Context context = arg0.getContext();
				Bundle bundle = new Bundle();
				bundle.putString("eventId", bean.getId());
				bundle.putString("eventStatusShow", bean.getEventStatusShow());
				Intent intent = new Intent(context, HdDetailActiviity.class);
				intent.putExtras(bundle);
				// Started through mActivity rather than the view's context, so that Activity's
				// onActivityResult receives code 71; the detail screen gets eventId and
				// eventStatusShow as extras.
				mActivity.startActivityForResult(intent, 71);
			}
		});
	}

	@Override
	public int getItemCount() {
		return mValues.size();
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		public View mView;
		public TextView nameTextView;
		public TextView addressTextView;
		public TextView stateTextView;
		public TextView numberTextView;

		public ViewHolder(View view) {
			super(view);
			mView = view;
			nameTextView = (TextView) view.findViewById(R.id.hd_name);
			addressTextView = (TextView) view.findViewById(R.id.hd_address);
			stateTextView = (TextView) view.findViewById(R.id.state);
			numberTextView = (TextView) view.findViewById(R.id.number);
		}
	}
}

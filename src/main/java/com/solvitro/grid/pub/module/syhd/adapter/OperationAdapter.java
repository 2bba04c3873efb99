/*
 * Binds an event's operation-log entries into a RecyclerView, one row per entry showing operator,
 * time and content. The list grows through setDataList and is emptied by clearDataList, and each
 * of these redraws every row.
 */
package com.solvitro.grid.pub.module.syhd.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvitro.grid.pub.module.syhd.bean.OperationList;
import com.solvitro.grid.pub.ywtng.R;

import java.util.ArrayList;

/**
 * Rows of an event's operation log: who, when, what.
 */
public class OperationAdapter extends RecyclerView.Adapter<OperationAdapter.ViewHolder> {

	/**
	 * Owned by the adapter: setDataList copies the items into it, so later changes to the caller's
	 * list do not show here.
	 */
	private ArrayList<OperationList.Operation> mValues = new ArrayList<OperationList.Operation>();
	private Activity mActivity;

	public OperationAdapter(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Appends; call clearDataList first to reload.
	 */
	public void setDataList(ArrayList<OperationList.Operation> items) {
		mValues.addAll(items);
		notifyDataSetChanged();
	}

	public void clearDataList() {
		mValues.clear();
		notifyDataSetChanged();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflated from the parent's context; the layout must hold operation_user, operation_time
		// and operation_content.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.operation_list_item, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// Binding only sets text and adds no listeners, so a recycled holder needs nothing reset.
		OperationList.Operation bean = mValues.get(position);
		holder.userTextView.setText(bean.getOperator());
		holder.timeTextView.setText(bean.getOperateTime());
		holder.contentTextView.setText(bean.getContent());
	}

	@Override
	public int getItemCount() {
		return mValues.size();
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		public TextView userTextView;
		public TextView timeTextView;
		public TextView contentTextView;

		public ViewHolder(View view) {
			super(view);
			userTextView = (TextView) view.findViewById(R.id.operation_user);
			timeTextView = (TextView) view.findViewById(R.id.operation_time);
			contentTextView = (TextView) view.findViewById(R.id.operation_content);
		}
	}
}

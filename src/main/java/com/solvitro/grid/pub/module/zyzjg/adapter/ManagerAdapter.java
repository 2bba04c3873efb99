/*
 * Shows a list of managers in a RecyclerView, one zyzjg_list_item row each with login name, name
 * and mobile. Callers append batches with setDataList or empty the list with clearDataList, and
 * both redraw every row.
 */
package com.solvitro.grid.pub.module.zyzjg.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvitro.grid.pub.module.zyzjg.bean.ManagerList;
import com.solvitro.grid.pub.ywtng.R;

import java.util.ArrayList;
import java.util.List;

public class ManagerAdapter extends RecyclerView.Adapter<ManagerAdapter.ViewHolder>{
	private List<ManagerList.Manager> mValues = new ArrayList<ManagerList.Manager>();
	
	private Activity mActivity;
	
	public ManagerAdapter(Activity context) {
		mActivity = context;
	}

	/**
	 * Throws IndexOutOfBoundsException for a position outside 0 to getItemCount() minus 1.
	 */
	public ManagerList.Manager getValueAt(int position){
		return mValues.get(position);
	}
	
	/**
	 * Appends rather than replaces, so two calls without clearDataList between them show both
	 * batches.
	 */
	public void setDataList(ArrayList<ManagerList.Manager> dataList) {
		mValues.addAll(dataList);
		notifyDataSetChanged();
	}
	
	public void clearDataList(){
		mValues.clear();
		notifyDataSetChanged();
	}
	
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.zyzjg_list_item, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		ManagerList.Manager pBean = mValues.get(position);
		holder.nameTextView.setText(pBean.getLoginName());
		holder.contentTextView.setText(pBean.getName());
		holder.recoredTextView.setText(pBean.getMobile());
	}

	@Override
	public int getItemCount() {
		return mValues.size();
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		public View mView;
		public TextView nameTextView;
		public TextView contentTextView;
		public TextView recoredTextView;
		public ViewHolder(View view) {
			super(view);
			mView = view;
			// Lookups run once per holder, so rebinding a recycled row reuses these cached views.
			nameTextView = (TextView)view.findViewById(R.id.aixin_name);
			contentTextView = (TextView)view.findViewById(R.id.aixin_content);
			recoredTextView = (TextView)view.findViewById(R.id.aixin_record);

		}

		@Override
		public String toString() {
			return super.toString() + " '" + nameTextView.getText();
		}
	}
}

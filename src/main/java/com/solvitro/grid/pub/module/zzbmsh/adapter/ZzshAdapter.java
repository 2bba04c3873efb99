/*
 * Backs a RecyclerView list of ZzshList.ZzshBean records: callers fill it with setDataList and
 * empty it with clearDataList, and each call redraws the whole list. Each row shows name, applying
 * team, audit state and phone number, and the state text is colored by its value. Tapping a row
 * opens DetailActivity through the host Activity with the record's fields as extras, so the result
 * returns to that Activity's onActivityResult under request code 19.
 */
package com.solvitro.grid.pub.module.zzbmsh.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvitro.grid.pub.module.zzbmsh.activity.DetailActivity;
import com.solvitro.grid.pub.module.zzbmsh.bean.ZzshList;
import com.solvitro.grid.pub.ywtng.R;

import java.util.ArrayList;

public class ZzshAdapter extends RecyclerView.Adapter<ZzshAdapter.ViewHolder> {

    /**
     * Backing list read by getItemCount and onBindViewHolder; it starts empty, so a new adapter
     * shows no rows.
     */
    private ArrayList<ZzshList.ZzshBean> mValues = new ArrayList<ZzshList.ZzshBean>();
    /**
     * Host activity used both for color resources and to start the detail screen, so it is the one
     * that receives the result.
     */
    private Activity mActivity;

    public ZzshAdapter(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * Throws IndexOutOfBoundsException for any position outside 0..getItemCount()-1.
     */
    public ZzshList.ZzshBean getValueAt(int position) {
        return mValues.get(position);
    }

    /**
     * Appends rather than replaces: two calls with three items each give six rows, so call
     * clearDataList first to reload. A null argument throws NullPointerException from addAll.
     */
    public void setDataList(ArrayList<ZzshList.ZzshBean> items) {
        mValues.addAll(items);
        notifyDataSetChanged();
    }

    public void clearDataList() {
        mValues.clear();
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.zzbmsh_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final ZzshList.ZzshBean pBean = mValues.get(position);
        holder.nameTextView.setText(pBean.getName());
        holder.contentTextView.setText(pBean.getApplyTeam());
        holder.stateTextView.setText(pBean.getAuditStateVal());
        // equals is called on the literal, so a null state falls through to the orange branch
        // instead of throwing. The color is set on every bind because a recycled holder keeps the
        // previous row's color.
        if ("审核通过".equals(pBean.getAuditStateVal())) {
            holder.stateTextView.setTextColor(mActivity.getResources().getColor(R.color.green));
        } else if ("审核退回".equals(pBean.getAuditStateVal())) {
            holder.stateTextView.setTextColor(mActivity.getResources().getColor(R.color.red));
        } else {
            holder.stateTextView.setTextColor(mActivity.getResources().getColor(R.color.orange));
        }
        holder.recoredTextView.setText(pBean.getCellPhone());

        // pBean is captured at bind time, so the click sends the record shown then; each bind
        // replaces the holder's previous listener.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mActivity, DetailActivity.class);
                it.putExtra("userId", pBean.getUserId());
                it.putExtra("id", pBean.getId());
                it.putExtra("name", pBean.getName());
                it.putExtra("applyTeam", pBean.getApplyTeam());
                it.putExtra("auditStateVal", pBean.getAuditStateVal());
                // Request code 19 identifies this launch in the host's onActivityResult.
                mActivity.startActivityForResult(it, 19);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Looks up the four TextViews once per inflated row, so binding does no repeated findViewById
     * calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View mView;
        public TextView nameTextView, contentTextView, recoredTextView, stateTextView;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            nameTextView = (TextView) view.findViewById(R.id.aixin_name);
            contentTextView = (TextView) view.findViewById(R.id.aixin_content);
            recoredTextView = (TextView) view.findViewById(R.id.aixin_record);
            stateTextView = (TextView) view.findViewById(R.id.aixin_state);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + nameTextView.getText();
        }
    }

}

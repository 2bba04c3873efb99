/*
 * Binds a list of score records to RecyclerView rows, each row showing a description, the score
 * and a creation time from one IntegralBean. Callers feed data through setDataList, which appends,
 * and clearDataList, which empties. Both notify the view so every row rebinds, and getItemCount
 * and getValueAt read the same list by position.
 */
package com.solvitro.grid.pub.module.score.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvitro.grid.pub.module.score.bean.IntegralBean;
import com.solvitro.grid.pub.ywtng.R;

import java.util.ArrayList;
import java.util.List;

public class IntegralAdapter extends RecyclerView.Adapter<IntegralAdapter.ViewHolder> {

    /**
     * Starts empty and is never replaced, only appended to or cleared, so positions from
     * getValueAt stay valid until the next change.
     */
    private List<IntegralBean> mValues = new ArrayList<>();
    private Activity mActivity;
    private String searchTextString;
    public IntegralAdapter(Activity activity) {
        mActivity=activity;
    }
    public IntegralBean getValueAt(int position) {
        return mValues.get(position);
    }
    /**
     * Adds items after any already held rather than replacing them; to show a fresh page, call
     * clearDataList first. The full-set notification redraws every row.
     */
    public void setDataList(List<IntegralBean> items) {
        mValues.addAll(items);
        notifyDataSetChanged();
    }
    public void clearDataList()
    {
        mValues.clear();
        notifyDataSetChanged();
    }
    public void setSearchText(String searchString)
    {
        searchTextString=searchString;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.integral_view_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final IntegralBean item = mValues.get(position);
        holder.txtType.setText(item.getScoreDes());
        // Concatenating with an empty string turns the score into text whatever its numeric type,
        // so setText always receives a CharSequence.
        holder.txtScore.setText(item.getScore()+"");
        holder.txtCreatetime.setText(item.getCreateTime());
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView txtType;
        public final TextView txtScore;
        public final TextView txtCreatetime;
        public final TextView txtReason;
        public LinearLayout reLinearLayout;
        /**
         * Looks up the row's views once per holder so binding only has to set text; each id must
         * exist in integral_view_item, or the lookup returns null.
         */
        public ViewHolder(View view) {
            super(view);
            mView = view;
            txtType = (TextView) view.findViewById(R.id.integral_item_type);
            txtScore = (TextView) view.findViewById(R.id.integral_item_score);
            txtCreatetime = (TextView) view.findViewById(R.id.integral_item_createtime);
            txtReason = (TextView) view.findViewById(R.id.integral_item_reason);
            reLinearLayout=(LinearLayout) view.findViewById(R.id.scorereason);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + txtType.getText();
        }
    }
}

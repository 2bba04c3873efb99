/*
 * Lists score records in RecyclerView rows, each showing a description, a score value and a
 * creation time. Rows are appended through setDataList and removed with clearDataList, both of
 * which refresh the whole list. A null record only raises a toast and leaves the row's old text in
 * place.
 */
package com.solvitro.grid.pub.module.scoremart.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvitro.grid.pub.module.score.bean.IntegralBean;
import com.solvitro.grid.pub.ywtng.R;

import java.util.ArrayList;
import java.util.List;

public class ListviewAdapter extends
        RecyclerView.Adapter<ListviewAdapter.ViewHolder> {

    private List<IntegralBean> mValues;
    private Activity mActivity;
    private String searchTextString;

    public ListviewAdapter(Activity activity) {
        mValues = new ArrayList<IntegralBean>();
        this.mActivity = activity;
    }

    public IntegralBean getValueAt(int position) {
        return mValues.get(position);
    }

    /**
     * Adds to the current rows instead of replacing them, so clearDataList must run first when
     * loading a new list.
     */
    public void setDataList(List<IntegralBean> list) {
        mValues.addAll(list);
        notifyDataSetChanged();
    }

    public void clearDataList() {
        mValues.clear();
        notifyDataSetChanged();
    }

    /**
     * Only stores the text and does not refresh the list.
     */
    public void setSearchText(String searchText) {
        this.searchTextString = searchText;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // view格式
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.integral_view_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder,
                                 int position) {
        // RecyclerView supplies a position between 0 and getItemCount() - 1, so get does not go
        // out of range.
        IntegralBean item = mValues.get(position);
        if (item != null) {
            holder.txtType.setText(item.getScoreDes());
            // The "" concatenation makes a String, so setText shows the score as text rather than
            // taking an int as a resource id.
            holder.txtScore.setText(item.getScore() + "");
            holder.txtCreatetime.setText(item.getCreateTime());
        } else {
            // The recycled holder is not cleared on this path, so it keeps the previous record's
            // values.
            Toast.makeText(mActivity, "暂无兑换记录", Toast.LENGTH_SHORT).show();
        }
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

        public ViewHolder(View view) {
            super(view);
            mView = view;
            txtType = (TextView) view.findViewById(R.id.integral_item_type);
            txtScore = (TextView) view.findViewById(R.id.integral_item_score);
            txtCreatetime = (TextView) view
                    .findViewById(R.id.integral_item_createtime);
            txtReason = (TextView) view.findViewById(R.id.integral_item_reason);
            reLinearLayout = (LinearLayout) view.findViewById(R.id.scorereason);
        }

        @Override
        public String toString() {
            // Adds the current type label after the default holder description.
            return super.toString() + " '" + txtType.getText();
        }
    }
}

/*
 * Shows a list of audit records in a RecyclerView, one row per VolEvAudit with name, event name,
 * event date, event period, audit state and phone number. The state text is colored by its value,
 * and tapping a row opens HdDetailActivity for a result with that record's identifying fields as
 * extras. Rows are held in an internal list that setDataList only appends to and clearDataList
 * empties. Both calls redraw the whole list.
 */
package com.solvitro.grid.pub.module.hdbmsh.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvitro.grid.pub.module.hdbmsh.activity.HdDetailActivity;
import com.solvitro.grid.pub.module.hdbmsh.bean.VolEvAuditList.VolEvAudit;
import com.solvitro.grid.pub.ywtng.R;

import java.util.ArrayList;

public class HdshAdapter extends RecyclerView.Adapter<HdshAdapter.ViewHolder> {
    /**
     * Owned by the adapter: setDataList copies the given elements in, so later changes to the
     * caller's list do not change the rows shown.
     */
    private ArrayList<VolEvAudit> mValues = new ArrayList<>();
    /**
     * Used both to resolve state colors and to launch the detail screen, so the result is
     * delivered back to this activity.
     */
    private Activity mActivity;

    public HdshAdapter(Activity activity){
        mActivity = activity;
    }

    public VolEvAudit getValueAt(int position) {
        return mValues.get(position);
    }

    /**
     * Appends rather than replaces: passing the same list twice shows every row twice, so callers
     * wanting a fresh list call clearDataList first.
     */
    public void setDataList(ArrayList<VolEvAudit> items) {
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
                .inflate(R.layout.hdbmsh_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final VolEvAudit pBean = mValues.get(position);
        holder.nameTextView.setText(pBean.getName());
        holder.contentTextView.setText(pBean.getEventName());
        holder.aixin_date.setText(pBean.getEventTimePeriodYmd());
        holder.aixin_period.setText(pBean.getEventTimePeriod());
        holder.stateTextView.setText(pBean.getAuditStateVal());
        // The literal is the receiver of equals, so a null state falls through to orange instead
        // of throwing. "审核通过" gives green, "审核退回" gives red, and any other value gives orange.
        if("审核通过".equals(pBean.getAuditStateVal())){
          // Every branch sets a color because holders are recycled, and a skipped branch would
          // keep the color of whatever row the holder showed before.
          holder.stateTextView.setTextColor(mActivity.getResources().getColor(R.color.green));
        }else if("审核退回".equals(pBean.getAuditStateVal())){
          holder.stateTextView.setTextColor(mActivity.getResources().getColor(R.color.red));
        }else{
          holder.stateTextView.setTextColor(mActivity.getResources().getColor(R.color.orange));
        }
        holder.recoredTextView.setText(pBean.getCellPhone());

        // The listener captures this bind's pBean, and rebinding the holder replaces it, so a tap
        // always opens the row currently shown.
        holder.mView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            Intent it = new Intent(mActivity, HdDetailActivity.class);
            it.putExtra("userId", pBean.getUserId());
            it.putExtra("id", pBean.getId());
            it.putExtra("name", pBean.getName());
            it.putExtra("eventName", pBean.getEventName());
            it.putExtra("auditStateVal", pBean.getAuditStateVal());
            // The result arrives in mActivity's onActivityResult under request code 19.
            mActivity.startActivityForResult(it, 19);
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
        public TextView contentTextView;
        public TextView stateTextView;
        public TextView aixin_date;
        public TextView aixin_period;
        public TextView recoredTextView;

        /**
         * Child views are looked up once per holder here, so onBindViewHolder only sets text.
         */
        public ViewHolder(View view) {
            super(view);
            mView = view;
            nameTextView = (TextView) view.findViewById(R.id.aixin_name);
            contentTextView = (TextView) view.findViewById(R.id.aixin_content);
            recoredTextView = (TextView) view.findViewById(R.id.aixin_record);
            stateTextView = (TextView) view.findViewById(R.id.aixin_state);
            aixin_date = (TextView) view.findViewById(R.id.aixin_date);
            aixin_period = (TextView) view.findViewById(R.id.aixin_period);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + nameTextView.getText();
        }
    }
}

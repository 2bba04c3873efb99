/*
 * Feeds a RecyclerView with donation records from EnterpriseDetailBean, one row per record.
 * Callers add records with setDataList and empty the list with clearDataList, and each call
 * refreshes the whole view. onCreateViewHolder inflates a row, and onBindViewHolder writes the
 * record's time, amount and description into the TextViews that ViewHolder caches.
 */
package com.solvitro.grid.pub.module.axqy.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvitro.grid.pub.module.axqy.bean.EnterpriseDetailBean;
import com.solvitro.grid.pub.ywtng.R;

import java.util.ArrayList;

/**
 * 捐赠
 */
public class DonationAdapter extends RecyclerView.Adapter<DonationAdapter.ViewHolder>
{
    
    /**
     * The adapter owns this list and never reassigns it, so getItemCount, getValueAt and binding
     * all read it, and the count is 0 until data is added.
     */
    private ArrayList<EnterpriseDetailBean.Donation> mValues = new ArrayList<EnterpriseDetailBean.Donation>();
    
    private Activity mActivity;
    
    public DonationAdapter(Activity activity)
    {
        mActivity = activity;
    }
    
    public EnterpriseDetailBean.Donation getValueAt(int position)
    {
        return mValues.get(position);
    }
    
    public void setDataList(ArrayList<EnterpriseDetailBean.Donation> items)
    {
        // Appends rather than replaces: calling twice with the same three records gives six rows,
        // so call clearDataList first to swap the content.
        mValues.addAll(items);
        notifyDataSetChanged();
    }
    
    public void clearDataList()
    {
        mValues.clear();
        notifyDataSetChanged();
    }
    
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.axqy_donation_list_item,
                parent,
                false);
        return new ViewHolder(view);
    }
    
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position)
    {
        final EnterpriseDetailBean.Donation pBean = mValues.get(position);
        holder.timeTextView.setText(pBean.getRecordTime());
        // The unit suffix is concatenated, so a record money of "50" shows as "50万元", and a null
        // value would show as "null万元".
        holder.moneyTextView.setText(pBean.getRecordMoney() + "万元");
        holder.storyTextView.setText(pBean.getRecordDesc());
        holder.mView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            }
        });
    }
    
    @Override
    public int getItemCount()
    {
        return mValues.size();
    }
    
    /**
     * Looks up the three row TextViews once per inflated row, so binding a recycled row needs no
     * further findViewById calls; toString appends the current time text.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        public final View mView;
        
        public final TextView timeTextView;
        
        public final TextView moneyTextView;
        
        public final TextView storyTextView;
        
        public ViewHolder(View view)
        {
            super(view);
            mView = view;
            timeTextView = (TextView)view.findViewById(com.solvitro.android.lib.R.id.time);
            moneyTextView = (TextView)view.findViewById(R.id.money);
            storyTextView = (TextView)view.findViewById(R.id.story);
        }
        
        @Override
        public String toString()
        {
            return super.toString() + " '" + timeTextView.getText();
        }
    }
}

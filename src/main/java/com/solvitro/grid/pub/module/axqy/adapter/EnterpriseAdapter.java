/*
 * Lists enterprises in a RecyclerView and opens the detail screen of the tapped one. The list is
 * filled through setDataList and emptied through clearDataList, and each call refreshes every row.
 * onBindViewHolder writes the name, description and record count into the cached TextViews. It
 * then sets a click listener that starts EnterpriseDetailActivity with the enterprise's id, using
 * the Activity given to the constructor.
 */
package com.solvitro.grid.pub.module.axqy.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvitro.grid.pub.module.axqy.activity.EnterpriseDetailActivity;
import com.solvitro.grid.pub.module.axqy.bean.EnterpriseList;
import com.solvitro.grid.pub.ywtng.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 企业列表
 */
public class EnterpriseAdapter extends RecyclerView.Adapter<EnterpriseAdapter.ViewHolder>
{
    
    /**
     * Declared as a List but only ever holds an ArrayList, which starts empty. Every position
     * passed to getValueAt or binding must fall in the range 0 to size-1.
     */
    private List<EnterpriseList.Enterprise> mValues = new ArrayList<EnterpriseList.Enterprise>();
    
    private Activity mActivity;
    
    public EnterpriseAdapter(Activity activity)
    {
        mActivity = activity;
    }
    
    public EnterpriseList.Enterprise getValueAt(int position)
    {
        return mValues.get(position);
    }
    
    public void setDataList(ArrayList<EnterpriseList.Enterprise> items)
    {
        // Adds to the existing rows instead of replacing them; a refresh that does not call
        // clearDataList first shows the old and new entries together.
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
                R.layout.axqy_list_item,
                parent,
                false);
        return new ViewHolder(view);
    }
    
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position)
    {
        // The final local is captured by the listener below, so a tap opens the enterprise bound
        // here. When a recycled holder is rebound, its listener is replaced along with the
        // captured bean.
        final EnterpriseList.Enterprise pBean = mValues.get(position);
        holder.nameTextView.setText(pBean.getName());
        holder.contentTextView.setText(pBean.getEnterpriseDesc());
        holder.recoredTextView.setText(pBean.getRecordNum());
        holder.mView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent it = new Intent(mActivity, EnterpriseDetailActivity.class);
                // The detail screen reads the enterprise under the extra key "id", so that key
                // must stay in step with EnterpriseDetailActivity.
                it.putExtra("id", pBean.getId());
                mActivity.startActivity(it);
            }
        });
    }
    
    @Override
    public int getItemCount()
    {
        return mValues.size();
    }
    
    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        public final View mView;
        
        public final TextView nameTextView;
        
        public final TextView contentTextView;
        
        public final TextView recoredTextView;
        
        public ViewHolder(View view)
        {
            super(view);
            mView = view;
            nameTextView = (TextView)view.findViewById(R.id.aixin_name);
            contentTextView = (TextView)view.findViewById(R.id.aixin_content);
            recoredTextView = (TextView)view.findViewById(R.id.aixin_record);
        }
        
        @Override
        public String toString()
        {
            return super.toString() + " '" + nameTextView.getText();
        }
    }
}

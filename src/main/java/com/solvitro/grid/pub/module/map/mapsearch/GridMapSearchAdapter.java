/*
 * Shows grid search results with two names each and ends the search screen when one is tapped. The
 * owning activity fills the list with setDataList and empties it with clearDataList. A tap puts
 * the row's orgUid into an Intent under GridMapSearchActivity.ORGUID, sets RESULT_OK on the
 * activity passed to the constructor and finishes it, so that activity must have been started for
 * a result.
 */
package com.solvitro.grid.pub.module.map.mapsearch;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvitro.grid.pub.ywtng.R;

import java.util.ArrayList;

/**
 * 网格搜索结果列表，点击一行把该网格的orgUid(ORGUID)返回给地图界面
 */
public class GridMapSearchAdapter extends RecyclerView.Adapter<GridMapSearchAdapter.ViewHolder>
{
    
    private Activity mActivity;
    
    private ArrayList<GridMapSearchBean.GridSearchBean> dataList = new ArrayList<GridMapSearchBean.GridSearchBean>();
    
    public GridMapSearchAdapter(Activity activity)
    {
        this.mActivity = activity;
    }
    
    public void clearDataList()
    {
        dataList.clear();
        notifyDataSetChanged();
    }
    
    /**
     * Appends to what is already there; call clearDataList first to replace the results, or a
     * second search shows both lists.
     */
    public void setDataList(ArrayList<GridMapSearchBean.GridSearchBean> list)
    {
        dataList.addAll(list);
        notifyDataSetChanged();
    }
    
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Inflated from the activity; the layout must contain search_wgname and search_wgzname for
        // the ViewHolder.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.grid_map_search_item, parent, false);
        return new ViewHolder(view);
    }
    
    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        final GridMapSearchBean.GridSearchBean bean = dataList.get(position);
        holder.wgNameTextView.setText(bean.getWgName());
        holder.wgzNameTextView.setText(bean.getWgzName());
        // A new listener is set on every bind, so a recycled row returns the orgUid of the item it
        // now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent();
                intent.putExtra(GridMapSearchActivity.ORGUID, bean.getOrgUid());
                mActivity.setResult(Activity.RESULT_OK, intent);
                mActivity.finish();
            }
        });
    }
    
    @Override
    public int getItemCount()
    {
        return dataList.size();
    }
    
    static class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView wgNameTextView;
        
        TextView wgzNameTextView;
        
        ViewHolder(View itemView)
        {
            super(itemView);
            wgNameTextView = (TextView)itemView.findViewById(R.id.search_wgname);
            wgzNameTextView = (TextView)itemView.findViewById(R.id.search_wgzname);
        }
    }
}

/*
 * Shows a list of comments, one row per item, with the content always shown and the reply line
 * shown only when a reply exists. The owner feeds pages through setDataList, which appends, and
 * calls clearDataList before loading a fresh first page. Tapping a row starts LiuYanDetailActivity
 * with the row's commentId as the "commentId" extra, using the Activity passed to the constructor.
 */
package com.solvitro.grid.pub.module.liuyan.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvitro.grid.pub.module.liuyan.activity.LiuYanDetailActivity;
import com.solvitro.grid.pub.module.liuyan.bean.LiuYanList;
import com.solvitro.grid.pub.ywtng.R;

import java.util.ArrayList;
import java.util.List;

public class LiuYanAdapter extends RecyclerView.Adapter<LiuYanAdapter.ViewHolder>{
    /**
     * Backing list for all rows, grown page by page; it is only appended to or cleared, never
     * replaced.
     */
    private List<LiuYanList.Comment> mValues = new ArrayList<LiuYanList.Comment>();
    private Activity mActivity;

    public LiuYanAdapter(Activity activity) {
        mActivity = activity;
    }

    public LiuYanList.Comment getValueAt(int position) {
        return  mValues.get(position);
    }

    /**
     * Appends rather than replaces, so a caller reloading from the first page must call
     * clearDataList first or rows will repeat.
     */
    public void setDataList(ArrayList<LiuYanList.Comment> items) {
        mValues.addAll(items);
        notifyDataSetChanged();
    }

    public void clearDataList(){
        mValues.clear();
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.liuyan_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Held in a final local so the click listener below opens the detail for this row's item,
        // not for whatever item the recycled holder shows later.
        final LiuYanList.Comment pBean=mValues.get(position);
        holder.contentTextView.setText("内容："+pBean.getContent());
        // Rows are recycled, so both branches must set visibility; otherwise a row without a reply
        // would keep a previous row's visible reply. A null or empty reply counts as no reply.
        if(!TextUtils.isEmpty(pBean.getReply())){
            holder.responseTextView.setVisibility(View.VISIBLE);
            holder.responseTextView.setText("回复："+ pBean.getReply());
        }else{
            holder.responseTextView.setVisibility(View.GONE);
        }
        // A new listener is set on every bind, replacing the one left from the holder's previous
        // item.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mActivity , LiuYanDetailActivity.class);
                it.putExtra("commentId", pBean.getCommentId());
                mActivity.startActivity(it);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Looks up the row's views once at creation, so binding only sets text and visibility.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View mView;
        public TextView contentTextView,responseTextView;

        public ViewHolder(View view) {
            super(view);
            mView=view;
            contentTextView= (TextView) view.findViewById(R.id.liuyan_content);
            responseTextView= (TextView) view.findViewById(R.id.liuyan_response);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + contentTextView.getText();
        }
    }
}

/*
 * Feeds a ListView with one row per label in infos, inflating more_info_list_item only when no
 * recycled row is offered. When a counts array is passed, each row also shows the count at the
 * same index. With the two-argument constructor the count view is hidden.
 */
package com.solvitro.grid.pub.module.wybl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvitro.grid.pub.ywtng.R;

/**
 * Rows of the filter popups: one label each, with a count beside it when counts are given.
 */
public class MoreInfoListAdapter extends BaseAdapter {

    private String[] infos;
    /**
     * Parallel to infos by index; null means no counts. A non-null array must be at least as long
     * as infos, because getView reads counts[position] for every row.
     */
    private int[] counts;
    private LayoutInflater inflater;

    public MoreInfoListAdapter(Context ctx, String[] infos) {
        this(ctx, infos, null);
    }

    public MoreInfoListAdapter(Context ctx, String[] infos, int[] counts) {
        this.infos = infos;
        this.counts = counts;
        inflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getCount() {
        // The row count comes from infos alone, whatever counts holds.
        return infos.length;
    }

    @Override
    public Object getItem(int position) {
        return infos[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.more_info_list_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.more_info_text)).setText(infos[position]);
        TextView count = (TextView) convertView.findViewById(R.id.more_info_count);
        // Visibility is set on both branches because a recycled row may still carry the other
        // state from an earlier position.
        if (counts != null) {
            count.setText(String.valueOf(counts[position]));
            count.setVisibility(View.VISIBLE);
        } else {
            count.setVisibility(View.GONE);
        }
        return convertView;
    }
}

/*
 * Backs a grid of square thumbnails for a list of picture urls. addUrls appends and refreshes the
 * grid; getView reuses cells where possible and hands each one to UserPhotoService with its url.
 */
package com.solvitro.grid.pub.module.liuyan.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solvitro.grid.pub.common.UserPhotoService;
import com.solvitro.grid.pub.ywtng.R;

import java.util.ArrayList;

/**
 * Thumbnails of a message's photos, loaded from their http urls.
 */
public class GridViewAdapter extends BaseAdapter {
    private ArrayList<String> urls = new ArrayList<String>();
    private Activity mActivity;

    public GridViewAdapter(Activity activity) {
        mActivity = activity;
    }

    public void addUrls(ArrayList<String> httpUrls) {
        // Appends rather than replaces, so calling it twice shows both sets and keeps duplicates.
        urls.addAll(httpUrls);
        // Refreshes at once, so this must be called on the main thread.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public Object getItem(int position) {
        return urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view arrives already sized and cropped, so only a new view needs that setup.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            // The size is looked up only when a new view is made.
            int width = mActivity.getResources().getDimensionPixelSize(R.dimen.addImage_thumbnail_width);
            imageView = new ImageView(mActivity);
            imageView.setLayoutParams(new AbsListView.LayoutParams(width, width));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // Called for recycled views too, so each cell is set to this position's url and never
        // keeps an earlier picture.
        UserPhotoService.showProblemPhoto(mActivity, imageView, urls.get(position));
        return imageView;
    }
}

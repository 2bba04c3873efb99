/*
 * Draws a divider under every visible row of a RecyclerView, using the listDivider drawable of the
 * current theme.
 */
package com.solvitro.grid.pub.module.map.mapsearch;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表分割线：每行下方画系统的listDivider
 */
public class CustomItemDecoration extends RecyclerView.ItemDecoration
{
    
    private Drawable mDivider;
    
    public CustomItemDecoration(Context context)
    {
        // Reads the theme's android:listDivider and recycles the TypedArray at once, as TypedArray
        // requires.
        TypedArray a = context.obtainStyledAttributes(new int[] {android.R.attr.listDivider});
        mDivider = a.getDrawable(0);
        a.recycle();
    }
    
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state)
    {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++)
        {
            View child = parent.getChildAt(i);
            // For a 2 px divider under a row ending at y=300, the bounds are top 300 and bottom
            // 302, across the padded width.
            int top = child.getBottom();
            mDivider.setBounds(left, top, right, top + mDivider.getIntrinsicHeight());
            mDivider.draw(c);
        }
    }
}

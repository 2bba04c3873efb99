/*
 * ViewPager whose intercept check returns false instead of passing on an IllegalArgumentException,
 * so the child keeps the gesture.
 */
package com.solvitro.grid.pub.customviews.HackyViewPager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 多点缩放图片时ViewPager可能抛出pointerIndex out of range，在此吞掉该异常
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return false;
		}
	}
}

/*
 * Builds a CoordinatorLayout that, when given a content layout resource directly or through its
 * styled attribute, inflates a shared app bar layout and then that content into itself. The XML
 * constructors read the resource id in setAttrs before initView uses it. The context-only
 * constructor adds no children.
 */
package com.solvitro.android.lib.views.HescCoordinatorLayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.solvitro.android.lib.R;

public class HescCoordinatorLayout extends CoordinatorLayout {

	private int contentLayoutResId = 0;

	private View contentView;
	private AppBarLayout appBarLayout;

	public HescCoordinatorLayout(Context context) {
		super(context);
	}

	public HescCoordinatorLayout(Context context, int layoutResID) {
		super(context);
		initView(context, layoutResID);
	}

	public HescCoordinatorLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAttrs(attrs);
		initView(context, contentLayoutResId);
	}

	public HescCoordinatorLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setAttrs(attrs);
		initView(context, contentLayoutResId);
	}

	/**
	 * 初始化窗口
	 * @param context:Context 上下文
	 * @param layoutResID:int 包裹layout
	 */
	private void initView(Context context,int layoutResID){
		// A resource id of 0 means no content layout was given, so the view stays empty.
		if(layoutResID!=0){
			CoordinatorLayout.LayoutParams layoutParams=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			setLayoutParams(layoutParams);
			
			LayoutInflater inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			// Inflated with this as parent so its XML layout params resolve, but attached only by
			// addView; added first, the app bar is child 0, ahead of the content.
			appBarLayout=(AppBarLayout) inflater.inflate(R.layout.appbarlayout, this,false);
			addView(appBarLayout);
			
			contentView=inflater.inflate(layoutResID, this,false);
			addView(contentView,layoutParams);
		}
	}

	/**
	 * 获取属性
	 * @param attrs:AttributeSet 属性组
	 */
	private void setAttrs(AttributeSet attrs) {
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.HescCoordinatorLayout);
		if (typedArray != null) {
			// When the attribute is absent the default 0 leaves contentLayoutResId at 0 and
			// initView adds nothing.
			contentLayoutResId = typedArray.getResourceId(0, 0);
			typedArray.recycle();
		}
	}
}

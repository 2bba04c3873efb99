/*
 * Fragment hooks: find views inside the given inflated content view, and attach their listeners.
 */
package com.solvitro.android.lib.framework.base.fragment;

import android.view.View;

public interface BaseFragmentDefineView {
	/**
	 * Fragment根据加载的View的布局定义变量
	 */
	public void setViewId(View contentView);

	/**
	 * Fragment的View绑定事件
	 */
	public void setViewListener();
}

/*
 * Two hooks an activity implements: look up its layout's views and attach their listeners.
 */
package com.solvitro.android.lib.framework.base.activity;

public interface BaseActivityDefineView {
	/**
	 * activity根据加载的View的布局定义变量
	 */
	public void setViewId();

	/**
	 * activity的View绑定事件
	 */
	public void setViewListener();
}

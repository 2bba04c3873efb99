/*
 * Base activity whose setContentView inflates the layout first, so the setViewId and
 * setViewListener hooks run against views that already exist.
 */
package com.solvitro.android.lib.framework.base.activity;

import android.support.v7.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity implements BaseActivityDefineView {

	/**
	 * 加载布局后依次调用setViewId和setViewListener
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		setViewId();
		setViewListener();
	}
}

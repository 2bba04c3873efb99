/*
 * Keeps one indeterminate MaterialDialog per activity, building it on first use so later calls can
 * retitle, reshow, cancel or make it cancellable on back press. showProgressDialog has to run
 * before clossProgressDialog or setCancelable, because only it creates the dialog they act on.
 */
package com.solvitro.grid.pub.customviews.progressdialog;

import android.app.Activity;

import com.afollestad.materialdialogs.MaterialDialog;

public class ProgressDialog {

	private Activity mActivity;
	private MaterialDialog progressDialog;

	public ProgressDialog(Activity activity) {
		mActivity = activity;
	}

	public void showProgressDialog(String title, String content) {
		// The first call builds and shows the dialog; later calls reuse it and only swap the title
		// and content before showing it again.
		if (progressDialog == null) {
			progressDialog = new MaterialDialog.Builder(mActivity).title(title)
					.content(content).progress(true, 0)
					.progressIndeterminateStyle(false).show();
		} else {
			progressDialog.setTitle(title);
			progressDialog.setContent(content);
			progressDialog.show();
		}
	}
	
	public void clossProgressDialog() {
		if (progressDialog.isShowing()) {
			progressDialog.cancel();
		}
	}
	
	/**
	 * 设置进度条是否可以在点击后退键取消
	 * @param cancel
	 */
	public void setCancelable(boolean cancel) {
		progressDialog.setCancelable(cancel);
	}
}

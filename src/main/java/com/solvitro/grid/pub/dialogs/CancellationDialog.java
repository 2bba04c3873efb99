/*
 * Asks the user to confirm a logout and, on confirm, wipes the stored login data except two keys,
 * then restarts at the login screen. show builds and displays the dialog; only the positive button
 * leads to logout, and the negative one just closes it.
 */
package com.solvitro.grid.pub.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.afollestad.materialdialogs.MaterialDialog;
import com.solvitro.grid.pub.module.login.LoginActivity;
import com.solvitro.grid.pub.ywtng.R;

/**
 * 注销确认框。确认后清除登录用户的信息（保留已保存的账号列表userset和上次的登录名username，
 * 供登录界面回填），关闭所有界面并回到登录界面
 */
public class CancellationDialog {

	private Activity mActivity;

	public CancellationDialog(Activity activity) {
		mActivity = activity;
	}

	public void show() {
		MaterialDialog dialog = new MaterialDialog.Builder(mActivity)
				.title("注销")
				.content("确定要注销当前账号吗？")
				.positiveText(R.string.confirm).negativeText(android.R.string.cancel)
				.callback(new MaterialDialog.ButtonCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {
						logout();
					}
					@Override
					public void onNegative(MaterialDialog dialog) {

					}
				}).build();
		dialog.show();
	}

	private void logout() {
		SharedPreferences userPreferences = mActivity.getSharedPreferences("USER_SETTING_INFOS", Context.MODE_PRIVATE);
		// Both values are read before editing, because clear() wipes every key in the file.
		String loginNameSet = userPreferences.getString("userset", "");
		String userName = userPreferences.getString("username", "");
		// In one editor, clear() is applied before the puts whatever the call order, so these two
		// keys survive.
		userPreferences.edit().clear()
				.putString("userset", loginNameSet)
				.putString("username", userName)
				.commit();
		Intent it = new Intent(mActivity, LoginActivity.class);
		// NEW_TASK with CLEAR_TASK removes every activity of the task, so Back cannot return into
		// screens of the logged-out user.
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		mActivity.startActivity(it);
		mActivity.finish();
	}
}

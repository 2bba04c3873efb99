/*
 * Full-screen activity that can appear over the lock screen and turns the screen on; its content
 * comes from a static OnGetViewListener that show sets before starting the activity. Each onCreate
 * and onNewIntent asks the listener for a view, passing the one it returned before, and replaces
 * the content only when a different view comes back. The dialog form of show builds a listener
 * that shows an AlertDialog and can finish the activity after a delay.
 */
package com.solvitro.android.library.ddpush.module;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

/**
 * 锁屏/息屏时弹出的全屏通知<br/>
 * 界面由OnGetViewListener提供：onGetView(本界面, 上次返回的View或null)返回要显示的View
 */
public class ScreenNoticeActivity extends Activity {

	public interface OnGetViewListener {
		View onGetView(Activity activity, View view);
	}

	/**
	 * Static so the listener passed to show is still there when onCreate runs; a later show call
	 * replaces it for the next appearance.
	 */
	private static OnGetViewListener listener;
	private View contentView;

	public static void show(Activity activity, OnGetViewListener onGetViewListener) {
		listener = onGetViewListener;
		activity.startActivity(new Intent(activity, ScreenNoticeActivity.class));
	}

	public static void show(Activity activity, int icon, String title, String msg) {
		show(activity, icon, title, msg, -1);
	}

	/**
	 * 以对话框样式显示一条通知
	 * @param closeDelay 多少毫秒后自动关闭，-1为不自动关闭
	 */
	public static void show(Activity activity, final int icon, final String title, final String msg, final int closeDelay) {
		show(activity, new OnGetViewListener() {
			@Override
			public View onGetView(final Activity activity, View view) {
				if (view == null) {
					// An empty placeholder becomes the content; it also carries the delayed close
					// runnable.
					view = new View(activity);
				}
				new AlertDialog.Builder(activity).setIcon(icon).setTitle(title).setMessage(msg)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dismiss(activity);
							}
						}).show();
				// Only positive delays schedule a close; -1 or 0 leave the notice open until OK is
				// pressed.
				if (closeDelay > 0) {
					view.postDelayed(new Runnable() {
						@Override
						public void run() {
							dismiss(activity);
						}
					}, closeDelay);
				}
				return view;
			}
		});
	}

	public static void dismiss(Activity activity) {
		activity.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		showView();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		showView();
	}

	private void showView() {
		if (listener != null) {
			View view = listener.onGetView(this, contentView);
			// Returning the same view skips resetting the content on repeated intents.
			if (view != contentView) {
				contentView = view;
				setContentView(view);
			}
		}
	}
}

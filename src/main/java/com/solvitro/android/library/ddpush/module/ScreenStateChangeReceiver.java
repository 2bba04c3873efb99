package com.solvitro.android.library.ddpush.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 屏幕亮灭监听：把系统的SCREEN_ON/SCREEN_OFF转成广播"SCREEN_CHANGE"，字符串extra STATE为系统action
 */
public class ScreenStateChangeReceiver extends BroadcastReceiver {
	public static final String ACTION_SCREEN_CHANGE = "SCREEN_CHANGE";
	public static final String STATE = "STATE";
	private static ScreenStateChangeReceiver receiver;

	/** SCREEN_ON/OFF只能在代码中注册；注册在Application上，与调用的Activity无关 */
	public static void registerBroadcast(Context context) {
		if (receiver == null) {
			receiver = new ScreenStateChangeReceiver();
			IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			context.getApplicationContext().registerReceiver(receiver, filter);
		}
	}

	public static void unregisterBroadcast(Context context) {
		if (receiver != null) {
			context.getApplicationContext().unregisterReceiver(receiver);
			receiver = null;
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent state = new Intent(ACTION_SCREEN_CHANGE);
		state.putExtra(STATE, intent.getAction());
		context.sendBroadcast(state);
	}
}

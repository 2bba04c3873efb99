/*
 * Relays the screen on and off system broadcasts as a SCREEN_CHANGE broadcast whose STATE extra
 * holds the original action. Registrations are kept per Context in a weak map, so registering the
 * same Context twice does nothing and unregistering removes exactly the receiver that Context
 * registered.
 */
package com.solvitro.android.library.ddpush.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 屏幕亮灭监听：把系统的SCREEN_ON/SCREEN_OFF转成广播"SCREEN_CHANGE"，字符串extra STATE为系统action
 */
public class ScreenStateChangeReceiver extends BroadcastReceiver {
	public static final String ACTION_SCREEN_CHANGE = "SCREEN_CHANGE";
	public static final String STATE = "STATE";
	/** 每个注册的Context一个接收器（SCREEN_ON/OFF只能在代码中注册） */
	private static final Map<Context, ScreenStateChangeReceiver> receivers = new WeakHashMap<Context, ScreenStateChangeReceiver>();

	public static synchronized void registerBroadcast(Context context) {
		// The containsKey guard keeps one receiver per Context.
		if (!receivers.containsKey(context)) {
			ScreenStateChangeReceiver receiver = new ScreenStateChangeReceiver();
			IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			context.registerReceiver(receiver, filter);
			receivers.put(context, receiver);
		}
	}

	public static synchronized void unregisterBroadcast(Context context) {
		// Unregistering a Context that never registered does nothing.
		ScreenStateChangeReceiver receiver = receivers.remove(context);
		if (receiver != null) {
			context.unregisterReceiver(receiver);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent state = new Intent(ACTION_SCREEN_CHANGE);
		// When the screen turns off, STATE holds the value of Intent.ACTION_SCREEN_OFF.
		state.putExtra(STATE, intent.getAction());
		context.sendBroadcast(state);
	}
}

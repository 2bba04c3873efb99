/*
 * Starts OnlineService with the push server settings as a serializable extra; each call makes the
 * service drop its current link and connect again with these settings.
 */
package com.solvitro.android.library.ddpush.service;

import android.content.Context;
import android.content.Intent;

/**
 * 推送服务设置入口：把推送服务器信息交给OnlineService，由它(重新)建立连接
 */
public class DDPushMagnager {

	public static void setPush(Context context, PushServerMsg msg) {
		Intent intent = new Intent(context, OnlineService.class);
		intent.putExtra(OnlineService.SERVER_MSG, msg);
		context.startService(intent);
	}
}

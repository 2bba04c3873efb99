/*
 * Handles taps on the notifications posted by NotificationHelper. For messages whose module is
 * "EventChecked", it opens ZYFWDetailActivity and passes the message id as "evId" with "from" set
 * to "tasklist". Taps with any other module do nothing.
 */
package com.solvitro.grid.pub.module.ddpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solvitro.grid.pub.module.zyfw.ZYFWDetailActivity;

/**
 * 通知栏点击监听类
 *
 */
public class NotificationClickReceiver extends BroadcastReceiver {
	Thread thread;	
	Context context;
	String msgId = "";
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		String module = extras.getString("module");
		// This local msgId hides the field of the same name, so the field keeps "".
		String msgId = extras.getString("msgId");
		if("EventChecked".equals(module)){//跳转至问题详细页面
			// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a receiver's
			// context rather than from an Activity.
			Intent newIntent = new Intent(context, ZYFWDetailActivity.class)
			.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Bundle bundle = new Bundle();
			bundle.putString("evId", msgId);
			bundle.putString("from", "tasklist");
			newIntent.putExtras(bundle);
			context.startActivity(newIntent);		
		}
	}

}

/*
 * A static list of action names, guarded by the class lock, decides where each pushed message is
 * rebroadcast. onReceive takes a snapshot of the list and sends one broadcast per distinct action.
 */
package com.solvitro.android.library.ddpush.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solvitro.android.library.ddpush.service.PushConsts;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 推送消息接收器：OnlineService收到的消息在此转发给每个登记的action（字符串extra DATA为消息内容）。
 * 登记按次数计：同一action登记两次，要移除两次才不再转发。
 */
public class PushDemoReceiver extends BroadcastReceiver {
	private static final List<String> actions = new ArrayList<String>();

	public static synchronized void addAction(String action) {
		actions.add(action);
	}

	public static synchronized void removeAction(String action) {
		actions.remove(action);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any other command value is ignored.
		if (intent.getIntExtra(PushConsts.CMD_ACTION, 0) == PushConsts.GET_MSG_DATA) {
			String data = intent.getStringExtra(PushConsts.DATA);
			String[] targets;
			synchronized (PushDemoReceiver.class) {
				// The LinkedHashSet drops duplicates while keeping registration order, so an
				// action added twice still gets one broadcast per message; copying under the lock
				// lets the broadcasts go out without holding it.
				targets = new LinkedHashSet<String>(actions).toArray(new String[0]);
			}
			for (String action : targets) {
				Intent msgIntent = new Intent(action);
				msgIntent.putExtra(PushConsts.DATA, data);
				context.sendBroadcast(msgIntent);
			}
		}
	}
}

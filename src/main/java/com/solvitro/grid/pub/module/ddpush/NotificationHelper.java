/*
 * Turns a push payload into a system notification. It parses a JSON string nested inside the "msg"
 * field and posts only when the inner module is "EventChecked" and the outer msg is non-empty.
 * Tapping the notification sends a broadcast to NotificationClickReceiver that carries the inner
 * module and msgId.
 */
package com.solvitro.grid.pub.module.ddpush;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.solvitro.grid.pub.ywtng.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统通知栏辅助类<br/>
 */
@SuppressLint("NewApi")
public class NotificationHelper {
	// 定义NotificationManager
	private NotificationManager mNotificationManager;
	// 定义Notification
	private Notification  mNotification;

	/**
	 * 
	 * 功能：自定义系统通知栏位，仅对"EventChecked"模块的消息发送通知
	 *
	 * 参数描述：
	 * @param context
	 * @param intent
	 * @param contentTitle
	 * @param contentText 推送消息的JSON内容
	 * @param i 通知ID
	 *
	 */
	public void notifyRunning(Context context,Intent intent,String contentTitle,String contentText,int i) {
		 JSONObject contentTextObj;
		 String msgString = "";
		 String module = "";
		 String msgId = "";
		 String msg = "";
		// Expects {"msg":"{\"msg\":..,\"module\":..,\"msgId\":..}"}. Malformed JSON is printed and
		// leaves module as "", so nothing is posted.
		try {
			contentTextObj = new JSONObject(contentText);			
			msgString = contentTextObj.optString("msg");
			JSONObject msgObj = new JSONObject(msgString);
			msg = msgObj.optString("msg");
			module = msgObj.optString("module");
			msgId = msgObj.optString("msgId");			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Every other module is dropped here, including the one checked further down.
		if("EventChecked".equals(module)){
		// 创建一个Notification
		mNotification = new Notification();
		// 获取系统服务
		mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		//创建广播接收器
		Intent myIntent = new Intent(context, NotificationClickReceiver.class);
		// The receiver gets module and msgId as extras and opens a detail screen only for
		// "EventChecked".
		myIntent.setAction("notification_clicked");
		
		Bundle mBundle = new Bundle();
		mBundle.putString("module", module);
		mBundle.putString("msgId", msgId);
		
		// The PendingIntent uses the notification id as request code, so each notification keeps
		// its own module and msgId.
		myIntent.putExtras(mBundle);
		//创建intent pendingIntent
		PendingIntent contentItent = PendingIntent.getBroadcast(context, i, myIntent,PendingIntent.FLAG_UPDATE_CURRENT);

		// 创建builder对象
		Notification.Builder builder = new Notification.Builder(context)
				.setSmallIcon(R.drawable.logo)
				.setContentTitle(contentTitle)
				.setContentText(msg)
				.setContentIntent(contentItent);// 设置点击通知时的相应操作
		
		// 获取到声明的notification通知
		mNotification = builder.getNotification();
		// 设置图标
		mNotification.icon = R.drawable.logo;
		// 设置在status bar上的提示
		mNotification.tickerText = "您有一条新的消息！";
		// 设置时间
		mNotification.when = System.currentTimeMillis();
		
		if("problem".equals(module)){
			mNotification.defaults = Notification.DEFAULT_SOUND;
		}else{
			mNotification.sound = Uri.parse("android.resource://"  
	                + context.getPackageName() + "/2131034113");
		}
		
		// FLAG_AUTO_CANCEL removes the notification from the bar once it is tapped.
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;
		
		// 发得到的 notification 给用户：
		if (msgString != null && !"".equals(msgString)) {
			
			// Posting under id i replaces any notification already shown with that same id.
			mNotificationManager.notify(i, mNotification);
		}
		
		}
	}

}

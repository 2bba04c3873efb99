/*
 * Handles push broadcasts. A "tngmessage" broadcast with a DATA string is handed to
 * NotificationHelper, with a running counter used as the notification id. If the receiver has last
 * recorded the screen as off, the message is also shown through ScreenNoticeActivity on the
 * activity passed to the constructor. A "SCREEN_CHANGE" broadcast only updates the recorded screen
 * state, so the full-screen notice depends on such a broadcast having arrived before the message.
 */
package com.solvitro.grid.pub.module.ddpush;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvitro.android.library.ddpush.module.ScreenNoticeActivity;
import com.solvitro.grid.pub.module.main.MainActivity;
import com.solvitro.grid.pub.ywtng.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息广播接收器<br/>
 * <p>
 * 备注：<br/>
 * 1、该广播接收器用于实时接收推送消息，并发送系统通知<br/>
 */
public class MessageReceiver extends BroadcastReceiver {
	/***key-对应于用户自定义的路由名称*/
	public static final String ACTION_INTENT_RECEIVER = "tngmessage";
	/**
	 * 1 means the screen is on and 0 means it is off. It starts at 1, so no full-screen notice
	 * appears until a "SCREEN_CHANGE" broadcast reporting screen-off has arrived.
	 */
	int screenState = 1;//用于记录屏幕的锁定或者点亮
	AlertDialog noticeDialog;
	/**
	 * Used as the notification id and then incremented, so successive messages get ids 0, 1, 2 and
	 * do not replace each other.
	 */
	int index = 0;//消息个数
	private Activity mActivity;

	public MessageReceiver(Activity mActivity){
		this.mActivity = mActivity;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		// A broadcast with a null action throws NullPointerException at the equals call, and the
		// catch below prints it.
		try {
			if(intent.getAction().equals(ACTION_INTENT_RECEIVER)) {/*判断接收到的广播是否是自己的action*/
				if (intent.hasExtra("DATA")) {//获取消息内容
					String content = intent.getStringExtra("DATA");
					if (content != null) {//定义好接收intent将启动的activity
						Intent temp = new Intent(context, MainActivity.class);
		         		NotificationHelper notificationHelper =  new NotificationHelper();
		         		//通过NotificationHelper发送通知
		         		notificationHelper.notifyRunning(context, temp, "最新通知", content,index);
		         		// Incremented even when NotificationHelper posts nothing, because the
		         		// helper itself filters by module.
		         		index++;
		         		//判断，如果是息屏状态，弹出屏幕警报样式的通知窗口
		         		if (screenState == 0){
		         			alert(content);
		         		}
					}
				}
			} else if(intent.getAction().equals("SCREEN_CHANGE")){
				if (intent.hasExtra("STATE")) {//获取屏幕状态
					String content = intent.getStringExtra("STATE");
					// STATE carries the system screen on/off action name, which is compared
					// against the Intent constants.
					if (Intent.ACTION_SCREEN_OFF.equals(content)) {  
						screenState =0;
		             } else if (Intent.ACTION_SCREEN_ON.equals(content)) {  
		            	 screenState =1;
		             }
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}  

	/**
	 * content must be a JSON object whose top-level "msg" is itself JSON, as NotificationHelper
	 * reads it; its inner "msg" is shown. Content that is not JSON throws JSONException, which is
	 * printed, and nothing is shown.
	 */
	public void alert(String content){
		try {
			System.out.println("contentText:" + content);
			JSONObject contentTextObj = new JSONObject(content);            			
			// Unwraps two levels: for {"msg":"{\"msg\":\"Hi\"}"}, msg becomes "Hi". Here module is
			// read from the outer object, while NotificationHelper reads it from the inner one.
			final String msg = new JSONObject(contentTextObj.optString("msg")).optString("msg");
			final String module = contentTextObj.optString("module");
			System.out.println("msg:" + msg);
			System.out.println("module:" + module);
			int temp;
			temp = 1;

			// temp is 1, so the notice is built through the view callback below.
			if(temp == 1){
				ScreenNoticeActivity.show(mActivity, new ScreenNoticeActivity.OnGetViewListener() {

					@Override
					public View onGetView(final Activity activity, View paramView) {						
						int temp = 1;
						if (activity != null) {
							if (temp == 1) {
								if (paramView == null) {
									paramView = View.inflate(activity,
											R.layout.custom_screen_dialog_view, null);
								}
								TextView mMessageView = (TextView) paramView
										.findViewById(R.id.dialog_message);
								if (mMessageView != null) {
									mMessageView.setText(msg);
								}

								TextView mTitleView = (TextView) paramView
										.findViewById(R.id.dialog_title);
								mTitleView.setText("最新通知");

								Button mConfirm = (Button) paramView
										.findViewById(R.id.dialog_button_confirm);
								if (mConfirm != null) {
									mConfirm.setText("确定");
									mConfirm.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View paramView) {

											// Confirming closes the notice on the activity that
											// hosts it.
											ScreenNoticeActivity.dismiss(activity);
										}
									});
								}
								Button mCancel = (Button) paramView
										.findViewById(R.id.dialog_button_cancel);
								// Cancel is hidden, so confirm is the only button the user sees.
								mCancel.setVisibility(View.GONE);
								if (mCancel != null) {
									mCancel.setText("取消");
									mCancel.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View paramView) {

											ScreenNoticeActivity.dismiss(activity);
										}
									});
								}
							} else {
								if (paramView == null) {
									paramView = new View(activity);
								}
								// The dialog is created once per receiver and kept in
								// noticeDialog. Later alerts only update its title and message,
								// and dismissing it also closes the screen notice.
								if (noticeDialog == null) {
									AlertDialog.Builder localBuilder = new AlertDialog.Builder(
											activity);
									localBuilder.setPositiveButton("知道了",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(DialogInterface paramDialogInterface,
														int paramInt) {

													ScreenNoticeActivity.dismiss(activity);
												}
											});
									noticeDialog = localBuilder.create();
									noticeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

										@Override
										public void onDismiss(
												DialogInterface paramDialogInterface) {

											ScreenNoticeActivity.dismiss(activity);
										}
									});
									noticeDialog.setCanceledOnTouchOutside(true);
								}

								noticeDialog.setIcon(R.drawable.logo);
								noticeDialog.setTitle("最新通知");
								noticeDialog.setMessage(msg);
								if (noticeDialog != null && !noticeDialog.isShowing()) {
									noticeDialog.show();
								}
							}
						}
						// The returned view is what ScreenNoticeActivity displays.
						return paramView;
					}
				});
				
			}else{
				int ScreenNoticeType = 2;
				if(ScreenNoticeType == 1){
					ScreenNoticeActivity.show(mActivity, com.solvitro.android.lib.R.drawable.ic_launcher, "最新通知", msg); 
				}else{
					ScreenNoticeActivity.show(mActivity, com.solvitro.android.lib.R.drawable.ic_launcher, "最新通知", msg, -1); 
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}

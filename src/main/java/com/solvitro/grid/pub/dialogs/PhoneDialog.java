/*
 * Shows a confirm/cancel dialog asking whether to call the service hotline; confirming hands the
 * activity, number and a toast text to Gongju.callTel, and cancelling does nothing.
 */
package com.solvitro.grid.pub.dialogs;

import android.app.Activity;
import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.solvitro.grid.pub.tools.Gongju;
import com.solvitro.grid.pub.ywtng.R;

public class PhoneDialog {

	private Context mContext;
	private Activity mActivity;
	
	public PhoneDialog(Context context) {
		mContext = context;
		// The cast means the context passed in must be an Activity, or construction throws
		// ClassCastException.
		mActivity = (Activity) context;
	}
	
	public void show() {
		MaterialDialog dialog = new MaterialDialog.Builder(mContext)
				.title(R.string.nav_phone)
				.content("是否要拨打服务热线 96150 ？\n产生话费按正常通话收取")
				.positiveText(R.string.confirm).negativeText(android.R.string.cancel)
				.callback(new MaterialDialog.ButtonCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {
						String toastStr = "正在拨打 96150热线";
						Gongju.callTel(mActivity, "96150", toastStr);
					}
					@Override
					public void onNegative(MaterialDialog dialog) {
					    
					}
				}).build();
		dialog.show();
	}

}

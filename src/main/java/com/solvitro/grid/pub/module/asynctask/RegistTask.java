/*
 * Registers a new user by sending phone, security code, password, referral code, grid orgUid, user
 * type, payment accounts and card number as one JSON string to the "regist" operation. Nothing is
 * stored locally on success. onPostExecute closes the progress dialog, then either shows the
 * server's des text in a dialog whose button opens LoginActivity and finishes the current
 * activity, or toasts desString.
 */
package com.solvitro.grid.pub.module.asynctask;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.solvitro.grid.pub.customviews.progressdialog.ProgressDialog;
import com.solvitro.grid.pub.module.login.LoginActivity;
import com.solvitro.grid.pub.webservice.Webservice;
import com.solvitro.grid.pub.ywtng.R;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistTask extends AsyncTask<Object, Integer, String> {

	private Activity mActivity;

	private String cellPhone;
	private String cardNumString; 
	private String securityCode;
	private String password;
	private String referee;
	private String orgUid;
	private String userType;
	private String wechatId;
	private String alypayId;
	private String bankCard;
	private ProgressDialog progressDialog;
	/**
	 * Holds the server's des text, or the Webservice's text when the call fails; it is shown in
	 * both the dialog and the toast.
	 */
	private String desString;

	public RegistTask(Activity mActivity, String cellPhone,
			String securityCode, String password, String referee,
			String userType, String orgUidm, String wechatId, String alypayId, String bankCard, String cardNumString, ProgressDialog progressDialog) {
		this.mActivity = mActivity;
		this.cellPhone = cellPhone;
		this.cardNumString = cardNumString;
		this.securityCode = securityCode;
		this.password = password;
		this.referee = referee;
		// The constructor parameter orgUidm is stored as orgUid and sent under the "orgUid" key.
		this.orgUid = orgUidm;
		this.userType = userType;
		this.wechatId = wechatId;
		this.alypayId = alypayId;
		this.bankCard = bankCard;
		this.progressDialog = progressDialog;
		
	}

	@Override
	protected String doInBackground(Object... arg0) {
		JSONObject object = new JSONObject();
		try {
			object.put("cellPhone", cellPhone);
			object.put("securityCode", securityCode);
			object.put("password", password);
			// The referee value is sent under the key "promoCode".
			object.put("promoCode", referee);
			object.put("orgUid", orgUid);
			object.put("userType", userType);
			object.put("wechatId", wechatId);
			object.put("alypayId", alypayId);
			object.put("bankCard", bankCard);
			object.put("cardNum", cardNumString);	
		} catch (JSONException e) {

			e.printStackTrace();
		}
		String str = object.toString();

		Webservice webservice = new Webservice(mActivity);
		String result;
		boolean resultjson = webservice.callFromweb("/gridapp/ws/user", "regist",
				new String[] { "arg0" },
				new String[] { str });
		if (resultjson) {
			String jsonstr = webservice.getJsonString();

			try {
				object = new JSONObject(jsonstr);
			} catch (JSONException e) {

				e.printStackTrace();
			}
			
			// Only a result of exactly "1" becomes "true"; any other value, including an empty
			// one, becomes "false".
			result = object.optString("result");
			desString = object.optString("des");
			if (result.equals("1")) {
				result = "true";
			} else {
				result = "false";
			}

		} else {
			// On a failed call, the Webservice's text serves as both the result and the message.
			result = desString = webservice.toString();
		}
		return result;
	}

	/**
	 * 更新界面
	 */
	
	@Override
	protected void onPostExecute(String result) {
		
		if(progressDialog != null){
			progressDialog.clossProgressDialog();
		}
		
		if (result.equals("true")) {
			showDialog();
		} else {
			Toast.makeText(mActivity, desString, Toast.LENGTH_SHORT).show();
		}

	}
	
	private void showDialog() {
		MaterialDialog dialog = new MaterialDialog.Builder(mActivity)
				.title(R.string.prompt).content(desString)
				.positiveText(R.string.confirm)
				.callback(new MaterialDialog.ButtonCallback() {
					
					@Override
					public void onPositive(MaterialDialog dialog) {
						// After registration, the user goes to the login screen, and the
						// registration activity is finished so the user cannot return to it.
						Intent it = new Intent(mActivity, LoginActivity.class);
						mActivity.startActivity(it);	
						mActivity.finish(); 
						dialog.dismiss();
					}
					
					@Override
					public void onNegative(MaterialDialog dialog) {
					}		
				}).build();
		
		dialog.show();
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		if(isCancelled()){
			return;
		}
	}
}

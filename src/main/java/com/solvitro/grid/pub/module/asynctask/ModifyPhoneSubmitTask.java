/*
 * Submits a new cell phone number and its security code for the stored user id to the
 * "modifyPhone" operation. On a result of "1", it overwrites USER_CELLPHONE_INFOS in the user
 * preferences. onPostExecute shows the server's des text either in a confirmation dialog, whose
 * button sets result -1 and finishes the activity, or in a toast. No progress dialog is involved.
 */
package com.solvitro.grid.pub.module.asynctask;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.solvitro.grid.pub.webservice.Webservice;
import com.solvitro.grid.pub.ywtng.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPhoneSubmitTask extends AsyncTask<Object, Integer, String> {

	private Activity mActivity;

	private String cellPhone;
	private String securityCode;
	private String desString;

	public ModifyPhoneSubmitTask(Activity mActivity, String cellPhone,
			String securityCode) {
		this.mActivity = mActivity;
		this.cellPhone = cellPhone;
		this.securityCode = securityCode;
		
	}

	@Override
	protected String doInBackground(Object... arg0) {
		JSONObject object = new JSONObject();
		SharedPreferences userPreferences = mActivity
				.getSharedPreferences("USER_SETTING_INFOS",
						Context.MODE_PRIVATE);
		// Falls back to an empty string when no user id has been stored.
		String userIdString = userPreferences.getString("USER_USERID_INFOS", "");
		try {
			object.put("userId", userIdString);
			object.put("cellPhone", cellPhone);
			object.put("securityCode", securityCode);				
		} catch (JSONException e) {

			e.printStackTrace();
		}
		String str = object.toString();

		Webservice webservice = new Webservice(mActivity);
		String result;
		boolean resultjson = webservice.callFromweb("/gridapp/ws/user",
				"modifyPhone", new String[] { "arg0" },
				new String[] { str });
		if (resultjson) {
			String jsonstr = webservice.getJsonString();

			try {
				// Unparseable responses end the task with "false" and a fixed parse-error message.
				object = new JSONObject(jsonstr);
			} catch (JSONException e) {

				e.printStackTrace();
				desString = "数据解析错误";
				return "false";
			}
			// A missing "result" reads as an empty string and so counts as failure.
			result = object.optString("result");
			desString = object.optString("des");
			if (result.equals("1")) {
				// The locally cached phone number changes only after the server accepts the
				// security code.
				userPreferences.edit().putString("USER_CELLPHONE_INFOS", cellPhone).commit();
				result = "true";
			} else {
				result = "false";
			}

		} else {
			// On a failed call, the Webservice's text becomes both the result and the toast
			// message.
			result = desString = webservice.toString();
		}
		return result;
	}

	/**
	 * 更新界面
	 */
	
	@Override
	protected void onPostExecute(String result) {

		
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
						// -1 equals Activity.RESULT_OK; no data Intent is attached.
						mActivity.setResult(-1);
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

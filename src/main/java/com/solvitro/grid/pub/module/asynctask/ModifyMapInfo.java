/*
 * Changes the current user's grid on the server by sending the stored user id and the chosen
 * grid's orgUid to "modifyMapInfo". On a result of "1", it copies the grid name, head name, head
 * phone and the given centre coordinates into the user preferences. onPostExecute closes the
 * progress dialog, then either shows a confirmation whose button hands the GridInfoBean and
 * coordinates back to the calling activity and finishes it, or toasts desString.
 */
package com.solvitro.grid.pub.module.asynctask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.solvitro.grid.pub.customviews.progressdialog.ProgressDialog;
import com.solvitro.grid.pub.module.beans.GridInfoBean;
import com.solvitro.grid.pub.webservice.Webservice;
import com.solvitro.grid.pub.ywtng.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyMapInfo extends AsyncTask<Object, Integer, String> {

	private Activity mActivity;	
	private ProgressDialog progressDialog;
	private String orgUid;
	private String wgName;
	private String wgzName;
	private String wgzPhone;
	/**
	 * Carries the server's des text, a fixed parse-error message or the Webservice's text; it is
	 * shown in the success dialog and in the failure toast.
	 */
	private String desString;
	private GridInfoBean gridInfoBean;
	private String centerPosX;
	private String centerPosY;
	
	public ModifyMapInfo(Activity mActivity, GridInfoBean gridInfoBean, String centerPosX, String centerPosY,
			ProgressDialog progressDialog) {
		this.mActivity = mActivity;
		this.progressDialog = progressDialog;
		// Fields are copied out of the bean at construction; only orgUid is sent to the server,
		// and the rest is stored locally after success.
		this.orgUid = gridInfoBean.getOrgUid();
		this.wgzName = gridInfoBean.getWgzName();
		this.wgzPhone = gridInfoBean.getWgzPhone();
		this.wgName = gridInfoBean.getWgName();
		this.gridInfoBean = gridInfoBean;
		this.centerPosX = centerPosX;
		this.centerPosY = centerPosY;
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
			//參數userId、orgUid
			object.put("userId", userIdString);
			object.put("orgUid", orgUid);
		} catch (JSONException e) {

			e.printStackTrace();
		}
		String str = object.toString();

		Webservice webservice = new Webservice(mActivity);
		String result;
		boolean resultjson = webservice.callFromweb("/gridapp/ws/user",
				"modifyMapInfo", new String[] { "arg0" },
				new String[] { str });
		if (resultjson) {
			String jsonstr = webservice.getJsonString();

			try {
				// A response that is not valid JSON ends the task with "false" and a fixed
				// parse-error message.
				object = new JSONObject(jsonstr);
			} catch (JSONException e) {

				e.printStackTrace();
				desString = "数据解析错误";
				return "false";
			}
			
			// optString yields an empty string for a missing key, so a response without "result"
			// is treated as failure.
			result = object.optString("result");
			desString = object.optString("des");
			if (result.equals("1")) {
				// Local grid data changes only after the server confirms, keeping preferences in
				// step with the server.
				userPreferences.edit().putString("USER_ORGUID_INFOS", orgUid).putString("USER_WGNAME_INFOS", wgName)
						.putString("USER_WGZNAME_INFOS", wgzName).putString("USER_WGZPHONE_INFOS", wgzPhone)
							.putString("USER_WG_CENTERPOSX", centerPosX).putString("USER_WG_CENTERPOSY", centerPosY).commit();
				result = "true";
			} else {
				result = "false";
			}

		} else {
			// On a failed call, the Webservice's text serves as both the result and the toast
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
						Bundle bundle = new Bundle();
						// The bean is passed as a Serializable extra together with the
						// coordinates, so the caller can read them from the result Intent.
						bundle.putSerializable("gridInfo", gridInfoBean);
						bundle.putString("centerPosX", centerPosX);
						bundle.putString("centerPosY", centerPosY);
						Intent intent = new Intent();
						intent.putExtras(bundle);
						//编辑界面的返回标志-1（代码只写成功的情况）
						mActivity.setResult(-1,intent);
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

/*
 * Sends user feedback by serializing an AdviceBean with Gson and posting it to the "reportAdvice"
 * operation. onPostExecute shows a thank-you dialog whose button finishes the activity when the
 * result is "true", and a fixed failure toast otherwise.
 */
package com.solvitro.grid.pub.module.asynctask;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.solvitro.grid.pub.module.advice.AdviceBean;
import com.solvitro.grid.pub.webservice.Webservice;
import com.solvitro.grid.pub.ywtng.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportAdviceTask extends AsyncTask<Object, Integer, String> {

	private Activity mActivity;
	private AdviceBean bean;

	public ReportAdviceTask(Activity mActivity, AdviceBean bean) {
		this.mActivity = mActivity;
		this.bean = bean;
	}

	@Override
	protected String doInBackground(Object... arg0) {
		Gson gson = new Gson();
		// The request body is the Gson JSON form of the whole bean, passed as the single argument
		// "arg0".
		String str = gson.toJson(bean);
		
		Webservice webservice = new Webservice(mActivity);
		String result;
		boolean resultjson = webservice.callFromweb("/gridapp/ws/advice",
				"reportAdvice", new String[] { "arg0" }, new String[] { str });
		if (resultjson) {
			String jsonstr = webservice.getJsonString();
			try {
				JSONObject object = new JSONObject(jsonstr);
				String rtString = object.optString("result");
				
				// Only a result of "1" counts as success; a missing result or a parse failure
				// yields "false".
				if (rtString.equals("1")) {
					result = "true";
				} else {
					result = "false";
				}

			} catch (JSONException e) {
				e.printStackTrace();
				result = "false";
			}
		} else {
			// The Webservice's text is returned on a failed call, but onPostExecute only checks
			// for "true", so it is never shown.
			result = webservice.toString();
		}
		return result;
	}

	/**
	 * 更新界面
	 */

	@Override
	protected void onPostExecute(String result) {

		if (result.equals("true")) {
			MaterialDialog dialog = new MaterialDialog.Builder(mActivity)
					.title(R.string.prompt).content("感谢您的宝贵意见！")
					.positiveText(R.string.confirm)
					.callback(new MaterialDialog.ButtonCallback() {

						@Override
						public void onPositive(MaterialDialog dialog) {
							mActivity.finish();
						}

						@Override
						public void onNegative(MaterialDialog dialog) {
						}
					}).build();
			dialog.show();
		} else {
			// Every non-"true" outcome, including network failure, gets the same fixed message.
			Toast.makeText(mActivity, "意见提交失败！", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (isCancelled()) {
			return;
		}
	}
}

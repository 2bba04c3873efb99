/*
 * Registers a user for an event in the background: builds a JSON request from userId and evId,
 * posts it to the applyEvent operation, and hands the reply's success and desc values to the
 * launching activity through ISingUp. The desString field carries the description from
 * doInBackground to onPostExecute, which AsyncTask runs afterwards on the UI thread.
 */
package com.solvitro.grid.pub.module.zyfw.web;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.solvitro.grid.pub.module.zyfw.ISingUp;
import com.solvitro.grid.pub.webservice.Webservice;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyTask extends AsyncTask<Object, Integer, String> {

	private String desString;

	private ISingUp singUpListener;
	private Activity mActivity;

	private String userId;
	private String evId;

	public ApplyTask(Activity mActivity, String userId, String evId) {
		this.mActivity = mActivity;
		// The activity must implement ISingUp, or this cast throws ClassCastException when the
		// task is created.
		this.singUpListener = (ISingUp) mActivity;
		this.userId = userId;
		this.evId = evId;
	}

	@Override
	protected String doInBackground(Object... params) {
		String message = "";
		JSONObject object = new JSONObject();
		Gson gson = new Gson();
		try {
			object.put("userId", userId);
			object.put("evId", evId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String requestJson = object.toString();
		Log.v("request", requestJson);
		Webservice webservice = new Webservice(mActivity);
		boolean resultjson = webservice.callFromweb("/gridapp/ws/voluntary",
				"applyEvent", new String[] { "arg0" },
				new String[] { requestJson });
		if (resultjson) {
			String jsonstr = webservice.getJsonString();
			try {
				object = new JSONObject(jsonstr);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// optString gives an empty string when a key is absent, so a reply without success
			// yields an empty message rather than null.
			message = object.optString("success");
			desString = object.optString("desc");
		} else {
			// On a failed call the listener gets the call's error text as desString too.
			message = desString = webservice.toString();
		}
		return message;
	}

	@Override
	protected void onPostExecute(String result) {
		singUpListener.afterSignUp(result, desString);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (isCancelled()) {
		}
	}

}

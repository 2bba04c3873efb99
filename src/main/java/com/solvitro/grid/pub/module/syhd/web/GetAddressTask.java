/*
 * Fetches the event locations for HdAddActivity in the background and hands them to that activity.
 * doInBackground sends a JSON body with pdaType to the getOrgNodes operation of the voluntaryEvent
 * service and parses the reply into a list of Address stored in bean. onPostExecute then reads
 * bean on the UI thread and either passes it to setAddress or shows a failure toast and closes the
 * activity.
 */
package com.solvitro.grid.pub.module.syhd.web;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvitro.grid.pub.module.syhd.activity.HdAddActivity;
import com.solvitro.grid.pub.module.syhd.bean.Address;
import com.solvitro.grid.pub.webservice.Webservice;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAddressTask extends AsyncTask<Object, Integer, String> {

	private HdAddActivity mActivity;
	private ArrayList<Address> bean;
	
	public GetAddressTask(HdAddActivity activity) {
		mActivity = activity;
	}

	@Override
	protected String doInBackground(Object... params) {
		JSONObject object = new JSONObject();
		Gson gson = new Gson();
		String output = "";
		try {
			object.put("pdaType", "11");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String requestJson = object.toString();
		Log.v("request",requestJson);
		Webservice webservice = new Webservice(mActivity);
		boolean resultjson = webservice.callFromweb(
				"/gridapp/ws/voluntaryEvent", "getOrgNodes",
				new String[] { "arg0" }, new String[] { requestJson });
		if (resultjson) {
			String jsonstr = webservice.getJsonString();
			bean = gson.fromJson(jsonstr, new TypeToken<ArrayList<Address>>() {}.getType());
			
		} else {
			output = webservice.toString();
		}
		return output;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(String result) {
		// A failed call leaves bean null, and that case and an empty list both close the activity
		// instead of leaving the form without locations.
		if (bean != null && bean.size() > 0) {
			mActivity.setAddress(bean);
		} else {
			Toast.makeText(mActivity, "获取活动地点失败", Toast.LENGTH_SHORT).show();
			mActivity.finish();
		}
	}
}

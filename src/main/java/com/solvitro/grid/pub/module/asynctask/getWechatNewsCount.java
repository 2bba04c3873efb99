/*
 * Sends the user's openId to the wechat web service in the background and stores the returned news
 * count in the static MainActivity.newNum. It then asks the given DragAdapter to redraw on the UI
 * thread, so the grid can show the new count.
 */
package com.solvitro.grid.pub.module.asynctask;

import android.app.Activity;
import android.os.AsyncTask;

import com.solvitro.grid.pub.customviews.DragGridView.DragAdapter;
import com.solvitro.grid.pub.module.main.MainActivity;
import com.solvitro.grid.pub.webservice.Webservice;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取微信公众号消息总数
 */
public class getWechatNewsCount extends AsyncTask<Object, Integer, String>{

	private DragAdapter gAdapter = null;
	private Activity mActivity = null;
	private String userId = "";
	
	
	/**
	 * constructor
	 * 
	 * @param activity 调用此异步任务的Activity
	 */
	public getWechatNewsCount(Activity activity, String openId, DragAdapter gAdapter) {
		super();
		mActivity = activity;
		userId = openId;
		this.gAdapter = gAdapter;
	}
	
	@Override
	protected String doInBackground(Object... params) {
		
		// The request body is {"openId": userId}; a put failure is only logged, and the object is
		// still sent.
		JSONObject jtemp = new JSONObject();
		
		try{
			jtemp.put("openId", userId);
		}catch (JSONException e){
			e.printStackTrace();
		}
		
		String jResult_str = jtemp.toString();
		
		String errorMSG = "";

		Webservice webs = new Webservice(mActivity);
		// callFromweb reports success with true; only then is the reply read through
		// getJsonString.
		if (webs.callFromweb("/gridapp/ws/wechat", "getWechatNewsCount", 
				new String[] { "arg0"}, 
				new String[] { jResult_str })) {
			errorMSG = "";
			String str_rslt = webs.getJsonString();
			
			try {
				// If the reply is not valid JSON, jtemp still holds the request object, which has
				// no newsCount, so newNum keeps its old value.
				jtemp = new JSONObject(str_rslt);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// optLong yields 0 when the key is absent, but the has() check below keeps that 0 from
			// being stored.
			long messagecouunt = jtemp.optLong("newsCount");
			// A reply without newsCount leaves MainActivity.newNum at its previous value;
			// a zero sent by the server clears it.
			if(jtemp.has("newsCount")){
				MainActivity.newNum = messagecouunt;
			}
		} else {
			// On failure the Webservice's own text becomes the error string, though onPostExecute
			// ignores it.
			errorMSG = webs.toString();
		}
		
		return errorMSG;
	}

	@Override
	protected void onPostExecute(String errorMsg) {
		// Runs after success and failure alike, so the adapter redraws either way.
		gAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {

		// 检测是否已经被终止
		if (isCancelled()) {

		}
	}
}

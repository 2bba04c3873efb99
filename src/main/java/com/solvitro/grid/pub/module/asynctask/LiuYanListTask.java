/*
 * Loads one page of comment-list entries for the current user and hands it back to the hosting
 * fragment. The constructor casts the fragment to onGetLiuYanListFinishedListener and reads the
 * user id through its activity. The fragment must therefore implement that interface and be
 * attached when the task is built. doInBackground posts the user id, list type, page number and
 * page size, plus a fixed pdaType, to the comment service and parses the reply with Gson into
 * liuyanList. onPostExecute calls showdata with that list on success, or with null plus a toast of
 * the error text.
 */
package com.solvitro.grid.pub.module.asynctask;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.google.gson.Gson;
import com.solvitro.grid.pub.module.liuyan.bean.LiuYanList;
import com.solvitro.grid.pub.webservice.Webservice;

import org.json.JSONException;
import org.json.JSONObject;

public class LiuYanListTask extends AsyncTask<Object, Integer, String> {

	private LiuYanList liuyanList = new LiuYanList();
	private Fragment mFragment;
	SharedPreferences userPreferences;
	private String userId;
	private int pageNum ;
	private int pageSize ;
	private String listType ;
	private onGetLiuYanListFinishedListener listener;

	public LiuYanListTask(Fragment mFragment,int pageNum,int pageSize,String listType){
		this.mFragment = mFragment;
		if(mFragment!=null){
			listener = (onGetLiuYanListFinishedListener)mFragment;
		}
		userPreferences = mFragment.getActivity().getSharedPreferences("USER_SETTING_INFOS", Context.MODE_PRIVATE);
		userId = userPreferences.getString("USER_USERID_INFOS", "");
		this.pageNum = pageNum;
		this.pageSize = pageSize;
		this.listType= listType;
	}

	@Override
	protected String doInBackground(Object... params) {
		String jsonstr, message;
		// Json封装json字符串参数
		JSONObject object = new JSONObject();
		Gson gson = new Gson();
		try {
			object.put("userId", userId);
			object.put("listType", listType);
			// Page values are sent as strings; for example, pageNum 2 and pageSize 10 become "2"
			// and "10".
			object.put("pageNumber", pageNum+"");
			object.put("pageSize", pageSize+"");
			object.put("pdaType", "11");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String str = object.toString();
		Webservice webservice = new Webservice(mFragment.getActivity());
		boolean resultjson = webservice.callFromweb("/gridapp/ws/comment",
				"getCommentList", new String[] { "arg0" }, new String[] { str });
		if (resultjson) {

			jsonstr = webservice.getJsonString();
			liuyanList = gson.fromJson(jsonstr,LiuYanList.class);
			message = "true";
		} else {
			message = webservice.toString();
		}
		return message;
	}

	@Override
	protected void onPostExecute(String result) {
		if("true".equals(result)){
			listener.showdata(liuyanList);
		}else{
			// Passing null signals the failed load to the listener before the error text is shown.
			listener.showdata(null);
			Toast.makeText(mFragment.getActivity(), result, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (isCancelled()) {
			return;
		}

	}

	public interface onGetLiuYanListFinishedListener{
		void showdata(LiuYanList liuyanList);
	}
}

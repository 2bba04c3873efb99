/*
 * Fetches one page of events linked to a given event for a user. doInBackground posts pageNum,
 * pageSize, userId and evId as JSON to the getLinkdEvs operation and parses the reply with Gson
 * into AssociatedTaskBean. onPostExecute then passes that bean to the activity, which must
 * implement IGetAssociatedEvent.
 */
package com.solvitro.grid.pub.module.zyfw.web;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.solvitro.grid.pub.module.zyfw.bean.AssociatedTaskBean;
import com.solvitro.grid.pub.webservice.Webservice;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpAssociatedTask extends AsyncTask<Object, Integer, String> {

    /**
     * Stays null when the call fails, so the listener receives null in that case.
     */
    private AssociatedTaskBean mytaskList;
    private IGetAssociatedEvent getListener;
    private Activity mActivity;

    private int pageNum;
    private int pageSize;
    private String userId;
    private String evId;


    /**
     * pageSize comes before pageNum here; for example new SignUpAssociatedTask(a, 10, 2, u, e)
     * asks for page 2 with 10 rows.
     */
    public SignUpAssociatedTask(Activity mActivity, int pageSize, int pageNum, String userId, String evId) {
        this.mActivity = mActivity;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
        this.userId = userId;
        this.evId = evId;
        this.getListener = (IGetAssociatedEvent) mActivity;
    }

    @Override
    protected String doInBackground(Object... params) {
        String message = "";
        JSONObject object = new JSONObject();
        Gson gson = new Gson();
        try {
            object.put("pageNum", pageNum);
            object.put("pageSize", pageSize);
            object.put("userId", userId);
            object.put("evId", evId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String requestJson = object.toString();
        Log.v("request", requestJson);
        Webservice webservice = new Webservice(mActivity);
        boolean resultjson = webservice.callFromweb("/gridapp/ws/voluntary",
                "getLinkdEvs", new String[]{"arg0"},
                new String[]{requestJson});
        if (resultjson) {
            String jsonstr = webservice.getJsonString();
            mytaskList = gson.fromJson(jsonstr, AssociatedTaskBean.class);
        } else {
            // The error text becomes the task result, but onPostExecute ignores it and reports
            // only mytaskList.
            message = webservice.toString();
        }
        return message;
    }

    @Override
    protected void onPostExecute(String result) {
        getListener.afterGetAssociatedEvent(mytaskList);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
    }

}

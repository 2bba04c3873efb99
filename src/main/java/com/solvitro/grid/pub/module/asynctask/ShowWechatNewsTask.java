/*
 * Loads a news item for display in NewDetailActivity. The request JSON carries the item id and the
 * user id. The reply is parsed with Gson straight into the activity's beanNews field during the
 * background step, and onPostExecute then calls setViewListener to render it, or shows a failure
 * toast when the call failed. The progress dialog passed in is closed after either outcome, so it
 * must not be null.
 */
package com.solvitro.grid.pub.module.asynctask;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.gson.Gson;
import com.solvitro.grid.pub.customviews.progressdialog.ProgressDialog;
import com.solvitro.grid.pub.module.beans.WechatNews;
import com.solvitro.grid.pub.module.news.NewDetailActivity;
import com.solvitro.grid.pub.webservice.Webservice;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowWechatNewsTask extends AsyncTask<Object, Integer, String> {

    private String id;
    /**
     * Sent with the item id in the request body.
     */
    private String userId;
    private Activity mActivity;
    private ProgressDialog progressDialog;

    public ShowWechatNewsTask(Activity mActivity, String id, String userId, ProgressDialog progressDialog) {
        this.mActivity = mActivity;
        this.id = id;
        this.userId = userId;
        this.progressDialog = progressDialog;
    }

    @Override
    protected String doInBackground(Object... params) {
        JSONObject object = new JSONObject();
        Gson gson = new Gson();
        try {
            object.put("id", id);
            object.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String requestJson = object.toString();
        String webMethod = "/gridapp/ws/wechat";
        String method = "showWechatNews";
        String[] name = {"arg0"}; // 参数名
        String[] valude = {requestJson}; // 参数值
        String typeJson = null;
        Webservice webservice = new Webservice(mActivity);
        boolean flag = webservice.callFromweb(webMethod, method, name, valude);

        if(flag) {
            String resultString = webservice.getJsonString();

            ((NewDetailActivity) mActivity).beanNews = gson.fromJson(resultString, WechatNews.class);
            // "true" only means the web call succeeded; the parsed content is not checked.
            typeJson = "true";
        } else {
            typeJson = webservice.toString();
        }
        return typeJson;
    }

    @Override
    protected void onPostExecute(String result) {
        // beanNews has already been assigned by the time this runs, since AsyncTask calls
        // onPostExecute after doInBackground returns.
        if (result.equals("true")) {
            ((NewDetailActivity) mActivity).setViewListener();
        } else {
            Toast.makeText(mActivity, "服务请求失败！", Toast.LENGTH_SHORT).show();
        }
        // Closed after success and failure alike.
        progressDialog.clossProgressDialog();
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        if (isCancelled()) {
        }
    }
}

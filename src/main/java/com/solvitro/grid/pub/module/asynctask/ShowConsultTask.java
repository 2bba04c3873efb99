/*
 * Loads one help request's details by id from "showConsult" and hands them to
 * ConsultDetailActivity. The background step parses the reply with Gson straight into the
 * activity's bean field. onPostExecute then calls setViewListener, so the passed activity must be
 * a ConsultDetailActivity. When the call fails, a generic failure toast is shown.
 */
package com.solvitro.grid.pub.module.asynctask;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.gson.Gson;
import com.solvitro.grid.pub.module.consult.ConsultDetailActivity;
import com.solvitro.grid.pub.module.consult.bean.ConsultBean;
import com.solvitro.grid.pub.webservice.Webservice;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowConsultTask extends AsyncTask<Object, Integer, String> {

    private Activity mActivity;
    private String id;

    public ShowConsultTask(Activity mActivity, String id) {
        this.mActivity = mActivity;
        this.id = id;
    }

    @Override
    protected String doInBackground(Object... params) {
        JSONObject object = new JSONObject();
        Gson gson = new Gson();
        try {
            object.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String requestJson = object.toString();
        String webMethod = "/gridapp/ws/wechat";
        String method = "showConsult";
        String[] name = {"arg0"}; // 参数名
        String[] valude = {requestJson}; // 参数值
        // Becomes "true" whenever the call succeeded, whatever the reply contains.
        String typeJson = null;
        Webservice webservice = new Webservice(mActivity);
        boolean flag = webservice.callFromweb(webMethod, method, name, valude);

        if(flag) {
            // The reply is not checked; whatever Gson produces from it is stored on the activity.
            String resultString = webservice.getJsonString();

            ((ConsultDetailActivity) mActivity).bean = gson.fromJson(resultString, ConsultBean.class);
            typeJson = "true";
        } else {
            typeJson = webservice.toString();
        }
        return typeJson;
    }


    @Override
    protected void onPostExecute(String result) {
        // Runs on the UI thread after doInBackground has assigned the bean, so setViewListener
        // sees the loaded data.
        if (result.equals("true")) {
            ((ConsultDetailActivity) mActivity).setViewListener();
        } else {
            Toast.makeText(mActivity, "服务请求失败！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        if (isCancelled()) {
        }
    }
}

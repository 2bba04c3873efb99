/*
 * Fetches the question for a given date for the current user and shows it on DayTopicActivity.
 * doInBackground reads the user id from preferences and sends it to the question service, together
 * with the date unless the date is empty. It parses the reply into the questionBean field and
 * returns "true" or a message. onPostExecute closes the optional progress dialog, then either
 * passes questionBean and the date to ShowQuestion or toasts the message.
 */
package com.solvitro.grid.pub.module.asynctask;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.solvitro.grid.pub.customviews.progressdialog.ProgressDialog;
import com.solvitro.grid.pub.module.beans.QuestionBean;
import com.solvitro.grid.pub.module.mryt.DayTopicActivity;
import com.solvitro.grid.pub.webservice.Webservice;

import org.json.JSONException;
import org.json.JSONObject;

public class GetQuestionTask extends AsyncTask<Object, Integer, String> {

    private DayTopicActivity mActivity;
    private ProgressDialog progressDialog;
    private String questionDate;
    /**
     * Parsed reply written on the worker thread and read in onPostExecute, which AsyncTask runs
     * after doInBackground; it is passed on only when the result is "true".
     */
    private QuestionBean questionBean;

    public GetQuestionTask(DayTopicActivity mActivity, String questionDate, ProgressDialog progressDialog) {
        this.mActivity = mActivity;
        this.questionDate = questionDate;
        this.progressDialog = progressDialog;
    }

    @Override
    protected String doInBackground(Object... params) {
        String message;

        Gson questionGson = new Gson();

        SharedPreferences userInfo = mActivity.getSharedPreferences("USER_SETTING_INFOS", Context.MODE_PRIVATE);
        String userId = userInfo.getString("USER_USERID_INFOS", "");

        JSONObject object = new JSONObject();
        try {
            object.put("userId", userId);
            // questionDate must be non-null here because equals is called on it; an empty date
            // means the request carries only userId.
            if(!questionDate.equals("")) {
                object.put("questionDate", questionDate);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String str = object.toString();

        Webservice webservice = new Webservice(mActivity);
        boolean resultjson = webservice.callFromweb("/gridapp/ws/question", "getQuestion", new String[]{"arg0"}, new String[]{str});
        if(resultjson) {
            String jsonstr = webservice.getJsonString();
            if(null != jsonstr && !jsonstr.equals("")) {
                try {
                    // A malformed body is caught and treated as a missing bean, so it falls
                    // through to the parse-error text.
                    questionBean = questionGson.fromJson(jsonstr, QuestionBean.class);
                } catch (JsonParseException e) {
                    questionBean = null;
                }
                if (null != questionBean) {
                    // 返回值存在且不为1时，提示返回的描述信息
                    if (null != questionBean.getResult() && !questionBean.getResult().equals("1")) {
                        message = questionBean.getDes();
                    } else {
                        message = "true";
                    }
                } else {
                    message = "数据解析异常！";
                }

            } else {
                // 接口出现异常
                message = "接口异常，未返回数据！";
            }
        } else{
            // When the call itself fails, the Webservice's own toString text becomes the message
            // shown to the user.
            message = webservice.toString();
        }
        return message;
    }

    @Override
    protected void onPostExecute(String result) {
        // The dialog may be null, so callers can run this task without one.
        if(null != progressDialog) {
            progressDialog.clossProgressDialog();
        }
        if (result.equals("true")) {
            mActivity.ShowQuestion(questionBean, questionDate);
        } else {
            Toast.makeText(mActivity, result, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (isCancelled()) {
            return;
        }
    }

}

/*
 * Submits the user's answer to the daily question in the background, then reloads the question.
 * doInBackground builds a JSON request from the stored user id, questionId and myAnswer, sends it
 * through Webservice as the single "arg0" argument, and reduces the reply to one string: "true" on
 * success, otherwise a message to show. onPostExecute runs on the UI thread, toasts either the
 * reply's description or that message, and then starts a GetQuestionTask that reuses the same
 * progress dialog. The questionBean field carries the parsed reply from the background step to the
 * UI step.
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

/**
 * 每日一题
 */
public class ReportQuestionTask extends AsyncTask<Object, Integer, String> {
    private DayTopicActivity mActivity;
    private ProgressDialog progressDialog;
    private String myAnswer;
    private String questionId;
    /**
     * Assigned in doInBackground and read in onPostExecute, which AsyncTask runs after the
     * background step has returned.
     */
    private QuestionBean questionBean;

    public ReportQuestionTask(DayTopicActivity mActivity, String questionId, String myAnswer, ProgressDialog progressDialog) {
        this.mActivity = mActivity;
        this.questionId = questionId;
        this.myAnswer = myAnswer;
        this.progressDialog = progressDialog;
    }

    @Override
    protected String doInBackground(Object... params) {
        Gson gson = new Gson();
        // The user id is read from the "USER_SETTING_INFOS" preferences; when none is stored, the
        // empty string is sent as userId.
        SharedPreferences userSp = mActivity.getSharedPreferences("USER_SETTING_INFOS", Context.MODE_PRIVATE);
        String userId = userSp.getString("USER_USERID_INFOS", "");
        JSONObject object = new JSONObject();

        try {
            object.put("userId", userId);
            object.put("questionId", questionId);
            object.put("myAnswer", myAnswer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String requestJson = object.toString();
        String webMethod = "/gridapp/ws/question";
        String method = "answerQuestion";
        String[] name = {"arg0"}; // 参数名
        String[] valude = {requestJson}; // 参数值

        // Result protocol: "true" means the server accepted the answer, and any other value is
        // text that onPostExecute shows as it is.
        String typeJson = null;
        Webservice webservice = new Webservice(mActivity);
        boolean flag = webservice.callFromweb(webMethod, method, name, valude);

        if(flag) {
            String jsonstr = webservice.getJsonString();
            if(jsonstr == null || jsonstr.equals("")) {
                typeJson = "接口异常，未返回数据！";
            } else {
                try {
                    // A malformed reply is caught and treated like an unparsable one, so it ends
                    // in the "数据解析异常！" message rather than an exception.
                    questionBean = gson.fromJson(jsonstr, QuestionBean.class);
                } catch (JsonParseException e) {
                    questionBean = null;
                }
                if(questionBean != null) {
                    // Result "1" is success; any other result passes the server's description on
                    // as the message.
                    if(questionBean.getResult().equals("1")) {
                        typeJson = "true";
                    } else {
                        typeJson = questionBean.getDes();
                    }
                } else {
                    typeJson = "数据解析异常！";
                }
            }
        } else {
            // When the call itself fails, the Webservice object's string form becomes the message.
            typeJson = webservice.toString();
        }
        return typeJson;
    }

    @Override
    protected void onPostExecute(String result) {
        if(progressDialog != null) {
            progressDialog.clossProgressDialog();
        } else {
            // When no dialog was passed in, one is created here, so the follow-up GetQuestionTask
            // always receives a dialog.
            progressDialog = new ProgressDialog(mActivity);
        }
        progressDialog.showProgressDialog("每日一题", "题目获取中...");
        if (result.equals("true")) {
            Toast.makeText(mActivity, questionBean.getDes(), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mActivity, result, Toast.LENGTH_SHORT).show();
        }
        // The refresh runs whatever the outcome of the submission, with an empty second argument.
        GetQuestionTask getQuestionTask = new GetQuestionTask(mActivity, "", progressDialog);
        getQuestionTask.execute();
    }

    /**
     * 更新进度
     *
     * @param progress
     */
    @Override
    protected void onProgressUpdate(Integer... progress) {
        if (isCancelled()) {
        }
    }
}

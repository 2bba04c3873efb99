/*
 * Submits an evaluation of a reported problem to "saveWechatProblemRate" in the background.
 * doInBackground packs id, isJudge, judgeContent and judgeStar into a JSON object, sends it as the
 * single "arg0" argument, and returns "true" only when the reply's success field is "true",
 * otherwise a message. onPostExecute cancels the progress dialog in both cases, then either toasts
 * success and finishes the activity or toasts the message.
 */
package com.solvitro.grid.pub.module.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.solvitro.grid.pub.webservice.Webservice;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveRateTask extends AsyncTask<Object, Integer, String> {

    private Activity mActivity;
    private String id;
    private int isJudge;
    private String judgeContent;
    private float judgeStar;
    private ProgressDialog progressDialog;
    private Toast toast;

    /**
     * Reuses one Toast and updates its text, so repeated calls replace the shown message instead
     * of stacking toasts.
     */
    public void toastShow(String arg) {
        if (toast == null) {
            toast = Toast.makeText(mActivity, arg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(arg);
        }
        toast.show();
    }

    public SaveRateTask(Activity mActivity, String id, int isJudge, String judgeContent, float judgeStar, ProgressDialog progressDialog) {
        this.mActivity = mActivity;
        this.id = id;
        this.isJudge = isJudge;
        this.judgeContent = judgeContent;
        this.judgeStar = judgeStar;
        this.progressDialog = progressDialog;
    }


    @Override
    protected String doInBackground(Object... params) {
        JSONObject object = new JSONObject();

        try {
            object.put("id", id);
            object.put("isJudge", isJudge);
            object.put("judgeContent", judgeContent);
            // JSONObject.put widens the float to double, so for example a rating of 4.5f is sent
            // as 4.5.
            object.put("judgeStar", judgeStar);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String requestJson = object.toString();
        String webMethod = "/gridapp/ws/wechat";
        String method = "saveWechatProblemRate";
        String[] name = {"arg0"}; // 参数名
        String[] valude = {requestJson}; // 参数值
        // Every branch below assigns this before it is returned.
        String typeJson = null;
        Webservice webservice = new Webservice(mActivity);
        boolean flag = webservice.callFromweb(webMethod, method, name, valude);

        if(flag) {
            String jsonstr = webservice.getJsonString();
            try {
                JSONObject object1 = new JSONObject(jsonstr);
                String resultString = object1.optString("success");
                // A success value other than "true", or a reply that is not JSON, ends up as
                // "解析错误".
                if (resultString.equals("true")) {
                    typeJson = "true";
                } else {
                    typeJson = "解析错误";
                }
            } catch (JSONException e) {
                e.printStackTrace();
                typeJson = "解析错误";
            }
        } else {
            // Transport failure: the message is the Webservice object's string form.
            typeJson = webservice.toString();
        }
        return typeJson;
    }

    @Override
    protected void onPostExecute(String result) {
        // The progress dialog is cancelled first in both branches; only success closes the screen.
        if (result.equals("true")) {
            progressDialog.cancel();
            Toast.makeText(mActivity, "评价成功", Toast.LENGTH_SHORT).show();
            mActivity.finish();
        } else {
            progressDialog.cancel();
            Toast.makeText(mActivity, result, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        if (isCancelled()) {
        }
    }
}

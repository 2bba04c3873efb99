/*
 * Asks the user service to send a registration code to a phone number and reports the outcome.
 * doInBackground sends the number as JSON and, after a successful call, reads result and des from
 * the reply. des is kept in desString so that the UI thread can show it. onPostExecute shows des
 * in a dialog when result was "1". Otherwise it resets msgSendTextView, cancels the caller's timer
 * and toasts desString.
 */
package com.solvitro.grid.pub.module.asynctask;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.solvitro.grid.pub.webservice.Webservice;
import com.solvitro.grid.pub.ywtng.R;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取注册验证码
 */
public class GetRegistCodeTask extends AsyncTask<Object, Integer, String> {

    private Activity mActivity;
    private String cellPhone;
    private TextView msgSendTextView;
    private Timer timer;
    /**
     * Written in doInBackground and read in onPostExecute and showDialog; it holds the server's
     * des text or, after a failed call, the Webservice text.
     */
    private String desString;

    public GetRegistCodeTask(Activity mActivity, String cellPhone, Timer timer, TextView msgSendTextView) {
        this.mActivity = mActivity;
        this.cellPhone = cellPhone;
        this.timer = timer;
        this.msgSendTextView = msgSendTextView;
    }

    @Override
    protected String doInBackground(Object... params) {
        String message;

        // 手机号
        JSONObject object = new JSONObject();
        try {
            object.put("cellPhone", cellPhone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String str = object.toString();

        Webservice webservice = new Webservice(mActivity);
        // 请求发送验证码
        boolean resultjson = webservice.callFromweb("/gridapp/ws/user", "getRegistCode", new String[]{"arg0"}, new String[]{str});
        if (resultjson) {
            String jsonstr = webservice.getJsonString();
            // 将获取到的字符串转换为json格式
            try {
                // If the reply is not valid JSON, object still holds the request, which has no
                // result key, so optString gives "" and the task reports "false".
                object = new JSONObject(jsonstr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String result = object.optString("result");// 获取结果状态
            // 获取状态描述
            desString = object.optString("des");
            // Only the exact string "1" counts as success; for example, result "0" or a missing
            // key gives "false", and the toast then shows des.
            if (result.equals("1")) {
                message = "true";
            } else {
                message = "false";
            }
        } else {
            // Both the return value and desString get the Webservice text, so the failure toast
            // has text to show.
            message = desString = webservice.toString();
        }
        return message;
    }

    @Override
    protected void onPostExecute(String result) {
        if (result.equals("true")) {
            // 显示对话框
            showDialog();
        } else {
            // For any result other than "true", the label is reset and the caller's timer
            // cancelled before the des text is toasted.
            msgSendTextView.setText("获取");
            timer.cancel();
            Toast.makeText(mActivity, desString, Toast.LENGTH_SHORT).show();
            return;
        }
    }

    // 信息发送完成后，显示信息发送完成的状态对话框
    private void showDialog() {
        // The dialog body is the server's des text; only the positive button is set, and pressing
        // it just dismisses the dialog.
        MaterialDialog dialog = new MaterialDialog.Builder(mActivity).
                title(R.string.prompt).
                content(desString).
                positiveText(R.string.confirm).
                callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                    }
                }).build();
        dialog.show();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (isCancelled()) {
            return;
        }

    }

}

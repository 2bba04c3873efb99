/*
 * Saves a reported problem and then uploads its attachments. doInBackground sends the Problem bean
 * as JSON to "saveWechatProblem". If the server accepts it and the daily limit is not exceeded,
 * the returned id is passed with fujianList to SendFile for the upload. The outcome is a string
 * ("true", "excceed" or a message), and onPostExecute cancels the progress dialog in every branch
 * before finishing the activity, warning about the limit, or showing the message.
 */
package com.solvitro.grid.pub.module.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.gson.Gson;
import com.solvitro.grid.pub.attachment.SendFile;
import com.solvitro.grid.pub.module.wybl.bean.Problem;
import com.solvitro.grid.pub.webservice.Webservice;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问题上报关键信息保存接口
 */
public class SaveProblemTask extends AsyncTask<Object, Integer, String> {
    private Activity mActivity;
    private Problem bean;
    /**
     * Attachment paths; the constructor replaces this default list with the caller's list.
     */
    private ArrayList<String> fujianList = new ArrayList<String>();
    private ProgressDialog progressDialog;
    /**
     * Set only in doInBackground; true when there were no attachments or SendFile reported the
     * upload as successful.
     */
    private boolean isallpic = false;
    private static final int REPORT_SOURCE = 3;
    private static final int REPORT_ERROR = 4;
    private static final int SHOW_ERROR = 5;
    private static final int PIC_ERROR = 6;
    private Toast toast;

    /**
     * Reuses one Toast and updates its text, so repeated calls replace the message on screen
     * instead of queueing new toasts.
     */
    public void toastShow(String arg) {
        if (toast == null) {
            toast = Toast.makeText(mActivity, arg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(arg);
        }
        toast.show();
    }

    public SaveProblemTask(Activity mActivity, Problem bean,
                           ArrayList<String> fujianList, ProgressDialog progressDialog) {
        this.mActivity = mActivity;
        this.bean = bean;
        this.fujianList = fujianList;
        this.progressDialog = progressDialog;
    }

    @Override
    protected String doInBackground(Object... params) {
        Gson gson = new Gson();
        String requestJson = gson.toJson(bean);
        String webMethod = "/gridapp/ws/wechat";
        String method = "saveWechatProblem";
        String[] name = {"arg0"};
        String[] value = {requestJson};

        String typeJson = "";
        Webservice webservice = new Webservice(mActivity);
        boolean flag = webservice.callFromweb(webMethod, method, name, value);
        if (flag) {
            String jsonstr = webservice.getJsonString();
            try {
                JSONObject object = new JSONObject(jsonstr);
                // optString returns "" for missing keys, so a reply without "success" takes the
                // failure branch and one without "excceed" counts as within the limit.
                String successString = object.optString("success");
                String excceed = object.optString("excceed");
                String id = object.optString("id");
                SendFile sFile = new SendFile(mActivity);
                if (successString.equals("true")) {
                    // The limit flag is checked only after the save is reported successful; in
                    // that case no attachments are sent.
                    if (excceed.equals("true")) {
                        typeJson = "excceed";
                    } else {
                        // With no attachments there is nothing to upload, so the save alone counts
                        // as full success.
                        if (fujianList.size() == 0) {
                            isallpic = true;
                        } else {
                            // The server-assigned id ties the uploaded files to the saved record;
                            // "problem" is passed for both category arguments.
                            isallpic = sFile.isSendSuccess(fujianList, id, "problem", "problem", "", "");
                        }
                        if (isallpic) {
                            typeJson = "true";
                        } else {
                            // The record was saved but SendFile reported failure for the
                            // attachments; this text is shown verbatim by onPostExecute.
                            typeJson = "信息发送成功，附件发送失败";
                        }
                    }

                } else {
                    // A success value other than "true" and a JSON parse error share the same
                    // message.
                    typeJson = "解析错误";
                }
            } catch (JSONException e) {
                e.printStackTrace();
                typeJson = "解析错误";
            }
        } else {
            typeJson = webservice.toString();
        }
        return typeJson;
    }

    @Override
    protected void onPostExecute(String result) {
        // Only full success finishes the activity; on any other result the user stays on the form
        // with the message shown.
        if (result.equals("true")) {
            progressDialog.cancel();
            Toast.makeText(mActivity, "爆料成功", Toast.LENGTH_SHORT).show();
            mActivity.finish();
        } else if (result.equals("excceed")) {
            progressDialog.cancel();
            Toast.makeText(mActivity, "对不起，超出当日上报数量上限！", Toast.LENGTH_SHORT).show();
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

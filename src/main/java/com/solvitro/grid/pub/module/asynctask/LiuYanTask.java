/*
 * Posts a comment built from a DoComment bean, then uploads its attachment paths against the
 * returned comment id. doInBackground serialises the bean with Gson and calls the comment service.
 * When the reply's msg is "success", it hands fujianList and commentId to SendLiuYanPic, and the
 * outcome becomes "true" or a message string. onPostExecute cancels the progress dialog in every
 * branch; on "true" it toasts and finishes the activity, otherwise it toasts the message.
 */
package com.solvitro.grid.pub.module.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.gson.Gson;
import com.solvitro.grid.pub.attachment.SendLiuYanPic;
import com.solvitro.grid.pub.module.liuyan.bean.DoComment;
import com.solvitro.grid.pub.webservice.Webservice;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信息留言
 */
public class LiuYanTask extends AsyncTask<Object, Integer, String> {

    private static final int REPORT_SOURCE = 0x03;
    private static final int REPORT_ERROR = 0x04;
    private static final int SHOW_ERROR = 0x05;
    private static final int PIC_ERROR = 0x06;

    private Activity mActivity;
    private DoComment bean;
    private ProgressDialog progressDialog;
    private Toast toast;
    /**
     * Set in doInBackground: true when there are no attachments or when isSendSuccess returns
     * true.
     */
    private boolean isallpic = false;
    /**
     * Attachment paths; the constructor replaces this default list with the caller's list, which
     * must be non-null because its size is read.
     */
    private ArrayList<String> fujianList = new ArrayList<String>();

    public LiuYanTask(Activity mActivity, DoComment bean, ArrayList<String> fujianList, ProgressDialog progressDialog) {
        this.mActivity = mActivity;
        this.bean = bean;
        this.fujianList = fujianList;
        this.progressDialog = progressDialog;
    }

    // 将Toast显示到一个位置，不要多次弹出
    public void toastShow(String arg) {
        if (toast == null) {
            toast = Toast.makeText(mActivity, arg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(arg);
        }
        toast.show();
    }

    @Override
    protected String doInBackground(Object... params) {
        String message;

        Gson gson = new Gson();
        // The whole bean is sent as the single arg0 JSON string.
        String str = gson.toJson(bean);

        Webservice webservice = new Webservice(mActivity);
        boolean resultjson = webservice.callFromweb("/gridapp/ws/comment",
                "doComment", new String[]{"arg0"}, new String[]{str});
        if (resultjson) {
            String jsonstr = webservice.getJsonString();
            // 解析返回的JSON数据
            JSONObject object;
            try {

                object = new JSONObject(jsonstr);
                String msg = object.optString("msg");
                String commentId = object.optString("commentId");
                SendLiuYanPic sFile = new SendLiuYanPic(mActivity);

                // 留言成功后再上传附件
                if ("success".equals(msg)) {
                    // With no attachments, the comment alone counts as full success.
                    if (fujianList.size() == 0) {
                        isallpic = true;
                    } else {
                        // Uploads run only after the comment exists, because they need its
                        // commentId. For example, a success reply with two paths returns "true"
                        // only if isSendSuccess returns true, and the partial-success text
                        // otherwise.
                        isallpic = sFile.isSendSuccess(fujianList, commentId, "comment", "comment", "", "");
                    }
                    message = isallpic ? "true" : "信息发送成功，附件发送失败";
                } else {
                    // Any msg other than "success", including a missing one, gives the same error
                    // text as a JSON failure.
                    message = "解析错误";
                }
            } catch (JSONException e) {
                e.printStackTrace();
                message = "解析错误";
            }
        } else {
            message = webservice.toString();
        }
        return message;
    }

    @Override
    protected void onPostExecute(String result) {
        if (result.equals("true")) {
            progressDialog.cancel();
            Toast.makeText(mActivity, "留言成功", Toast.LENGTH_SHORT).show();
            // The activity is finished only on "true"; for other results it stays open with the
            // toast.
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
    protected void onProgressUpdate(Integer... values) {
        if (isCancelled()) {
            return;
        }
    }
}

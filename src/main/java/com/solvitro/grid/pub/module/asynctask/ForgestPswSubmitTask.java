/*
 * Submits a password change to the user web service and reports the outcome on the UI thread.
 * doInBackground sends the login name, verification code and new password as one JSON argument to
 * modifyPwd. It keeps the server's "des" message in desString and returns "true" only when
 * "result" is "1". onPostExecute then shows that message in a confirm dialog or a toast.
 * Confirming closes the activity, first opening LoginActivity when the task was built for the
 * forgotten-password flow.
 */
package com.solvitro.grid.pub.module.asynctask;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.solvitro.grid.pub.module.login.LoginActivity;
import com.solvitro.grid.pub.webservice.Webservice;
import com.solvitro.grid.pub.ywtng.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgestPswSubmitTask extends AsyncTask<Object, Integer, String> {
    private Activity mActivity;
    private String cellPhone, securityCode, password;
    /**
     * Message shown to the user; written in doInBackground and read afterwards on the UI thread by
     * onPostExecute and showDialog.
     */
    private String desString;
    /**
     * Chooses whether confirming success opens LoginActivity before the current screen closes.
     */
    private boolean isForgetPsw;


    public ForgestPswSubmitTask(Activity mActivity, String cellPhone, String securityCode, String password,boolean isForgetPsw) {
        this.mActivity = mActivity;
        this.cellPhone = cellPhone;
        this.securityCode = securityCode;
        this.password = password;
        this.isForgetPsw = isForgetPsw;
    }

    @Override
    protected String doInBackground(Object... params) {
        JSONObject object = new JSONObject();
        try {
            object.put("loginName",cellPhone);
            object.put("securityCode", securityCode);
            object.put("password",password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String requestJson = object.toString();
        Webservice webservice = new Webservice(mActivity);
        // The whole request object travels as the single "arg0" parameter of modifyPwd.
        boolean resultjson = webservice.callFromweb("/gridapp/ws/user",
                "modifyPwd", new String[]{
                        "arg0"}, new String[]{requestJson});
        String status = "";
        if (resultjson) {
            String jsonstr = webservice.getJsonString();
            try {
                object = new JSONObject(jsonstr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // optString yields an empty string for a missing key, so a reply without "result"
            // counts as failure: {"result":"0"} and {"des":"x"} both give "false", and only
            // {"result":"1"} gives "true".
            String result = object.optString("result");
            desString = object.optString("des");
            if(result.equals("1")){
                status = "true";
            }else{
                status = "false";
            }
        } else {
            // A failed call returns something other than "true", so onPostExecute shows the toast.
            status = desString = webservice.toString();
        }
        return status;
    }

    @Override
    protected void onPostExecute(String result) {
        if (result.equals("true")){
            showDialog();
        }else {
            Toast.makeText(mActivity, desString, Toast.LENGTH_SHORT).show();
        }
    }

    private void showDialog() {
        MaterialDialog dialog = new MaterialDialog.Builder(mActivity)
                .title(R.string.prompt)
                .content(desString)
                .positiveText(R.string.confirm)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        if(isForgetPsw){
                            Intent it = new Intent(mActivity,LoginActivity.class);
                            mActivity.startActivity(it);
                        }
                        // Runs in both cases, so the screen that started the change does not stay
                        // open after success is confirmed.
                        mActivity.finish();
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                    }
                })
                .build();
        dialog.show();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (isCancelled()) {
            return;
        }
    }
}

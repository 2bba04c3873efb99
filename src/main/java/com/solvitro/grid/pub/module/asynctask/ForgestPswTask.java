/*
 * Asks the user web service to send a password-reset code for a login name and tells the user what
 * the server answered. doInBackground wraps the phone number as "loginName" in JSON, calls
 * getModifyPwdCode and returns "true" only when the reply's "result" is "1", keeping its "des"
 * text in desString. onPostExecute shows that text in a dialog on success or in a toast otherwise,
 * and confirming the dialog only dismisses it.
 */
package com.solvitro.grid.pub.module.asynctask;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.solvitro.grid.pub.webservice.Webservice;
import com.solvitro.grid.pub.ywtng.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgestPswTask extends AsyncTask<Object, Integer, String> {
    private Activity mActivity;
    private String cellPhone;
    /**
     * Server message or failure status; set in doInBackground, which AsyncTask completes before
     * onPostExecute reads it.
     */
    private String desString;

    public ForgestPswTask(Activity mActivity, String cellPhone) {
        this.mActivity = mActivity;
        this.cellPhone = cellPhone;
    }

    @Override
    protected String doInBackground(Object... params) {
        JSONObject object = new JSONObject();
        try {
            object.put("loginName", cellPhone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String requestJson = object.toString();
        Webservice webservice = new Webservice(mActivity);
        // The whole request object is passed as the single "arg0" parameter.
        boolean resultjson = webservice.callFromweb("/gridapp/ws/user",
                "getModifyPwdCode", new String[]{
                        "arg0"}, new String[]{requestJson});
        String status = "";
        if (resultjson) {
            String jsonstr = webservice.getJsonString();
            try {
                object = new JSONObject(jsonstr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String result = object.optString("result");
            desString = object.optString("des");
            // A missing "result" key reads as an empty string and so counts as failure.
            if(result.equals("1")){
                status = "true";
            }else{
                status = "false";
            }
        } else {
            // Any status other than "true" leads to the toast.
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
                        // Only the dialog closes; the calling activity keeps running.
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

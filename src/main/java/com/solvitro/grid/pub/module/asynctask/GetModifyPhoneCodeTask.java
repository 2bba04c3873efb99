/*
 * Requests a verification code for changing the account's phone number and shows the server's
 * answer. doInBackground reads the stored user id from USER_SETTING_INFOS and sends it with the
 * new phone number and the password as one JSON argument to getModifyPhoneCode. It returns "true"
 * only when the reply's "result" is "1", keeping the reply's "des" text in desString.
 * onPostExecute shows that text in a dialog on success or a toast otherwise; the dialog's confirm
 * button only dismisses it.
 */
package com.solvitro.grid.pub.module.asynctask;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.solvitro.grid.pub.webservice.Webservice;
import com.solvitro.grid.pub.ywtng.R;

import org.json.JSONException;
import org.json.JSONObject;

public class GetModifyPhoneCodeTask extends AsyncTask<Object, Integer, String> {
    private Activity mActivity;
    private String cellPhone;
    private String password;
    /**
     * Text for the dialog or toast; written on the background thread and read after AsyncTask
     * hands the result to the UI thread.
     */
    private String desString;

    public GetModifyPhoneCodeTask(Activity mActivity, String cellPhone, String password) {
        this.mActivity = mActivity;
        this.cellPhone = cellPhone;
        this.password = password;
    }

    @Override
    protected String doInBackground(Object... params) {
        JSONObject object = new JSONObject();
        SharedPreferences userPreferences = mActivity.getSharedPreferences("USER_SETTING_INFOS", Context.MODE_PRIVATE);
        // An empty string is sent as userId when no user id is stored.
        String userIdString = userPreferences.getString("USER_USERID_INFOS", "");
        try {
            object.put("userId", userIdString);
            object.put("cellPhone", cellPhone);
            object.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String requestJson = object.toString();
        Webservice webservice = new Webservice(mActivity);
        // The JSON is sent as the single "arg0" parameter.
        boolean resultjson = webservice.callFromweb("/gridapp/ws/user",
                "getModifyPhoneCode", new String[]{
                        "arg0"}, new String[]{requestJson});
        String status = "";
        if (resultjson) {
            String jsonstr = webservice.getJsonString();
            try {
                object = new JSONObject(jsonstr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // optString returns "" for a missing key, so a reply {"des":"x"} without "result"
            // counts as failure and toasts "x".
            String result = object.optString("result");
            desString = object.optString("des");
            if(result.equals("1")){
                status = "true";
            }else{
                status = "false";
            }
        } else {
            // Any non-"true" status falls through to the toast. desString carries that status on this path.
            status = webservice.toString();
            desString = status;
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
                        // Confirming only closes the dialog; the activity stays open.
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

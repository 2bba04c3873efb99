/*
 * Sends a help request in the background and reports the outcome on the UI thread. The ConsultBean
 * is serialized with Gson and sent to the "saveConsult" web method, and doInBackground turns the
 * reply into "true", "false" or the Webservice error text. For "true", onPostExecute shows a
 * confirmation dialog whose positive button opens MainActivity and closes the current activity;
 * any other result gets a failure toast.
 */
package com.solvitro.grid.pub.module.asynctask;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.solvitro.grid.pub.module.consult.bean.ConsultBean;
import com.solvitro.grid.pub.module.main.MainActivity;
import com.solvitro.grid.pub.webservice.Webservice;
import com.solvitro.grid.pub.ywtng.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveConsultTask extends AsyncTask<Object, Integer, String> {
    private Activity mActivity;
    private ConsultBean bean;

    public SaveConsultTask(Activity mActivity, ConsultBean bean) {
        this.mActivity = mActivity;
        this.bean = bean;
    }

    @Override
    protected String doInBackground(Object... params) {
        Gson gson = new Gson();
        String requestJson = gson.toJson(bean);
        String webMethod = "/gridapp/ws/wechat";
        String method = "saveConsult";
        String[] name = {"arg0"};
        String[] value = {requestJson};

        // Three outcomes: "true" when the reply's success field is "true", "false" for any other
        // success value or unreadable JSON, and the Webservice string form when the call itself
        // fails.
        String typeJson = "";
        Webservice webservice = new Webservice(mActivity);
        boolean flag = webservice.callFromweb(webMethod, method, name, value);
        if(flag) {
            String jsonstr = webservice.getJsonString();
            try {
                JSONObject object = new JSONObject(jsonstr);
                // optString yields an empty string for a missing key, so a reply without "success"
                // counts as failure instead of throwing.
                if(object.optString("success").equals("true")) {
                    typeJson = "true";
                } else {
                    typeJson = "false";
                }
            } catch (JSONException e) {
                e.printStackTrace();
                typeJson = "false";
            }
        } else {
            typeJson = webservice.toString();
        }
        return typeJson;
    }

    @Override
    protected void onPostExecute(String result) {
        if(result.equals("true")) {
            MaterialDialog dialog = new MaterialDialog.Builder(mActivity)
                    .title(R.string.prompt)
                    .content("求助已提交，请等待回复！")
                    .positiveText(R.string.confirm)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            // Starts MainActivity and finishes this activity, which removes the
                            // submitted form from the back stack.
                            Intent intent = new Intent(mActivity, MainActivity.class);
                            mActivity.startActivity(intent);
                            mActivity.finish();
                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {
                        }
                    })
                    .build();
            dialog.show();
        } else {
            // Both "false" and a transport error text end here, so the user sees the same failure
            // message in each case.
            Toast.makeText(mActivity, "求助提交失败！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        if (isCancelled()) {
        }
    }
}

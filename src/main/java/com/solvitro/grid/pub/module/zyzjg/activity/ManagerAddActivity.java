/*
 * Screen for adding a team administrator: it collects login name, name, phone, password and its
 * confirmation, validates them locally, then sends them with the stored team id to the
 * addTeamAdmin operation on a background task. While the request runs, a non-cancelable spinner
 * dialog blocks the screen. On a reply whose result flag is true it sets MANAGER_ADD_RESULT_CODE
 * and finishes, which the list screen uses to reload. setViewId must run before setViewListener,
 * because the click handler uses the button and dialog it assigns.
 */
package com.solvitro.grid.pub.module.zyzjg.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.solvitro.android.lib.framework.base.activity.BaseToolBarActivity;
import com.solvitro.grid.pub.common.ExecutorsInst;
import com.solvitro.grid.pub.customviews.EditTextNoEmoji.EditTextNoEmoji;
import com.solvitro.grid.pub.webservice.Webservice;
import com.solvitro.grid.pub.ywtng.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ManagerAddActivity extends BaseToolBarActivity {
    protected ProgressDialog progressDialog;
    SharedPreferences userPreferences;
    /**
     * Team id read from shared preferences in setViewId; empty when no USER_TEAMID_INFOS value is
     * stored, and sent as-is in the request.
     */
    private String teamId = "";
    /**
     * Result code passed to setResult after a successful add; ManagerListActivity compares against
     * it in onActivityResult to decide whether to reload.
     */
    protected static final int MANAGER_ADD_RESULT_CODE = 11;
    private EditTextNoEmoji login_name, name, phone_name, password, confirm_password;
    private AppCompatButton submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSharedPreferences("USER_SETTING_INFOS",
                Context.MODE_PRIVATE);
        setContentView(R.layout.manager_add_activity);
    }

    @Override
    public String titleText() {
        return "新增管理员";
    }

    @Override
    public void setViewId() {
        userPreferences = getSharedPreferences("USER_SETTING_INFOS",
                Context.MODE_PRIVATE);
        teamId = userPreferences.getString("USER_TEAMID_INFOS", "");
        login_name = (EditTextNoEmoji) findViewById(R.id.login_name);
        name = (EditTextNoEmoji) findViewById(R.id.name);
        phone_name = (EditTextNoEmoji) findViewById(R.id.phone_name);
        password = (EditTextNoEmoji) findViewById(R.id.password);
        confirm_password = (EditTextNoEmoji) findViewById(R.id.confirm_password);
        submitButton = (AppCompatButton) findViewById(R.id.submitButton);
        progressDialog = new ProgressDialog(this, 0);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle("请稍候...");
        progressDialog.setMessage("管理员添加中...");
        // Non-cancelable so the user cannot dismiss the spinner and submit again while a request
        // is pending; only onPostExecute closes it.
        progressDialog.setCancelable(false);
    }

    @Override
    public void setViewListener() {
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is shown only after validation passes, so a rejected form never
                // leaves it open.
                if (checkContent()) {
                    progressDialog.show();
                    AddTeamAdmin votask = new AddTeamAdmin(ManagerAddActivity.this);
                    votask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
                }
            }
        });
    }

    /**
     * Checks the fields in display order and stops at the first problem, showing one toast for it;
     * returns true only when all five are non-empty and the two passwords match exactly. For
     * example, password abc with confirmation abd passes every emptiness check and fails on the
     * final comparison.
     */
    private boolean checkContent() {
        boolean flag = false;
        if (TextUtils.isEmpty(login_name.getText().toString())) {
            Toast.makeText(ManagerAddActivity.this, "请填写登录名", Toast.LENGTH_SHORT)
                    .show();
        } else if (TextUtils.isEmpty(name.getText().toString())) {
            Toast.makeText(ManagerAddActivity.this, "请填写名字", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(phone_name.getText().toString())) {
            Toast.makeText(ManagerAddActivity.this, "请填写手机号码", Toast.LENGTH_SHORT)
                    .show();
        } else if (TextUtils.isEmpty(password.getText().toString())) {
            Toast.makeText(ManagerAddActivity.this, "请填写密码", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(confirm_password.getText().toString())) {
            Toast.makeText(ManagerAddActivity.this, "请填写确认密码", Toast.LENGTH_SHORT)
                    .show();
        } else if (!confirm_password.getText().toString().equals(password.getText().toString())) {
            Toast.makeText(ManagerAddActivity.this, "两次密码输入不一致",
                    Toast.LENGTH_SHORT).show();
        } else {
            flag = true;
        }
        return flag;
    }

    class AddTeamAdmin extends AsyncTask<Object, Integer, String> {
        private Activity mActivity;

        public AddTeamAdmin(Activity mActivity) {
            this.mActivity = mActivity;
        }

        @Override
        protected String doInBackground(Object... params) {
            String message = "";
            JSONObject object = new JSONObject();
            try {
                object.put("loginName", login_name.getText().toString());
                object.put("name", name.getText().toString());
                object.put("password", password.getText().toString());
                object.put("phone", phone_name.getText().toString());
                object.put("teamId", teamId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String requestJson = object.toString();
            Webservice webservice = new Webservice(mActivity);
            boolean resultjson = webservice.callFromweb("/gridapp/ws/voluntaryEvent",
                    "addTeamAdmin", new String[]{"arg0"},
                    new String[]{requestJson});
            // message stays empty on a failed call, which onPostExecute treats the same as an
            // empty reply.
            if (resultjson) {
                message = webservice.getJsonString();
            }
            return message;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is closed first so it goes away on every outcome, including a parse
            // failure below.
            progressDialog.cancel();
            if (TextUtils.isEmpty(result)) {
                Toast.makeText(ManagerAddActivity.this, "添加失败！", Toast.LENGTH_SHORT)
                        .show();
            } else {
                try {
                    JSONObject object = new JSONObject(result);
                    // optBoolean yields false when result is missing or not a boolean, so such
                    // replies show the des text but keep the screen open.
                    boolean res = object.optBoolean("result");
                    String desc = object.optString("des");
                    Toast.makeText(ManagerAddActivity.this, desc, Toast.LENGTH_SHORT).show();
                    if (res) {
                        ManagerAddActivity.this.setResult(MANAGER_ADD_RESULT_CODE);
                        ManagerAddActivity.this.finish();
                    }
                } catch (JSONException e) {
                    // A reply that is not a JSON object only logs the exception; the user sees no
                    // message.
                    e.printStackTrace();
                }
            }
        }
    }
}

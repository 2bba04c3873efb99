/*
 * Review form for one audit record. It shows the name and team passed in the intent, takes a state
 * from a spinner and a required description, and submits them to the volAudit web method.
 * setViewId reads the intent extras and the team and admin ids from the USER_SETTING_INFOS
 * preferences, and it builds a progress dialog. setViewListener maps spinner choices to auditState
 * and starts VolAuditTask once checkContent passes. The reply is shown as a toast. A reply marked
 * successful sets SHENHE_RESULT_CODE and closes the form, and DetailActivity then closes too.
 */
package com.solvitro.grid.pub.module.zzbmsh.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.solvitro.android.lib.framework.base.activity.BaseToolBarActivity;
import com.solvitro.grid.pub.common.ExecutorsInst;
import com.solvitro.grid.pub.customviews.EditTextNoEmoji.EditTextNoEmoji;
import com.solvitro.grid.pub.webservice.Webservice;
import com.solvitro.grid.pub.ywtng.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ShenHeActivity extends BaseToolBarActivity {

    private String teamId = "";
    SharedPreferences userPreferences;

    private TextView person;
    private TextView team;
    private Spinner shenhe_state;
    private EditTextNoEmoji description;
    private AppCompatButton submitButton;

    private String auditId = "";
    private String name = "";
    private String applyTeam = "";
    /**
     * Starts at "12", the value spinner position 0 maps to, so submitting without touching the
     * spinner sends that state.
     */
    private String auditState = "12";
    private String adminId = "";

    protected ProgressDialog progressDialog;
    /**
     * DetailActivity compares the result it receives against this value.
     */
    protected static final int SHENHE_RESULT_CODE = 21;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSharedPreferences("USER_SETTING_INFOS", MODE_PRIVATE);
        setContentView(R.layout.zzbmsh_shenhe_activity);
    }

    @Override
    public String titleText() {
        return "审核";
    }

    @Override
    public void setViewId() {
        final Intent intent = getIntent();
        if (intent != null) {
            auditId = intent.getStringExtra("auditId");
            name = intent.getStringExtra("name");
            applyTeam = intent.getStringExtra("applyTeam");
        }
        userPreferences = getSharedPreferences("USER_SETTING_INFOS", MODE_PRIVATE);
        teamId = userPreferences.getString("USER_TEAMID_INFOS", "");
        // A missing admin id preference gives an empty string, which is still sent as adminId.
        adminId = userPreferences.getString("USER_ADMINID_INFOS", "");

        person = (TextView) findViewById(R.id.person);
        person.setText(name);
        team = (TextView) findViewById(R.id.team);
        team.setText(applyTeam);
        shenhe_state = (Spinner) findViewById(R.id.shenhe_state);
        description = (EditTextNoEmoji) findViewById(R.id.description);
        submitButton = (AppCompatButton) findViewById(R.id.submitButton);
        progressDialog = new ProgressDialog(ShenHeActivity.this, 0);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle("请稍候...");
        progressDialog.setMessage("提交中...");
        // The user can't dismiss the dialog; it stays up from submit until onPostExecute cancels
        // it.
        progressDialog.setCancelable(false);
    }

    @Override
    public void setViewListener() {
        shenhe_state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                auditState = position == 0 ? "12" : "13";
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent and no dialog appears unless the description is non-empty.
                if (checkContent()) {
                    progressDialog.show();
                    final VolAuditTask votask = new VolAuditTask(ShenHeActivity.this);
                    votask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
                }
            }
        });
    }

    /**
     * Runs the submission off the main thread. It reads the description text and auditState when
     * it runs, not when it is created.
     */
    class VolAuditTask extends AsyncTask<Object, Integer, String> {

        private Activity mActivity;

        public VolAuditTask(Activity mActivity) {
            this.mActivity = mActivity;
        }

        @Override
        protected String doInBackground(Object... params) {
            final JSONObject object = new JSONObject();
            try {
                object.put("auditId", auditId);
                object.put("auditState", auditState);
                object.put("auditDesc", description.getText().toString());
                object.put("adminId", adminId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final String requestJson = object.toString();
            Log.v("request", requestJson);
            boolean resultjson;
            String errorMessage = "";
            Webservice webservice = new Webservice(mActivity);
            resultjson = webservice.callFromweb("/gridapp/ws/voluntaryEvent",
                    "volAudit",
                    new String[]{"arg0"},
                    new String[]{requestJson});
            if (resultjson) {
                // Only a successful call yields text. Otherwise the result stays empty, and
                // onPostExecute shows the failure toast.
                errorMessage = webservice.getJsonString();
            }
            return errorMessage;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.cancel();
            if (TextUtils.isEmpty(result)) {
                Toast.makeText(ShenHeActivity.this, "提交失败！", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    final JSONObject object = new JSONObject(result);
                    // optBoolean gives false and optString gives an empty string for a missing
                    // key. So a reply without "success" shows its desc, possibly empty, and leaves
                    // the form open for another try.
                    boolean success = object.optBoolean("success");
                    String desc = object.optString("desc");
                    Toast.makeText(ShenHeActivity.this, desc, Toast.LENGTH_SHORT).show();
                    if (success) {
                        // Setting SHENHE_RESULT_CODE before finishing lets DetailActivity's
                        // onActivityResult close the detail screen and pass its own result on.
                        ShenHeActivity.this.setResult(SHENHE_RESULT_CODE);
                        ShenHeActivity.this.finish();
                    }
                } catch (JSONException e) {
                    // A reply that is not a JSON object shows the failure message, and the form
                    // stays open.
                    e.printStackTrace();
                    Toast.makeText(ShenHeActivity.this, "提交失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * TextUtils.isEmpty checks only length, so a description of spaces passes. An empty one shows
     * a toast and returns false.
     */
    private boolean checkContent() {
        boolean valid = false;
        if (TextUtils.isEmpty(description.getText().toString())) {
            Toast.makeText(ShenHeActivity.this, "请填写审核说明", Toast.LENGTH_SHORT).show();
        } else {
            valid = true;
        }
        return valid;
    }

}

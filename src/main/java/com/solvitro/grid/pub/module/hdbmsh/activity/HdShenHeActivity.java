/*
 * Records an audit decision for one registration: the person and event names are shown, the user
 * picks a state from a spinner, and an explanation is required. Submitting shows a blocking
 * progress dialog and sends auditId, state, description and the stored admin id from a worker
 * thread. onPostExecute shows the server's message. On success it returns SHENHE_RESULT_CODE to
 * HdDetailActivity and closes; on failure the screen stays open for another try.
 */
package com.solvitro.grid.pub.module.hdbmsh.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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

public class HdShenHeActivity extends BaseToolBarActivity {

    private TextView person;
    private TextView activity;
    private Spinner shenhe_state;
    private EditTextNoEmoji description;
    private AppCompatButton submitButton;
    SharedPreferences userPreferences;

    private String auditId = "";
    private String name = "";
    private String eventName = "";
    /**
     * Starts at "12", the value for spinner position 0, and is sent exactly as stored.
     */
    private String auditState = "12";
    private String adminId = "";

    /**
     * Shown when a submit starts and cancelled as the first step of onPostExecute.
     */
    protected ProgressDialog progressDialog;
    /**
     * HdDetailActivity closes itself only when it receives this result.
     */
    protected static final int SHENHE_RESULT_CODE = 21;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSharedPreferences("USER_SETTING_INFOS", Context.MODE_PRIVATE);
        setContentView(R.layout.hdbmsh_shenhe_activity);
    }

    @Override
    public String titleText() {
        return "审核";
    }

    @Override
    public void setViewId() {
        Intent intent = getIntent();
        if(intent != null){
            auditId = intent.getStringExtra("auditId");
            name = intent.getStringExtra("name");
            eventName = intent.getStringExtra("eventName");
        }
        userPreferences = getSharedPreferences("USER_SETTING_INFOS", Context.MODE_PRIVATE);
        // Empty when nothing is stored. It is sent with the audit as adminId.
        adminId = userPreferences.getString("USER_ADMINID_INFOS", "");
        person = (TextView) findViewById(R.id.person);
        person.setText(name);
        activity = (TextView) findViewById(R.id.activity);
        activity.setText(eventName);
        shenhe_state = (Spinner) findViewById(R.id.shenhe_state);
        description = (EditTextNoEmoji) findViewById(R.id.description);
        submitButton = (AppCompatButton) findViewById(R.id.submitButton);
        progressDialog = new ProgressDialog(this,ProgressDialog.STYLE_SPINNER);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle("请稍候...");
        progressDialog.setMessage("提交中...");
        // Because it cannot be cancelled, the user cannot dismiss it and submit again while a
        // request is running.
        progressDialog.setCancelable(false);
    }

    @Override
    public void setViewListener() {
        shenhe_state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 maps to "12" and any other position maps to "13".
                auditState = position == 0 ? "12" : "13";
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty description stops the submit before the dialog or the request starts.
                if(checkContent()){
                    progressDialog.show();
                    VolAuditTask votask = new VolAuditTask(HdShenHeActivity.this);
                    votask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
                }
            }
        });
    }

    private boolean checkContent() {
        boolean result = false;
        // TextUtils.isEmpty checks only the length, so a description made only of spaces passes.
        if(TextUtils.isEmpty(description.getText().toString())){
            Toast.makeText(this, "请填写审核说明", Toast.LENGTH_SHORT).show();
        } else result = true;
        return result;
    }


    class VolAuditTask extends AsyncTask<Object,Integer,String> {

        private Activity mActivity;
        public VolAuditTask(Activity activity){
            mActivity = activity;
        }

        @Override
        protected String doInBackground(Object... params) {
            JSONObject object = new JSONObject();
            try {
                object.put("auditId", auditId);
                object.put("auditState",auditState);
                // auditDesc is the field's text at the moment the task runs.
                object.put("auditDesc", description.getText().toString());
                object.put("adminId",adminId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String  str= object.toString();
            Log.v("request", str);
            Webservice webservice = new Webservice(mActivity);
            boolean resultjson = webservice.callFromweb("/gridapp/ws/voluntaryEvent","volEventAudit",new String[]{"arg0"},new String[]{str});
            String err = "";
            if(resultjson){
                String jsonstr = webservice.getJsonString();
                // A successful call returns the raw reply, and a failed call returns an empty
                // string. onPostExecute uses that difference to tell the two cases apart.
                err = jsonstr;
            }else{
                err = "";
            }
            return err;
        }

        @Override
        protected void onPostExecute(String s) {
            // Closed first, so it goes away on every path below.
            progressDialog.cancel();
            if(TextUtils.isEmpty(s)){
                Toast.makeText(HdShenHeActivity.this, "提交失败！", Toast.LENGTH_SHORT).show();
            }else{
                try {
                    JSONObject json = new JSONObject(s);
                    // optBoolean falls back to false and optString to an empty string. A reply
                    // without "success" therefore shows its desc and keeps the screen open.
                    boolean result = json.optBoolean("success");
                    String desc = json.optString("desc");
                    Toast.makeText(HdShenHeActivity.this, desc, Toast.LENGTH_SHORT).show();
                    if(result){
                        // Result code 21 makes HdDetailActivity pass a result to the list and
                        // close.
                        setResult(SHENHE_RESULT_CODE);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not valid JSON is reported the same way as a failed call.
                    Toast.makeText(HdShenHeActivity.this, "提交失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }
    }
}

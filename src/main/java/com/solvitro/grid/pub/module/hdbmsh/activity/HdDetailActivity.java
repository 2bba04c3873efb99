/*
 * Shows one volunteer-event registration in read-only fields and, for a pending entry, offers an
 * audit action. The views are found in setViewId and loading starts in setViewListener. The fetch
 * runs on a worker thread and stores the parsed result in bean; onPostExecute then calls showView
 * on the UI thread. A successful audit on HdShenHeActivity comes back through onActivityResult,
 * which passes a result to this screen's caller and closes it.
 */
package com.solvitro.grid.pub.module.hdbmsh.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvitro.android.lib.framework.base.activity.BaseToolBarActivity;
import com.solvitro.grid.pub.common.ExecutorsInst;
import com.solvitro.grid.pub.module.zzbmsh.bean.DetailBean;
import com.solvitro.grid.pub.webservice.Webservice;
import com.solvitro.grid.pub.ywtng.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class HdDetailActivity extends BaseToolBarActivity {
    /**
     * Used as the request code when starting HdShenHeActivity. It is also the result code this
     * screen returns, and HdMainListActivity compares its result code against it.
     */
    public static int DETAIL_REQUEST_CODE = 20;

    /**
     * Set in DetailTask's background step and read by showView once the task finishes. It stays
     * null if the call fails, and showView then leaves every field as it was.
     */
    private DetailBean bean;

    private String userId = "";
    private String auditId = "";
    private String name = "";
    private String eventName = "";
    private String auditStateVal = "";

    private TextView nameTextView;
    private TextView idcardTextView;
    private TextView phoneTextView;
    private TextView sexTextView;
    private TextView areaTextView;
    private TextView scoreTextView;

    private TextView registerTimeTextView;
    private TextView homeAddressTextView;

    @Override
    public String titleText() {
        return "查看信息";
    }

    @Override
    public int menuResId() {
        // The audit menu appears only when auditStateVal matches this literal state text. Any
        // other value, including null from a missing extra, returns 0.
        return "待审核".equals(auditStateVal) ? R.menu.shenhe_menu : 0;
    }

    @Override
    public boolean baseToolBarOnMenuItemClick(MenuItem item) {
        switch (item.getItemId()){
            case R.id.shenhe:
                Intent shenhe = new Intent(this, HdShenHeActivity.class);
                shenhe.putExtra("auditId", auditId);
                shenhe.putExtra("name", name);
                shenhe.putExtra("eventName", eventName);
                // The audit screen receives the audit id, person name and event name, and its
                // result is handled in onActivityResult.
                startActivityForResult(shenhe, DETAIL_REQUEST_CODE);
                break;
        }
        return super.baseToolBarOnMenuItemClick(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zzbmsh_detail_activity);
    }

    @Override
    public void setViewId() {
        Intent intent = getIntent();
        if(intent != null){
            userId = intent.getStringExtra("userId");
            // The id arrives under the key "id" but is forwarded to the audit screen under
            // "auditId".
            auditId = intent.getStringExtra("id");
            name = intent.getStringExtra("name");
            eventName = intent.getStringExtra("eventName");
            auditStateVal = intent.getStringExtra("auditStateVal");
        }
        nameTextView = (TextView) findViewById(R.id.name);
        idcardTextView = (TextView) findViewById(R.id.idcard);
        phoneTextView = (TextView) findViewById(R.id.phone);
        sexTextView = (TextView) findViewById(R.id.sex);
        areaTextView = (TextView) findViewById(R.id.area);
        scoreTextView = (TextView) findViewById(R.id.score);
        registerTimeTextView = (TextView) findViewById(R.id.register_time);
        homeAddressTextView = (TextView) findViewById(R.id.home_address);
    }

    @Override
    public void setViewListener() {
        // The request sends userId and fills the text views, so both must already be set by
        // setViewId.
        requestDetail();
    }

    private void requestDetail(){
        DetailTask votask = new DetailTask(this);
        votask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
    }

    private void showView() {
        if(bean != null){
            nameTextView.setText(bean.getName());
            idcardTextView.setText(bean.getCardNum());
            phoneTextView.setText(bean.getCellPhone());
            sexTextView.setText(bean.getSex());
            areaTextView.setText(bean.getOrgName());
            scoreTextView.setText(bean.getTotalScore());
            // The value is treated as milliseconds since the epoch and formatted in the default
            // time zone. A value of 0 or less leaves the register time field as the layout set it.
            if(bean.getCreateTime() > 0){
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String time = sdf.format(new Date(bean.getCreateTime()));
                registerTimeTextView.setText(time);
            }
            homeAddressTextView.setText(bean.getAddress());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 21, sent after a successful audit, closes this screen. Leaving the
        // audit screen any other way keeps the details open.
        if (requestCode == DETAIL_REQUEST_CODE
                && resultCode == HdShenHeActivity.SHENHE_RESULT_CODE){
            setResult(DETAIL_REQUEST_CODE);
            finish();
        }
    }

    class DetailTask extends AsyncTask<Object,Integer,String> {

        private Activity mActivity;
        public DetailTask(Activity activity){
            mActivity = activity;
        }

        @Override
        protected String doInBackground(Object... params) {
            JSONObject object = new JSONObject();
            Gson gson = new Gson();
            try {
                object.put("userId", userId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String  str= object.toString();
            Log.v("request", str);
            Webservice webservice = new Webservice(mActivity);
            // Sends {"userId": ...} as arg0 to showVolEventAudit. On success, the reply JSON is
            // mapped onto DetailBean.
            boolean resultjson = webservice.callFromweb("/gridapp/ws/voluntaryEvent","showVolEventAudit",new String[]{"arg0"},new String[]{str});
            String err = "";
            if(resultjson){
                String jsonstr = webservice.getJsonString();
                bean = gson.fromJson(jsonstr, DetailBean.class);
            }else{
                err = webservice.toString();
            }
            return err;
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the UI thread after doInBackground, so the views can be touched here.
            showView();
        }

        @Override
        protected void onProgressUpdate( Integer... values) {
        }
    }
}

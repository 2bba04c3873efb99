/*
 * Displays one person's record and, for records awaiting review, offers a review step. setViewId
 * reads the userId, id, name, applyTeam and auditStateVal extras and binds the text views.
 * setViewListener starts DetailTask, which posts the userId to the showVolAudit web method off the
 * main thread, parses the reply into the bean field and calls showView on the main thread. The
 * review menu item opens ShenHeActivity with the audit id, name and team. A successful review
 * there makes this screen pass DETAIL_REQUEST_CODE back and close.
 */
package com.solvitro.grid.pub.module.zzbmsh.activity;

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

public class DetailActivity extends BaseToolBarActivity {

    private String userId = "";
    private String auditId = "";
    private String name = "";
    private String applyTeam = "";
    //审核状态名称
    private String auditStateVal = "";

    private TextView nameTextView, idcardTextView, phoneTextView, sexTextView, areaTextView,
            scoreTextView, registerTimeTextView, homeAddressTextView;

    private DetailBean bean;

    /**
     * Serves both as the request code for ShenHeActivity and as the result code this screen sets
     * after a successful review; MainListActivity compares the result it receives against this
     * value.
     */
    public static int DETAIL_REQUEST_CODE = 20;

    @Override
    public String titleText() {
        return "查看信息";
    }

    @Override
    public int menuResId() {
        // The menu appears only when auditStateVal equals "待审核". Any other value, including null
        // when the extra was absent, gives 0 and no menu.
        if ("待审核".equals(auditStateVal)) {
            return R.menu.shenhe_menu;
        } else {
            return 0;
        }
    }

    @Override
    public boolean baseToolBarOnMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.shenhe:
                Intent intent = new Intent(this, ShenHeActivity.class);
                intent.putExtra("auditId", auditId);
                intent.putExtra("name", name);
                intent.putExtra("applyTeam", applyTeam);
                startActivityForResult(intent, DETAIL_REQUEST_CODE);
                break;
            default:
        }
        // Every item, the review item included, still goes to the base class handler, and its
        // return value is passed on.
        return super.baseToolBarOnMenuItemClick(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zzbmsh_detail_activity);
    }

    @Override
    public void setViewId() {
        final Intent intent = getIntent();
        if (intent != null) {
            // getStringExtra returns null for a missing extra, so these fields can become null
            // despite their empty-string defaults.
            userId = intent.getStringExtra("userId");
            // The audit id arrives under the key "id" but is forwarded to ShenHeActivity under
            // "auditId".
            auditId = intent.getStringExtra("id");
            name = intent.getStringExtra("name");
            applyTeam = intent.getStringExtra("applyTeam");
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
        requestDetail();
    }

    private void requestDetail() {
        final DetailTask votask = new DetailTask(this);
        votask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
    }

    private void showView() {
        // bean stays null when the web call reported failure, which leaves the views as laid out.
        if (bean != null) {
            nameTextView.setText(bean.getName());
            idcardTextView.setText(bean.getCardNum());
            phoneTextView.setText(bean.getCellPhone());
            sexTextView.setText(bean.getSex());
            areaTextView.setText(bean.getOrgName());
            scoreTextView.setText(bean.getTotalScore());
            // A createTime of 0 or less leaves the register date as laid out. Otherwise it is read
            // as epoch milliseconds and formatted in the device's default time zone, so 86400000
            // becomes 1970-01-02 in UTC.
            if (bean.getCreateTime() > 0) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String time = sdf.format(new Date(bean.getCreateTime()));
                registerTimeTextView.setText(time);
            }
            homeAddressTextView.setText(bean.getAddress());
        }
    }

    class DetailTask extends AsyncTask<Object, Integer, String> {

        private Activity mActivity;

        public DetailTask(Activity mActivity) {
            this.mActivity = mActivity;
        }

        @Override
        protected String doInBackground(Object... params) {
            final JSONObject object = new JSONObject();
            final Gson gson = new Gson();
            try {
                object.put("userId", userId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final String requestJson = object.toString();
            Log.v("request", requestJson);
            boolean resultjson;
            String errorMessage = "";
            Webservice webservice = new Webservice(mActivity);
            resultjson = webservice.callFromweb("/gridapp/ws/voluntaryEvent",
                    "showVolAudit",
                    new String[]{"arg0"},
                    new String[]{requestJson});
            // Only a successful call replaces bean. On failure the Webservice text is returned,
            // but onPostExecute ignores it and just calls showView.
            if (resultjson) {
                String jsonstr = webservice.getJsonString();
                bean = gson.fromJson(jsonstr, DetailBean.class);
            } else {
                errorMessage = webservice.toString();
            }
            return errorMessage;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            showView();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When ShenHeActivity reports SHENHE_RESULT_CODE, this screen passes DETAIL_REQUEST_CODE
        // on as its own result and finishes; MainListActivity reloads its list on that result
        // code.
        if (requestCode == DETAIL_REQUEST_CODE && resultCode == ShenHeActivity.SHENHE_RESULT_CODE) {
            setResult(DETAIL_REQUEST_CODE);
            finish();
        }
    }
}

/*
 * Shows one caring enterprise picked by the id passed in the launching Intent. setViewId reads the
 * id and finds the views, and setViewListener starts EnterpriseDetailTask. The task posts
 * {"pdaType":"11","id":id} to the caringEnterprise service and parses the reply with Gson into the
 * shared bean field. Its onPostExecute then fills the name, representative and description views
 * and appends one inflated row per donation.
 */
package com.solvitro.grid.pub.module.axqy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvitro.android.lib.framework.base.activity.BaseToolBarActivity;
import com.solvitro.grid.pub.common.ExecutorsInst;
import com.solvitro.grid.pub.module.axqy.bean.EnterpriseDetailBean;
import com.solvitro.grid.pub.webservice.Webservice;
import com.solvitro.grid.pub.ywtng.R;

import org.json.JSONException;
import org.json.JSONObject;

public class EnterpriseDetailActivity extends BaseToolBarActivity {
    private String id = "";
    private TextView nameTextView;
    private TextView personTextView;
    private TextView introductionTextView;
    private LinearLayout aixin_record_ll;
    /**
     * Starts as an empty bean so onPostExecute has something to read if the web call fails; a
     * successful call replaces it from the background thread.
     */
    private EnterpriseDetailBean bean=new EnterpriseDetailBean();
    @Override
    public String titleText() {
        return "查看企业";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.axqy_detail_activity);
    }

    @Override
    public void setViewId() {
        Intent intent = getIntent();
        // Without an Intent the id stays "", and that empty id is what gets sent.
        if(intent!=null) {
            id = intent.getStringExtra("id");
        }
        nameTextView = (TextView) findViewById(R.id.name);
        personTextView = (TextView) findViewById(R.id.person);
        introductionTextView = (TextView) findViewById(R.id.introdutcion);
        aixin_record_ll = (LinearLayout) findViewById(R.id.aixin_record_ll);
    }

    @Override
    public void setViewListener() {
        requestDetail();
    }

    private void requestDetail() {
        // The task copies id when it is built, so setViewId must already have read it.
        EnterpriseDetailTask votask = new EnterpriseDetailTask(EnterpriseDetailActivity.this,id);
        votask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
    }
    /**
     * 爱心记录item
     * */
    private void paintAixinRecord() {
        // Returns with no rows added when the bean or its donation list is null or empty.
        if(bean == null || bean.getCaringList() == null || bean.getCaringList().size() <= 0) {
            return;
        }
        int count = bean.getCaringList().size();
        if(count > 0) {
            for(EnterpriseDetailBean.Donation d : bean.getCaringList()) {
                // Each donation gets its own inflated item view, filled and then added to
                // aixin_record_ll.
                View rootView = LayoutInflater.from(this).inflate(R.layout.axqy_donation_list_item, null);
                // The time view's id comes from the library's R class, while money and story use
                // this app's R.
                TextView timeTextView = (TextView) rootView.findViewById(com.solvitro.android.lib.R.id.time);
                TextView moneyTextView = (TextView) rootView.findViewById(R.id.money);
                TextView storyTextView = (TextView) rootView.findViewById(R.id.story);
                timeTextView.setText(d.getRecordTime());
                // The amount gets a 万元 suffix, so a recordMoney of 5 shows as "5万元".
                moneyTextView.setText(d.getRecordMoney() + "万元");
                storyTextView.setText(d.getRecordDesc());
                // Rows are only appended, so each call adds to what the container already holds.
                aixin_record_ll.addView(rootView);
            }
        }
    }
    class EnterpriseDetailTask extends AsyncTask<Object, Integer, String> {

        private Activity mActivity = null;
        private String id = "";
        public EnterpriseDetailTask(Activity activity, String id) {
            super();
            mActivity = activity;
            this.id = id;
        }

        @Override
        protected String doInBackground(Object... params) {
            JSONObject jsonObject = new JSONObject();
            Gson g = new Gson();
            try {
                jsonObject.put("pdaType", "11");
                jsonObject.put("id", id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String jsonParam = jsonObject.toString();
            Log.v("request", jsonParam);
            String errorMSG = null;
            Webservice webs = new Webservice(mActivity);
            if (webs.callFromweb("/gridapp/ws/caringEnterprise",
                    "showAppCaringEnterpriseNew", new String[]{"arg0"},
                    new String[]{jsonParam})) {
                errorMSG = "";
                String jsonRslt = webs.getJsonString();
                // Gson maps the reply's fields onto EnterpriseDetailBean; the bean is written here
                // and read later on the UI thread in onPostExecute.
                bean = g.fromJson(jsonRslt,EnterpriseDetailBean.class);
            } else {
                // On failure bean keeps its earlier value, and onPostExecute still fills the views
                // from it.
                errorMSG = webs.toString();
            }
            return errorMSG;
        }

        @Override
        protected void onPostExecute(String result) {
            // The result string is not checked; the views are filled from whatever bean holds.
            nameTextView.setText(bean.getName());
            personTextView.setText(bean.getRepresentative());
            introductionTextView.setText(bean.getEnterpriseDesc());
            paintAixinRecord();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }
    }
}

/*
 * Lists volunteer-event registrations awaiting audit for the stored team, in pages of 40, inside a
 * pull-to-refresh RecyclerView. Page 1 is loaded when the screen opens, when the user pulls down,
 * and when an audit succeeds further down the chain. Scrolling to the end loads the next page.
 * Every request is a VolAuditListTask: it calls the web service on a worker thread, then on the UI
 * thread it adds the rows to HdshAdapter or undoes the page increment, and stops the spinner. The
 * shared pageNum field tracks the last page asked for.
 */
package com.solvitro.grid.pub.module.hdbmsh.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;

import com.google.gson.Gson;
import com.solvitro.android.lib.framework.base.activity.BaseToolBarActivity;
import com.solvitro.grid.pub.common.ExecutorsInst;
import com.solvitro.grid.pub.module.hdbmsh.adapter.HdshAdapter;
import com.solvitro.grid.pub.module.hdbmsh.bean.VolEvAuditList;
import com.solvitro.grid.pub.webservice.Webservice;
import com.solvitro.grid.pub.ywtng.R;

import org.json.JSONException;
import org.json.JSONObject;

public class HdMainListActivity extends BaseToolBarActivity {
    private SwipeRefreshLayout listSwipeRefreshWidget;
    private RecyclerView listrv;
    private HdshAdapter adapter;
    private LinearLayoutManager listLayoutManager;
    /**
     * Rows per request, and also the minimum row count before another page is fetched.
     */
    private int pageSize = 40;
    private int pageNum = 1;
    /**
     * Updated on every scroll and read when scrolling stops.
     */
    private int visibleLastIndex = 0;
    SharedPreferences userPreferences;

    private String teamId = "";


    @Override
    public int menuResId() {
        return 0;
    }

    @Override
    public boolean baseToolBarOnMenuItemClick(MenuItem item) {
        switch (item.getItemId()){
        }
        return super.baseToolBarOnMenuItemClick(item);
    }

    @Override
    public String titleText() {
        return "活动报名审核";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manager_list_activity);
    }

    @Override
    public void setViewId() {
        userPreferences = getSharedPreferences("USER_SETTING_INFOS", Context.MODE_PRIVATE);
        // Empty when nothing is stored. It is sent with every list request.
        teamId = userPreferences.getString("USER_TEAMID_INFOS", "");
        listrv = (RecyclerView) findViewById(R.id.recyclerview);
        listSwipeRefreshWidget = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        listLayoutManager = new LinearLayoutManager(this);
        setupListRecyclerView(listrv);
    }

    @Override
    public void setViewListener() {
        refresh_list();
    }

    private void setupListRecyclerView(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(listLayoutManager);
        adapter = new HdshAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    private void refresh_list() {

        listSwipeRefreshWidget
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // A pull always restarts from page 1, which makes the task clear the
                        // adapter before adding rows.
                        pageNum = 1;
                        VolAuditListTask votask = new VolAuditListTask(HdMainListActivity.this, pageSize, pageNum);
                        votask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
                    }
                });
        listSwipeRefreshWidget.setProgressViewOffset(false, 0,(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,24, this.getResources().getDisplayMetrics()));
        // The spinner is shown up front and hidden in onPostExecute on both success and failure.
        listSwipeRefreshWidget.setRefreshing(true);
        // refresh_list can run more than once; keep a single paging listener
        listrv.clearOnScrollListeners();
        listrv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView,int newState) {
                super.onScrollStateChanged(recyclerView,newState);
                // Example: 40 rows with the last visible index at 39 gives 40 == 40 items, and 40
                // >= 40, so page 2 is requested. With 25 rows the inner check fails and no further
                // page is fetched.
                if (newState==RecyclerView.SCROLL_STATE_IDLE&&(visibleLastIndex+1)==adapter.getItemCount()){
                    if ((visibleLastIndex+1) >= pageSize){
                        pageNum = pageNum + 1;
                        listSwipeRefreshWidget.setRefreshing(true);
                        VolAuditListTask votask = new VolAuditListTask(HdMainListActivity.this, pageSize, pageNum);
                        votask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView,int dx,int dy) {
                super.onScrolled(recyclerView,dx,dy);
                visibleLastIndex = listLayoutManager.findLastVisibleItemPosition();
                // Pull-to-refresh is enabled only while the first row is fully visible, so a
                // downward swipe in the middle of the list scrolls instead.
                listSwipeRefreshWidget.setEnabled(listLayoutManager.findFirstCompletelyVisibleItemPosition() == 0);
            }
        });
        // The first load uses the current pageNum. Both callers leave it at 1.
        VolAuditListTask votask = new VolAuditListTask(this, pageSize, pageNum);
        votask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result equal to HdDetailActivity.DETAIL_REQUEST_CODE for request code 19 means an
        // audit went through, so the list reloads from page 1.
        if (requestCode == 19
                && resultCode == HdDetailActivity.DETAIL_REQUEST_CODE){
            pageNum = 1;
            refresh_list();
        }
    }

    class VolAuditListTask extends AsyncTask<Object,Integer,String> {

        private Activity mActivity;
        /**
         * The task keeps its own page size and number. onPostExecute therefore judges the page
         * this task asked for, even if the activity's pageNum has since changed.
         */
        private int pageSize;
        private int pageNum;
        private VolEvAuditList dataList;
        public VolAuditListTask(Activity activity, int size, int number){
            mActivity = activity;
            pageNum = number;
            pageSize = size;
        }

        @Override
        protected String doInBackground(Object... params) {
            JSONObject object = new JSONObject();
            Gson gson = new Gson();
            try {
                // The body is {"pageNum", "pageSize", "teamId"}, sent as arg0 to
                // volEventAuditList.
                object.put("pageNum",pageNum);
                object.put("pageSize",pageSize);
                object.put("teamId",teamId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String  str= object.toString();
            Log.v("request", str);
            Webservice webservice = new Webservice(mActivity);
            boolean resultjson = webservice.callFromweb("/gridapp/ws/voluntaryEvent","volEventAuditList",new String[]{"arg0"},new String[]{str});
            String err = "";
            if(resultjson){
                String jsonstr = webservice.getJsonString();
                // Written on the worker thread. It is cleared when the call fails.
                dataList = gson.fromJson(jsonstr, VolEvAuditList.class);
            }else{
                dataList = null;
                err = webservice.toString();
            }
            return err;
        }

        @Override
        protected void onPostExecute(String s) {
            if(dataList != null){
                // Page 1 replaces the list. Later pages leave the existing rows in place before
                // setDataList.
                if(pageNum == 1){
                    adapter.clearDataList();
                }
                if(dataList.getRows() != null){
                    adapter.setDataList(dataList.getRows());
                }
            }else if(pageNum > 1 && HdMainListActivity.this.pageNum == pageNum){
                HdMainListActivity.this.pageNum = pageNum - 1;
            }
            listSwipeRefreshWidget.setRefreshing(false);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }
    }
}

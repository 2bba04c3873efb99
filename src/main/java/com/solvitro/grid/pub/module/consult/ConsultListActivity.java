/*
 * Paged list of the stored user's help requests, fetched from the "queryConsult" web service ten
 * at a time. setViewId reads the user id and attaches the layout manager and adapter, and
 * setViewListener wires pull-to-refresh (back to page 1), a scroll listener that asks for the next
 * page, and the first load. Each GetConsultListTask parses a page into the shared consultList
 * field in the background, then on the UI thread hands it to the adapter and stops the spinner.
 * pageNum is the outer page counter, and each task keeps its own copy.
 */
package com.solvitro.grid.pub.module.consult;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvitro.android.lib.framework.base.activity.BaseToolBarActivity;
import com.solvitro.grid.pub.common.ExecutorsInst;
import com.solvitro.grid.pub.module.consult.adapter.ConsultAdapter;
import com.solvitro.grid.pub.module.consult.bean.ConsultBean;
import com.solvitro.grid.pub.module.map.mapsearch.CustomItemDecoration;
import com.solvitro.grid.pub.webservice.Webservice;
import com.solvitro.grid.pub.ywtng.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsultListActivity extends BaseToolBarActivity {
    private LinearLayoutManager mLayoutManager;
    private ConsultAdapter adapter;
    /**
     * Also the paging threshold: no further page is requested while fewer than this many items are
     * shown.
     */
    private int pageSize = 10;
    private int pageNum = 1;
    private SwipeRefreshLayout mSwipeRefreshWidget;
    private int visibleLastIndex = 0; // 最后的可视项索引
    private List<ConsultBean> consultList = new ArrayList<ConsultBean>();
    private RecyclerView rv;
    private String userIdString;
    private String searchText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_view);
    }

    @Override
    public String titleText() {

        return "我的求助";
    }

    @Override
    public void setViewId() {
        SharedPreferences userSettingInfos = getSharedPreferences("USER_SETTING_INFOS", 0);
        userIdString = userSettingInfos.getString("USER_USERID_INFOS", "");
        rv = (RecyclerView) findViewById(R.id.recyclerview);
        mLayoutManager = new LinearLayoutManager(this);
        mSwipeRefreshWidget = (SwipeRefreshLayout) this.findViewById(R.id.swipe_refresh_widget);
        // Must follow the creation of mLayoutManager, which setupRecyclerView installs on the
        // list.
        this.setupRecyclerView(rv);
    }

    @Override
    public void setViewListener() {
        mSwipeRefreshWidget.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh items
                pageNum = 1;
                // The task copies pageNum now, so later changes to the field do not affect this
                // request.
                GetConsultListTask rwjbTask = new GetConsultListTask(ConsultListActivity.this, userIdString, pageSize, pageNum);
                rwjbTask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
            }
        });
        // Moves the spinner 24dp down, converted to pixels by screen density and truncated, e.g.
        // 48 px at density 2.0.
        mSwipeRefreshWidget.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        mSwipeRefreshWidget.setRefreshing(true);
        rv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // newState是当前状态
                super.onScrollStateChanged(recyclerView, newState);
                Log.v("adapter.getItemCount()", adapter.getItemCount() + "");
                Log.v("pageSize", pageSize + "");
                // With pageSize 10 and 10 items shown, index 9 gives 9 + 1 == 10 and 10 >= 10, so
                // page 2 is requested; a first page of 7 items never loads more.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && (visibleLastIndex + 1) == adapter.getItemCount() && (visibleLastIndex + 1) >= pageSize) {
                    // 如果到了底部
                    Log.v("in", "in");
                    // Advanced before the request; onPostExecute steps it back if this page fails.
                    pageNum++;
                    mSwipeRefreshWidget.setRefreshing(true);
                    GetConsultListTask rwjbTask = new GetConsultListTask(ConsultListActivity.this, userIdString, pageSize, pageNum);
                    rwjbTask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
                }
            }

            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // onScrollStateChanged reads this cached value to decide whether the bottom was
                // reached.
                visibleLastIndex = mLayoutManager.findLastVisibleItemPosition();
                Log.v("visibleLastIndex", visibleLastIndex + "");
                // Pull-to-refresh is enabled only while the first item is fully visible, that is,
                // with the list at its top.
                mSwipeRefreshWidget.setEnabled(mLayoutManager.findFirstCompletelyVisibleItemPosition() == 0);
            }
        });
        GetConsultListTask rwjbTask = new GetConsultListTask(ConsultListActivity.this, userIdString, pageSize, pageNum);
        rwjbTask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
    }

    private void setupRecyclerView(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new CustomItemDecoration(this));
        adapter =
                new ConsultAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    class GetConsultListTask extends AsyncTask<Object, Integer, String> {
        private String webserviceName = "queryConsult";
        private String userId;
        private int pageSize;
        private int pageNum;
        private String desString;
        private Activity mActivity;


        public GetConsultListTask(Activity activity, String userId, int pageSize, int pageNum) {
            this.mActivity = activity;
            this.userId = userId;
            this.pageNum = pageNum;
            this.pageSize = pageSize;
        }

        @Override
        protected String doInBackground(Object... params) {
            // Page numbers are sent as strings, e.g.
            // {"openId":"<id>","pageNum":"2","pageSize":"10"}; a JSONException is only printed,
            // and the body is sent with whatever keys were added.
            JSONObject argsjson = new JSONObject();
            Gson gson = new Gson();
            try {
                argsjson.put("openId", userId);
                argsjson.put("pageNum", pageNum + "");
                argsjson.put("pageSize", pageSize + "");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            String argsString = argsjson.toString();
            Webservice webService = new Webservice(mActivity);
            // The whole JSON text goes as the single argument arg0; a false result means the
            // response is not parsed.
            boolean result = webService.callFromweb("/gridapp/ws/wechat", webserviceName, new String[]{"arg0"},
                    new String[]{argsString});

            if (result) {
                String jsonStr = webService.getJsonString();
                // Writes the activity's consultList field, not a task field; Gson returns null for
                // an empty response, which onPostExecute then handles like a failure.
                consultList = gson.fromJson(jsonStr, new TypeToken<List<ConsultBean>>() {
                }.getType());

                desString = "";
            } else {
                consultList = null;
                // consultList set to null is the failure signal; the returned text is the service
                // object's string form.
                desString = webService.toString();
            }
            return desString;
        }

        @Override
        protected void onPostExecute(String result) {

            if (consultList != null) {
                // A page-1 result (first load or refresh) replaces the old items instead of adding
                // to them.
                if (pageNum == 1) {
                    adapter.clearDataList();
                }
                adapter.setDataList(consultList);
            } else if (pageNum > 1 && ConsultListActivity.this.pageNum == pageNum) {
                ConsultListActivity.this.pageNum = pageNum - 1;
            }

            mSwipeRefreshWidget.setRefreshing(false);

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }
    }
}

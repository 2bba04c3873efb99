/*
 * Lists audit records page by page from the volAuditList web method, filtered by the teamId stored
 * in the USER_SETTING_INFOS preferences. setViewId reads that id and attaches a ZzshAdapter.
 * setViewListener calls refresh_list, which wires pull-to-refresh and scroll-to-end paging and
 * loads the first page. Each VolAuditListTask captures a page number, posts it with pageSize and
 * teamId, and on the main thread clears the adapter for page 1 and hands it the parsed rows. The
 * activity's pageNum field is shared by the listeners and the tasks, which roll it back when a
 * later page fails.
 */
package com.solvitro.grid.pub.module.zzbmsh.activity;

import android.app.Activity;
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
import com.solvitro.grid.pub.module.zzbmsh.adapter.ZzshAdapter;
import com.solvitro.grid.pub.module.zzbmsh.bean.ZzshList;
import com.solvitro.grid.pub.webservice.Webservice;
import com.solvitro.grid.pub.ywtng.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MainListActivity extends BaseToolBarActivity {

    /**
     * pageSize is sent with every request, and the scroll listener also uses it to judge whether a
     * full page came back. pageNum is 1-based and holds the highest page requested.
     */
    private int pageSize = 40;
    private int pageNum = 1;
    private ZzshAdapter adapter;
    private LinearLayoutManager listLayoutManager;
    private SwipeRefreshLayout listSwipeRefreshWidget;
    private RecyclerView listrv;
    /**
     * Updated on every scroll event with the last visible adapter position, and read once
     * scrolling stops.
     */
    private int visibleLastIndex = 0;

    ZzshList dataList;

    private String teamId = "";
    SharedPreferences userPreferences;

    /* --------------------------模块初始化函数---------------------- */

    /**
     * xml布局文件初始化
     */
    @Override
    public void setViewId() {
        userPreferences = getSharedPreferences("USER_SETTING_INFOS", MODE_PRIVATE);
        // Read once here. A missing preference gives an empty string, which is still sent in each
        // request.
        teamId = userPreferences.getString("USER_TEAMID_INFOS", "");

        listrv = (RecyclerView) findViewById(R.id.recyclerview);
        listSwipeRefreshWidget = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        listLayoutManager = new LinearLayoutManager(this);
        setupListRecyclerView(listrv);
    }

    /**
     * listeners初始化
     */
    @Override
    public void setViewListener() {
        refresh_list();
    }

    /**
     * 列表初始化
     */
    private void setupListRecyclerView(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(listLayoutManager);
        adapter = new ZzshAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 下拉自动刷新
     */
    private void refresh_list() {
        listSwipeRefreshWidget.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull always restarts from page 1, so that task's onPostExecute clears the
                // adapter before adding rows.
                pageNum = 1;
                final VolAuditListTask votask = new VolAuditListTask(MainListActivity.this, pageSize, pageNum);
                votask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
            }
        });
        // Offset the refresh indicator by 24dp.
        listSwipeRefreshWidget.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                getResources().getDisplayMetrics()));
        // The indicator is switched on for the first load; onPostExecute switches it off whether
        // the request succeeds or fails.
        listSwipeRefreshWidget.setRefreshing(true);
        // refresh_list runs again from onActivityResult, so earlier scroll listeners are removed
        // first to keep a single paging listener.
        listrv.clearOnScrollListeners();
        listrv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //没停止繼續
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    return;
                }
                //本頁當前訪問數據列表最後的序號
                if (visibleLastIndex + 1 != adapter.getItemCount()) {
                    return;
                }
                // The position is compared against the rows of all pages requested so far. With
                // 40 rows loaded on page 1, last index 39 gives 40, which is not below 40, so page
                // 2 is requested. A last page shorter than pageSize stops here.
                if (visibleLastIndex + 1 < pageNum * pageSize) {
                    return;
                }
                // pageNum is raised before the task starts. The task keeps its own copy, and a
                // failed load lowers the field again, so the next scroll to the end retries the
                // same page.
                pageNum++;
                listSwipeRefreshWidget.setRefreshing(true);
                final VolAuditListTask votask = new VolAuditListTask(MainListActivity.this, pageSize, pageNum);
                votask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleLastIndex = listLayoutManager.findLastVisibleItemPosition();
                // Pull-to-refresh is enabled only while the first row is fully visible, which ties
                // the pull gesture to the top of the list.
                listSwipeRefreshWidget.setEnabled(listLayoutManager.findFirstCompletelyVisibleItemPosition() == 0);
            }
        });
        final VolAuditListTask votask = new VolAuditListTask(this, pageSize, pageNum);
        votask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
    }

    /* ------------------------加载列表数据函数及其线程类----------------------- */

    class VolAuditListTask extends AsyncTask<Object, Integer, String> {

        private Activity mActivity;
        private int pageSize;
        private int pageNum;
        private ZzshList dataList;

        /**
         * Page values are copied at creation, so later changes to the activity's pageNum don't
         * change the page this task requests or how it handles the reply.
         */
        public VolAuditListTask(Activity mActivity, int pageSize, int pageNum) {
            this.mActivity = mActivity;
            this.pageNum = pageNum;
            this.pageSize = pageSize;
        }

        @Override
        protected String doInBackground(Object... params) {
            final JSONObject object = new JSONObject();
            final Gson gson = new Gson();
            try {
                object.put("pageNum", this.pageNum);
                object.put("pageSize", this.pageSize);
                object.put("teamId", teamId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final String requestJson = object.toString();
            Log.v("request", requestJson);
            boolean resultjson;
            String errorMessage = "";
            Webservice webservice = new Webservice(mActivity);
            resultjson = webservice.callFromweb("/gridapp/ws/voluntaryEvent",
                    "volAuditList",
                    new String[]{"arg0"},
                    new String[]{requestJson});
            if (resultjson) {
                String jsonstr = webservice.getJsonString();

                // dataList belongs to this task. It is written here off the main thread and read
                // by onPostExecute on the main thread; it stays null when the call fails.
                dataList = gson.fromJson(jsonstr, ZzshList.class);
            } else {
                // onPostExecute doesn't use the returned text; it detects failure by dataList
                // being null.
                errorMessage = webservice.toString();
            }
            return errorMessage;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            if (dataList != null) {
                // Only page 1 clears the adapter. Rows of later pages go to it without clearing
                // what is shown, and a reply with null rows changes nothing beyond that clear.
                if (pageNum == 1) {
                    adapter.clearDataList();
                }
                if (dataList.getRows() != null) {
                    adapter.setDataList(dataList.getRows());
                }
            } else if (pageNum > 1 && MainListActivity.this.pageNum == pageNum) {
                MainListActivity.this.pageNum = pageNum - 1;
            }
            listSwipeRefreshWidget.setRefreshing(false);
        }
    }

    @Override
    public String titleText() {
        return "组织报名审核";
    }

    @Override
    public int menuResId() {
        return 0;
    }

    @Override
    public boolean baseToolBarOnMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            default:
        }
        return super.baseToolBarOnMenuItemClick(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manager_list_activity);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request code 19, a result equal to DetailActivity.DETAIL_REQUEST_CODE restarts
        // paging from page 1 and reloads through refresh_list.
        if (requestCode == 19 && resultCode == DetailActivity.DETAIL_REQUEST_CODE) {
            pageNum = 1;
            refresh_list();
        }
    }
}

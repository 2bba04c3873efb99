/*
 * Shows the current team's administrators in a paged list with pull-to-refresh and load-on-scroll.
 * Each page comes from a ManagerListTask that posts pageNum, pageSize and teamId to
 * getVolTeamAdmins and fills the shared adapter. The activity's pageNum tracks the last requested
 * page, is reset to 1 on refresh, and is rolled back when a later page fails. A successful add
 * from ManagerAddActivity triggers a full reload from page 1.
 */
package com.solvitro.grid.pub.module.zyzjg.activity;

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
import android.widget.Toast;

import com.google.gson.Gson;
import com.solvitro.android.lib.framework.base.activity.BaseToolBarActivity;
import com.solvitro.grid.pub.common.ExecutorsInst;
import com.solvitro.grid.pub.module.zyzjg.adapter.ManagerAdapter;
import com.solvitro.grid.pub.module.zyzjg.bean.ManagerList;
import com.solvitro.grid.pub.webservice.Webservice;
import com.solvitro.grid.pub.ywtng.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理员列表
 */
public class ManagerListActivity extends BaseToolBarActivity {
    private SwipeRefreshLayout listSwipeRefreshWidget;
    private RecyclerView listrv;
    private LinearLayoutManager listLayoutManager;
    private ManagerAdapter adapter;
    /**
     * Rows requested per page; also the minimum item count before reaching the end asks for
     * another page.
     */
    private int pageSize = 6;
    private int pageNum = 1;
    ManagerList dataList;
    /**
     * Adapter position of the last visible row, updated in onScrolled and read when scrolling
     * stops.
     */
    private int visibleLastIndex = 0;
    SharedPreferences userPreferences;
    private String teamId = "";
    private static final int MANAGER_REQUEST_CODE = 10;

    @Override
    public String titleText() {
        return "志愿者机构";
    }

    @Override
    public int menuResId() {
        return R.menu.add_manager_menu;
    }

    @Override
    public boolean baseToolBarOnMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.add:
                Intent intent = new Intent(this, ManagerAddActivity.class);
                startActivityForResult(intent, MANAGER_REQUEST_CODE);
                break;
        }
        return super.baseToolBarOnMenuItemClick(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manager_list_activity);
    }

    @Override
    public void setViewId() {
        userPreferences = getSharedPreferences("USER_SETTING_INFOS",
                Context.MODE_PRIVATE);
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

    private void setupListRecyclerView(RecyclerView mRecyclerView) {
        mRecyclerView.setLayoutManager(listLayoutManager);
        adapter = new ManagerAdapter(ManagerListActivity.this);
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Installs the refresh and scroll handlers, shows the spinner, and starts loading the page in
     * pageNum, which callers set to 1 beforehand.
     */
    private void refresh_list() {
        //设置下拉刷新的样式
        listSwipeRefreshWidget.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // A pull always restarts from the first page, so a successful reply clears
                        // the adapter before adding rows.
                        pageNum = 1;
                        ManagerListTask votask = new ManagerListTask(
                                ManagerListActivity.this, pageSize, pageNum);
                        votask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
                    }
                });
        // Places the spinner 24 dp below the top, converted to pixels for the current display
        // density.
        listSwipeRefreshWidget.setProgressViewOffset(false, 0,
                (int) TypedValue
                        .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                                getResources().getDisplayMetrics()));
        //使第一次出现进度条
        listSwipeRefreshWidget.setRefreshing(true);
        // refresh_list runs again after an add, so old scroll listeners are removed to keep
        // several from firing on one scroll.
        listrv.clearOnScrollListeners();
        listrv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The next page loads only when scrolling stops, no load is in progress, the last
                // row is visible, and the list holds at least one full page. With pageSize 6 and
                // six rows, visibleLastIndex 5 gives 6 == 6 and 6 >= 6, so pageNum goes to 2; with
                // four rows, 4 >= 6 fails and nothing loads.
                super.onScrollStateChanged(recyclerView, newState);
                //当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !listSwipeRefreshWidget.isRefreshing()
                        //判断是否滚动到底部
                        && (visibleLastIndex + 1) == adapter.getItemCount()
                        && (visibleLastIndex + 1) >= pageSize) {
                    //加载更多功能的代码
                    pageNum += 1;
                    // Turning the spinner on makes isRefreshing true, which blocks another load
                    // until onPostExecute turns it off.
                    listSwipeRefreshWidget.setRefreshing(true);
                    ManagerListTask votask = new ManagerListTask(
                            ManagerListActivity.this, pageSize, pageNum);
                    votask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleLastIndex = listLayoutManager.findLastVisibleItemPosition();
                // Pull-to-refresh is enabled only while the first row is fully visible, so pulling
                // down mid-list scrolls instead of refreshing.
                listSwipeRefreshWidget.setEnabled(listLayoutManager
                        .findFirstCompletelyVisibleItemPosition() == 0);
            }
        });
        ManagerListTask votask = new ManagerListTask(ManagerListActivity.this, pageSize, pageNum);
        votask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
    }

    class ManagerListTask extends AsyncTask<Object, Integer, String> {
        private Activity mActivity;
        /**
         * Page values fixed at creation, so each task keeps the page it asked for even if the
         * activity's pageNum changes meanwhile.
         */
        private int pageSize;
        private int pageNum;
        private ManagerList dataList;

        public ManagerListTask(Activity mActivity, int pageSize, int pageNum) {
            this.mActivity = mActivity;
            this.pageNum = pageNum;
            this.pageSize = pageSize;
        }

        @Override
        protected String doInBackground(Object... params) {
            String message = "";
            JSONObject object = new JSONObject();
            Gson gson = new Gson();
            try {
                object.put("pageNum", pageNum);
                object.put("pageSize", pageSize);
                object.put("teamId", teamId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String requestJson = object.toString();
            Log.v("request", requestJson);
            Webservice webservice = new Webservice(mActivity);
            boolean resultjson = webservice.callFromweb(
                    "/gridapp/ws/voluntaryEvent",
                    "getVolTeamAdmins", new String[]{"arg0"},
                    new String[]{requestJson});
            if (resultjson) {
                String jsonstr = webservice.getJsonString();
                // Stays null when the call fails, which onPostExecute uses to detect a failed
                // page.
                dataList = gson.fromJson(jsonstr, ManagerList.class);
            } else {
                message = webservice.toString();
            }
            return message;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            if (dataList != null) {
                // Only the first page replaces the list; later pages go to setDataList without
                // clearing.
                if (pageNum == 1) {
                    adapter.clearDataList();
                }
                if (dataList.getRows() != null) {
                    adapter.setDataList(dataList.getRows());
                }
            } else if (pageNum > 1 && ManagerListActivity.this.pageNum == pageNum) {
                // A failed later page rolls pageNum back so the next scroll retries it, but only
                // if no refresh has changed pageNum since. For example, if page 3 fails while
                // pageNum is still 3, it becomes 2 and the next load asks for 3 again.
                ManagerListActivity.this.pageNum = pageNum - 1;
            }
            if (result != null && result.length() > 0) {
                Toast.makeText(mActivity, result, Toast.LENGTH_SHORT).show();
            }
            listSwipeRefreshWidget.setRefreshing(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //当从管理员添加返回后，刷新一下列表
        if (requestCode == MANAGER_REQUEST_CODE && resultCode == ManagerAddActivity.MANAGER_ADD_RESULT_CODE) {
            // The add screen sets MANAGER_ADD_RESULT_CODE only after a successful add, so the
            // reload starts from the first page.
            pageNum = 1;
            refresh_list();
        }
    }
}

/*
 * Shows a searchable, paged list of caring enterprises in a RecyclerView. Every load goes through
 * EnterpriseTask, which posts pageNum, pageSize, pdaType "11" and the search name to the
 * caringEnterprise service. It parses the reply into the shared enterpriseList field and, on the
 * UI thread, hands the rows to the adapter, clearing the adapter first when the page is 1. Loads
 * are started by the first call in refresh_list, by pull-to-refresh, by scrolling to the last
 * item, and by the search button. Each task keeps its own copy of the paging values, so the
 * activity's pageNum can be rolled back when a load fails.
 */
package com.solvitro.grid.pub.module.axqy.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.solvitro.android.lib.framework.base.activity.BaseToolBarActivity;
import com.solvitro.android.lib.views.MMClearEditText.MMClearEditText;
import com.solvitro.grid.pub.common.ExecutorsInst;
import com.solvitro.grid.pub.module.axqy.adapter.EnterpriseAdapter;
import com.solvitro.grid.pub.module.axqy.bean.EnterpriseList;
import com.solvitro.grid.pub.webservice.Webservice;
import com.solvitro.grid.pub.ywtng.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 爱心企业
 * */
public class EnterpriseListActivity extends BaseToolBarActivity {
    private RecyclerView listrv;
    private SwipeRefreshLayout listSwipeRefreshWidget;
    private LinearLayoutManager listLayoutManager;

    private LinearLayout search_layout;
    private MMClearEditText searchEditText;
    private TextView searchTextView;

    /**
     * Holds the most recently parsed page. It is written by whichever task finishes its web call
     * last and read in that task's onPostExecute.
     */
    EnterpriseList enterpriseList;
    private int pageSize = 10;
    /**
     * A 1-based number for the page being requested; load-more raises it and refresh or search set
     * it back to 1.
     */
    private int pageNum = 1;
    /**
     * Updated in onScrolled so onScrollStateChanged can tell whether the last adapter item is on
     * screen.
     */
    private int visibleLastIndex = 0;
    private EnterpriseAdapter adapter;
    /**
     * The current search term, reused by refresh and load-more so later pages stay within the same
     * search.
     */
    private String name = "";

    @Override
    public String titleText() {
        return "爱心企业";
    }

    @Override
    public int menuResId() {
        return R.menu.voluntaru_search;
    }

    @Override
    public boolean baseToolBarOnMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()){
            case R.id.search_info:{
                // The search menu item only toggles the search bar; searching starts from
                // searchTextView.
                if(search_layout.getVisibility() == View.VISIBLE){
                    search_layout.setVisibility(View.GONE);
                }else{
                    search_layout.setVisibility(View.VISIBLE);
                }
            }break;
        }

        return super.baseToolBarOnMenuItemClick(menuItem);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.axqy_list);
    }

    @Override
    public void setViewId() {
        listrv = (RecyclerView) findViewById(R.id.list_recyclerview);
        listSwipeRefreshWidget = (SwipeRefreshLayout) findViewById(R.id.list_swipe_refresh_widget);
        listLayoutManager = new LinearLayoutManager(this);

        search_layout = (LinearLayout)findViewById(R.id.search_layout);
        searchTextView = (TextView)findViewById(R.id.searchTextView);
        searchEditText = (MMClearEditText)findViewById(R.id.searchEditText);

        // Needs listLayoutManager, which is created a few lines above.
        setupListRecyclerView(listrv);
    }

    @Override
    public void setViewListener() {
        // refresh_list wires the refresh and scroll listeners and also starts the first page load.
        refresh_list();
        searchTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // name changes only here, so text typed without pressing search does not affect
                // refresh or paging.
                name = searchEditText.getText().toString();

                // 在搜索字符串为空时候，也需要进行搜索执行
                EnterpriseTask votask = new EnterpriseTask(EnterpriseListActivity.this,pageSize,pageNum = 1,name);
                votask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
            }
        });
    }

    private void setupListRecyclerView(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(listLayoutManager);
        adapter = new EnterpriseAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    private void refresh_list() {
        listSwipeRefreshWidget.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh goes back to page 1 but keeps the current search name.
                pageNum = 1;
                EnterpriseTask votask = new EnterpriseTask(EnterpriseListActivity.this,pageSize,pageNum,name);
                votask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
            }
        });
        // Sets the spinner's end offset to 24dp, converted to pixels for the current screen
        // density.
        listSwipeRefreshWidget.setProgressViewOffset(false,0,(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,24,getResources().getDisplayMetrics()));
        // Shows the spinner for the first load started at the end of this method.
        listSwipeRefreshWidget.setRefreshing(true);
        listrv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Load-more fires only when scrolling has stopped on the last adapter item. For
                // example, with 10 items the last visible index is 9, and 9 + 1 == 10.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && visibleLastIndex + 1 == adapter.getItemCount()) {
                    // Needs at least pageSize items in the list, so a first page of 7 rows (6 + 1
                    // < 10) never asks for page 2.
                    if(visibleLastIndex + 1 >= pageSize ) {
                        // The page is raised before the request; onPostExecute lowers it again if
                        // this load fails.
                        pageNum++;
                        listSwipeRefreshWidget.setRefreshing(true);
                        EnterpriseTask votask = new EnterpriseTask(EnterpriseListActivity.this, pageSize, pageNum,name);
                        votask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleLastIndex = listLayoutManager.findLastVisibleItemPosition();
                // Pull-to-refresh is enabled only while the first item is fully visible, so
                // dragging mid-list scrolls instead of refreshing.
                listSwipeRefreshWidget.setEnabled(listLayoutManager.findFirstCompletelyVisibleItemPosition() == 0);
            }
        });
        // The first load uses the field values pageNum 1 and name "".
        EnterpriseTask votask = new EnterpriseTask(EnterpriseListActivity.this,pageSize,pageNum,name);
        votask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
    }

    class EnterpriseTask extends AsyncTask<Object, Integer, String> {

        private Activity mActivity = null;
        /**
         * These shadow the activity's fields with the values taken when the task was built;
         * onPostExecute compares the two pageNums.
         */
        private int pageNum = 1;
        private int pageSize = 10;
        private String name = "";

        public EnterpriseTask(Activity activity, int pageSize, int pageNum, String name) {
            super();
            mActivity = activity;
            this.pageNum = pageNum;
            this.pageSize = pageSize;
            this.name = name;
        }

        @Override
        protected String doInBackground(Object... params) {
            JSONObject jsonObject = new JSONObject();
            Gson g = new Gson();
            try {
                jsonObject.put("pageNum", pageNum);
                jsonObject.put("pageSize", pageSize);
                jsonObject.put("pdaType", "11");
                jsonObject.put("name", name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String jsonParam = jsonObject.toString();
            Log.v("request", jsonParam);
            // Ends up "" on success or the Webservice's text on failure; onPostExecute uses this
            // to choose its branch.
            String errorMSG = null;
            Webservice webs = new Webservice(mActivity);
            if (webs.callFromweb("/gridapp/ws/caringEnterprise", "getAppCaringEnterpriseList",
                                new String[]{"arg0"}, new String[]{jsonParam})) {
                errorMSG = "";
                String jsonRslt = webs.getJsonString();
                // Writes the activity's field from the background thread.
                enterpriseList = g.fromJson(jsonRslt,EnterpriseList.class);
            } else {
                errorMSG = webs.toString();
            }
            return errorMSG;
        }

        @Override
        protected void onPostExecute(String errorMsg) {
            // Success needs an empty error string and a parsed list; an empty string with a null
            // list skips both branches.
            if(TextUtils.isEmpty(errorMsg) && enterpriseList != null) {
                //如果是刷新，需要清空dataList
                if(pageNum == 1) adapter.clearDataList();
                if(enterpriseList.getRows() != null){
                    adapter.setDataList(enterpriseList.getRows());
                    // The "no results" toast shows only for an empty first page of a non-empty
                    // search.
                    if((enterpriseList.getRows().size() == 0) && !TextUtils.isEmpty(name) && (pageNum == 1)){
                        Toast.makeText(EnterpriseListActivity.this, "没有搜索到结果",  Toast.LENGTH_SHORT).show();
                    }
                }
            } else if(!TextUtils.isEmpty(errorMsg)) {
                // The failure toast shows whenever the web call reported an error.
                Toast.makeText(EnterpriseListActivity.this, "加载失败",  Toast.LENGTH_SHORT).show();
                // Rolls back only if nothing else changed the page since. For example, load-more
                // raised the field to 3 and page 3 failed, so it returns to 2; after a refresh the
                // field is 1 and is left alone.
                if(pageNum > 1 && EnterpriseListActivity.this.pageNum == pageNum) EnterpriseListActivity.this.pageNum = pageNum - 1;
            }
            // The spinner stops on every path, including the one where neither branch ran.
            listSwipeRefreshWidget.setRefreshing(false);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }
    }
}

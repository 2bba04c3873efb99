/*
 * Shows the current user's messages in a paged list with pull-to-refresh. Each load runs
 * GetMessageListTask on the shared limited executor: the task posts userId, pageNum and pageSize
 * to getMessageList2, parses the reply with Gson, and on the UI thread either replaces the list
 * (page 1) or adds to it. Scrolling to the last row loads the next page, while a pull refresh, a
 * non-cancelled activity result and setViewListener itself load page 1. setViewId must run before
 * setViewListener, which uses the rv, adapter and mSwipeRefreshWidget it creates.
 */
package com.solvitro.grid.pub.module.notice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;

import com.google.gson.Gson;
import com.solvitro.android.lib.framework.base.activity.BaseToolBarActivity;
import com.solvitro.grid.pub.common.ExecutorsInst;
import com.solvitro.grid.pub.module.notice.adapter.NoticeListViewAdapter;
import com.solvitro.grid.pub.module.notice.bean.NoticeBean;
import com.solvitro.grid.pub.webservice.Webservice;
import com.solvitro.grid.pub.ywtng.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeListActivity extends BaseToolBarActivity {

    private NoticeListViewAdapter adapter;
    /**
     * Written on the background thread. It is never reset, so it keeps the last parsed response.
     */
    NoticeBean.NoticeList noticeList;
    private SwipeRefreshLayout mSwipeRefreshWidget;
    /**
     * Position of the last visible row, refreshed on every scroll and compared with the item count
     * to detect that the end of the list was reached.
     */
    private int visibleLastIndex = 0;
    private int pageSize = 10;
    /**
     * One-based number of the last page requested; raised before a next-page request and lowered
     * again if that request fails.
     */
    private int pageNumber = 1;
    private RecyclerView rv;
    private List<NoticeBean> rows = new ArrayList<NoticeBean>();
    private LinearLayoutManager mLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.news_view);
    }




    @Override
    public String titleText() {
        return "我的消息";
    }







    private String searchText;
    private String userIdString;
    @Override
    public void setViewId() {
        // A user id that was never saved yields an empty string, which is still sent as userId.
        userIdString = this.getSharedPreferences("USER_SETTING_INFOS", Context.MODE_PRIVATE).getString("USER_USERID_INFOS", "");
        rv = (RecyclerView) this.findViewById(R.id.recyclerview);
        mLayoutManager = new LinearLayoutManager(this);
        mSwipeRefreshWidget = (SwipeRefreshLayout) this.findViewById(R.id.swipe_refresh_widget);
        setupRecyclerView(rv);
    }

    @Override
    public void setViewListener() {
        mSwipeRefreshWidget.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull refresh starts over at page 1, and the task clears the adapter before
                // adding that page's rows.
                pageNumber = 1;
                GetMessageListTask rwjbTask = new GetMessageListTask(NoticeListActivity.this, userIdString, pageSize, pageNumber);
                rwjbTask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
            }
        });
        // Places the refresh spinner's resting position 24dp below the top, converted to pixels
        // for the current screen density.
        mSwipeRefreshWidget.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        // The spinner shows during the first load, and onPostExecute of whichever task finishes
        // turns it off.
        mSwipeRefreshWidget.setRefreshing(true);
        rv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Log.v("adapter.getItemCount()", String.valueOf(adapter.getItemCount()));
                Log.v("pageSize", String.valueOf(pageSize));
                // The end counts as reached when scrolling stops and the last visible position is
                // the final item, for example position 9 of 10 items.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && visibleLastIndex + 1 == adapter.getItemCount()) {
                    // Requests the next page only when every page requested so far came back full.
                    // With pageSize 10, page 1 and 7 rows, 6 + 1 < 10, so nothing is requested. With
                    // 10 rows, 9 + 1 >= 10, so page 2 is fetched.
                    if (visibleLastIndex + 1 >= pageSize * pageNumber) {
                        Log.v("in", "in");
                        pageNumber++;
                        mSwipeRefreshWidget.setRefreshing(true);
                        GetMessageListTask rwjbTask = new GetMessageListTask(NoticeListActivity.this, userIdString, pageSize, pageNumber);
                        rwjbTask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
                    }
                }
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleLastIndex = mLayoutManager.findLastVisibleItemPosition();
                Log.v("visibleLastIndex", visibleLastIndex + "");
                // Pull-to-refresh is enabled only while the first row is fully visible, so a
                // downward swipe further down the list scrolls instead of refreshing.
                mSwipeRefreshWidget.setEnabled(mLayoutManager.findFirstCompletelyVisibleItemPosition() == 0 ? true : false);
            }
        });
        GetMessageListTask rwjbTask = new GetMessageListTask(this, userIdString, pageSize, pageNumber);
        rwjbTask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
    }

    private void setupRecyclerView(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            Paint paint = new Paint();
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }
            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDrawOver(c, parent, state);
                // The line colour is reapplied on every draw; each child gets a separator along
                // its bottom edge, inset 10 pixels from both sides.
                paint.setColor(getResources().getColor(R.color.light_gray));
                int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View view = parent.getChildAt(i);
                    c.drawLine(view.getLeft() + 10, view.getBottom(), view.getRight() - 10, view.getBottom(), paint);
                }
            }
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
            }
        });
        adapter = new NoticeListViewAdapter(NoticeListActivity.this);
        recyclerView.setAdapter(adapter);
    }







    /**
     * Its pageNumber and pageSize shadow the activity's fields and are fixed at construction, so a
     * result is always applied for the page that task asked for; the activity's own counter has to
     * be named through NoticeListActivity.this.
     */
    class GetMessageListTask extends AsyncTask<Object, Integer, String> {
        private Activity mActivity;
        private String userId;
        private int pageNumber;
        private int pageSize;
        private String desString;
        private NoticeBean.NoticeList taskList;

        public GetMessageListTask(Activity mActivity, String userid, int pagesize, int pagenumber) {
            this.mActivity = mActivity;
            this.userId = userid;
            this.pageNumber = pagenumber;
            this.pageSize = pagesize;
        }

        @Override
        protected String doInBackground(Object... arg0) {
            JSONObject jsonobject = new JSONObject();
            Gson gson = new Gson();

            try {
                jsonobject.put("userId", userId);
                jsonobject.put("pageNum", pageNumber);
                jsonobject.put("pageSize", pageSize);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String jsonstr = jsonobject.toString();


            Webservice service = new Webservice(mActivity);
            if (service.callFromweb("/gridapp/ws/message", "getMessageList2", new String[]{"arg0"}, new String[]{jsonstr})) {
                String returnjsonstr = service.getJsonString();

                // Sets both the shared noticeList and this task's taskList; only taskList decides
                // what onPostExecute does, so overlapping tasks never act on each other's results.
                noticeList = taskList = gson.fromJson(
                        returnjsonstr,
                        NoticeBean.NoticeList.class
                );

                desString = "";
            } else {
                // On a failed call taskList stays null, which onPostExecute treats as a failed
                // load.
                desString = service.toString();
            }

            return desString;
        }

        @Override
        protected void onPostExecute(String result) {
            // On success, page 1 empties the adapter before its rows are added, while later pages
            // are handed over without clearing.
            if (taskList != null) {
                if (pageNumber == 1) {
                    adapter.clearDataList();
                }
                adapter.setDataList(taskList.getRows());
            } else if (pageNumber > 1 && NoticeListActivity.this.pageNumber == pageNumber) {
                // A failed next-page load rolls the counter back only if no newer request has
                // changed it, so the same page is tried again on the next scroll: page 2 failing
                // leaves pageNumber at 1, and reaching row 10 of 10 then requests page 2 again.
                NoticeListActivity.this.pageNumber--;
            }

            //加载完毕，取消更新滚动条
            mSwipeRefreshWidget.setRefreshing(false);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result except RESULT_CANCELED from a launched screen reloads the list from page 1.
        if(resultCode !=Activity.RESULT_CANCELED)   {                                //操作完成，刷新页面
            pageNumber = 1;
            GetMessageListTask rwjbTask = new GetMessageListTask(this, userIdString, pageSize, pageNumber);
            rwjbTask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The home button finishes with RESULT_OK when finishWhenClose is set and is consumed either
     * way; other items go to the one-argument super method.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item, boolean finishWhenClose) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if (finishWhenClose) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

/*
 * Loads pages of HotBean items from the queryAppAdvisory web service on a background task and
 * shows them in a RecyclerView with pull-to-refresh and load-more on scroll. setViewId reads the
 * stored user id and builds the list and adapter. setViewListener needs the widgets from
 * setViewId, wires the refresh and scroll listeners and starts the first load. Each GetHotListTask
 * remembers the page it asked for: in onPostExecute it replaces the rows for page 1, appends them
 * for later pages, and rolls the shared pageNum back when a later page fails. The swipe widget's
 * refreshing flag also blocks a second load-more while one is running.
 */
package com.solvitro.grid.pub.module.hot;

import android.app.Activity;
import android.content.SharedPreferences;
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
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvitro.android.lib.framework.base.activity.BaseToolBarActivity;
import com.solvitro.grid.pub.common.ExecutorsInst;
import com.solvitro.grid.pub.module.beans.HotBean;
import com.solvitro.grid.pub.webservice.Webservice;
import com.solvitro.grid.pub.ywtng.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paged list with pull-to-refresh and load-more on scroll. pageNum is the last page requested.
 */
public class HotActivity extends BaseToolBarActivity {
	private SwipeRefreshLayout mSwipeRefreshWidget;
    private RecyclerView rv;
    private LinearLayoutManager mLayoutManager;

    private HotListViewAdapter adapter;
    /**
     * Also the load-more threshold: paging only starts once at least a full page of rows is shown.
     */
    private int pageSize = 10;
    private int pageNum = 1;
    /**
     * Updated in onScrolled and read in onScrollStateChanged to tell whether the last row is on
     * screen.
     */
    private int visibleLastIndex = 0;
    public String userIdString;
    int screenWidth;
	int screenHeight;
	private LinearLayout button_layout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hot_view);
	}

	@Override
	public String titleText() {
		return "热点咨询";
	}

	@Override
	public void setViewId() {
	    // Falls back to an empty string when no user id is stored; the task sends this value as
	    // openId.
	    SharedPreferences settings = this.getSharedPreferences("USER_SETTING_INFOS", 0);
        userIdString = settings.getString("USER_USERID_INFOS", "");
        button_layout = (LinearLayout) findViewById(R.id.button_layout);
        button_layout.setVisibility(View.GONE);
        rv = (RecyclerView) findViewById(R.id.recyclerview);
        mLayoutManager = new LinearLayoutManager(this);
        mSwipeRefreshWidget = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        setupRecyclerView(rv);
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
	}

	@Override
	public void setViewListener() {
	    mSwipeRefreshWidget.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes the task's onPostExecute clear the list before adding rows,
                // so a refresh replaces instead of appending.
                pageNum = 1;
                GetHotListTask theTask = new GetHotListTask(HotActivity.this,userIdString,pageSize,pageNum);
                theTask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
            }
        });
        // 设置下拉刷新进度圈的位置
        mSwipeRefreshWidget
                .setProgressViewOffset(
                        false,
                        0,
                        (int) TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
                                        .getDisplayMetrics()));
        // Shows the spinner for the initial load; because load-more checks isRefreshing, no extra
        // page can be requested before the first one returns.
        mSwipeRefreshWidget.setRefreshing(true);
        rv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                String s1 = adapter.getItemCount()+"";
                Log.v("adapter.getItemCount()", s1);
                String s2 = pageSize+"";
                Log.v("pageSize", s2);
                // Example: with 10 rows the last visible index is 9, 9+1 equals the count 10, and
                // 10 >= pageSize 10, so page 2 is requested. If page 1 returned only 7 rows, 6+1 =
                // 7 is under 10, so no further page is requested.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !mSwipeRefreshWidget.isRefreshing() && visibleLastIndex + 1 == adapter.getItemCount()&&visibleLastIndex+1>=pageSize) {
                    Log.v("in", "in");
                    // pageNum is advanced before the request; GetHotListTask.onPostExecute moves
                    // it back if the request fails.
                    pageNum+=1;
                    mSwipeRefreshWidget.setRefreshing(true);
                    GetHotListTask mGetHotListTask = new GetHotListTask(HotActivity.this,userIdString,pageSize,pageNum);
                    mGetHotListTask
                    .executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
            }}

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleLastIndex = mLayoutManager.findLastVisibleItemPosition();
                Log.v("visibleLastIndex", visibleLastIndex+"");

                // Pull-to-refresh is enabled only while the first row is fully visible, so a
                // downward drag in mid-list scrolls instead of refreshing.
                mSwipeRefreshWidget.setEnabled(
                        mLayoutManager.findFirstCompletelyVisibleItemPosition() == 0);
            }
        });
        // 初始化内容到列表
        GetHotListTask theTasks = new GetHotListTask(this,userIdString,pageSize,pageNum);
        theTasks.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
	}

    /**
     * 初始化列表的布局、分隔线和适配器
     */
    private void setupRecyclerView(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(mLayoutManager);

        // Draws a light gray line across each child's bottom edge, inset 10 px on both sides.
        // getItemOffsets adds no space, so the line sits over the item's last pixel row instead of
        // between items.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            Paint paint = new Paint();

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state){
                super.onDraw(c, parent, state);
            }

            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state){
                super.onDrawOver(c, parent, state);
                // onDrawOver runs after the items are drawn, so the line is painted on top of
                // them.
                paint.setColor(getResources().getColor(R.color.light_gray));
                int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View view = parent.getChildAt(i);
                    c.drawLine(view.getLeft() + 10, view.getBottom(), view.getRight() - 10, view.getBottom(), paint);
                }
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state){
                super.getItemOffsets(outRect, view, parent, state);
            }
        });

        adapter = new HotListViewAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Keeps its own pageNum, captured at creation, so onPostExecute can compare the page it
     * fetched with the activity's current pageNum.
     */
    class GetHotListTask extends AsyncTask<Object, Integer, String> {

        private Activity mActivity;
        private String userId;
        private int pageSize;
        private int pageNum;
        private List<HotBean> rows;

        public GetHotListTask(Activity activity,String userId,int pageSize, int pageNum) {
            mActivity = activity;
            this.userId = userId;
            this.pageNum = pageNum;
            this.pageSize = pageSize;
        }
        // 可变长的输入参数，与AsyncTask.exucute()对应
        @Override
        protected String doInBackground(Object... arg0) {
            JSONObject jsonObject = new JSONObject();
            Gson gson = new Gson();
            String result = "";
            try {
                // The server receives pageNum and pageSize as strings, together with openId, all
                // wrapped in one JSON string passed as parameter arg0.
                jsonObject.put("pageNum", pageNum+"");
                jsonObject.put("pageSize", pageSize+"");
                jsonObject.put("openId", userId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String requestContent = jsonObject.toString();
            Webservice ws = new Webservice(mActivity);
            String[] paramnames = { "arg0" };
            String[] paramvalues = { requestContent };
            boolean getJsonString = ws.callFromweb("/gridapp/ws/advisory",
                    "queryAppAdvisory", paramnames, paramvalues);
            // rows is set only when the call succeeds; on failure it stays null and result holds
            // ws.toString(). onPostExecute branches on rows, not on result.
            if (getJsonString) {
                String jsonString = ws.getJsonString();
                rows = gson.fromJson(jsonString,
                        new TypeToken<List<HotBean>>() {
                        }.getType());
            } else {
                result = ws.toString();
            }
            return result;
        }

        // 这里的Integer参数对应AsyncTask中的第二个参数
        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        // doInBackgound()执行完毕，将执行结果result传给UI线程，并更新UI
        @Override
        protected void onPostExecute(String result) {
            // A null rows means the call failed. Whatever the outcome, the spinner is stopped
            // afterward, which also lets load-more fire again.
            if (rows != null) {
                // Both page-1 branches clear the list and then add the rows, so page 1 always
                // replaces the list (an empty page 1 leaves it empty) and later pages append.
                if(pageNum==1&&rows.size()==0){
                    adapter.clearDataList();
                    adapter.setDataList(rows);
                }else {
                	if(pageNum==1){
                		adapter.clearDataList();
                		adapter.setDataList(rows);
                	}else{
                		adapter.setDataList(rows);
                	}
                }
            } else if (pageNum > 1 && HotActivity.this.pageNum == pageNum) {
                HotActivity.this.pageNum = pageNum - 1;
            }
            // 刷新完毕结束刷新状态
            mSwipeRefreshWidget.setRefreshing(false);
        }
    }
}

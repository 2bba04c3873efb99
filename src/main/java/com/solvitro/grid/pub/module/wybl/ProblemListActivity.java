/*
 * Shows a paged list of the stored user's problem records in a RecyclerView, loaded through a web
 * service call. setViewId reads the user id, finds the views and builds two dropdown popups, one
 * for time range and one for status; setViewListener wires pull-to-refresh, scroll-to-end paging
 * and the popup picks, each of which starts a GetProblemListTask. The task reads the activity's
 * filter fields while running in the background, then on the UI thread hands the page to the
 * adapter, clearing it first for page one. pageNum is shared state: refresh and filter picks reset
 * it to 1, paging increments it, and a failed later page rolls it back.
 */
package com.solvitro.grid.pub.module.wybl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvitro.android.lib.framework.base.activity.BaseToolBarActivity;
import com.solvitro.grid.pub.common.ExecutorsInst;
import com.solvitro.grid.pub.customviews.MyPopupWindow.GetPopWindow;
import com.solvitro.grid.pub.module.wybl.adapter.MoreInfoListAdapter;
import com.solvitro.grid.pub.module.wybl.adapter.ProblemListViewAdapter;
import com.solvitro.grid.pub.module.wybl.bean.Problem;
import com.solvitro.grid.pub.webservice.Webservice;
import com.solvitro.grid.pub.ywtng.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 爆料列表
 */
@SuppressLint("NewApi")
public class ProblemListActivity extends BaseToolBarActivity {
    private RecyclerView rv;
    private ProblemListViewAdapter adapter;
    private SwipeRefreshLayout mSwipeRefreshWidget;
    private LinearLayoutManager mLayoutManager;
    /**
     * Sent as the request page size and also used as the paging threshold: a next page is only
     * asked for once the list holds at least this many items.
     */
    private int pageSize = 20;
    /**
     * One-based number of the most recently requested page.
     */
    private int pageNum = 1;
    /**
     * Adapter position of the last visible row, refreshed on every scroll and compared against the
     * item count to detect the end of the list.
     */
    private int visibleLastIndex = 0;
    private List<Problem> problemList = new ArrayList<Problem>();
    /**
     * Time popup labels; a row's position becomes newstime, so "一周内" at position 1 sends "1".
     */
    String[] txtInfos = {"全部", "一周内", "一月内", "三月内"};
    /**
     * Status popup labels; a row's position becomes status, from "0" to "2".
     */
    String[] txtInfos1 = {"未查看", "正在处理", "已反馈"};
    PopupWindow moreListPopWin;
    PopupWindow moreListPopWin1;
    private View moreContentView;
    private View moreContentView1;
    private ListView moreInfoList, moreInfoList1;
    private LinearLayout listviewLayout;
    int screenWidth;
    int screenHeight;
    private String searchText;
    /**
     * Sent as timeType only while isTimeFilter is true.
     */
    public String newstime = "";
    /**
     * Sent as EQ_state inside searchParams only while isStatusFilter is true.
     */
    public String status = "";
    /**
     * Sent as openId; stays empty when no id was stored.
     */
    private String userIdString = "";
    /**
     * Each popup pick sets its own flag and clears the other, so at most one filter is ever sent.
     */
    private boolean isStatusFilter = false;
    private boolean isTimeFilter = false;
    private TextView timeTextView, statusTextView;
    private LinearLayout timeLayout, statusLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The findViewById calls in setViewId need this layout set first.
        setContentView(R.layout.problemlist_view);
    }

    @Override
    public String titleText() {
        return "爆料记录";
    }

    @Override
    public void setViewId() {
        // Empty string when the preference was never saved, and the request then carries an empty
        // openId.
        userIdString = getSharedPreferences("USER_SETTING_INFOS", Activity.MODE_PRIVATE)
                .getString("USER_USERID_INFOS", "");
        timeLayout = (LinearLayout) findViewById(R.id.time_sort_layout);
        statusLayout = (LinearLayout) findViewById(R.id.status_sort_layout);
        listviewLayout = (LinearLayout) findViewById(R.id.listview_layout);
        timeTextView = (TextView) findViewById(R.id.time_tv);
        statusTextView = (TextView) findViewById(R.id.status_tv);

        rv = (RecyclerView) findViewById(R.id.recyclerview);
        mSwipeRefreshWidget = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        // Created before setupRecyclerView, which attaches it, and queried later by the scroll
        // listener.
        mLayoutManager = new LinearLayoutManager(this);


        setupRecyclerView(rv);
        // Popups are full screen width and a third of its height, e.g. 1080x1920 gives 1080x640.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();

        // Both popups inflate the same layout but get separate views, lists and adapters.
        moreContentView = LayoutInflater.from(this).inflate(
                R.layout.more_info_list_popwin_layout, null);
        moreInfoList = (ListView) moreContentView
                .findViewById(R.id.moreInfoList);
        moreListPopWin = GetPopWindow.createPopWin(moreContentView,
                screenWidth, screenHeight / 3);

        MoreInfoListAdapter moreInfoAdapter = new MoreInfoListAdapter(this,
                txtInfos);
        moreInfoList.setAdapter(moreInfoAdapter);

        moreContentView1 = LayoutInflater.from(this).inflate(
                R.layout.more_info_list_popwin_layout, null);
        moreInfoList1 = (ListView) moreContentView1
                .findViewById(R.id.moreInfoList);
        moreListPopWin1 = GetPopWindow.createPopWin(moreContentView1,
                screenWidth, screenHeight / 3);

        MoreInfoListAdapter moreInfoAdapter1 = new MoreInfoListAdapter(this,
                txtInfos1);
        moreInfoList1.setAdapter(moreInfoAdapter1);
    }

    @Override
    public void setViewListener() {
        // Resetting to page 1 makes the task clear the adapter instead of adding to it.
        mSwipeRefreshWidget.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNum = 1;
                GetProblemListTask rwjbTask = new GetProblemListTask(
                        ProblemListActivity.this, userIdString, pageSize, pageNum);
                rwjbTask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
            }
        });
        // Moves the refresh spinner's resting position to 24dp from the top.
        mSwipeRefreshWidget.setProgressViewOffset(false, 0,
                (int) TypedValue
                        .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
                                .getDisplayMetrics()));
        // Showing the spinner before the first load also blocks scroll paging until that load
        // finishes, since paging requires it to be off.
        mSwipeRefreshWidget.setRefreshing(true);


        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Reads adapter, which setupRecyclerView must already have created.
                String a = String.valueOf(adapter.getItemCount());
                Log.v("adapter.getItemCount()", a);
                String b = String.valueOf(pageSize);
                Log.v("pageSize", b);

                // 当前状态为停止滑动 visibleLastIndex + 1 == adapter.getItemCount()
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && visibleLastIndex + 1 == adapter.getItemCount()
                        && visibleLastIndex + 1 >= pageSize
                        && !mSwipeRefreshWidget.isRefreshing()) {
                    Log.v("in", "in");
                    // Reached only when scrolling stops with the last item visible, the list holds
                    // at least a full page, and no load is running. Example: 20 items, last
                    // visible index 19, so 20 == 20 and 20 >= 20, and page 2 is requested; a first
                    // page of 7 items never pages.
                    pageNum++;
                    mSwipeRefreshWidget.setRefreshing(true);
                    GetProblemListTask rwjbTask = new GetProblemListTask(
                            ProblemListActivity.this, userIdString, pageSize, pageNum);
                    rwjbTask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Position of the last row on screen, used by the next idle check.
                visibleLastIndex = mLayoutManager.findLastVisibleItemPosition();
                Log.v("visibleLastIndex", "" + visibleLastIndex);
                // pull-to-refresh only while the first item is fully visible
                mSwipeRefreshWidget.setEnabled(mLayoutManager
                        .findFirstCompletelyVisibleItemPosition() == 0);
            }
        });
        // Initial load, with pageNum still 1 and no filter flags set.
        GetProblemListTask rwjbTask = new GetProblemListTask(ProblemListActivity.this,
                userIdString, pageSize, pageNum);
        rwjbTask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);

        // Undoes the dimming applied when the popup was shown.
        moreListPopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                rv.setAlpha(1f);
                listviewLayout.setBackgroundColor(Color.WHITE);
            }
        });

        timeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // X offset is half the anchor width minus a third of the screen width; a 360px
                // anchor on a 1080px screen gives 180 - 360 = -180, shifting the popup 180px left
                // and 1px down.
                moreListPopWin.showAsDropDown(timeLayout, timeLayout.getWidth()
                        / 2 - screenWidth / 3, 1);
                rv.setAlpha(0.2f);
                listviewLayout.setBackgroundColor(Color.LTGRAY);
            }
        });

        moreInfoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Each branch maps the row position to the same digit for newstime, updates the
                // label and restarts from page 1.
                if (position == 0) {
                    newstime = "0";
                    timeTextView.setText(txtInfos[0]);
                    isTimeFilter = true;
                    pageNum = 1;
                } else if (position == 1) {
                    newstime = "1";
                    timeTextView.setText(txtInfos[1]);
                    isTimeFilter = true;
                    pageNum = 1;
                } else if (position == 2) {
                    newstime = "2";
                    timeTextView.setText(txtInfos[2]);
                    isTimeFilter = true;
                    pageNum = 1;
                } else if (position == 3) {
                    newstime = "3";
                    timeTextView.setText(txtInfos[3]);
                    isTimeFilter = true;
                    pageNum = 1;
                }

                // Dropping the status flag means only the time filter is sent; status keeps its
                // old value but is ignored.
                isStatusFilter = false;
                // The fields above are set before the task starts, so its background read sees
                // them.
                GetProblemListTask rwjbTask = new GetProblemListTask(
                        ProblemListActivity.this, userIdString, pageSize, pageNum);
                rwjbTask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
                moreListPopWin.dismiss();

            }
        });

        moreListPopWin1.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                rv.setAlpha(1f);
                listviewLayout.setBackgroundColor(Color.WHITE);
            }
        });

        statusLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                moreListPopWin1.showAsDropDown(statusLayout,
                        statusLayout.getWidth() / 2 - screenWidth / 3, 1);
                rv.setAlpha(0.2f);
                listviewLayout.setBackgroundColor(Color.LTGRAY);
            }
        });

        moreInfoList1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Same pattern as the time picker: position becomes status, label updated, back to
                // page 1.
                if (position == 0) {
                    status = "0";
                    statusTextView.setText(txtInfos1[0]);
                    isStatusFilter = true;
                    pageNum = 1;
                } else if (position == 1) {
                    status = "1";
                    statusTextView.setText(txtInfos1[1]);
                    isStatusFilter = true;
                    pageNum = 1;
                } else if (position == 2) {
                    status = "2";
                    statusTextView.setText(txtInfos1[2]);
                    isStatusFilter = true;
                    pageNum = 1;
                }

                // Dropping the time flag means only the status filter is sent.
                isTimeFilter = false;
                GetProblemListTask rwjbTask = new GetProblemListTask(
                        ProblemListActivity.this, userIdString, pageSize, pageNum);
                rwjbTask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
                moreListPopWin1.dismiss();
            }
        });
    }

    private void setupRecyclerView(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(mLayoutManager);
        // Draws a light gray divider under each visible row, inset 10px on both sides; onDraw and
        // getItemOffsets only defer to super, so rows get no extra spacing.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            Paint paint = new Paint();

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }

            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDrawOver(c, parent, state);
                // Colour is looked up on every draw pass over the visible children.
                paint.setColor(getResources().getColor(R.color.light_gray));
                int size = parent.getChildCount();
                for (int i = 0; i < size; ++i) {
                    View child = parent.getChildAt(i);
                    c.drawLine(child.getLeft() + 10, child.getBottom(), child.getRight() - 10,
                            child.getBottom(), paint);
                }
            }

            @Override
            public void getItemOffsets(Rect outRect,
                                       View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
            }

        });
        // The scroll listener and the task call this adapter, so it has to exist before
        // setViewListener runs.
        adapter = new ProblemListViewAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Fetches one page of problems for userId off the UI thread and shows it on the UI thread. It
     * reads the filter fields of the enclosing activity and writes its own problemList.
     */
    class GetProblemListTask extends AsyncTask<Object, Integer, String> {

        private Activity mActivity;
        private String userId;
        private int pageNumber;
        private int pageSize;
        private String desString;
        /**
         * The task's own result, separate from the activity's field of the same name; null until a
         * successful parse.
         */
        private List<Problem> problemList;

        public GetProblemListTask(Activity activity, String userId,
                                  int pageSize, int pageNumber) {
            this.mActivity = activity;
            this.userId = userId;
            this.pageNumber = pageNumber;
            this.pageSize = pageSize;
        }

        @Override
        protected String doInBackground(Object... arg0) {
            // Builds the request body with the numbers as strings, e.g. pageNum "2" and pageSize
            // "20".
            JSONObject object = new JSONObject();
            Gson gson = new Gson();
            try {
                object.put("openId", userId);
                object.put("pageNum", pageNumber + "");
                object.put("pageSize", pageSize + "");
                // The filter fields are read when the task runs, so a pick made after the task
                // started but before it ran would already apply.
                if (isStatusFilter) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("EQ_state", status);
                    // searchParams is a JSON string nested as a value, e.g. the text
                    // {"EQ_state":"1"}.
                    object.put("searchParams", gson.toJson(map));
                }
                if (isTimeFilter) {
                    object.put("timeType", newstime);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String paramsJson = object.toString();
            Webservice webservice = new Webservice(mActivity);
            // The single string argument is the whole request JSON; on success the response body
            // is fetched from the same Webservice instance.
            boolean ok = webservice.callFromweb("/gridapp/ws/wechat",
                    "queryWechatProblem ", new String[]{"arg0"},
                    new String[]{paramsJson});
            if (ok) {
                String jsonstr = webservice.getJsonString();
                // A Gson parse of an empty or "null" body gives null, which onPostExecute checks
                // for. The result goes into this task's own problemList field, which stays null
                // when the call fails.
                problemList = gson.fromJson(jsonstr,
                        new TypeToken<List<Problem>>() {
                        }.getType());
                // onPostExecute ignores this return value; success or failure reaches it only
                // through problemList.
                return "";
            } else {
                return webservice.toString();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Null means the call failed or the body parsed to nothing, and the list is then left
            // as it was.
            if (problemList != null) {
                // Page one replaces the list rather than adding to it.
                if (pageNumber == 1) {
                    adapter.clearDataList();
                }
                adapter.setDataList(problemList);
            }
            // Rolls back a failed later page so the next scroll retries it, but only if no newer
            // request has changed pageNum. Example: paging raises pageNum to 3, page 3 fails, so
            // it returns to 2 and the next scroll asks for 3 again; if a refresh had reset it to
            // 1, then 1 != 3 and it is left alone.
            if (problemList == null && pageNumber > 1 && ProblemListActivity.this.pageNum == pageNumber) ProblemListActivity.this.pageNum = pageNumber - 1;
            // Always turned off, success or failure, which lets scroll paging and refresh start
            // again.
            mSwipeRefreshWidget.setRefreshing(false);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }
    }

}

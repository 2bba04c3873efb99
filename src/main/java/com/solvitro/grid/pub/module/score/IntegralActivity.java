/*
 * Shows the signed-in user's score records in a paged RecyclerView, with a pie chart of used
 * versus current score. setViewId looks up the views and builds the adapter. setViewListener then
 * wires pull-to-refresh and scroll paging and starts the first GetScoresTask on the shared limited
 * executor. Each task fetches one page from the score web service in the background and stores the
 * parsed result in the shared scoreList field. onPostExecute fills the adapter, rebuilds the chart
 * from the three totals and stops the spinner; pageNumber is shared by the listeners and the tasks
 * and is stepped back when a later page fails.
 */
package com.solvitro.grid.pub.module.score;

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
import android.view.View;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.ValueFormatter;
import com.google.gson.Gson;
import com.solvitro.android.lib.framework.base.activity.BaseToolBarActivity;
import com.solvitro.grid.pub.common.ExecutorsInst;
import com.solvitro.grid.pub.module.score.adapter.IntegralAdapter;
import com.solvitro.grid.pub.module.score.bean.IntegralBean;
import com.solvitro.grid.pub.webservice.Webservice;
import com.solvitro.grid.pub.ywtng.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IntegralActivity extends BaseToolBarActivity {

    private LinearLayoutManager mLayoutManager;
    private SwipeRefreshLayout mSwipeRefreshWidget;

    /**
     * Written by GetScoresTask.doInBackground and read in onPostExecute; it is null after a failed
     * call, which leaves the list and chart unchanged.
     */
    IntegralBean.ScoreList scoreList;
    private PieChart mChart;
    private IntegralAdapter adapter;
    /**
     * pageNumber starts at 1; the scroll listener advances it before each next-page request, and
     * pull-to-refresh resets it to 1.
     */
    private int pageSize = 10, pageNumber = 1;
    private int visibleLastIndex = 0;
    private List<IntegralBean> rows = new ArrayList<IntegralBean>();
    private RecyclerView rv;
    private String userIdString;
    /**
     * Parsed from the service's totals in onPostExecute and read by getPieData and showChart, so
     * the chart is built only after they are set.
     */
    private float totalScore,usedScore,totalEarnedScore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.integral_view);
    }

    @Override
    public String titleText() {
        return "我的积分";
    }

    @Override
    public void setViewId() {
        userIdString = getSharedPreferences("USER_SETTING_INFOS", Activity.MODE_PRIVATE).getString("USER_USERID_INFOS" , "");

        rv = (RecyclerView) findViewById(R.id.recyclerview);
        mLayoutManager = new LinearLayoutManager(this);
        mSwipeRefreshWidget = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        mChart = (PieChart) findViewById(R.id.spread_pie_chart);
        setupRecyclerView(rv);
    }

    /**
     * Relies on rv, mSwipeRefreshWidget and adapter already being assigned by setViewId.
     */
    @Override
    public void setViewListener() {
        mSwipeRefreshWidget.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With page 1 the task clears the adapter before adding rows, so a refresh
                // replaces the list instead of appending to it.
                pageNumber = 1;
                GetScoresTask rwjbTask = new GetScoresTask(IntegralActivity.this, userIdString, pageSize, pageNumber);
                rwjbTask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
            }
        });
        mSwipeRefreshWidget.setProgressViewOffset(false, 0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        // The spinner covers the initial load started at the end of this method, and onPostExecute
        // clears it.
        mSwipeRefreshWidget.setRefreshing(true);

        rv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads the next page only when scrolling stops on the last row and at least a
                // full page is listed: with pageSize 10 and 10 rows, visibleLastIndex 9 gives 9 +
                // 1 == 10 and 10 >= 10, so page 2 is requested; a first page of 7 rows never
                // triggers paging.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && visibleLastIndex + 1 == adapter.getItemCount()
                        && visibleLastIndex + 1 >= pageSize) {
                    pageNumber++;
                    mSwipeRefreshWidget.setRefreshing(true);
                    GetScoresTask rwjbTask = new GetScoresTask(IntegralActivity.this, userIdString, pageSize, pageNumber);
                    rwjbTask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleLastIndex = mLayoutManager.findLastVisibleItemPosition();
                // Pull-to-refresh is enabled only while the first row is fully visible, so a
                // downward swipe in the middle of the list scrolls instead of refreshing.
                mSwipeRefreshWidget.setEnabled(mLayoutManager.findFirstCompletelyVisibleItemPosition() == 0);
            }
        });

        GetScoresTask rwjbTask = new GetScoresTask(this, userIdString, pageSize, pageNumber);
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
                paint.setColor(getResources().getColor(R.color.light_gray));
                final int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = parent.getChildAt(i);
                    // Draws a light gray line along each child's bottom edge, inset 10 pixels at
                    // both ends; it is drawn in onDrawOver, so it lies on top of the row content.
                    c.drawLine(child.getLeft() + 10, child.getBottom(), child.getRight() - 10, child.getBottom(), paint);
                }

            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
            }
        });
        adapter = new IntegralAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    private void showChart(PieChart pieChart, PieData pieData) {
        // The hole takes 60 percent of the radius, with a translucent ring out to 64 percent; the
        // center text shows the total earned score.
        pieChart.setHoleColorTransparent(true);
        pieChart.setHoleRadius(60f);
        pieChart.setTransparentCircleRadius(64f);
        pieChart.setDescription("");
        pieChart.setDescriptionTextSize(17);
        pieChart.setDrawCenterText(true);
        pieChart.setDescriptionTextSize(15);
        pieChart.setDrawHoleEnabled(true);
        pieChart.setRotationAngle(90);
        pieChart.setRotationEnabled(true);
        // With percent values on, each slice is shown as its share of the two slices' sum.
        pieChart.setUsePercentValues(true);
        pieChart.setCenterText("累积"+totalEarnedScore+"分");
        pieChart.setData(pieData);
        Legend mLegend = pieChart.getLegend();
        mLegend.setEnabled(false);
        mLegend.setTextSize(15f);
        mLegend.setXEntrySpace(7f);
        mLegend.setYEntrySpace(5f);
        pieChart.animateXY(1000, 1000);
    }

    /**
     * Builds two slices, index 0 for the used score and index 1 for the current score; labels
     * exist only for those two indices.
     */
    private PieData getPieData(int count, float range) {

        ArrayList<String> xValues = new ArrayList<String>();

        for (int i = 0; i < count; i++) {
            if(i==0){
                xValues.add("已用"+usedScore+"分" );
            }else if(i==1){
                xValues.add("当前"+totalScore+"分");
            }
        }

        ArrayList<Entry> yValues = new ArrayList<Entry>();
        // Example: used 30, current 70 and earned 100 give entries 30 and 70; with earned 0 the
        // float division yields NaN or Infinity instead of throwing.
        float usedPercent = (usedScore/totalEarnedScore) * 100;//使用百分比的形式
        float currentPercent = (totalScore/totalEarnedScore) * 100;
        yValues.add(new Entry(usedPercent, 0));
        yValues.add(new Entry(currentPercent, 1));
        PieDataSet pieDataSet = new PieDataSet(yValues, "");
        pieDataSet.setSliceSpace(0f);
        pieDataSet.setValueFormatter(new ValueFormatter(){
            @Override
            public String getFormattedValue(float value) {
                // Two decimals and a percent sign, so 30 is shown as 30.00%.
                return String.format("%.2f%%", value);
            }
        });
        ArrayList<Integer> colors = new ArrayList<Integer>();
        colors.add(Color.rgb(0xFF, 0x7B, 0x7C));
        colors.add(Color.rgb(0x72, 0xBC, 0xDF));
        pieDataSet.setColors(colors);
        pieDataSet.setValueTextSize(15);
        // Converts 5 dp to pixels for the selection shift: at densityDpi 320 this is 5 * 2 = 10
        // px.
        float px = 5 * (getResources().getDisplayMetrics().densityDpi/160f);
        pieDataSet.setSelectionShift(px);
        return new PieData(xValues, pieDataSet);
    }
    /**
     * Fetches one page of score records; its own pageNumber copy keeps the page it asked for even
     * if the activity's counter moves on while it runs.
     */
    class GetScoresTask extends AsyncTask<Object, Integer, String> {
        private Activity mActivity;
        private String userId;
        private String desString;
        private int pageNumber;
        private int pageSize;

        public GetScoresTask(Activity context, String userId, int pageSize, int pageNumber) {
            mActivity = context;
            this.userId = userId;
            this.pageNumber = pageNumber;
            this.pageSize = pageSize;
        }

        @Override
        protected String doInBackground(Object... params) {
            JSONObject jsonAll = new JSONObject();
            Gson gson = new Gson();
            try {

                jsonAll.put("userId", userId);
                jsonAll.put("pageNum", pageNumber);
                jsonAll.put("pageSize", pageSize);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String json = jsonAll.toString();
            Log.v("request", json);
            Webservice ws = new Webservice(mActivity);

            // Calls getScores on /gridapp/ws/score with the JSON request as the single argument
            // arg0.
            boolean isok = ws.callFromweb(
                    "/gridapp/ws/score", "getScores", new String[]{"arg0"}, new String[]{json});
            desString = "";
            if (isok) {
                String result = ws.getJsonString();
                // Gson maps the reply onto IntegralBean.ScoreList, which gives the page rows and
                // the three score totals as strings.
                scoreList= gson.fromJson(result, IntegralBean.ScoreList.class);

            } else {
                // On failure the result is the Webservice object's string form, and scoreList is
                // cleared so onPostExecute skips the list and chart updates.
                desString = ws.toString();
                scoreList = null;
            }
            return desString;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            if (scoreList != null ) {
                    // A page 1 result replaces the list; later pages are appended after the
                    // existing rows.
                    if (pageNumber == 1) {
                        adapter.clearDataList();
                    }
                    adapter.setDataList(scoreList.getRows());

            }
            if(scoreList != null){
                // Float.parseFloat throws NumberFormatException if a total is not numeric text.
                totalScore=Float.parseFloat(scoreList.getTotalScore());
                usedScore=Float.parseFloat(scoreList.getUsedScore());
                totalEarnedScore=Float.parseFloat(scoreList.getTotalGetScore());

                PieData mPieData = getPieData(2, 100);
                showChart(mChart, mPieData);
            }
            // After a failed later page the activity's counter is stepped back, so the next scroll
            // to the end asks for the same page again; the equality check leaves the counter alone
            // if a refresh or a newer request has already changed it.
            if (scoreList == null && pageNumber > 1 && IntegralActivity.this.pageNumber == pageNumber) {
                IntegralActivity.this.pageNumber--;
            }
            mSwipeRefreshWidget.setRefreshing(false);
        }
    }
}

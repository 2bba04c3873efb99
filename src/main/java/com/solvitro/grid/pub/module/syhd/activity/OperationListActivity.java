/*
 * Lists the operation log of one event page by page. setViewId reads the eventId extra and
 * prepares the list with its divider and adapter. setViewListener wires pull-to-refresh and
 * scroll-to-end paging, then loads page 1. Every load is a GetPageTask that posts the event id,
 * page number and page size to viewEventLog off the UI thread. Back on the UI thread it clears the
 * adapter for page 1, adds the returned rows and stops the spinner; pageNum is shared by the
 * listeners and the tasks.
 */
package com.solvitro.grid.pub.module.syhd.activity;

import android.app.Activity;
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
import android.view.View;

import com.google.gson.Gson;
import com.solvitro.android.lib.framework.base.activity.BaseToolBarActivity;
import com.solvitro.grid.pub.common.ExecutorsInst;
import com.solvitro.grid.pub.module.syhd.adapter.OperationAdapter;
import com.solvitro.grid.pub.module.syhd.bean.OperationList;
import com.solvitro.grid.pub.webservice.Webservice;
import com.solvitro.grid.pub.ywtng.R;

import org.json.JSONException;
import org.json.JSONObject;

public class OperationListActivity extends BaseToolBarActivity {

	private RecyclerView rv;
	private LinearLayoutManager mLayoutManager;
	private OperationAdapter adapter;
	private SwipeRefreshLayout mSwipeRefreshWidget;

	/**
	 * Rows per request; also the number of rows the list must hold before scrolling to the end
	 * asks for more.
	 */
	private int pageSize = 20;
	/**
	 * Page last requested, starting at 1. Scroll paging raises it, a refresh resets it, and a
	 * failed later page lowers it again.
	 */
	private int pageNum = 1;
	private int visibleLastIndex = 0;

	public String newstime = "";

	public String status = "";
	private OperationList opList;

	private String eventId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.syhd_list_activity);
	}

	public String titleText() {
		return "操作信息";
	}

	@Override
	public void setViewId() {

		Intent intent = getIntent();
		if (intent != null) {
			eventId = intent.getStringExtra("eventId");
		}

		rv = (RecyclerView) findViewById(R.id.recyclerview);
		mSwipeRefreshWidget = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
		mLayoutManager = new LinearLayoutManager(this);
		setupRecyclerView(rv);

	}

	@Override
	public void setViewListener() {

		mSwipeRefreshWidget
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// A refresh always restarts at page 1, which also makes that task clear
						// the adapter before adding rows.
						pageNum = 1;

						GetPageTask rwjbTask = new GetPageTask(
								OperationListActivity.this, pageSize, pageNum);
						rwjbTask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
					}
				});

		// Lets the spinner travel from 0 to 24 dp, converted to pixels for the current screen
		// density.
		mSwipeRefreshWidget
				.setProgressViewOffset(
						false,
						0,
						(int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 24.0f,
								getResources().getDisplayMetrics()));
		mSwipeRefreshWidget.setRefreshing(true);

		rv.addOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,
					int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				Log.v("adapter.getItemCount()",
						String.valueOf(adapter.getItemCount()));
				Log.v("pageSize", String.valueOf(pageSize));
				// Loads more only when scrolling has stopped on the last row and the list holds at
				// least one full page. For example, with pageSize 20, 20 rows and last visible
				// index 19 give 19 + 1 == 20 and 20 >= 20, so page 2 is requested. A first page of
				// 15 rows never pages.
				if (newState == RecyclerView.SCROLL_STATE_IDLE
						&& visibleLastIndex + 1 == adapter.getItemCount()
						&& visibleLastIndex + 1 >= pageSize) {
					Log.v("in", "in");
					pageNum++;
					mSwipeRefreshWidget.setRefreshing(true);

					GetPageTask rwjbTask = new GetPageTask(
							OperationListActivity.this, pageSize, pageNum);
					rwjbTask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);

				// Recorded for the check in onScrollStateChanged. Below, refresh is enabled only
				// while row 0 is fully visible, so pulling down in mid-list scrolls the list
				// instead of reloading page 1.
				visibleLastIndex = mLayoutManager
						.findLastVisibleItemPosition();
				Log.v("visibleLastIndex", visibleLastIndex + "");
				// swiperefresh滑动冲突
				mSwipeRefreshWidget
						.setEnabled(mLayoutManager
								.findFirstCompletelyVisibleItemPosition() == 0);
			}
		});

		GetPageTask rwjbTask = new GetPageTask(this, pageSize, pageNum);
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
				// Draws a light gray line over each visible child's bottom edge, inset 10 px at
				// both ends; the same paint is reused and only recoloured on each pass.
				paint.setColor(getResources().getColor(R.color.light_gray));
				int childCount = parent.getChildCount();
				for (int i = 0; i < childCount; i++) {
					View child = parent.getChildAt(i);
					c.drawLine(child.getLeft() + 10, child.getBottom(),
							child.getRight() - 10, child.getBottom(), paint);
				}
			}

			@Override
			public void getItemOffsets(Rect outRect, View view,
					RecyclerView parent, RecyclerView.State state) {
				super.getItemOffsets(outRect, view, parent, state);
			}

		});
		adapter = new OperationAdapter(this);
		recyclerView.setAdapter(adapter);
	}

	class GetPageTask extends AsyncTask<Object, Integer, String> {
		private Activity mActivity;
		private int pageSize;
		private int pageNumber;
		private OperationList pageList;

		/**
		 * pageNumber is captured at creation, so the task reports its own page even if pageNum
		 * changes while it runs.
		 */
		public GetPageTask(Activity activity, int pageSize, int pageNumber) {
			this.mActivity = activity;
			this.pageNumber = pageNumber;
			this.pageSize = pageSize;
		}

		@Override
		protected String doInBackground(Object... arg0) {
			String result = "";

			JSONObject jsonObject = new JSONObject();
			Gson gson = new Gson();
			try {
				jsonObject.put("id", eventId);
				jsonObject.put("pageNum", pageNumber);
				jsonObject.put("pageSize", pageSize);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String key = "arg0";
			String[] params = new String[] { key };
			String request = jsonObject.toString();
			String[] paramvalues = new String[] { request };
			Webservice webservice = new Webservice(mActivity);
			boolean rs = webservice.callFromweb("/gridapp/ws/voluntaryEvent", "viewEventLog",
					params, paramvalues);
			if (rs) {
				String json = webservice.getJsonString();
				// Each task keeps its own page; opList is shared and only records the latest one.
				pageList = gson.fromJson(json, OperationList.class);
				opList = pageList;
				result = "";
			} else {
				result = webservice.toString();
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// pageList stays null when the call failed, which leaves the adapter as it was.
			if (pageList != null) {
				if (pageNumber == 1) {
					adapter.clearDataList();
				}
				if (pageList.getRows() != null) {
					adapter.setDataList(pageList.getRows());
				}
			} else if (pageNumber > 1 && pageNumber == pageNum) {
				pageNum--;
			}
			mSwipeRefreshWidget.setRefreshing(false);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}

	}
}

/*
 * Shows the people signed up for an event, ten per page, with pull-to-refresh and load-more on
 * scroll. Each load runs the inner GetJoined task. It calls the getVolsJoinedByEvId web method
 * with evId, pageNum and pageSize as JSON, parses the reply with Gson into the shared list field,
 * and then fills the adapter on the UI thread. The activity's pageNum only changes when a page
 * actually arrives: load-more asks for pageNum + 1, and a failed call leaves it as it was. A gray
 * line drawn under each row separates the entries.
 */
package com.solvitro.grid.pub.module.zyfw;

import android.app.Activity;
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
import com.solvitro.grid.pub.module.zyfw.adapter.JoinedMenAdapter;
import com.solvitro.grid.pub.module.zyfw.bean.JoinedManBean;
import com.solvitro.grid.pub.webservice.Webservice;
import com.solvitro.grid.pub.ywtng.R;

import org.json.JSONException;
import org.json.JSONObject;

public class JoinedMenActivity extends BaseToolBarActivity {
	private int pageSize = 10;
	private int pageNum = 1;

	private RecyclerView rv;
	private JoinedMenAdapter adapter;
	private LinearLayoutManager mLayoutManager;
	private int visibleLastIndex = 0; // 最后的可视项索引

	private String evId;
	private SwipeRefreshLayout mSwipeRefreshWidget;
	@Override
	public String titleText() {
		return "报名人员";
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		// evId comes from the launching intent's extras and is passed to every GetJoined task.
		evId = extras.getString("evId");
		setContentView(R.layout.joinedmen);
	}

	@Override
	public void setViewId() {
		rv = (RecyclerView) findViewById(R.id.recyclerview);
		mLayoutManager = new LinearLayoutManager(this);
		mSwipeRefreshWidget = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
		setupRecyclerView(rv);
	}

	@Override
	public void setViewListener() {
		mSwipeRefreshWidget.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh restarts at page 1, so the next successful reply clears the list before
				// filling it.
				pageNum = 1;
				GetJoined joinedTask = new GetJoined(JoinedMenActivity.this,pageSize,pageNum,evId);
				joinedTask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
			}
		});

		mSwipeRefreshWidget.setProgressViewOffset(false,0,(int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
						.getDisplayMetrics()));
		// 第一次进入页面的时候显示加载进度条
		mSwipeRefreshWidget.setRefreshing(true);
		rv.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,
					int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				String s1= String.valueOf(adapter.getItemCount());
				Log.v("adapter.getItemCount()",s1);
				String s2= String.valueOf(pageSize);
				Log.v("pageSize",s2);
				// The next page is requested when the list is idle, not refreshing, scrolled to
				// its last row and holds at least a full page. For example, 10 rows with last
				// visible index 9 gives 10 == 10 and 10 >= 10, so page pageNum + 1 is fetched; a
				// first page shorter than 10 rows never pages.
				if (newState == RecyclerView.SCROLL_STATE_IDLE && !mSwipeRefreshWidget.isRefreshing()
						&& (visibleLastIndex + 1) == adapter.getItemCount()&&
						( visibleLastIndex+1)>=pageSize) {
					Log.v("in","in");
					GetJoined joinedTask = new GetJoined(JoinedMenActivity.this,pageSize,pageNum + 1,evId);
					mSwipeRefreshWidget.setRefreshing(true);
					joinedTask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Kept for the end-of-list test in onScrollStateChanged.
				visibleLastIndex = mLayoutManager.findLastVisibleItemPosition();
				Log.v("visibleLastIndex", String.valueOf(visibleLastIndex));
				// 只有列表位于顶部时才允许下拉刷新
				mSwipeRefreshWidget
						.setEnabled(mLayoutManager
								.findFirstCompletelyVisibleItemPosition() == 0);
			}
		});
		// Initial load of page 1, started after the scroll listener is in place. The spinner
		// turned on above is cleared in onPostExecute.
		GetJoined joinedTask = new GetJoined(JoinedMenActivity.this,pageSize,pageNum,evId);
		joinedTask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
	}
	private void setupRecyclerView(RecyclerView recyclerView) {
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
			Paint paint = new Paint();

			@Override
			public void onDraw(Canvas c, RecyclerView parent,
							   RecyclerView.State state) {
				super.onDraw(c, parent, state);
			}

			@Override
			public void onDrawOver(Canvas c, RecyclerView parent,
								   RecyclerView.State state) {
				super.onDrawOver(c, parent, state);
				// The colour is looked up again on every draw pass.
				paint.setColor(getResources().getColor(
						R.color.light_gray));

				int childCount = parent.getChildCount();
				// Only the children currently laid out get a line. Each line runs along the
				// child's bottom edge, inset 10 px on both sides, and is drawn over the row
				// content.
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
		adapter = new JoinedMenAdapter(this);
		recyclerView.setAdapter(adapter);
	}
	/**
	 * Passes the parsed page from doInBackground to onPostExecute; null means no page arrived. It
	 * is reset to null after use so that a later failed call isn't taken for a success.
	 */
	JoinedManBean.MenList list;

	/**
	 * Runs one page request: the web call and JSON parsing happen in doInBackground, and the
	 * adapter is updated in onPostExecute on the UI thread. It holds its own copies of the paging
	 * values, so later changes to the activity's fields don't alter a request already under way.
	 */
	class GetJoined extends AsyncTask<Object, Integer, String> {// AsyncTask<Params, Progress, Result>

		private Activity mActivity;
		private String evId;
		private int pageSize;
		private int pageNum;
		public GetJoined(Activity mActivity, int pageSize, int pageNum,
						  String evId) {
			this.mActivity = mActivity;
			this.evId = evId;
			this.pageNum=pageNum;
			this.pageSize=pageSize;
		}

		@Override
		protected String doInBackground(Object... params) {
			boolean resultjson = false;
			String result = "";
			JSONObject jsonObj = new JSONObject();
			Gson gson=new Gson();
			// A JSONException from put is only printed; the request still goes out with the fields
			// added before it.
			try {
				jsonObj.put("evId", evId);
				jsonObj.put("pageNum", pageNum);
				jsonObj.put("pageSize", pageSize);
			} catch (JSONException e) {
				e.printStackTrace();

			}
			String jsonarg1 = jsonObj.toString();
			Webservice wb = new Webservice(mActivity);
			// Sends a single argument named arg0 that carries the JSON string.
			resultjson = wb.callFromweb("/gridapp/ws/voluntary", "getVolsJoinedByEvId",
					new String[] { "arg0" }, new String[] { jsonarg1 });
			// On success the reply JSON becomes a MenList in the shared field; otherwise the
			// Webservice object's string form is returned as the result.
			if (resultjson) {
				String jsonStr = wb.getJsonString();
			 	list=gson.fromJson(jsonStr,JoinedManBean.MenList.class);
			} else {
				result = wb.toString();
			}
			return result;

		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(String result) {
			// Only a parsed reply changes the list. Page 1 clears the old rows first, and the
			// activity's pageNum takes this task's page, so the next load-more asks for the page
			// after it.
			if (list != null) {
				if (pageNum == 1) {
					adapter.clearDataList();
				}
				adapter.setDataList(list.getVolsJoined());
				JoinedMenActivity.this.pageNum = pageNum;
				list = null;
			}
			// The spinner stops whether or not data arrived.
			mSwipeRefreshWidget.setRefreshing(false);
		}

	}

}

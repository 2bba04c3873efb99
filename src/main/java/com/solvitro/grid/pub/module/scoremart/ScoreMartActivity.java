/*
 * Shows a points shop with two swipe-refreshable lists, goods and exchange records, and two tab
 * layouts that switch which one is visible. setViewId binds the views, adds dividers and adapters.
 * setViewListener uses those adapters and lists, so it must run after setViewId; it wires
 * pull-to-refresh and scroll paging and starts the first load of each list. Each list has its own
 * AsyncTask that sends JSON paging arguments to a web service and parses the reply with Gson into
 * an activity field. On the main thread, page 1 clears the adapter before rows are added, and a
 * failed later page rolls back the shared page counter.
 */
package com.solvitro.grid.pub.module.scoremart;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvitro.android.lib.framework.base.activity.BaseToolBarActivity;
import com.solvitro.grid.pub.common.ExecutorsInst;
import com.solvitro.grid.pub.module.beans.AppGoods;
import com.solvitro.grid.pub.module.score.bean.IntegralBean;
import com.solvitro.grid.pub.module.scoremart.adapter.GridViewAdapter;
import com.solvitro.grid.pub.module.scoremart.adapter.ListviewAdapter;
import com.solvitro.grid.pub.webservice.Webservice;
import com.solvitro.grid.pub.ywtng.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分商城
 * */

public class ScoreMartActivity extends BaseToolBarActivity {

	@Override
	public String titleText() {
		return "积分商城";
	}

	private List<IntegralBean> rows = new ArrayList<IntegralBean>();
	private RecyclerView rv_right;
	private RecyclerView rv_left;
	
	/**
	 * Page size sent to the score service, and also the threshold for paging: a records list
	 * holding fewer rows than one page never asks for the next page.
	 */
	private int pageSize_right = 10;
	/**
	 * 1-based page of the records list; a request for page 1 clears the adapter before adding
	 * rows, while later pages are added without clearing.
	 */
	private int pageNumber_right = 1;
	
	private int pageSize_left = 10;
	private int pageNumber_left = 1;
	
	/**
	 * Set in onScrolled and compared with the adapter count when scrolling stops. For example,
	 * with 10 items, a last visible index of 9 gives 9 + 1 == 10, which also meets the page size
	 * of 10, so page 2 is requested.
	 */
	private int visibleLastIndex_right = 0;//最后一个可见的item的位置
	private int visibleLastIndex_left = 0;
	private GridViewAdapter gridviewadapter;
	private ListviewAdapter listviewadapter;
	private SwipeRefreshLayout mSwipeRefreshWidget_recyclerView_right;
	private LinearLayoutManager mLayoutManager_right;
	private SwipeRefreshLayout mSwipeRefreshWidget_recyclerView_left;
	private LinearLayoutManager mLayoutManager_left;
	
	private TextView score_tv;
	private ImageView sc_image;
	private ImageView jl_image;
	private LinearLayout mart_layout;
	private LinearLayout record_layout;
	private LinearLayout gridviewlayout,listviewlayout;
	
	/**
	 * Score from the launching Intent's "totalScore" extra, or null when there are no extras;
	 * GetScoresTask later replaces the displayed value with the server's total.
	 */
	private String totalScore;
	private String userIdString;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences pres = getSharedPreferences("USER_SETTING_INFOS", MODE_PRIVATE);
		// userIdString is empty when no id was stored; it is sent as-is in every request.
		userIdString = pres.getString("USER_USERID_INFOS","");
		
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			totalScore = bundle.getString("totalScore");
		}
		// The user id and Intent score are read before the layout is set, so both are already
		// filled in when the views are bound.
		setContentView(R.layout.scoremart);		
	}

	@Override
	public void setViewId() {
		score_tv = (TextView) findViewById(R.id.score_tv);
		// Shows the Intent score at once; it stays only until the first successful records
		// response overwrites it.
		score_tv.setText(totalScore);
		rv_right = (RecyclerView) findViewById(R.id.recyclerview_right);
		rv_left = (RecyclerView) findViewById(R.id.recyclerview_left);
		mLayoutManager_right = new LinearLayoutManager(ScoreMartActivity.this);
		mLayoutManager_left = new LinearLayoutManager(ScoreMartActivity.this);
		mSwipeRefreshWidget_recyclerView_right = (SwipeRefreshLayout)findViewById(R.id.swipe_refresh_widget_recyclerView_right);
		mSwipeRefreshWidget_recyclerView_left= (SwipeRefreshLayout)findViewById(R.id.swipe_refresh_widget_recyclerView_left);
		
		gridviewlayout = (LinearLayout) findViewById(R.id.left_layout);
		listviewlayout = (LinearLayout) findViewById(R.id.right_layout);
		mart_layout = (LinearLayout) findViewById(R.id.mart_layout);
		record_layout = (LinearLayout) findViewById(R.id.record_layout);
		sc_image = (ImageView) findViewById(R.id.cs_image);
		jl_image = (ImageView) findViewById(R.id.jl_image);
		
		// Starts with the shop tab icon pressed and the records icon unpressed.
		sc_image.setImageResource(R.drawable.cs_press);
		jl_image.setImageResource(R.drawable.jl_unpress);
		
		setupRecyclerView_left(rv_left);
		setupRecyclerView_right(rv_right);
		
		// Tab clicks only swap icons and visibility; both lists keep their data and page counters
		// while hidden.
		mart_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sc_image.setImageResource(R.drawable.cs_press);
				jl_image.setImageResource(R.drawable.jl_unpress);
				gridviewlayout.setVisibility(View.VISIBLE);
				listviewlayout.setVisibility(View.GONE);
			}
		});
		record_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sc_image.setImageResource(R.drawable.cs_unpress);
				jl_image.setImageResource(R.drawable.jl_press);
				gridviewlayout.setVisibility(View.GONE);
				listviewlayout.setVisibility(View.VISIBLE);
			}
		});
		
	}

	private void setupRecyclerView_left(RecyclerView recyclerView) {
		recyclerView.setLayoutManager(mLayoutManager_left);
		recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
			Paint paint = new Paint();
			@Override
			public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
				super.onDraw(c, parent, state);
			}

			@Override
			public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
				super.onDrawOver(c, parent, state);
				/*Draw your own paint here.*/
				paint.setColor(ScoreMartActivity.this.getResources().getColor(R.color.light_gray));
				int cnt = parent.getChildCount();
				for(int i = 0 ; i < cnt ; i++){
					View v = parent.getChildAt(i);
					// One light gray line under each attached child, inset 10 px from its left and
					// right edges.
					c.drawLine(v.getLeft() + 10, v.getBottom(), v.getRight() - 10, v.getBottom(), paint);
				}
			}

			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				super.getItemOffsets(outRect, view, parent, state);
			}
		});
		// The adapter gets the score as it was when this runs, so later header updates from
		// GetScoresTask do not reach it.
		gridviewadapter = new GridViewAdapter(this,totalScore);
		recyclerView.setAdapter(gridviewadapter);
	}
	
	
	private void setupRecyclerView_right(RecyclerView recyclerView) {
		recyclerView.setLayoutManager(mLayoutManager_right);
		// Same divider decoration as the goods list.
		recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
			Paint paint = new Paint();
			@Override
			public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
				super.onDraw(c, parent, state);
			}

			@Override
			public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
				super.onDrawOver(c, parent, state);
				/*Draw your own paint here.*/
				paint.setColor(ScoreMartActivity.this.getResources().getColor(R.color.light_gray));
				int cnt = parent.getChildCount();
				for(int i = 0 ; i < cnt ; i++){
					View v = parent.getChildAt(i);
					c.drawLine(v.getLeft() + 10, v.getBottom(), v.getRight() - 10, v.getBottom(), paint);
				}
			}

			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				super.getItemOffsets(outRect, view, parent, state);
			}
		});
		listviewadapter = new ListviewAdapter(ScoreMartActivity.this);
		recyclerView.setAdapter(listviewadapter);
	}
	
	
	/**
	 * Also re-run from onActivityResult, which resets both page counters first because the initial
	 * loads below read them.
	 */
	@Override
	public void setViewListener() {
		refresh_gridview();
		refresh_recyclerView();
	}
	
	private void refresh_gridview(){
		mSwipeRefreshWidget_recyclerView_left.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Resetting to page 1 makes onPostExecute clear the old goods before the fresh
				// first page is added.
				pageNumber_left = 1;
				GetGoodsListTask rwjbTask = new GetGoodsListTask(ScoreMartActivity.this, userIdString, pageSize_left, pageNumber_left);
				rwjbTask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
			}
		});
		// Converts 24 dp to pixels for the current screen density, giving the spinner's end
		// offset.
		mSwipeRefreshWidget_recyclerView_left.setProgressViewOffset(false, 0, (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
		// Spinner is shown for the initial load started at the end of this method; onPostExecute
		// hides it.
		mSwipeRefreshWidget_recyclerView_left.setRefreshing(true);
		
		rv_left.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// Loads more only when scrolling has stopped, the last item is visible, and the
				// list holds at least a page. With a first page of 7 rows and a page size of 10, 7
				// >= 10 fails, so page 2 is never asked for.
				if (newState == RecyclerView.SCROLL_STATE_IDLE
						&& visibleLastIndex_left + 1 == gridviewadapter.getItemCount()
						&& visibleLastIndex_left + 1 >= pageSize_left) {
					//翻页
					pageNumber_left++;
					mSwipeRefreshWidget_recyclerView_left.setRefreshing(true);
					// The task captures the incremented page, which lets onPostExecute tell
					// whether the counter still matches it.
					GetGoodsListTask rwjbTask = new GetGoodsListTask(ScoreMartActivity.this, userIdString, pageSize_left, pageNumber_left);
					rwjbTask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
				}
			}
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				visibleLastIndex_left = mLayoutManager_left.findLastVisibleItemPosition();
				// Pull-to-refresh is allowed only when the first item is fully visible, so a
				// downward swipe in mid-list scrolls instead of refreshing.
				mSwipeRefreshWidget_recyclerView_left.setEnabled(mLayoutManager_left.findFirstCompletelyVisibleItemPosition() == 0);
			}
		});
	
		//需手动调用一次加载的请求
		GetGoodsListTask rwjbTask = new GetGoodsListTask(ScoreMartActivity.this, userIdString, pageSize_left, pageNumber_left);
		// Uses the current counter, which is 1 on first launch and after onActivityResult resets
		// it.
		rwjbTask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
	}
	
	private void refresh_recyclerView(){
		mSwipeRefreshWidget_recyclerView_right.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				pageNumber_right =1;
				GetScoresTask rwjbTask = new GetScoresTask(ScoreMartActivity.this, userIdString, pageSize_right, pageNumber_right);
				rwjbTask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
			}
		});
		mSwipeRefreshWidget_recyclerView_right.setProgressViewOffset(false, 0, (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
		mSwipeRefreshWidget_recyclerView_right.setRefreshing(true);
		
		rv_right.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				if (newState == RecyclerView.SCROLL_STATE_IDLE
						&& visibleLastIndex_right + 1 == listviewadapter.getItemCount()
						&& visibleLastIndex_right + 1 >= pageSize_right) {
					//翻页
					pageNumber_right++;
					mSwipeRefreshWidget_recyclerView_right.setRefreshing(true);
					GetScoresTask rwjbTask = new GetScoresTask(ScoreMartActivity.this, userIdString, pageSize_right, pageNumber_right);
					rwjbTask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
				}
			}
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				visibleLastIndex_right = mLayoutManager_right.findLastVisibleItemPosition();
				mSwipeRefreshWidget_recyclerView_right.setEnabled(mLayoutManager_right.findFirstCompletelyVisibleItemPosition() == 0);
			}
		});
	
		//需手动调用一次加载的请求
		GetScoresTask rwjbTask = new GetScoresTask(ScoreMartActivity.this, userIdString, pageSize_right, pageNumber_right);
		rwjbTask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
	}
	
	/**
	 * Written by doInBackground and read by onPostExecute of the goods task; null means the last
	 * finished request failed.
	 */
	AppGoods.GoodsList goodsList;
	// 异步获取信息
	class GetGoodsListTask extends AsyncTask<Object, Integer, String> {
		private Activity mActivity;
		private String userId;
		private int pageNumber;
		private int pageSize;

		/**
		 * Arguments come as pageSize then pageNumber, unlike the field order.
		 */
		public GetGoodsListTask(Activity mActivity, String userId, int pageSize, int pageNumber) {
			this.mActivity = mActivity;
			this.userId = userId;
			this.pageNumber = pageNumber;
			this.pageSize = pageSize;
		}

		@Override
		protected String doInBackground(Object... params) {
			// Request body is a JSON object with userId, pageNum and pageSize, sent as the single
			// string argument arg0.
			JSONObject object = new JSONObject();
			Gson gson = new Gson();
			try {
				object.put("userId", userId);
				object.put("pageNum", pageNumber);
				object.put("pageSize", pageSize);
			} catch (JSONException e) {
				// A failed put is only logged; the request still goes out with whichever keys were
				// added.
				e.printStackTrace();
			}
			String queryString = object.toString();
			Log.v("request", queryString);
			Webservice ws = new Webservice(mActivity);
			// The boolean tells whether the call succeeded; only then is the JSON reply parsed
			// into AppGoods.GoodsList.
			boolean ret = ws.callFromweb("/gridapp/ws/goods","getGoodsList", new String[] { "arg0" },
					new String[] { queryString });
			String message = "";
			if (ret) {
				String result = ws.getJsonString();
				goodsList  = gson.fromJson(result, AppGoods.GoodsList.class);
			} else {
				goodsList = null;
				// The failure text is returned as result, but onPostExecute does not use it.
				message = ws.toString();
			}
			return message;
		}

		/**
		 * 此方法在主线程执行，任务执行的结果作为此方法的参数返回
		 */
		@Override
		protected void onPostExecute(String result) {
			if (goodsList != null) {
				// Only page 1 clears; later pages go to setDataList on top of the rows already
				// held.
				if(pageNumber == 1){
					gridviewadapter.clearDataList();
				}
				gridviewadapter.setDataList(goodsList.getRows());
			} 
			// A failed page beyond the first rolls the counter back only if no refresh has changed
			// it. For example, page 3 fails while pageNumber_left is 3, so it becomes 2 and the
			// next scroll to the end retries page 3.
			if (goodsList == null && pageNumber > 1 && pageNumber_left == pageNumber) {
				pageNumber_left--;
			}
			// The spinner is hidden on success and on failure alike.
			mSwipeRefreshWidget_recyclerView_left.setRefreshing(false);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}
	}
	
	
	/**
	 * Shared result slot for GetScoresTask, filled in the background and read on the main thread;
	 * null marks a failed request.
	 */
	IntegralBean.ScoreList scoreList;
	// 异步获取信息
		class GetScoresTask extends AsyncTask<Object, Integer, String> {
			private Activity mActivity;
			private String userId;
			private int pageNumber;
			private int pageSize;
			private String desString;

			public GetScoresTask(Activity mActivity, String userId, int pageSize, int pageNumber) {
				this.mActivity = mActivity;
				this.userId = userId;
				this.pageNumber = pageNumber;
				this.pageSize = pageSize;
			}

			@Override
			protected String doInBackground(Object... params) {
				JSONObject object = new JSONObject();
				Gson gson = new Gson();
				try {
					object.put("userId", userId);
					object.put("pageNum", pageNumber);
					object.put("pageSize", pageSize);
					// Adds a "module" key of "goods.exchange" to the same paging arguments used
					// for goods.
					object.put("module", "goods.exchange");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String queryString = object.toString();
				Log.v("request", queryString);
				Webservice ws = new Webservice(mActivity);
				boolean ret = ws.callFromweb("/gridapp/ws/score","getScores", new String[] { "arg0" },
						new String[] { queryString });
				String message = "";
				if (ret) {
					String result = ws.getJsonString();
					// Parsed into IntegralBean.ScoreList, which also carries the total score shown
					// in the header.
					scoreList  = gson.fromJson(result, IntegralBean.ScoreList.class);
				} else {
					scoreList = null;
					message = ws.toString();
				}
				return message;
			}

			/**
			 * 此方法在主线程执行，任务执行的结果作为此方法的参数返回
			 */
			@Override
			protected void onPostExecute(String result) {
				if (scoreList != null) {
					if(pageNumber == 1){
						listviewadapter.clearDataList();
					}
					listviewadapter.setDataList(scoreList.getRows());
				} 
				if(scoreList != null){
					// Each successful page, not just the first, refreshes the header with the
					// server's total.
					score_tv.setText(scoreList.getTotalScore());
				}
				// Same rollback rule as for goods: only a failed page above 1 whose number still
				// equals pageNumber_right decrements it.
				if (scoreList == null && pageNumber > 1 && pageNumber_right == pageNumber) {
					pageNumber_right--;
				}
				mSwipeRefreshWidget_recyclerView_right.setRefreshing(false);
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
			}
		}
		
		//刷新列表
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Result code 1002 from any child screen re-runs setViewListener, which registers the
			// refresh and scroll listeners again and reloads both lists from page 1.
			if(1002 == resultCode){
				// Both counters go back to 1 before setViewListener, so its initial loads fetch
				// first pages and clear the old rows.
				pageNumber_left = pageNumber_right = 1;
				setViewListener();
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
}

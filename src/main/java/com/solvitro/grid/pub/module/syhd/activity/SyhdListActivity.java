/*
 * Shows a paged, pull-to-refresh list of the team's volunteer activities: either every activity
 * or, when the launching intent sets isDcl, only pending ones, which also changes the title, menu
 * and query flag. setViewId reads the team id and sets up the RecyclerView and adapter.
 * setViewListener wires the date filters, search, pull-to-refresh and scroll-to-load-more, then
 * starts the first load. GetPageTask sends the page number and filters to the web service and
 * parses the reply into the shared hdList field. onPostExecute replaces the adapter contents for
 * page 1 and passes later pages in without clearing. pageNum is the shared cursor: refreshList
 * resets it, scrolling advances it, and a failed load rolls it back.
 */
package com.solvitro.grid.pub.module.syhd.activity;

import android.app.Activity;
import android.content.Context;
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
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.solvitro.android.lib.framework.base.activity.BaseToolBarActivity;
import com.solvitro.android.lib.views.MMClearEditText.MMClearEditText;
import com.solvitro.grid.pub.common.ExecutorsInst;
import com.solvitro.grid.pub.customviews.datePicker.DatePickerUtils;
import com.solvitro.grid.pub.module.syhd.adapter.SyhdAdapter;
import com.solvitro.grid.pub.module.syhd.bean.HdList;
import com.solvitro.grid.pub.webservice.Webservice;
import com.solvitro.grid.pub.ywtng.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SyhdListActivity extends BaseToolBarActivity {
	
	private static final int ADD_REQUEST_CODE=20;
	private RecyclerView rv;
	private SwipeRefreshLayout mSwipeRefreshWidget;
	private LinearLayoutManager mLayoutManager;
	private SyhdAdapter adapter;
	
	private HdList hdList;
	
	/**
	 * Also the load-more threshold: another page is requested only when the list holds at least
	 * this many items.
	 */
	private int pageSize = 20;// 分页查询每页条数
	/**
	 * 1-based page cursor; it is reset by refreshList and advanced by the scroll listener.
	 */
	private int pageNum = 1;
	/**
	 * Position of the last visible row, updated in onScrolled and read when scrolling stops.
	 */
	private int visibleLastIndex = 0
;	public String newstime = "";
	public String status = "";

	
	private LinearLayout search_ll;
	private TextView start_time;
	private TextView end_time;
	private MMClearEditText searchEditText;
	private TextView searchTextView;
	private String teamId="";
	
	/**
	 * Set from the intent in setViewId; the title, menu and request all follow it.
	 */
	private boolean isDcl=false;//是否只显示待处理的活动
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.syhd_list_activity);
	}
	
	@Override
	public int menuResId() {
		// The menu resource follows isDcl, so the pending list and the full list offer different
		// toolbar items.
		return isDcl?R.menu.hd_menu:R.menu.voluntaru_search;
	}
	
	@Override
	public boolean baseToolBarOnMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.add:
				Intent intent=new Intent(SyhdListActivity.this,HdAddActivity.class);
				// A reply with result 21 from the add screen reloads the list from page 1.
				startActivityForResult(intent, ADD_REQUEST_CODE);
				break;
			case R.id.search_info:
                // The search button only toggles the filter panel; the query itself runs from
                // searchTextView.
                if(search_ll.getVisibility()==View.VISIBLE){
                    search_ll.setVisibility(View.GONE);
                }else{
                    search_ll.setVisibility(View.VISIBLE);
                }
			break;
			default:
			break;
		}
		return super.baseToolBarOnMenuItemClick(item); 
	}
	
	@Override
	public String titleText() {
		return isDcl?"待处理活动":"所有活动";
	}
	
	@Override
	public void setViewId() {
		Intent intent=getIntent();
		if(intent!=null){
			isDcl=intent.getBooleanExtra("isDcl",false);
		}
		SharedPreferences userPreferences = getSharedPreferences("USER_SETTING_INFOS", Context.MODE_PRIVATE);
		// An empty default is sent as the teamId as it stands.
		teamId=userPreferences.getString("USER_TEAMID_INFOS", "");
		
		search_ll=(LinearLayout) findViewById(R.id.search_ll);
		start_time=(TextView) findViewById(R.id.start_time);
		end_time=(TextView) findViewById(R.id.end_time);
		searchEditText=(MMClearEditText) findViewById(R.id.searchEditText);
		searchTextView=(TextView) findViewById(R.id.searchTextView);
		rv = (RecyclerView) findViewById(R.id.recyclerview);
		mSwipeRefreshWidget = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
		
		mLayoutManager = new LinearLayoutManager(this);
		setupRecyclerView(rv);
	}
	@Override
	public void setViewListener() {
		start_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker writes the chosen date into the TextView, and GetPageTask reads that
				// text as the lower bound of the filter.
				DatePickerUtils.createDatePicker(SyhdListActivity.this, "", start_time);
			}
		});
		end_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DatePickerUtils.createDatePicker(SyhdListActivity.this, "", end_time);
			}
		});
		searchTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A search restarts at page 1 with the current name and date filters, so the
				// previous results are replaced.
				refreshList();
			}
		});
		mSwipeRefreshWidget.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
            	refreshList();
            }
        });
		// 24dp is converted to pixels for the spinner's end offset; at a density of 2.0 that is 48
		// px.
		mSwipeRefreshWidget.setProgressViewOffset(false, 0,
                (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        24, getResources().getDisplayMetrics()));
		// Shows the spinner for the first load, which refreshList starts below; onPostExecute
		// hides it.
		mSwipeRefreshWidget.setRefreshing(true);
		
		rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,
					int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				Log.v("adapter.getItemCount()", adapter.getItemCount()+"");
				Log.v("pageSize", pageSize+"");
				// Loads more only when scrolling stops, no load is already running, the last
				// visible row is the last item, and at least a full page is loaded. With 20 items
				// and the last visible index at 19, 20 equals the count and is at least 20, so
				// page 2 is requested; with 15 items nothing more is loaded.
				if (newState == RecyclerView.SCROLL_STATE_IDLE && !mSwipeRefreshWidget.isRefreshing() && visibleLastIndex + 1 == adapter.getItemCount()
                        && visibleLastIndex + 1 >= pageSize) {
					Log.v("in", "in");
					pageNum++; // 页码增1
					// Turning the spinner on before the task starts blocks a second load-more
					// until onPostExecute turns it off.
					mSwipeRefreshWidget.setRefreshing(true);
					SyhdListActivity.GetPageTask rwjbTask = new SyhdListActivity.GetPageTask(SyhdListActivity.this, pageSize, pageNum);
					rwjbTask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
				}
			}
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				visibleLastIndex = mLayoutManager.findLastVisibleItemPosition();
				Log.v("visibleLastIndex", ""+visibleLastIndex);
				// Pull-to-refresh is enabled only while the first row is fully visible, so the
				// gesture does not start in the middle of the list.
				mSwipeRefreshWidget.setEnabled(mLayoutManager.findFirstCompletelyVisibleItemPosition() == 0);
			}
		});
		refreshList();
	}
	
	public void refreshList(){
        // Resetting to page 1 makes onPostExecute clear the adapter before adding the new rows.
        pageNum = 1;
		GetPageTask rwjbTask = new GetPageTask(SyhdListActivity.this, pageSize, pageNum);
		rwjbTask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
	}
	// 设置RecyclerView
    private void setupRecyclerView(RecyclerView recyclerView) {
		recyclerView.setLayoutManager(mLayoutManager);
        // Draws a light gray line along the bottom of each visible row, inset 10 px at both ends;
        // the item offsets stay unchanged, so the line overlays the row's bottom edge.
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
                paint.setColor(getResources().getColor(R.color.light_gray));
                int size = parent.getChildCount();
                for (int i = 0; i < size; i++) {
                    View child = parent.getChildAt(i);
                    c.drawLine(child.getLeft() + 10, child.getBottom(), child.getRight() - 10, child.getBottom(), paint);
                }

            }

            @Override
            public void getItemOffsets(Rect outRect, View view,
                                       RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
            }
        });
		adapter = new SyhdAdapter(this);
		recyclerView.setAdapter(adapter);

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case ADD_REQUEST_CODE:
			if(resultCode==21){
				refreshList();
			}
		// Result 72 for request code 71 also reloads from page 1.
		case 71:
			if(resultCode==72){
				refreshList();
			}
		break;
		}
	}
	
	// 异步获取活动列表
		class GetPageTask extends AsyncTask<Object, Integer, String> {
			/**
			 * Keeps its own copy of the page number, so onPostExecute knows which page this reply
			 * belongs to even if pageNum has changed since.
			 */
			private Activity mActivity;
			private int pageSize;
			private int pageNumber;
			public GetPageTask(Activity mActivity, int pageSize, int pageNumber) {
				this.mActivity = mActivity;
				this.pageNumber = pageNumber;
				this.pageSize = pageSize;
			}
			@Override
			protected String doInBackground(Object... params) {
				JSONObject obj = new JSONObject();
				Gson gson = new Gson();
				String result = "";
				
				try {
					obj.put("teamId", teamId);
					obj.put("pageNum", pageNumber);
					obj.put("pageSize", pageSize);
					// The pending-only flag is sent as "1" or "0".
					if(isDcl){
						obj.put("isDcl", "1");
					}else{
						obj.put("isDcl", "0");
					}
					String startTime = start_time.getText().toString();
					String endTime = end_time.getText().toString();
					obj.put("eventName",searchEditText.getText().toString());
					// While the field still shows its placeholder text no date has been picked, so
					// the bound is sent empty; the end field works the same way below.
					if("起始时间".equals(startTime)){
						startTime = "";
					}
					obj.put("GT_createTime", startTime);
					if("截止时间".equals(endTime)){
						endTime = "";
					}
					obj.put("LT_createTime", endTime);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String request = obj.toString();
				Webservice sws = new Webservice(mActivity);
				if (sws.callFromweb("/gridapp/ws/voluntaryEvent", "getPage", new String[] { "arg0" }, new String[] { request })) {
					String jsonstr = sws.getJsonString();
					// hdList is shared with onPostExecute; a successful call leaves result empty,
					// so no toast is shown.
					hdList = gson.fromJson(jsonstr, HdList.class);
				} else {
					// On failure the list is nulled, so onPostExecute leaves the adapter untouched
					// and only shows the error string.
					hdList = null;
					result = sws.toString();
				}
				return result;
			}
			
			@Override
			protected void onPostExecute(String result) {
				if (hdList != null) {
					// Page 1 replaces the whole list; later pages reach setDataList without
					// clearing.
					if (pageNumber == 1) {
						adapter.clearDataList();
					}
					if (hdList.getRows() != null) {
						adapter.setDataList(hdList.getRows());
					}
				}
				mSwipeRefreshWidget.setRefreshing(false);
				if (result != null && result.length() > 0) {
					Toast.makeText(mActivity, result, Toast.LENGTH_SHORT).show();
					// A failed load-more steps pageNum back, so the next scroll retries the same
					// page: if page 3 fails, pageNum becomes 2 and the next scroll increments it
					// to 3 again.
					if (pageNumber > 1) {
						pageNum = pageNumber - 1;
					}
				}
			}
			@Override
			protected void onProgressUpdate(Integer... values) {
			}
		}
}

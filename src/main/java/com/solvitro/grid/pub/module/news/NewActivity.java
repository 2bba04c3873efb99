/*
 * Shows a paged, pull-to-refresh list of news items, filtered by a type chosen from a drop-down
 * popup. setViewId reads the stored user id, builds the list and popup, and starts GetTypeTask,
 * whose result fills the popup with type names and their matching ids. setViewListener then wires
 * the refresh, scroll-to-load, popup and type-selection handlers and starts the first page
 * request. Every request goes through GetNewListTask, which uses the activity's shared adapter and
 * pageNum: page 1 replaces the list, later pages are passed to setDataList, and a failed later
 * page rolls pageNum back.
 */
package com.solvitro.grid.pub.module.news;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatButton;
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvitro.android.lib.framework.base.activity.BaseToolBarActivity;
import com.solvitro.grid.pub.common.ExecutorsInst;
import com.solvitro.grid.pub.customviews.MyPopupWindow.GetPopWindow;
import com.solvitro.grid.pub.module.beans.TypeBean;
import com.solvitro.grid.pub.module.beans.WechatNews;
import com.solvitro.grid.pub.module.wybl.adapter.MoreInfoListAdapter;
import com.solvitro.grid.pub.webservice.Webservice;
import com.solvitro.grid.pub.ywtng.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewActivity extends BaseToolBarActivity {

	private SwipeRefreshLayout mSwipeRefreshWidget;
	private RecyclerView rv;
	private AppCompatButton typeButton;
	private NewListViewAdapter adapter;
	/**
	 * Also the threshold for loading more: paging starts only once at least this many items are
	 * shown.
	 */
	private int pageSize = 10; // 每页数量
	/**
	 * Page currently requested. Refresh and type change reset it to 1, scroll-to-load raises it,
	 * and a failed later page lowers it again.
	 */
	private int pageNum = 1; // 页数;
	// 列表最后可见项的位置
	private int visibleLastIndex = 0;
	/**
	 * Selected type id. It is null until the user picks a type, and while null, JSONObject.put
	 * leaves the subType key out of the request.
	 */
	private String subType;
	private LinearLayoutManager mLayoutManager;
	/**
	 * Scroll-triggered page loads are stored here so that a second next-page request cannot start
	 * while one is running.
	 */
	private GetNewListTask pageTask;

	public String userIdString;
	// 类型选择弹窗的View
	private View moreContentView;
	private ListView moreInfoList;
	private MoreInfoListAdapter moreInfoAdapter;
	PopupWindow moreListPopWin;
	private LinearLayout button_layout, listviewLayout;
	int screenWidth, screenHeight;

	private List<WechatNews> rows = new ArrayList<WechatNews>();

	TypeBean.TypeList typelist;
	List<TypeBean> list = new ArrayList<TypeBean>();

	/**
	 * Parallel arrays filled by GetTypeTask: txtInfos[i] is the label at popup position i and
	 * idInfos[i] is the id sent as subType.
	 */
	String[] txtInfos;
	String[] idInfos;
	private String newstypes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIntent().getExtras();

		setContentView(R.layout.news_view);


	}

	@Override
	public String titleText() {
		return "通知新闻";
	}

	@Override
	public void setViewId() {


		// The user id defaults to an empty string when none is stored.
		SharedPreferences sharedPreferences = getSharedPreferences("USER_SETTING_INFOS",
				Context.MODE_PRIVATE);
		userIdString = sharedPreferences.getString("USER_USERID_INFOS",
				"");

		button_layout = (LinearLayout) this.findViewById(R.id.button_layout);
		button_layout.setVisibility(View.VISIBLE);
		typeButton = (AppCompatButton) findViewById(R.id.typeButton);
		listviewLayout = (LinearLayout) this.findViewById(R.id.listview_layout);

		rv = (RecyclerView) findViewById(R.id.recyclerview);
		mSwipeRefreshWidget = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
		mLayoutManager = new LinearLayoutManager(this);
		setupRecyclerView(rv);

		GetTypeTask typeTask = new GetTypeTask(this, userIdString);
		typeTask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
		screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();

		// 加载类型列表的view
		moreContentView = LayoutInflater.from(NewActivity.this).inflate(
				R.layout.more_info_list_popwin_layout, null);
		moreInfoList = (ListView) moreContentView.findViewById(R.id.moreInfoList);
		// The popup is as wide as the screen and half its height.
		moreListPopWin = GetPopWindow.createPopWin(moreContentView,
				screenWidth, screenHeight / 2);



	}

	/**
	 * Uses the views, adapter and popup created in setViewId, so it must run after that method.
	 */
	@Override
	public void setViewListener() {

		mSwipeRefreshWidget
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Refresh always restarts from page 1 with the current type, and the task
						// clears the adapter when that page arrives.
						pageNum = 1;
						GetNewListTask task = new GetNewListTask(
								NewActivity.this, userIdString, pageSize,
								pageNum, subType);
						task.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);

					}
				});
		mSwipeRefreshWidget.setProgressViewOffset(false, 0,
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						24, getResources().getDisplayMetrics()));
		// Shows the spinner for the initial page request started below;
		// GetNewListTask.onPostExecute hides it.
		mSwipeRefreshWidget.setRefreshing(true);
		rv.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,
											 int scrollState) {

				super.onScrollStateChanged(recyclerView, scrollState);
				// A next page is requested only when scrolling stops, no earlier scroll load is
				// running, the last visible position is the final adapter item, and at least
				// pageSize items are loaded. Example: 10 items with visibleLastIndex 9 gives 10 ==
				// 10 and 10 >= 10, so page 2 is fetched. With 7 items the last check fails, so a
				// list shorter than one page never asks for more.
				String count = String.valueOf(adapter.getItemCount());
				Log.v("adapter.getItemCount()", count + "");
				String page = String.valueOf(pageSize);
				Log.v("pageSize", page + "");
				// 滚动到底部且已满一页时加载下一页
				if (scrollState == RecyclerView.SCROLL_STATE_IDLE
						&& (pageTask == null || pageTask.getStatus() == AsyncTask.Status.FINISHED)
						&& visibleLastIndex + 1 == adapter.getItemCount()
						&& visibleLastIndex + 1 >= pageSize) {
					Log.v("in", "in");
					pageNum++;
					mSwipeRefreshWidget.setRefreshing(true);
					GetNewListTask task = new GetNewListTask(NewActivity.this, userIdString,
							 pageSize,
							pageNum, subType);
					pageTask = task;
					task.executeOnExecutor( ExecutorsInst.LIMITED_TASK_EXECUTOR);
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Recorded on every scroll so that onScrollStateChanged can compare it when
				// scrolling stops.
				visibleLastIndex = mLayoutManager
						.findLastVisibleItemPosition();
				Log.v("visibleLastIndex", visibleLastIndex + "");
				// Pull-to-refresh is enabled only while the first item is fully visible, so
				// swiping down mid-list scrolls instead of refreshing.
				mSwipeRefreshWidget
						.setEnabled(mLayoutManager
								.findFirstCompletelyVisibleItemPosition() == 0);
			}
		});
		GetNewListTask task = new GetNewListTask(this, userIdString, pageSize,
				pageNum, subType);
		task.executeOnExecutor( ExecutorsInst.LIMITED_TASK_EXECUTOR);

		moreListPopWin
				.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {

						// Undoes the dimming applied when the popup opened.
						rv.setAlpha(1);
						listviewLayout.setBackgroundColor(0xffffffff);


					}
				});
		typeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The x offset centres on the button and then shifts left by a third of the
				// screen: a 200 px button on a 1080 px screen gives 100 - 360 = -260 px, with the
				// popup 5 px below the button.
				moreListPopWin.showAsDropDown(typeButton, typeButton
						.getWidth()
						/ 2 - screenWidth / 3, 5);
				rv.setAlpha(0.2f);
				listviewLayout.setBackgroundColor(0xffcccccc);

			}
		});

		moreInfoList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						// position indexes both parallel arrays, so the label shown and the id
						// sent as subType stay matched.
						String type = txtInfos[position];
						typeButton.setText(type);
						subType = idInfos[position];

						// A new type restarts at page 1 so the task replaces the old list.
						pageNum = 1;
						GetNewListTask task = new GetNewListTask(
								NewActivity.this, userIdString, pageSize,
								pageNum, subType);
						task.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);

						moreListPopWin.dismiss();

					}
				});
	}

	private void setupRecyclerView(RecyclerView recyclerView) {
		recyclerView.setLayoutManager(mLayoutManager);
		// 每一项底部画一条分隔线
		recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
			// One Paint is shared by every draw call of this decoration.
			Paint paint = new Paint();

			@Override
			public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
				super.onDraw(c, parent, state);
			}

			@Override
			public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
				super.onDrawOver(c, parent, state);
				// Drawn in onDrawOver, after the items, as a line along each visible child's
				// bottom edge inset 10 px on both sides. getItemOffsets leaves the offsets
				// unchanged, so the line lies over the item rather than in a gap.
				paint.setColor(getResources().getColor(R.color.light_gray));
				final int size = parent.getChildCount();
				for (int i = 0; i < size; i++) {
					final View child = parent.getChildAt(i);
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
		// The scroll listener and GetNewListTask both use this adapter, so it must be set before
		// either runs.
		adapter = new NewListViewAdapter(this);
		recyclerView.setAdapter(adapter);

	}
	/**
	 * 获取类型
	 *
	 */
	class GetTypeTask extends AsyncTask<Object, Integer, String> {
		private Activity mActivity;
		private String userId;
		private String id, name;

		public GetTypeTask(Activity mActivity, String userId) {
			this.mActivity = mActivity;
			this.userId = userId;
		}

		@Override
		protected String doInBackground(Object... arg0) {
			JSONObject object = new JSONObject();
			Gson gson=new Gson();

			try {
				// The request body is a JSON object holding only userId, sent as the single arg0
				// parameter.
				object.put("userId", userId);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			String requestString = object.toString();
			Log.v("request", requestString);
			Webservice webservice = new Webservice(mActivity);
			boolean resultjson = webservice.callFromweb("/gridapp/ws/wechat",
					"getSubType", new String[] { "arg0" },
					new String[] { requestString });
			String resultString = "";

			// 分辨是否调用成功
			if (resultjson) {
				// On success the parsed list goes into the activity's typelist field and the
				// returned string stays empty. On failure the webservice's string form is
				// returned, which onPostExecute ignores.
				String jsonstr = webservice.getJsonString();
				typelist = gson.fromJson(jsonstr, TypeBean.TypeList.class);
			} else {
				resultString = webservice.toString();
			}

			return resultString;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}

		@Override
		protected void onPostExecute(String result) {
			// Without a parsed type list the popup gets no adapter, so it shows no items to click
			// and the unset arrays are never read.
			if (typelist != null) {
				list = typelist.getRows();
				txtInfos = new String[list.size()];
				idInfos = new String[list.size()];
				for (int i = 0; i < list.size(); i++) {
					txtInfos[i] = list.get(i).getName();
					idInfos[i] = list.get(i).getId();
				}
				moreInfoAdapter = new MoreInfoListAdapter(mActivity,
						txtInfos);
				moreInfoList.setAdapter(moreInfoAdapter);

			}
		}
	}
	/**
	 * 获取通知新闻列表
	 *
	 */
	class GetNewListTask extends AsyncTask<Object, Integer, String> {
		private Activity mActivity;
		private String userId, subType;
		private int pageSize, pageNum;
		private List<WechatNews> rows;

		public GetNewListTask(Activity mActivity, String userId,
							  int pageSize, int pageNum, String subType) {
			this.mActivity = mActivity;
			this.userId = userId;
			this.pageNum = pageNum;
			this.pageSize = pageSize;
			this.subType = subType;

		}

		@Override
		protected String doInBackground(Object... arg0) {
			// 请求参数
			JSONObject object = new JSONObject();
			Gson gson=new Gson();

			try {
				// pageNum and pageSize are sent as strings, and a null subType leaves that key
				// out.
				object.put("subType", subType);
				object.put("pageNum", pageNum + "");
				object.put("pageSize", pageSize + "");
				object.put("openId", userId);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			String requestString = object.toString();
			Webservice webservice = new Webservice(mActivity);
			boolean resultjson = webservice.callFromweb("/gridapp/ws/wechat",
					"queryWechatNews", new String[] { "arg0" },
					new String[] { requestString });
			String resultString = "";
			// 分辨是否调用成功
			if (resultjson) {
				String jsonstr = webservice.getJsonString();

				// Each response is kept in this task's own rows field.
				rows = gson.fromJson(jsonstr,
						 new TypeToken<List<WechatNews>>() {
						}.getType());
			} else {
				resultString = webservice.toString();
			}

			return resultString;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}

		@Override
		protected void onPostExecute(String result) {
			// A successful page 1 clears the adapter before adding rows; later pages are passed to
			// setDataList without clearing.
			if (rows != null) {
				if (pageNum == 1)
					adapter.clearDataList();
				adapter.setDataList(rows);
			} else if (pageNum > 1 && NewActivity.this.pageNum == pageNum) {
				// For a failed later page, pageNum is rolled back only if no other request has
				// changed it meanwhile. Example: page 3 fails while pageNum is still 3, so it
				// drops to 2 and the next scroll asks for page 3 again. If a refresh has set it to
				// 1, it stays 1.
				NewActivity.this.pageNum--;
			}
			// The spinner is hidden after every response, whether it succeeded or not.
			mSwipeRefreshWidget.setRefreshing(false);

		}
	}
}

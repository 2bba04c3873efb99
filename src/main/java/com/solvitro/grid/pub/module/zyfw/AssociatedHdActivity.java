/*
 * Lists activities linked to an event, 40 per page, and lets the user apply to them.
 * SignUpAssociatedTask fetches a page for the intent's userId and evId, and the page comes back
 * through afterGetAssociatedEvent. Pull-to-refresh reloads page 1, and scrolling to the bottom
 * requests the next page. A successful sign-up reported through afterSignUp sets result code 202
 * and reloads from page 1.
 */
package com.solvitro.grid.pub.module.zyfw;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.MenuItem;
import android.widget.Toast;

import com.solvitro.android.lib.framework.base.activity.BaseToolBarActivity;
import com.solvitro.grid.pub.common.ExecutorsInst;
import com.solvitro.grid.pub.customviews.progressdialog.ProgressDialog;
import com.solvitro.grid.pub.module.zyfw.adapter.AssociatedTaskAdapter;
import com.solvitro.grid.pub.module.zyfw.bean.AssociatedTaskBean;
import com.solvitro.grid.pub.module.zyfw.web.IGetAssociatedEvent;
import com.solvitro.grid.pub.module.zyfw.web.SignUpAssociatedTask;
import com.solvitro.grid.pub.ywtng.R;

public class AssociatedHdActivity extends BaseToolBarActivity implements ISingUp,IGetAssociatedEvent {
	private RecyclerView rv;
	private AssociatedTaskAdapter adapter;
	private LinearLayoutManager mLayoutManager;
	/**
	 * Updated on each scroll and read when scrolling stops, to decide whether the end of the list
	 * has been reached.
	 */
	private int visibleLastIndex = 0; // 最后的可视项索引
	private SwipeRefreshLayout listSwipeRefreshWidget;
	private ProgressDialog progressDialog;
	private String userId="";
	private String evId="";
	private int pageSize = 40;
	/**
	 * One-based page to request. afterGetAssociatedEvent clears the list when it is 1 and steps it
	 * back when a later page fails.
	 */
	private int pageNum = 1;
	/**
	 * Set after a successful sign-up so that the toolbar home button also returns 202.
	 */
	private boolean isSignUp=false;
	@Override
	public String titleText() {
		return "关联活动";
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_recyclerview);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item,final boolean isClose) {
		boolean isR=false;
		switch(item.getItemId()){
			case android.R.id.home:
				if (isClose) {
					if(isSignUp){
						AssociatedHdActivity.this.setResult(202);
					}
					// finish this Activity back to its parent
					AssociatedHdActivity.this.finish();
				}
				isR=true;
				break;
			default:
				isR= super.onOptionsItemSelected(item);
		}
		return isR;
	}

	@Override
	public void setViewId() {
		Intent intent = getIntent();
		if (intent != null) {
			userId = intent.getStringExtra("userId");
			evId = intent.getStringExtra("evId");
		}
		progressDialog = new ProgressDialog(this);
		listSwipeRefreshWidget = (SwipeRefreshLayout) findViewById(R.id.list_swipe_refresh_widget);
		rv = (RecyclerView) findViewById(R.id.recyclerview);
		mLayoutManager = new LinearLayoutManager(this);
		setupRecyclerView(rv);
	}
	@Override
	public void setViewListener() {
		listSwipeRefreshWidget.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				pageNum=1;
				getActList();
			}
		});

		// Moves the refresh spinner 24dp down from the top.
		listSwipeRefreshWidget.setProgressViewOffset(false,0,(int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
						.getDisplayMetrics()));
		// 第一次进入页面的时候显示加载进度条
		listSwipeRefreshWidget.setRefreshing(true);
		// First page load. The spinner was turned on just above and is turned off in
		// afterGetAssociatedEvent.
		getActList();
	}
	
	private void getActList() {
		SignUpAssociatedTask votask=new SignUpAssociatedTask(this,pageSize,pageNum,
				 userId,evId);

		votask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
	}
	private void setupRecyclerView(RecyclerView recyclerView) {
		recyclerView.setLayoutManager(mLayoutManager);
		// The adapter gets this activity and the progress dialog; afterSignUp closes that dialog.
		adapter=new AssociatedTaskAdapter(this,progressDialog);
		recyclerView.setAdapter(adapter);

		rv.addOnScrollListener(new RecyclerView.OnScrollListener(){
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// More is loaded only when scrolling is idle, no load is running, the last item is
				// visible and the list holds at least a full page. For example, 40 items with last
				// visible index 39 gives 40 == 40 and 40 >= 40, so page 2 is requested; a list of
				// 25 items never pages.
				if (newState == RecyclerView.SCROLL_STATE_IDLE && !listSwipeRefreshWidget.isRefreshing() && visibleLastIndex + 1 == adapter.getItemCount()
						&& visibleLastIndex + 1 >= pageSize) {
					pageNum = pageNum + 1;
					listSwipeRefreshWidget.setRefreshing(true);
					getActList();
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				visibleLastIndex = mLayoutManager.findLastVisibleItemPosition();
				// 只有列表位于顶部时才允许下拉刷新
				listSwipeRefreshWidget.setEnabled(mLayoutManager.findFirstCompletelyVisibleItemPosition() == 0);
			}
		});
	}

	@Override
	public void afterSignUp(String result,String desc) {
		progressDialog.clossProgressDialog();
		// Compared as a string, so any other value, including "false", shows desc instead.
		if (result.equals("true")) {
			Toast.makeText(this, "申请活动已提交，请等待审核！", Toast.LENGTH_SHORT)
					.show();
			isSignUp=true;
			// Also for the hardware back key, which skips the toolbar handler.
			setResult(202);
			pageNum = 1;
			getActList();
		} else {
			Toast.makeText(this,desc, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void afterGetAssociatedEvent(AssociatedTaskBean mytaskList) {
		if (mytaskList!=null){
			if (pageNum == 1) {
				adapter.clearDataList();
			}
			if (mytaskList.getContent() != null && mytaskList.getContent().size() > 0) {
				this.adapter.setDataList(mytaskList.getContent());
			}
		} else if (pageNum > 1) pageNum--;
		listSwipeRefreshWidget.setRefreshing(false);
	}

}

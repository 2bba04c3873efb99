/*
 * Shows the read-only details of one voluntary event, identified by the eventId extra. setViewId
 * reads the extras and binds the views. setViewListener then starts DetailTask, which fetches the
 * event on a background executor and stores it in the shared bean field; back on the UI thread,
 * showView copies it into the text views. The eventStatusShow extra picks the toolbar menu, and
 * the evaluation screen opened from that menu can close this screen with a refresh signal for its
 * caller.
 */
package com.solvitro.grid.pub.module.syhd.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvitro.android.lib.framework.base.activity.BaseToolBarActivity;
import com.solvitro.grid.pub.common.ExecutorsInst;
import com.solvitro.grid.pub.module.syhd.bean.VoluntaryEvent;
import com.solvitro.grid.pub.tools.Gongju;
import com.solvitro.grid.pub.webservice.Webservice;
import com.solvitro.grid.pub.ywtng.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class HdDetailActiviity extends BaseToolBarActivity {

	/**
	 * Sent as the "id" of the detail request and forwarded to the operation-log and evaluation
	 * screens; holds null if the launching Intent lacks the extra.
	 */
	private String eventId = "";
	
	private String eventStatusShow = "";
	
	/**
	 * 活动名称
	 */
	private TextView eventNameTextView;

	/**
	 * 活动类型
	 */
	private TextView eventTypeTextView;

	/**
	 * 需要人数
	 */
	private TextView requireNumTextView;

	/**
	 * 是否开放
	 */
	private TextView isOpenTextView;

	/**
	 * 联系人
	 */
	private TextView contactPersonTextView;

	/**
	 * 联系电话
	 */
	private TextView phoneTextView;

	/**
	 * 活动地址
	 */
	private TextView eventAddressTextView;

	/**
	 * 服务地址
	 */
	private TextView detailAddressTextView;

	/**
	 * 报名开始日期
	 */
	private TextView recruitmentStartTime;

	/**
	 * 报名结束日期
	 */
	private TextView recruitmentEndTime;

	/**
	 * 活动时长
	 */
	private TextView eventShichangTextView;

	/**
	 * 活动积分
	 */
	private TextView eventScoreTextView;

	/**
	 * 活动开始时间
	 */
	private TextView eventStartTimeTextView;

	/**
	 * 活动结束时间
	 */
	private TextView eventEndTimeTextView;

	/**
	 * 服务对象
	 */
	private TextView servicePersonTextView;

	/**
	 * Request code for PingguActivity; onActivityResult matches it before acting on result code
	 * 74.
	 */
	private static final int SQPG_REQUEST_CODE=73;
	
	@Override
	public String titleText() {
		return "查看活动";
	}

	@Override
	public int menuResId() {
		// The constant-first equals keeps a null status from throwing. Events awaiting evaluation
		// or sent back at first review get dpg_menu; every other status gets operation_info_menu.
		if("待评估".equals(eventStatusShow) || "评估初审退回".equals(eventStatusShow)){
			return R.menu.dpg_menu;
		}else{
			return R.menu.operation_info_menu;
		}
		
	}

	// 当ActionBar上的menu的某一项或者是返回键被点击的时候回调
	@Override
	public boolean baseToolBarOnMenuItemClick(MenuItem item) {
		Intent intent;
		switch (item.getItemId()) {
		case R.id.opeartion:
			intent = new Intent(this, OperationListActivity.class);
			intent.putExtra("eventId", eventId);
			startActivity(intent);
			break;
		// Opens evaluation with a request code so that its outcome comes back to onActivityResult.
		case R.id.apply:
			intent=new Intent(this,PingguActivity.class);
			intent.putExtra("eventId", eventId);
			startActivityForResult(intent, SQPG_REQUEST_CODE);
			break;
		}
		return super.baseToolBarOnMenuItemClick(item);
	}

	/**
	 * Written by DetailTask on its background thread and read by showView on the UI thread. It
	 * stays null when the request fails, so showView then leaves every view as laid out.
	 */
	private VoluntaryEvent bean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.hd_detail_activity);
	}

	@Override
	public void setViewId() {
		Intent intent = getIntent();
		if (intent != null) {
			// getStringExtra gives null for a missing extra, which replaces the empty defaults.
			eventId = intent.getStringExtra("eventId");
			eventStatusShow = intent.getStringExtra("eventStatusShow");
		}
		
		eventNameTextView = (TextView) findViewById(R.id.event_name);
		eventTypeTextView = (TextView) findViewById(R.id.event_type);
		requireNumTextView = (TextView) findViewById(R.id.require_num);
		isOpenTextView = (TextView) findViewById(R.id.is_open);
		contactPersonTextView = (TextView) findViewById(R.id.contact_person);
		phoneTextView = (TextView) findViewById(R.id.phone);

		eventAddressTextView = (TextView) findViewById(R.id.event_address);
		detailAddressTextView = (TextView) findViewById(R.id.detail_address);

		recruitmentStartTime = (TextView) findViewById(R.id.recruitment_start_time);
		recruitmentEndTime = (TextView) findViewById(R.id.recruitment_end_time);

		eventShichangTextView = (TextView) findViewById(R.id.event_shichang);
		eventScoreTextView = (TextView) findViewById(R.id.event_score);

		eventStartTimeTextView = (TextView) findViewById(R.id.event_start_time);
		eventEndTimeTextView = (TextView) findViewById(R.id.event_end_time);

		servicePersonTextView = (TextView) findViewById(R.id.service_person);
	}

	@Override
	public void setViewListener() {
		requestDetail();
	}
	
	private void requestDetail() {
		DetailTask votask = new DetailTask(this);
		votask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
	}
	
	private void showView(){
		if(bean!=null){
			eventNameTextView.setText(bean.getEventName());
			eventTypeTextView.setText(bean.getEventType());
			// Appending "" turns the number into text; a bare int argument would select the
			// setText overload that takes a string resource id.
			requireNumTextView.setText(bean.getRequiredNum()+"");
			isOpenTextView.setText(bean.getCanOpen());
			contactPersonTextView.setText(bean.getContactMan());
			phoneTextView.setText(bean.getContactPhone());
			
			eventAddressTextView.setText(bean.getAddressUid());
			detailAddressTextView.setText(bean.getAddress());
			
			// Timestamps are epoch milliseconds, and zero or below leaves the view untouched. For
			// example, 0 skips the field, while a positive value prints as yyyy-MM-dd HH:mm:ss in
			// the device time zone.
			if(bean.getRecruitStartTime()>0){
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String time = sdf.format(new Date(bean.getRecruitStartTime()));
				recruitmentStartTime.setText(time);
			}
			
			if(bean.getRecruitEndTime()>0){
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String time = sdf.format(new Date(bean.getRecruitEndTime()));
				recruitmentEndTime.setText(time);
			}
			
			eventShichangTextView.setText(bean.getEventLength()+"");
			eventScoreTextView.setText(bean.getEventScore()+"");
			
			/**
			 * 活动时间
			 * */
			if(!TextUtils.isEmpty(bean.getStartTimes()) && !TextUtils.isEmpty(bean.getEndTimes())){
				
				// Start and end times arrive as comma-separated lists paired by index; when the
				// two counts differ, no schedule is shown.
				String[] startTimes = bean.getStartTimes().split(",");
				String[] endTimes = bean.getEndTimes().split(",");
				if(startTimes.length==endTimes.length){
					
					StringBuilder sb = new StringBuilder();
					for(int i=0;i<startTimes.length;i++){
						// Every pair but the last ends with a newline, so "a,b" with "c,d" gives
						// two lines, a paired with c and then b with d, and no trailing break.
						if(i==startTimes.length-1){
							sb.append(Gongju.longtoString(startTimes[i])+" 至  "+Gongju.longtoString(endTimes[i]));
						}else{
							sb.append(Gongju.longtoString(startTimes[i])+" 至  "+Gongju.longtoString(endTimes[i])+"\n");
						}
					}
					
					eventStartTimeTextView.setText(sb.toString());
				}
				
			}
			
			// The joined schedule above went to the start-time view; this single end timestamp
			// fills the end-time view under the same positive-value rule.
			if(bean.getEventEndTime()>0){
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String time = sdf.format(new Date(bean.getEventEndTime()));
				eventEndTimeTextView.setText(time);
			}
			
			servicePersonTextView.setText(bean.getServiceObject());
		}
	}
	
	class DetailTask extends AsyncTask<Object, Integer, String> {
		private Activity mActivity;

		public DetailTask(Activity activity) {
			this.mActivity = activity;
		}

		@Override
		protected String doInBackground(Object... arg0) {
			String result = "";

			JSONObject jsonObject = new JSONObject();
			Gson gson = new Gson();
			try {
				// The request body is a one-field JSON object, passed as the single web service
				// argument named arg0.
				jsonObject.put("id", eventId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String key = "arg0";
			String[] params = new String[] { key };
			String request = jsonObject.toString();
			Log.v("request", request);
			String[] paramvalues = new String[] { request };
			Webservice webservice = new Webservice(mActivity);
			boolean rs = webservice.callFromweb("/gridapp/ws/voluntaryEvent", "viewEventBase",
					params, paramvalues);
			if (rs) {
				String json = webservice.getJsonString();
				// Assigned off the UI thread; onPostExecute runs only after doInBackground
				// returns, so showView sees this value.
				bean = gson.fromJson(json, VoluntaryEvent.class);
				result = "";
			} else {
				result = webservice.toString();
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			showView();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 74 from the evaluation screen counts. This screen then hands result 72
		// to its own caller and closes so that caller can refresh; any other result keeps it open.
		if(requestCode==SQPG_REQUEST_CODE && resultCode==74){
			//需要刷新界面
			setResult(72);//返回需要刷新上个界面
			finish();

		}
	}
}

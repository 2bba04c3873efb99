/*
 * Loads one volunteer event by id from the voluntary web service and fills a detail screen with
 * it, then lets the user sign up, cancel a sign-up, share the event to WeChat, or sign up for its
 * linked dates. onCreate reads the intent extras and the stored user and server settings, then
 * starts GetEvByIdTask. That task parses the reply into the shared tasklist field; its
 * onPostExecute fills the views, starts ImageGetTask for the HTML description and, when the event
 * has linked events, requests them for afterGetAssociatedEvent. Sign-up requests run ApplyTask and
 * report back through afterSignUp, where the isAssociatedSignUp flag, set just before each
 * request, decides whether to refresh the linked list or close the screen. The three inner tasks
 * run on ExecutorsInst.LIMITED_TASK_EXECUTOR and touch views only in onPostExecute.
 */
package com.solvitro.grid.pub.module.zyfw;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.percent.PercentLinearLayout;
import android.support.v7.widget.AppCompatButton;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.solvitro.android.lib.framework.base.activity.BaseToolBarActivity;
import com.solvitro.grid.pub.common.ExecutorsInst;
import com.solvitro.grid.pub.common.UserPhotoService;
import com.solvitro.grid.pub.customviews.progressdialog.ProgressDialog;
import com.solvitro.grid.pub.module.login.LoginActivity;
import com.solvitro.grid.pub.module.login.ModifyUserInfoActivity;
import com.solvitro.grid.pub.module.wechatshare.WechatShareManager;
import com.solvitro.grid.pub.module.zyfw.bean.AppVoluntaryEvent;
import com.solvitro.grid.pub.module.zyfw.bean.AssociatedTaskBean;
import com.solvitro.grid.pub.module.zyfw.bean.JoinedManBean;
import com.solvitro.grid.pub.module.zyfw.web.ApplyTask;
import com.solvitro.grid.pub.module.zyfw.web.IGetAssociatedEvent;
import com.solvitro.grid.pub.module.zyfw.web.SignUpAssociatedTask;
import com.solvitro.grid.pub.module.zyzz.enums.ServiceTypeEnum;
import com.solvitro.grid.pub.tools.Gongju;
import com.solvitro.grid.pub.webservice.Webservice;
import com.solvitro.grid.pub.ywtng.R;

import java.io.InputStream;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动详情界面
 * 
 */
public class ZYFWDetailActivity extends BaseToolBarActivity  implements ISingUp,IGetAssociatedEvent{
	private TextView titleTextView,juliTextView,streetTextView,timeTextView;
	private ImageView picture;
	private WechatShareManager mShareManager;
	private LinearLayout time_layout,shijianzhou_ll,associatedevent_ll,devent_ll,image_layout,yibaoming_layout;
	private TextView more_event;
	private TextView task_teamname,team_org,team_mobile,team_count,team_detail,team_number1,team_number2,team_eventLength,team_eventScore;
	private RelativeLayout teamnumber;
	private  AppCompatButton reportButton;
	private ProgressDialog progressDialog;
	/**
	 * evId and linkId come from intent extras; userIdString, name and cardNum come from the
	 * USER_SETTING_INFOS preferences, where an empty string means not logged in or not verified;
	 * teamName is filled from each event reply.
	 */
	private String evId,userIdString,linkId,name ,cardNum ,teamName;
	private AppVoluntaryEvent bean;
	/**
	 * Taken from the isCancel extra; when true, menuResId swaps the share menu for the
	 * cancel-sign-up menu.
	 */
	private boolean isCancel=false;
	/**
	 * Server host and port used to build photo URLs; an empty host or a port of 0 counts as unset,
	 * and onCreate then falls back to string resources.
	 */
	private String serverip = "";
	private int serverport = 0;
	private Date d1 = null;
	private Date d2 = null;
	private  List<Map<String, Object>> volsJoined = new ArrayList<Map<String, Object>>(); 
	/**
	 * Written by GetEvByIdTask on its worker thread and read in its onPostExecute; it is not
	 * assigned when a request fails, so onPostExecute then works from the value it already held,
	 * which is null on the first load.
	 */
	AppVoluntaryEvent.TaskList tasklist;
	private List<Map<String, String>> partlist = new  ArrayList<Map<String, String>>();
	private ArrayList<JoinedManBean> menlist;
	/**
	 * Per-participant avatar paths and ids, rebuilt from partlist on each load with one slot per
	 * participant.
	 */
	private  String[] imgurl = null;
	private String[] id = null;
	private String from;
	/**
	 * HTML description built by ImageGetTask off the main thread and shown in its onPostExecute.
	 */
	private Spanned sp;
	/**
	 * REFRESH_CODE1 is the request code for the linked-event list screen; a REFRESH_CODE2 result
	 * from that screen makes onActivityResult reload the event.
	 */
	public static final int REFRESH_CODE1 = 201;
	public static final int REFRESH_CODE2 = 202;
	/**
	 * Sign-up state from the server: "false" means not signed up, while "11" and "12" get the
	 * pending-review and signed-up labels on the button.
	 */
	private String joined="";
	/**
	 * Set just before each ApplyTask starts so afterSignUp knows whether the request was for a
	 * linked date (true) or for the main event (false).
	 */
	private boolean isAssociatedSignUp = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		mShareManager = WechatShareManager
		.getInstance(ZYFWDetailActivity.this);
		// Extras are optional; with no bundle, evId, linkId and from stay null and isCancel stays
		// false.
		if (bundle != null) {
			evId=bundle.getString("evId");
			from= bundle.getString("from");
			linkId=bundle.getString("linkId");
			isCancel=bundle.getBoolean("isCancel");
		}
		SharedPreferences userPreferences = getSharedPreferences(
				"USER_SETTING_INFOS", 0);
		userIdString = userPreferences.getString(
				"USER_USERID_INFOS", "");
		name = userPreferences.getString(
				"USERREALNAME", "");
		cardNum = userPreferences.getString(
				"USER_CARDNUM_INFOS", "");
		
		SharedPreferences serverPreferences = getSharedPreferences(
				"SERVER_SETTING_INFOS", 0);
		serverip = serverPreferences.getString(
				"SERVER_SETTING_FWQSZ_IP", "");
		serverport = serverPreferences.getInt(
				"SERVER_SETTING_FWQSZ_PORT", 0);
		// Stored settings take priority, and the resource defaults apply only when the host is
		// empty or the port is 0; Integer.parseInt throws if the port resource is not a number.
		if (serverip.equals("")) {
			serverip=getResources().getString(R.string.serverip);
		}
		if (serverport==0) {
			serverport=Integer.parseInt(getResources().getString(R.string.serviceport));
		}
		
		progressDialog = new ProgressDialog(ZYFWDetailActivity.this);
	
		
		// The content view is set before the detail request starts, because the task's
		// onPostExecute writes into these views.
		setContentView(R.layout.voluntary_view_detail);
		
		getEventDetail();
	
	}

	@Override
	public String titleText() {
		return "活动详情";
	}

	@Override
	public int menuResId() {
		return isCancel? R.menu.cancel_apply:R.menu.share_menu;
	}

	@Override
	public boolean baseToolBarOnMenuItemClick(MenuItem item) {
		// Cancel shows a non-cancelable progress dialog and runs CancelApplyTask with the linkId
		// extra, and share builds a WeChat web-page share. The parent handler is called for every
		// item afterwards.
		switch (item.getItemId()) {
		case R.id.cancel_report:
			progressDialog.showProgressDialog("报名活动", "正在取消报名，请稍等...");
			progressDialog.setCancelable(false);
			CancelApplyTask apptask = new CancelApplyTask(this, linkId);
			apptask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
			break;	
		case R.id.share:
			shareweb();
		default:
			break;
		}
		return super.baseToolBarOnMenuItemClick(item);
	}

	
	private void shareweb() {
		
		String webString = "http://grid.example/gridapp/appVoluntary/shareEvent?id="+evId;
		// Nothing is shared until a detail reply has set bean, because the share title is the
		// event name.
		if (this.bean == null) {
			return;
		}
		WechatShareManager.ShareContentWebpage mShareContentText = (WechatShareManager.ShareContentWebpage) mShareManager
				.getShareContentWebpag(this.bean.getEventName(), "", webString,
						R.drawable.samllicon);
		mShareManager.shareByWebchat(mShareContentText, 1);
	}
	
	@Override
	public void setViewId() {
		// Binds the views that GetEvByIdTask and afterGetAssociatedEvent later fill; each id has
		// to exist in voluntary_view_detail, or the later setText calls fail.
		titleTextView = (TextView) findViewById(R.id.huodongTitle);
		juliTextView = (TextView) findViewById(R.id.juliTextView);
		streetTextView = (TextView) findViewById(R.id.streetTextView);
		timeTextView = (TextView) findViewById(R.id.timeTextView);
		picture=(ImageView)findViewById(R.id.picture);
		time_layout=(LinearLayout)findViewById(R.id.time_layout);
		shijianzhou_ll=(LinearLayout)findViewById(R.id.shijianzhou_ll);	
		associatedevent_ll=(LinearLayout)findViewById(R.id.associatedevent_ll);
		more_event=(TextView)findViewById(R.id.more_event);
		devent_ll=(LinearLayout)findViewById(R.id.devent_ll);	
		task_teamname=(TextView)findViewById(R.id.task_teamname);
		team_org=(TextView)findViewById(R.id.team_org);
		team_mobile=(TextView)findViewById(R.id.team_mobile);
		team_count=(TextView)findViewById(R.id.team_count);
		team_detail=(TextView)findViewById(R.id.team_detail);
		teamnumber=(RelativeLayout)findViewById(R.id.teamnumber);
		team_number1=(TextView)findViewById(R.id.renyuanTextView1);
		team_number2=(TextView)findViewById(R.id.renyuanTextView2);
		team_eventLength=(TextView)findViewById(R.id.team_eventLength);
		team_eventScore=(TextView)findViewById(R.id.team_eventScore);
		yibaoming_layout=(LinearLayout)findViewById(R.id.yibaoming_layout);
		image_layout=(LinearLayout)findViewById(R.id.image_layout);
		reportButton = (AppCompatButton) findViewById(R.id.btn_report);
	}

	@Override
	public void setViewListener() {
		// Opens the linked-event list for a result, so that a REFRESH_CODE2 reply can trigger a
		// reload of this event.
		more_event.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ZYFWDetailActivity.this,AssociatedHdActivity.class);
				intent.putExtra("userId",userIdString);
				intent.putExtra("evId", evId);
				startActivityForResult(intent, REFRESH_CODE1);
			}
		});
		// Tapping the participant count opens the full participant list for this event id.
		teamnumber.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(ZYFWDetailActivity.this,JoinedMenActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("evId", evId);
				it.putExtras(bundle);
				startActivity(it);
			}
		});
		reportButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Three gates, checked in order: no user id shows the login prompt; a missing real
				// name or card number opens the profile editor with request code 0; only a
				// verified user reaches the confirmation dialog.
				if (userIdString.equals("")) {
					showLoginDialog();
		        }else{
		        	if (name.equals("") || cardNum.equals("")) {
		        		Toast.makeText(ZYFWDetailActivity.this,"请先进行实名认证", 0).show();
		    			Intent intent = new Intent(ZYFWDetailActivity.this, ModifyUserInfoActivity.class);
		    			startActivityForResult(intent, 0);
		    			return;
		        	}
		        	Applyactivity();
		        }
			}
		});
	}
	
	  /**
	   * Confirming opens LoginActivity and finishes this screen, so the user returns here only by
	   * opening the event again; declining just closes the dialog.
	   */
	  protected void showLoginDialog() {
         MaterialDialog dialog = new MaterialDialog.Builder(this)
                 .title(R.string.main_login_title)
                 .content(R.string.main_login_des)
                 .positiveText(R.string.yes)
                 .negativeText(android.R.string.no)
                 .callback(new MaterialDialog.ButtonCallback() {
                     @Override
                     public void onPositive(MaterialDialog dialog) {
                         dialog.dismiss();
                         Intent it = new Intent(ZYFWDetailActivity.this, LoginActivity.class);
                         startActivity(it);
                         finish();
                     }

                     @Override
                     public void onNegative(MaterialDialog dialog) {
                         dialog.dismiss();
                     }
                 })
                 .build();
         dialog.show();
	    }
	
	/**
	 * Asks for confirmation, then marks the request as a main-event sign-up and starts ApplyTask
	 * for evId; the reply comes back through afterSignUp.
	 */
	private void Applyactivity() {
		new MaterialDialog.Builder(this).title(R.string.voluntary_dialog_title)
		.content("是否确认报名参加活动？").positiveText(R.string.confirm)
		.negativeText(android.R.string.cancel)
		.callback(new MaterialDialog.ButtonCallback() {

			@Override
			public void onPositive(MaterialDialog dialog) {
				dialog.cancel();
				isAssociatedSignUp = false;
				progressDialog.showProgressDialog("报名活动", "正在报名参加活动，请稍等...");
				progressDialog.setCancelable(false);
				ApplyTask apptask = new ApplyTask(ZYFWDetailActivity.this, userIdString, evId);
				apptask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
			}

			@Override
			public void onNegative(MaterialDialog dialog) {
				dialog.cancel();
			}
		}).show();
	}

	/**
	 * Reloads all of the screen for evId; called from onCreate and again when the linked-event
	 * screen returns REFRESH_CODE2.
	 */
	private void getEventDetail() {
		GetEvByIdTask gettask = new GetEvByIdTask(this, evId,
				userIdString);
		gettask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// After a successful profile edit, name and card number are read again from preferences,
		// so the next tap on the sign-up button passes the verification check.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			Toast.makeText(ZYFWDetailActivity.this, "个人信息修改成功", 0).show();
			SharedPreferences userPreferences = getSharedPreferences(
					"USER_SETTING_INFOS", 0);
			name = userPreferences.getString(
					"USERREALNAME", "");
			cardNum = userPreferences.getString(
					"USER_CARDNUM_INFOS", "");
		}
		
		if (requestCode == REFRESH_CODE1 && resultCode == REFRESH_CODE2) {
			getEventDetail();
		}
	}

	/**
	 * Compares the two instants through Calendar.compareTo, so equal times give 0 and therefore
	 * true, and a d1 one millisecond before d2 gives false.
	 */
	public boolean compareDate( Date d1 , Date d2 ) //d1不早于d2时为true；反之，为false
	    {
	        Calendar c1 = Calendar.getInstance() ;
	        Calendar c2 = Calendar.getInstance() ;
	        c1.setTime( d1 ) ;
	        c2.setTime( d2 ) ;
	        int result = c1.compareTo( c2 ) ;
	        if( result >= 0 )
	            return true ;
	        else
	            return false ;
	    }

	/**
	 * Requests the linked events for evId with the fixed arguments 5 and 1, passing this activity,
	 * which implements IGetAssociatedEvent, so that the reply can reach afterGetAssociatedEvent.
	 */
	private void getActList() {
		SignUpAssociatedTask votask = new SignUpAssociatedTask(this, 5, 1, userIdString, evId);
		votask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);														
	}
		 
	/**
	 * Rounds to two decimals by formatting with the 0.00 pattern and parsing the text back, so
	 * 3.14159 becomes 3.14 and 2 comes back as 2.0; a parse failure returns 0. Formatting and
	 * parsing share the default locale's symbols, so the round trip also holds where the decimal
	 * separator is a comma.
	 */
	public static double getDotTwoNumWithDouble(double toChangeNum) {
			DecimalFormat decimalFormat = new DecimalFormat("0.00");
			String l = decimalFormat.format(toChangeNum);
			double b = 0;
			try {
				b = decimalFormat.parse(l).doubleValue();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return b;
		}
	/**
	 * Posts {userId, evId} as arg0 to getEvById and stores the parsed reply in the activity's
	 * tasklist field; the returned string is an error text or empty, and onPostExecute ignores it
	 * and reads tasklist instead.
	 */
	class GetEvByIdTask extends AsyncTask<Object, Integer, String> {
		private Activity mActivity;
		private String userId,evId;
		private String desString;
		public GetEvByIdTask(Activity mActivity,String evId,String userId) {
			this.mActivity = mActivity;
			this.evId=evId;
			this.userId=userId;
		}
		@Override
		protected String doInBackground(Object... arg0) {
			JSONObject object = new JSONObject();
			Gson gson = new Gson();
			try {
				object.put("userId",userId);
				object.put("evId",evId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String str = object.toString();
			Log.v("request", str);
			Webservice webservice = new Webservice(mActivity);
			boolean resultjson = webservice.callFromweb(
					"/gridapp/ws/voluntary", "getEvById",
					new String[] {"arg0"}, new String[] {str});
			String s;
			if (resultjson) {
				String jsonstr = webservice.getJsonString();
				 // Gson fills tasklist here on the worker thread; the main thread reads it only in
				 // onPostExecute, which AsyncTask runs after this method has returned.
				 tasklist= gson.fromJson(jsonstr,AppVoluntaryEvent.TaskList.class);
				s="";
			}else {
				s = webservice.toString();
			}
			return s;
		}
		@SuppressLint("NewApi") @Override
		protected void onPostExecute(String result) {
			
			if (tasklist!= null) {
				// 有关联活动时加载关联活动列表
				String linkedEvs = tasklist.getLinkedEvs();
				// A missing linkedEvs flag counts as not linked; only the exact string true
				// triggers the linked-event request.
				if(linkedEvs == null){
					linkedEvs = "";
				}
				if(linkedEvs.equals("true")){
					getActList();
				}
				teamName = tasklist.getTeamName();
					bean=tasklist.getAppVoluntaryEvent();
					partlist=tasklist.getVolsJoined();
					joined=tasklist.getJoined();
						// With no logged-in user the button gets an apply label and stays enabled,
						// so a tap leads to the login prompt; for a logged-in user the joined code
						// picks the label, and codes 11 and 12 also grey the button out and
						// disable it.
						if (!userIdString.equals("")) {
							if (joined.equals("false")) {
								reportButton.setText("我要报名");
							}else if(joined.equals("11"))
							{
								reportButton.setText("报名资格审核中");
								reportButton.setBackgroundColor(getResources()
										.getColor(R.color.grey));
								reportButton.setTextColor(Color.WHITE);
								reportButton.setEnabled(false);
							}else if(joined.equals("12"))
							{
								reportButton.setText("已报名成功");
								reportButton.setBackgroundColor(getResources()
										.getColor(R.color.grey));
								reportButton.setTextColor(Color.WHITE);
								reportButton.setEnabled(false);
							}
						}else{
							reportButton.setText("申请参加活动");
						}
						// Rebuilds the participant strip from scratch on each load; removeAllViews
						// keeps avatars from an earlier load from piling up after a refresh.
						if(partlist!=null&&partlist.size()>0){
							image_layout.removeAllViews();
								imgurl = new String[partlist.size()];
								id = new String[partlist.size()];
								for (int i = 0; i < partlist.size(); i++) {
									imgurl[i]= partlist.get(i).get("imgurl");
									id[i]= partlist.get(i).get("id");
								}
								ImageView[] imageViews = new ImageView[imgurl.length];
								for(int i = 0; i < imageViews.length; i++){
									//动态创建imageview
									ImageView imageView = new ImageView(mActivity);
									 // Each avatar is a fixed 150 by 150 pixel view with 10 pixels
									 // of padding on each side.
									 PercentLinearLayout.LayoutParams layoutParams=new  PercentLinearLayout.LayoutParams(150, 150);
										imageView.setPadding(10, 0, 10, 0);
										imageView.setLayoutParams(layoutParams);
									image_layout.addView(imageView);	
									if (imgurl[i]!=null && !imgurl[i].equals("")) {
										UserPhotoService.showProblemPhoto2(mActivity, imageView,
												"http://" + serverip + ":"+ serverport+ "/gridapp"+ imgurl[i]);
									}else{
										imageView.setImageBitmap(BitmapFactory.decodeResource(
												mActivity.getResources(),
												R.drawable.photo));
									}
								}
							
					}
						
					if(bean!=null){
						titleTextView.setText(bean.getEventName());
						streetTextView.setText(bean.getAddress());
						// gapToEvStart is parsed as a number of hours: a value above 24, such as
						// 30, shows the day-and-hour text; a value below 0 marks recruiting as
						// ended; a value from 0 to 24, such as 5.5, shows 5.5 with the hours
						// suffix. A non-numeric value throws NumberFormatException here.
						Double timeDouble = Double.parseDouble(tasklist.getGapToEvStart());
						if (timeDouble > 24) {
							timeTextView.setText(tasklist.getGapToEvStartDayHour());
						}else if (timeDouble < 0) {
							// After the deadline, joined values false, 11 and 12 all leave the
							// button grey and disabled, and only the label differs between them.
							time_layout.setBackground(mActivity.getResources().getDrawable(R.drawable.jiezhi));
							timeTextView.setText("招募已结束");
							if (joined.equals("false")) {
								reportButton.setText("招募已结束");
								reportButton.setBackgroundColor(getResources()
										.getColor(R.color.grey));
								reportButton.setTextColor(Color.WHITE);
								reportButton.setEnabled(false);
							}else if (joined.equals("11")) {
								reportButton.setText("报名资格审核中");
								reportButton.setBackgroundColor(getResources()
										.getColor(R.color.grey));
								reportButton.setTextColor(Color.WHITE);
								reportButton.setEnabled(false);
							}else if(joined.equals("12"))
							{
								reportButton.setText("已报名成功");
								reportButton.setBackgroundColor(getResources()
										.getColor(R.color.grey));
								reportButton.setTextColor(Color.WHITE);
								reportButton.setEnabled(false);
							}
						}else {
							timeTextView.setText(tasklist.getGapToEvStart()+"小时");
						}
						// The cover photo uses the same URL scheme as the avatars; with no photo
						// address, the empty-picture drawable is shown.
						if (tasklist.getPhotoaddresses()!=null &&!tasklist.getPhotoaddresses().equals("")) {
							UserPhotoService.showProblemPhoto(mActivity, picture, "http://"+ serverip + ":"+ serverport + "/gridapp"+tasklist.getPhotoaddresses());
						}else {
							picture.setImageBitmap(BitmapFactory.decodeResource(mActivity.getResources(),R.drawable.pic_empty));
						}
						task_teamname.setText(teamName);
						// Draws one row per session; the start and end millisecond lists are read
						// by the same index, so the end list has to be at least as long as the
						// start list.
						if (tasklist.getStartTimemilis()!=null && tasklist.getStartTimemilis().size() > 0 ) {
							shijianzhou_ll.removeAllViews();
							LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
							for (int i = 0; i < tasklist.getStartTimemilis().size(); i++) {
								View view = LayoutInflater.from(ZYFWDetailActivity.this).inflate(R.layout.base_shijianzhou_tv, null);
								TextView tv = (TextView) view.findViewById(R.id.team_multitime);
								tv.setText(Gongju.longtoString(tasklist.getStartTimemilis().get(i))+" 至 " +Gongju.longtoString(tasklist.getEndTimemilis().get(i)));
								shijianzhou_ll.addView(view, p);
							}
						}
						
						team_org.setText(bean.getContactMan());
						team_mobile.setText(bean.getContactPhone());
						// The event type key is turned into its display text through
						// ServiceTypeEnum.
						team_count.setText(ServiceTypeEnum.getDescByKey((bean.getEventType())));
						// The description in otherState is HTML whose images have to be
						// downloaded, so it is rendered on a separate task rather than here on the
						// main thread.
						ImageGetTask task = new ImageGetTask(bean.getOtherState());
						task.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
						team_number1.setText(tasklist.getJoinedNum());
						// Appending an empty string turns the value into text, so setText never
						// treats a number as a resource id.
						team_number2.setText(bean.getRequiredNum() + "");
						team_eventLength.setText(bean.getEventLength()+"小时");
						team_eventScore.setText(bean.getEventScore()+"分");
						
					}
					
				}
			}

		@Override
		protected void onProgressUpdate(Integer... values) {
			if (isCancelled()) {

			}
		}

	}
	
	/**
	 * Posts {linkId} to cancelMyEvent and returns the success field; desString carries the
	 * server's desc, or the web service's text on a transport failure, for the toast shown
	 * afterwards.
	 */
	class CancelApplyTask extends AsyncTask<Object, Integer, String> {
		private Activity mActivity;
		private String linkId;
		private String desString;
		public CancelApplyTask(Activity mActivity,String linkId) {
			this.mActivity = mActivity;
			this.linkId=linkId;
		}
		@Override
		protected String doInBackground(Object... arg0) {
			JSONObject object = new JSONObject();
			try {
				object.put("linkId",linkId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String str = object.toString();
			Log.v("request", str);
			Webservice webservice = new Webservice(mActivity);
			boolean resultjson = webservice.callFromweb(
					"/gridapp/ws/voluntary", "cancelMyEvent",
					new String[] {"arg0"}, new String[] {str});
			String s;
			if (resultjson) {
				str = webservice.getJsonString();
				try {
					object = new JSONObject(str);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// optString gives an empty string for a missing key, so a reply without success
				// counts as a failure in onPostExecute.
				s = object.optString("success");
				desString=object.optString("desc");
			} else {
				s = desString = webservice.toString();
			}
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
				if (result.equals("true")) {
					progressDialog.clossProgressDialog();
					Toast.makeText(mActivity, desString, 0).show();
					// Returns result code 1002 to the caller and closes; a successful main-event
					// sign-up in afterSignUp uses the same code.
					setResult(1002);
					finish();
				} else {
					progressDialog.clossProgressDialog();
					Toast.makeText(mActivity, desString, 0).show();
				}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			if (isCancelled()) {

			}
		}

	}
	
	class ImageGetTask extends AsyncTask<Object, Integer, String> {
		String contentString;
		public ImageGetTask(String contentString) {
			this.contentString=contentString;
		}
		@Override
		protected String doInBackground(Object... params) {
		     sp = Html.fromHtml(  
		    		contentString,  
		                 new Html.ImageGetter() {  
		                     
		                     @Override  
		                     public Drawable getDrawable(String source) {  
		                         Drawable d = null;  
		                         try {  
		                             // Each img source is fetched synchronously on the worker
		                             // thread and given fixed bounds of 500 by 300; any failure
		                             // leaves that image's drawable null, and the stream is closed
		                             // even when decoding fails.
		                             InputStream is = (InputStream)new URL(source).getContent();  
		                             try {
		                                 d = Drawable.createFromStream(is, "src");  
		                                 d.setBounds(0,0, 500, 300);  
		                             } finally {
		                                 is.close();  
		                             }
		                         } catch (Exception e) {
		                             e.printStackTrace();  
		                         }  
		                         return d;  
		                     }  
		                 }, null);
			// The rendered text travels through the shared sp field rather than the return value,
			// and onPostExecute reads it on the main thread.
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			team_detail.setText(sp);
		}
	}

	/**
	 * 报名请求完成后的回调，关联活动报名成功后刷新关联活动列表
	 */
	@Override
	public void afterSignUp(String result, String desc) {
		// Success means the exact string true. A linked-date sign-up keeps the screen open and
		// reloads the linked list to show the new state, while a main-event sign-up returns result
		// 1002 and closes. On failure the progress dialog closes and the server's desc is shown.
		if (result.equals("true")) {
			progressDialog.clossProgressDialog();
			Toast.makeText(ZYFWDetailActivity.this, "申请活动已提交，请等待审核！", 0).show();
			if(isAssociatedSignUp){
				getActList();
			}else{
				setResult(1002);
				finish();
			}

		} else {
			progressDialog.clossProgressDialog();
			Toast.makeText(ZYFWDetailActivity.this, desc, 0).show();
		}
	}

	/**
	 * 显示关联活动列表
	 */
	@Override
	public void afterGetAssociatedEvent(AssociatedTaskBean mytaskList) {
		// A null reply or an empty content list leaves the linked-event section unchanged.
		if(mytaskList != null){
			List<AssociatedTaskBean.CusRecordMap> dataList = mytaskList.getContent();
			if(dataList != null && dataList.size()>0){
				devent_ll.removeAllViews();
				associatedevent_ll.setVisibility(View.VISIBLE);
				//逐条显示关联活动的日期及报名状态
				for (int i = 0; i < dataList.size(); i++) {
					View view = LayoutInflater.from(ZYFWDetailActivity.this).inflate(R.layout.event_base_view, null);
					TextView date_tv = (TextView) view.findViewById(R.id.date_tv);
					AppCompatButton state_tv = (AppCompatButton) view.findViewById(R.id.state_tv);
					date_tv.setText(dataList.get(i).getMap().getYmd());
					// Codes 11 and 12 give a disabled grey button; any other value, including
					// null, gives an enabled blue sign-up button.
					if("11".equals(dataList.get(i).getMap().getJoined())){
					state_tv.setText("审核中");
					state_tv.setBackgroundColor(getResources().getColor(R.color.grey));
					state_tv.setTextColor(Color.WHITE);
					state_tv.setEnabled(false);
					}
					else if("12".equals(dataList.get(i).getMap().getJoined())){
						state_tv.setText("已报名");
						state_tv.setBackgroundColor(getResources().getColor(R.color.grey));
						state_tv.setTextColor(Color.WHITE);
						state_tv.setEnabled(false);
					}else{
						state_tv.setText("报  名");
						state_tv.setBackgroundColor(getResources().getColor(R.color.material_lightblue_500));
						state_tv.setTextColor(Color.WHITE);
						state_tv.setEnabled(true);
					}
					// Copied into final locals so that each row's listener signs up for its own
					// linked event id and date, not the values from the loop's last pass.
					final String id = dataList.get(i).getMap().getId();
					final String  dataString = dataList.get(i).getMap().getYmd();
					state_tv.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							MaterialDialog dialog = new MaterialDialog.Builder(ZYFWDetailActivity.this)
			                .title(R.string.nav_phone)
			                .content(String.format(getResources().getString(R.string.signup_des), dataString))
			                .positiveText(R.string.yes)
			                .negativeText(android.R.string.no)
			                .callback(new MaterialDialog.ButtonCallback() {
			                    @Override
			                    public void onPositive(MaterialDialog dialog) {
			                       dialog.dismiss();
			                       // Marks this as a linked-date sign-up so that afterSignUp
			                       // refreshes the list instead of closing the screen; the request
			                       // sends the linked event's id in place of evId.
			                       isAssociatedSignUp = true;
			                        progressDialog.showProgressDialog("报名活动", "正在报名，请稍等...");
									progressDialog.setCancelable(false);
									ApplyTask apptask = new ApplyTask(ZYFWDetailActivity.this, userIdString, id);
									apptask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
			                    }

			                    @Override
			                    public void onNegative(MaterialDialog dialog) {
			                        dialog.dismiss();
			                    }
			                })
			                .build();
			        dialog.show();
							
						}
					});
				
					// Each row fills the width and has a 10 pixel margin on every side.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(10, 10, 10, 10);
					devent_ll.addView(view, params);
				}
			}
		}

	}
	
	
}

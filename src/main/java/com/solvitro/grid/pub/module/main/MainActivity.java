/*
 * Home screen: it builds a draggable grid of feature tiles chosen by the stored user identity, a
 * navigation drawer, and a header showing user and grid details read from the "USER_SETTING_INFOS"
 * preferences. onCreate runs the version check, registers the push message receiver and starts
 * OnlineService. setViewId binds the views and the tile list, and setViewListener wires the click
 * routing. onStart refreshes the header and launches GetBaseInfoTask, which fetches the problem,
 * message and score counts in the background and publishes them on the main thread. Tiles are
 * routed by comparing their label with the text/text_all arrays, and login-only entries show a
 * login prompt instead. The back key must be pressed twice within two seconds to quit.
 */
package com.solvitro.grid.pub.module.main;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.solvitro.android.lib.framework.base.activity.BaseToolBarActivity;
import com.solvitro.android.library.ddpush.module.PushDemoReceiver;
import com.solvitro.android.library.ddpush.module.ScreenStateChangeReceiver;
import com.solvitro.android.library.ddpush.service.OnlineService;
import com.solvitro.grid.pub.common.ExecutorsInst;
import com.solvitro.grid.pub.common.UserPhotoService;
import com.solvitro.grid.pub.customviews.DragGridView.DragAdapter;
import com.solvitro.grid.pub.customviews.DragGridView.DragGridView;
import com.solvitro.grid.pub.customviews.DragGridView.GridInfo;
import com.solvitro.grid.pub.customviews.DragGridView.MainGridInterface;
import com.solvitro.grid.pub.customviews.progressdialog.ProgressDialog;
import com.solvitro.grid.pub.dialogs.CancellationDialog;
import com.solvitro.grid.pub.dialogs.PhoneDialog;
import com.solvitro.grid.pub.module.advice.AdviceReportActivity;
import com.solvitro.grid.pub.module.asynctask.VersionTask;
import com.solvitro.grid.pub.module.asynctask.getWechatNewsCount;
import com.solvitro.grid.pub.module.axqy.activity.EnterpriseListActivity;
import com.solvitro.grid.pub.module.beans.GridInfoBean;
import com.solvitro.grid.pub.module.bmcx.BmcxActivity;
import com.solvitro.grid.pub.module.consult.ConsultActivity;
import com.solvitro.grid.pub.module.consult.ConsultListActivity;
import com.solvitro.grid.pub.module.ddpush.MessageReceiver;
import com.solvitro.grid.pub.module.ddpush.UserRegister;
import com.solvitro.grid.pub.module.hdbmsh.activity.HdMainListActivity;
import com.solvitro.grid.pub.module.hot.HotActivity;
import com.solvitro.grid.pub.module.liuyan.activity.LiuYanActivity;
import com.solvitro.grid.pub.module.login.AboutActivity;
import com.solvitro.grid.pub.module.login.LoginActivity;
import com.solvitro.grid.pub.module.login.MemberCenterActivity;
import com.solvitro.grid.pub.module.login.PersonalCenterActivity;
import com.solvitro.grid.pub.module.map.GridMapActivity;
import com.solvitro.grid.pub.module.mryt.DayTopicActivity;
import com.solvitro.grid.pub.module.news.NewActivity;
import com.solvitro.grid.pub.module.notice.NoticeListActivity;
import com.solvitro.grid.pub.module.score.IntegralActivity;
import com.solvitro.grid.pub.module.scoremart.ScoreMartActivity;
import com.solvitro.grid.pub.module.syhd.activity.SyhdListActivity;
import com.solvitro.grid.pub.module.wybl.ProblemListActivity;
import com.solvitro.grid.pub.module.wybl.WyblActivity;
import com.solvitro.grid.pub.module.zyfw.ZYFWListActivity;
import com.solvitro.grid.pub.module.zyzjg.activity.ManagerListActivity;
import com.solvitro.grid.pub.module.zyzz.OrganizeListActivity;
import com.solvitro.grid.pub.module.zzbmsh.activity.MainListActivity;
import com.solvitro.grid.pub.tools.GetSoftVersion;
import com.solvitro.grid.pub.webservice.Webservice;
import com.solvitro.grid.pub.ywtng.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseToolBarActivity implements View.OnClickListener, MainGridInterface
{
	private DrawerLayout mDrawerLayout;

	/**
	 * Request codes passed to startActivityForResult. onActivityResult uses them to choose between
	 * refreshing the counts, updating the grid name and sending the user to login.
	 */
	private final static int GRID_INFO = 91;
	private final static int USER_IMAGE = 92;
	private final static int MEMBERCENTER = 93;
	private DragGridView mGridView;
	private DragAdapter gAdapter;
	private NavigationView mNavigationView;
	 

	private LinearLayout problemLayout, integraLayout, noticeLayout, headLayout, gridinfolayout;
	private TextView usernameTextView, loginNameTextView, problemNumTextView, scoreTextView, messageTextView, liuyan;
	private TextView wgNameTextView, wgzNameTextView, wgzPhoneTextView;
	private ImageView userImageView, wgc_imageview;
	private LinearLayout my_info_ll, liuyan_ll;

	private String wgzId;
	private String centerPosX = "", centerPosY = "";// 存放地图中心X、Y坐标
	private String version = "";
	/**
	 * Becomes true only in setupDrawerContent when a user id is stored. Nothing in this class sets
	 * it back to false, so it gates every login-only action.
	 */
	private boolean islogin = false;
	protected ProgressDialog progressDialog;
	private String userIdentity = "";

	SharedPreferences userPreferences;
	/**
	 * The three totals are written only by GetBaseInfoTask.onPostExecute. totalScore stays null
	 * until the first successful fetch, and that value is what the score mall receives.
	 */
	String userId, totalMessage, totalProblem, totalScore;
	
	 

	// 用来注册和注销消息广播接收器
	public void registerMessageReceiver()
	{
		try
		{
			// Subscribes the shared push receiver to "tngmessage" and screen-state broadcasts
			// before the local receiver is created. unRegisterMessageReceiver undoes both steps.
			PushDemoReceiver.addAction("tngmessage");
			ScreenStateChangeReceiver.registerBroadcast(this);
			// The null check stops a second call from registering another MessageReceiver. The
			// filter covers both the push action and SCREEN_CHANGE.
			if (mMessageReceiver == null)
			{
				mMessageReceiver = new MessageReceiver(this);
				IntentFilter filter = new IntentFilter();
				filter.addAction("tngmessage");
				filter.addAction("SCREEN_CHANGE");
				registerReceiver(mMessageReceiver, filter);
			}
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public MessageReceiver mMessageReceiver;

	public void unRegisterMessageReceiver()
	{
		try
		{
			// Mirrors registerMessageReceiver step by step, so it can run from onDestroy without
			// knowing how far registration got.
			PushDemoReceiver.removeAction("tngmessage");
			ScreenStateChangeReceiver.unregisterBroadcast(this);
			if (mMessageReceiver != null)
			{
				// The inner try lets a failed unregister still clear the field. A later
				// registerMessageReceiver then creates and registers a fresh receiver.
				try
				{
					unregisterReceiver(mMessageReceiver);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				mMessageReceiver = null;
			}
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	Intent startSrv = null;

	// 用来初始化布局
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.main);

		// The version string must be read before detectVersion, because VersionTask receives it as
		// an argument.
		GetSoftVersion gSoftVersion = new GetSoftVersion(this);
		this.version = gSoftVersion.getVersion();
		this.progressDialog = new ProgressDialog(this);
		this.detectVersion();
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		registerMessageReceiver();
		startSrv = new Intent(getApplicationContext(), OnlineService.class);
		// The service is started on the application context, so it is not tied to this activity's
		// lifetime.
		getApplicationContext().startService(startSrv);
		UserRegister.setIp(this);
 
	}

	@Override
	public String titleText()
	{ 
		return null;
	}

	/**
	 * One list shared with DragAdapter. Item clicks index into it by position, so it must stay in
	 * step with what the adapter shows.
	 */
	private List<GridInfo> gridData = new ArrayList<GridInfo>();

	// 用来给本页面的组件赋值，就是为多个控件放置相应的对象
	@Override
	public void setViewId()
	{
		// Assigns the preferences field that onStart and setupDrawerContent read later, so this
		// method has to run before them.
		userPreferences = getSharedPreferences("USER_SETTING_INFOS", Activity.MODE_PRIVATE);
		wgzId = userPreferences.getString("USER_WGZID_INFOS", "");
		userIdentity = userPreferences.getString("USER_USERIDENTITY_INFOS", "");
		// Fills gridData before the adapter is built around it.
		initGridData(userIdentity);
		mDrawerLayout = (DrawerLayout) this.findViewById(R.id.drawer_layout);
		mGridView = (DragGridView) findViewById(R.id.gridview);
		gAdapter = new DragAdapter(this, gridData, mGridView);
		gAdapter.setmInterface(this);
		mGridView.setAdapter(gAdapter);	
		problemLayout = (LinearLayout) findViewById(R.id.problem_list_layout);
		noticeLayout = (LinearLayout) findViewById(R.id.notice_list_layout);
		integraLayout = (LinearLayout) findViewById(R.id.integral_list_layout);
		mNavigationView = (NavigationView) findViewById(R.id.nav_view);
		headLayout = (LinearLayout) findViewById(R.id.headlayout);
		usernameTextView = (TextView) findViewById(R.id.username);
		loginNameTextView = (TextView) findViewById(R.id.loginname);
		problemNumTextView = (TextView) findViewById(R.id.bl_num);
		scoreTextView = (TextView) findViewById(R.id.jf_num);
		messageTextView = (TextView) findViewById(R.id.xx_num);
		wgNameTextView = (TextView) findViewById(R.id.wgname);
		wgzNameTextView = (TextView) findViewById(R.id.wgzname);
		wgzPhoneTextView = (TextView) findViewById(R.id.wgzphone);
		userImageView = (ImageView) findViewById(R.id.userphoto_imageView);
		UserPhotoService.showPhoto(this, userImageView, getResources().getDrawable(R.drawable.photo), "user");
 
		gridinfolayout = (LinearLayout) findViewById(R.id.info_layout);
		wgc_imageview = (ImageView) findViewById(R.id.wgc_imageview);

		my_info_ll = (LinearLayout) findViewById(R.id.my_info_ll);
		liuyan_ll = (LinearLayout) findViewById(R.id.liuyan_ll);

		// When no grid-worker id is stored, the message section is hidden and the info row gets
		// only bottom padding.
		if (TextUtils.isEmpty(wgzId))
		{
			liuyan_ll.setVisibility(View.GONE);
			my_info_ll.setPadding(0, 0, 0, 8);
		}
		this.liuyan = (TextView) findViewById(R.id.liuyan);
	}
	

	/**
	 * Identity "2" or "3" gets all 16 entries of text_all; any other value, including "", gets the
	 * 11 entries of text. For example, identity "3" yields tiles with index 0 to 15, and identity
	 * "1" yields index 0 to 10. The index records each tile's position in its label array.
	 */
	private void initGridData(String userString) {
		gridData.clear();
		if ("2".equals(userString) || "3".equals(userString)) {
			for (int i = 0; i < text_all.length; i++) {
				GridInfo gInfo = new GridInfo();
				gInfo.setText(text_all[i]);
				gInfo.setDrawsrcname(drawname_all[i]);
				gInfo.setIndex(i);
				gridData.add(gInfo);
			}
		} else {
			for (int i = 0; i < text.length; i++) {
				GridInfo gInfo = new GridInfo();
				gInfo.setText(text[i]);
				gInfo.setDrawsrcname(drawname[i]);
				gInfo.setIndex(i);
				gridData.add(gInfo);
			}
		}
	}

	@Override
	public int menuResId() {
		return R.menu.main_user_info;
	}

	@Override
	protected void onDestroy()
	{
		unRegisterMessageReceiver();
		super.onDestroy();

	}

	@Override
	public boolean baseToolBarOnMenuItemClick(MenuItem menuItem) {
		switch (menuItem.getItemId()) {
		case R.id.call_info:
			PhoneDialog phoneDialog = new PhoneDialog(this);
			phoneDialog.show();
			break;
		default:
			break;
		}
		return super.baseToolBarOnMenuItemClick(menuItem);
	}

	/**
	 * The drawer listener is attached only when a user id is stored. Without one, drawer taps
	 * reach no handler from this class and islogin stays false.
	 */
	private void setupDrawerContent(NavigationView navigationView)
	{
		String userIdString = userPreferences.getString("USER_USERID_INFOS", "");
		if (!"".equals(userIdString))
		{
			islogin = true;
			navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener()
			{
				@Override
				public boolean onNavigationItemSelected(MenuItem menuItem)
				{
					// The item is marked checked and the method always returns true, so the drawer
					// shows the selection for every item, including unknown ids.
					menuItem.setChecked(true);
					switch (menuItem.getItemId())
					{
					case R.id.nav_notice:
						MyNotice();
						break;
					case R.id.nav_problem:
						MyProblem();
						break;
					case R.id.nav_consult:
						MyConsult();
						break;
					case R.id.nav_integral:
						MyScore();
						break;
					case R.id.nav_feedback:
						MyAdvice();
						break;
					case R.id.nav_about:
						about();
						break;
					case R.id.nav_version:
						detectVersion();
						break;
					case R.id.nav_logout:
						logout();
						break;

					default:
						break;
					}
					return true;
				}
			});
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		userPreferences.getString("username", "");
		String userName = userPreferences.getString("USERREALNAME", "");
		userId = userPreferences.getString("USER_USERID_INFOS", "");
		String wgname = userPreferences.getString("USER_WGNAME_INFOS", "");
		String wgzname = userPreferences.getString("USER_WGZNAME_INFOS", "");
		String wgzphone = userPreferences.getString("USER_WGZPHONE_INFOS", "");
		this.centerPosX = userPreferences.getString("USER_WG_CENTERPOSX", "");
		this.centerPosY = userPreferences.getString("USER_WG_CENTERPOSY", "");
		String promoCode = userPreferences.getString("USER_PROMOCODE_INFOS", "");
		String wgzHead = userPreferences.getString("USER_WGZ_PHOTO", "");

		SharedPreferences serverPreferences = getSharedPreferences("SERVER_SETTING_INFOS", Activity.MODE_PRIVATE);
		String serverip = serverPreferences.getString("SERVER_SETTING_FWQSZ_IP", "");
		int serverport = serverPreferences.getInt("SERVER_SETTING_FWQSZ_PORT", 0);

		// Falls back to resource defaults when no server is configured. An empty ip and port 0
		// both take the packaged values, and the port resource must parse as an integer or
		// parseInt throws.
		if (serverip.equals(""))
		{
			serverip = this.getResources().getString(R.string.serverip);
		}
		if (serverport == 0)
		{
			serverport = Integer.parseInt(this.getResources().getString(R.string.serviceport));
		}
		if (!wgzHead.equals(""))
		{
			UserPhotoService.showProblemPhoto(this, wgc_imageview, "http://" + serverip + ":" + serverport + "/gridapp" + wgzHead);
		}

		wgNameTextView.setText(wgname);
		wgzNameTextView.setText(wgzname);
		wgzPhoneTextView.setText(wgzphone);
		// Counts are refetched on every start, so returning from any screen shows fresh totals.
		GetBaseInfoTask task = new GetBaseInfoTask(this, userId);
		task.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);

		loginNameTextView.setText("推广码：" + promoCode);
		usernameTextView.setText(userName);

		// Receives the adapter so the news count can be reflected on the grid tiles.
		getWechatNewsCount newsCountTask = new getWechatNewsCount(this, userId, gAdapter);
		newsCountTask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		// Redraws the tiles on return, for example after newNum was cleared by opening the news
		// tile.
		gAdapter.notifyDataSetChanged();
	}

	@Override
	public void setViewListener()
	{

		// This local variable shadows the field but reads the same preferences file.
		SharedPreferences userPreferences = getSharedPreferences("USER_SETTING_INFOS", Activity.MODE_PRIVATE);
		userPreferences.getString("username", "");
		String userName = userPreferences.getString("USERREALNAME", "");
		userId = userPreferences.getString("USER_USERID_INFOS", "");
		String wgname = userPreferences.getString("USER_WGNAME_INFOS", "");
		String wgzname = userPreferences.getString("USER_WGZNAME_INFOS", "");
		String wgzphone = userPreferences.getString("USER_WGZPHONE_INFOS", "");
		String promoCode = userPreferences.getString("USER_PROMOCODE_INFOS", "");

		wgNameTextView.setText(wgname);
		// The map receives the center coordinates that onStart loaded. Its result is handled under
		// GRID_INFO, where a returned grid name replaces this label.
		wgNameTextView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Bundle bundle = new Bundle();
				bundle.putString("centerPosX", centerPosX);
				bundle.putString("centerPosY", centerPosY);
				Intent intent = new Intent(MainActivity.this, GridMapActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, GRID_INFO);
			}
		});
		wgzNameTextView.setText(wgzname);
		wgzPhoneTextView.setText(wgzphone);
		GetBaseInfoTask task = new GetBaseInfoTask(this, userId);
		task.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);

		loginNameTextView.setText("推广码：" + promoCode);
		usernameTextView.setText(userName);

		// Must run after the preferences are read, because it decides islogin.
		setupDrawerContent(mNavigationView);

		// The header and the three count sections all open their screen only when islogin is true;
		// otherwise they show the login prompt.
		headLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (islogin)
				{
					MyPersonalCenter();
				} else
				{
					showLoginDialog();
				}
			}
		});
		problemLayout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (islogin)
				{
					MyProblem();
				} else
				{
					showLoginDialog();
				}
			}
		});

		integraLayout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (islogin)
				{
					MyScore();
				} else
				{
					showLoginDialog();
				}
			}
		});

		noticeLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (islogin)
				{
					MyNotice();
				} else
				{
					showLoginDialog();
				}
			}
		});

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Routing compares the tile label, not the position, with each array entry. The
				// labels are distinct, so at most one branch runs. The first 11 labels of text and
				// text_all are identical, so the text_all[11..15] checks can match only the extra
				// tiles given to identities "2" and "3".
				GridInfo gInfo = gridData.get(position);

				if (gInfo.getText().toString().equals(text[0]))
				{
					// Entries 0, 3, 4, 7 and 10 are login-gated; the rest open for anyone.
					if (islogin)
					{
						Intent it = new Intent(MainActivity.this, WyblActivity.class);
						startActivity(it);
					} else
					{
						showLoginDialog();
					}
				}

				if (gInfo.getText().toString().equals(text[1]))
				{
					Intent it = new Intent(MainActivity.this, ZYFWListActivity.class);
					startActivity(it);
				}

				if (gInfo.getText().toString().equals(text[2]))
				{
					Intent it = new Intent(MainActivity.this, OrganizeListActivity.class);
					startActivity(it);
				}

				if (gInfo.getText().toString().equals(text[4]))
				{
					if (islogin)
					{
						Intent it = new Intent(MainActivity.this, ConsultActivity.class);
						startActivity(it);
					} else
					{
						showLoginDialog();
					}
				}

				if (gInfo.getText().toString().equals(text[7]))
				{
					if (islogin)
					{
						Intent it = new Intent(MainActivity.this, DayTopicActivity.class);

						startActivity(it);
					} else
					{
						showLoginDialog();
					}
				}

				if (gInfo.getText().toString().equals(text[3]))
				{
					if (islogin)
					{
						Intent it = new Intent(MainActivity.this, ScoreMartActivity.class);
						Bundle bundle = new Bundle();
						// Passes whatever GetBaseInfoTask last stored, which may still be null if
						// no fetch has finished.
						bundle.putString("totalScore", totalScore);
						it.putExtras(bundle);
						startActivity(it);
					} else
					{
						showLoginDialog();
					}
				}

				if (gInfo.getText().toString().equals(text[5]))
				{
					Intent it = new Intent(MainActivity.this, NewActivity.class);
					startActivity(it);
					// Clears the shared news counter when the news screen is opened; onRestart
					// then redraws the tiles.
					newNum = 0;
				}

				if (gInfo.getText().toString().equals(text[6]))
				{
					Intent it = new Intent(MainActivity.this, BmcxActivity.class);
					startActivity(it);
				}

				if (gInfo.getText().toString().equals(text[8]))
				{
					Intent it = new Intent(MainActivity.this, HotActivity.class);
					startActivity(it);
				}

				if (gInfo.getText().toString().equals(text[9]))
				{
					Intent it = new Intent(MainActivity.this, EnterpriseListActivity.class);
					startActivity(it);
				}
				if (gInfo.getText().toString().equals(text[10]))
				{
					if (islogin)
					{
						Intent it = new Intent(MainActivity.this, MemberCenterActivity.class);
						// Started for a result: onActivityResult sends the user to login when this
						// screen returns code 1.
						startActivityForResult(it, MEMBERCENTER);
					} else
					{
						showLoginDialog();
					}
				}
				if (gInfo.getText().toString().equals(text_all[11]))
				{// 志愿者机构
					Intent it = new Intent(MainActivity.this, ManagerListActivity.class);
					startActivity(it);
				}
				if (gInfo.getText().toString().equals(text_all[12]))
				{// 待处理活动
					Intent it = new Intent(MainActivity.this, SyhdListActivity.class);
					// The same list screen serves both pending and all activities. The boolean
					// extra selects which set it shows.
					it.putExtra("isDcl", true);
					startActivity(it);
				}
				if (gInfo.getText().toString().equals(text_all[13]))
				{// 所有活动
					Intent it = new Intent(MainActivity.this, SyhdListActivity.class);
					it.putExtra("isDcl", false);
					startActivity(it);
				}
				if (gInfo.getText().toString().equals(text_all[14]))
				{// 组织报名审核
					Intent it = new Intent(MainActivity.this, MainListActivity.class);
					startActivity(it);

				}
				if (gInfo.getText().toString().equals(text_all[15]))
				{// 活动报名审核
					Intent it = new Intent(MainActivity.this, HdMainListActivity.class);
					startActivity(it);
				}

			}
		});
		
		liuyan.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(MainActivity.this, LiuYanActivity.class);
				startActivity(intent);
			}
		});

	}

	/**
	 * Confirming opens LoginActivity and finishes this activity, so the home screen is not left
	 * behind the login screen. Declining only closes the dialog.
	 */
	protected void showLoginDialog()
	{
		/*
		 * 提示用户登录的对话框，确认后跳转到登录页面
		 */
		MaterialDialog dialog = new MaterialDialog.Builder(this).title(R.string.main_login_title).content(R.string.main_login_des).positiveText(R.string.yes).negativeText(android.R.string.no).callback(new MaterialDialog.ButtonCallback()
		{
			@Override
			public void onPositive(MaterialDialog dialog)
			{
				dialog.dismiss();
				Intent it = new Intent(MainActivity.this, LoginActivity.class);
				startActivity(it);
				finish();
			}

			@Override
			public void onNegative(MaterialDialog dialog)
			{
				dialog.dismiss();
			}
		}).build();
		dialog.show();
	}

	/**
	 * An inner class, so it writes the activity's total fields and text views directly from
	 * onPostExecute on the main thread.
	 */
	class GetBaseInfoTask extends AsyncTask<Object, Integer, String>
	{
		private Activity mActivity;
		private String userId;
		private JSONObject resultObject;

		public GetBaseInfoTask(Activity mActivity, String userId)
		{
			this.mActivity = mActivity;
			this.userId = userId;
		}

		@Override
		protected String doInBackground(Object... params)
		{
			// The returned string is "true" or the Webservice's toString(). onPostExecute ignores
			// it and relies on resultObject alone.
			String result = "null";
			JSONObject object = new JSONObject();
			try
			{
				// The request body is {"userId": id}. An empty id is sent as-is.
				object.put("userId", userId);
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
			String requestJson = object.toString();
			Webservice webservice = new Webservice(mActivity);
			// Sends the JSON as the single argument arg0 to the getBaseInfo operation under
			// /gridapp/ws/user.
			boolean resultjson = webservice.callFromweb("/gridapp/ws/user", "getBaseInfo", new String[] { "arg0" }, new String[] { requestJson });
			if (resultjson == true)
			{
				result = "true";
				String jsonstr = webservice.getJsonString();
				try
				{
					// If parsing fails, object still holds the request, so resultObject carries
					// only userId. optString then returns "" for all three totals, and the views
					// show blanks.
					object = new JSONObject(jsonstr);
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
				// The activity fields are written on the main thread in onPostExecute, so the
				// score mall receives the totalScore from a single fetch.
				resultObject = object;
			} else
			{
				result = webservice.toString();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result)
		{
			// On a failed call resultObject is null and the totals keep their earlier values.
			// Before any success those are null, which setText shows as empty.
			if (resultObject != null)
			{
				totalScore = resultObject.optString("totalScore");
				totalProblem = resultObject.optString("totalProblem");
				totalMessage = resultObject.optString("totalMessage");
			}
			problemNumTextView.setText(totalProblem);
			messageTextView.setText(totalMessage);
			scoreTextView.setText(totalScore);
		}

		@Override
		protected void onProgressUpdate(Integer... values)
		{
			if (isCancelled())
				return;
		}

	}

	@Override
	public void onClick(View v)
	{}

	/**
	 * Uses request code 0, so a non-cancelled return from the notice list triggers a count refresh
	 * in onActivityResult.
	 */
	public void MyNotice()
	{
		Intent it = new Intent(MainActivity.this, NoticeListActivity.class);
		startActivityForResult(it, 0);
	}

	public void MyProblem()
	{
		Intent it = new Intent(MainActivity.this, ProblemListActivity.class);
		startActivity(it);
	}

	public void MyScore()
	{
		Intent it = new Intent(MainActivity.this, IntegralActivity.class);
		startActivity(it);
	}
	
	public void MyConsult(){
		Intent it = new Intent(MainActivity.this, ConsultListActivity.class);
		startActivity(it);
	}

	/**
	 * USER_IMAGE is the one request code that onActivityResult excludes from the count refresh.
	 */
	public void MyPersonalCenter()
	{
		Intent it = new Intent(MainActivity.this, PersonalCenterActivity.class);
		startActivityForResult(it, USER_IMAGE);
	}

	public void MyAdvice()
	{
		Intent it = new Intent(MainActivity.this, AdviceReportActivity.class);
		startActivity(it);
	}

	public void about()
	{
		Intent it = new Intent(MainActivity.this, AboutActivity.class);
		startActivity(it);
	}

	/**
	 * Creates the progress dialog on demand, because this method runs from onCreate and from the
	 * drawer's version item. Each call starts a new VersionTask on the shared limited executor.
	 */
	private void detectVersion()
	{
		String areaCode = this.getResources().getString(R.string.checkversion_areaCode);
		String pdaType = this.getResources().getString(R.string.checkversion_pdaType);
		if (null == progressDialog)
			progressDialog = new ProgressDialog(this);
		VersionTask versionTask = new VersionTask(MainActivity.this, areaCode, pdaType, version, progressDialog);
		versionTask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
	}

	private void logout()
	{
		CancellationDialog cancellationDialog = new CancellationDialog(this);
		cancellationDialog.show();
	}

	@Override
	public void refrushList(List<GridInfo> gInfos) {
	}

	// 返回键需在两秒内连按两次才退出
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key never reaches the default handling. It goes to exit(), which decides
		// between warning and quitting.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Static, so the flag is shared by all instances and survives recreation of the activity
	 * within the process.
	 */
	private static boolean isExit = false;

	/**
	 * Receives the delayed message posted by exit() and clears the flag, ending the two-second
	 * window.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};

	/**
	 * The first press sets the flag, shows a toast and schedules the reset 2000 ms later. A second
	 * press before the reset finishes the activity and ends the process. For example, presses at 0
	 * s and 1.5 s quit; presses at 0 s and 2.5 s only show the toast twice.
	 */
	private void exit() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			finish();
			System.exit(0);
		}
	}

	public static int[] drawablesrcid = { R.drawable.wybl, R.drawable.zyfw, R.drawable.zyzz, R.drawable.jfsc, R.drawable.wyzx, R.drawable.dtxw, R.drawable.bmfw, R.drawable.mryt, R.drawable.rdzz, R.drawable.grzx };

	/**
	 * drawname and text are parallel arrays of 11 entries, and drawname_all and text_all are
	 * parallel arrays of 16. Both pairs share the same first 11 entries, which initGridData and
	 * the click routing rely on.
	 */
	public static String[] drawname = { "wybl", "zyfw", "zyzz", "jfsc", "wyzx", "dtxw", "bmfw", "mryt", "rdzz", "axqy", "grzx" };
	public static String[] text = { "我要爆料", "志愿活动", "志愿组织", "积分商城", "我要求助", "通知新闻", "民生服务", "每日一题", "热点咨询", "爱心企业", "个人中心" };

	public static String[] drawname_all = { "wybl", "zyfw", "zyzz", "jfsc", "wyzx", "dtxw", "bmfw", "mryt", "rdzz", "axqy", "grzx", "zyzjg", "dclhd", "syhd", "zzbmsh", "hdbmsh" };
	public static String[] text_all = { "我要爆料", "志愿活动", "志愿组织", "积分商城", "我要求助", "通知新闻", "民生服务", "每日一题", "热点咨询", "爱心企业", "个人中心", "志愿者机构", "待处理活动", "所有活动", "组织报名审核", "活动报名审核" };

	/**
	 * A static counter shared across instances; opening the news tile resets it to 0.
	 */
	public static long newNum = 0;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Counts are refetched for every returning screen except the personal center and except
		// cancelled results. super.onActivityResult is called only on that refresh path. For
		// example, the member center returning code 1 is not RESULT_CANCELED (0), so it refreshes
		// and then goes to login.
		if (requestCode == USER_IMAGE || resultCode == RESULT_CANCELED) {
		} else {
			GetBaseInfoTask task = new GetBaseInfoTask(this, userId);
			task.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);

			super.onActivityResult(requestCode, resultCode, data);
		}

		if (requestCode == GRID_INFO) {
			if (resultCode == RESULT_OK) {
				// Only a RESULT_OK return reaches this line, and in that case the map screen is
				// expected to supply data.
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					GridInfoBean gridInfoBean = (GridInfoBean) bundle.getSerializable("gridInfo");
					// An empty returned grid name keeps the label that is already shown.
					if (!("").equals(gridInfoBean.getWgName()))
						wgNameTextView.setText(gridInfoBean.getWgName());
				}
			}
		}
		if (requestCode == MEMBERCENTER) {
			// Code 1 equals Activity.RESULT_FIRST_USER, a screen-defined result. Here it means the
			// member center wants the user to log in again, so this activity is replaced by
			// LoginActivity.
			if (resultCode == 1) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				finish();
			}
		}
	}
}

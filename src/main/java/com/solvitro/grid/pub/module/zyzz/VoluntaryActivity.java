/*
 * Shows one volunteer organization passed in as a serialized bean, lists its activities fetched
 * from the server, and lets the user apply to join it. onCreate reads the bean, the user settings
 * and the server address. setViewId binds the views, fills them through intdate and starts
 * GetEvByTeamIdTask, whose result fills partlist and the list that setViewListener makes
 * clickable. The join button checks login and identity fields, then a confirm dialog starts
 * GoinVoluntaryTask, which shares the progress dialog and closes the screen with result 1002 on
 * success.
 */
package com.solvitro.grid.pub.module.zyzz;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.solvitro.android.lib.framework.base.activity.BaseToolBarActivity;
import com.solvitro.grid.pub.common.ExecutorsInst;
import com.solvitro.grid.pub.common.UserPhotoService;
import com.solvitro.grid.pub.customviews.CircleImageView.CircleImageView;
import com.solvitro.grid.pub.customviews.progressdialog.ProgressDialog;
import com.solvitro.grid.pub.module.login.LoginActivity;
import com.solvitro.grid.pub.module.zyfw.ZYFWDetailActivity;
import com.solvitro.grid.pub.module.zyzz.bean.ActivityBean;
import com.solvitro.grid.pub.module.zyzz.bean.VoluntaryBean;
import com.solvitro.grid.pub.webservice.Webservice;
import com.solvitro.grid.pub.ywtng.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 类说明: 志愿组织详情
 */
public class VoluntaryActivity extends BaseToolBarActivity{

	/**
	 * Read from user settings in onCreate with empty defaults; an empty user id means not logged
	 * in, and an empty name, card number or sex blocks applying.
	 */
	private String userIdString;
	private String usernameString;
	private String cardNumString;
	private String sexString;

	/**
	 * Set only when the intent carries extras, yet intdate reads it without a null check, so the
	 * screen relies on the "Voluntary" extra.
	 */
	private VoluntaryBean voluntaryBean;
	private String teamId;

	private TextView orgNameTextView;
	private TextView fullNameTextView;
	private TextView team_dept;
	private TextView welfareTimeTextView;
	private TextView numOfPeopleTextView;
	private TextView welfareScoreTextView;
	private TextView tenetTextView;
	private TextView rankTextView;


	private ListView activityListView;

	private TextView introTextView; //简介


	/**
	 * Empty ip and port 0 mean not configured; onCreate then falls back to the string resources,
	 * and intdate builds the photo URL from both.
	 */
	private String serverip = "";	//服务器地址
	private int serverport = 0;	//服务器端口

	private ProgressDialog progressDialog;
	private CircleImageView teamImageView;
	/**
	 * Written by GetEvByTeamIdTask on its background thread and read in its onPostExecute; it
	 * stays null when the call fails.
	 */
	ActivityBean.ActivitysList list;
	private List<ActivityBean> activities = new ArrayList<ActivityBean>();
	/**
	 * One map per activity with keys "name" and "id", in server order; list positions index
	 * straight into it in the click handler.
	 */
	private List<Map<String, String>> partlist = new ArrayList<Map<String, String>>();
	/**
	 * Filled in onPostExecute as copies of partlist's names and ids, in the same order.
	 */
	private String[] name = null;
	private String[] id = null;
	
	private String evId;

	private AppCompatButton reportButton;

	/**
	 * Copied from the bean; empty defaults leave the join button enabled, "0" here or "11"/"12" in
	 * joined disable it.
	 */
	private String canApply = "";
	private String joined = "";
	@Override
	public String titleText() {
		return "组织介绍";
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			voluntaryBean = (VoluntaryBean) bundle.getSerializable("Voluntary");
			teamId = voluntaryBean.getId();
			canApply = voluntaryBean.getCanApply();
			joined = voluntaryBean.getJoined();
		}
		// Missing keys give empty strings, which the join button later treats as not logged in or
		// not verified.
		SharedPreferences userPreferences = getSharedPreferences(
				"USER_SETTING_INFOS", MODE_PRIVATE);
		userIdString = userPreferences.getString(
				"USER_USERID_INFOS", "");
		usernameString = userPreferences.getString("USERREALNAME",
				"");
		cardNumString = userPreferences.getString("USER_CARDNUM_INFOS", "");
		sexString = userPreferences.getString("USER_SEX_INFOS", "");

		SharedPreferences serverPreferences = getSharedPreferences("SERVER_SETTING_INFOS", MODE_PRIVATE);
		serverip = serverPreferences.getString("SERVER_SETTING_FWQSZ_IP", "");
		serverport = serverPreferences.getInt("SERVER_SETTING_FWQSZ_PORT", 0);
		// A stored empty ip takes R.string.serverip, a stored port 0 takes R.string.serviceport
		// parsed as an int, which throws NumberFormatException if that resource is not a number.
		if (serverip.equals("")) {
			serverip = getResources().getString(R.string.serverip);
		}
		if (serverport == 0) {
			serverport = Integer.parseInt(getResources().getString(
					R.string.serviceport));
		}
		progressDialog = new ProgressDialog(this);
		setContentView(R.layout.zyzz_info);
	}

	@Override
	public void setViewId() {
		teamImageView = (CircleImageView) findViewById(R.id.team_image);
		team_dept = (TextView) findViewById(R.id.team_dept);
		orgNameTextView = (TextView) findViewById(R.id.team_orgname);
		fullNameTextView = (TextView) findViewById(R.id.team_fullName);
		tenetTextView = (TextView) findViewById(R.id.team_tenet);
		welfareTimeTextView = (TextView) findViewById(R.id.fareTime_textview);
		numOfPeopleTextView = (TextView) findViewById(R.id.numOfPeople_textview);
		welfareScoreTextView = (TextView) findViewById(R.id.welfareScore_textview);
		rankTextView = (TextView) findViewById(R.id.teamRank_textview);
		activityListView = (ListView) findViewById(R.id.team_listview);
		introTextView = (TextView) findViewById(R.id.team_intro);
		reportButton = (AppCompatButton) findViewById(R.id.btn_report);
		// intdate writes into the views found above, so it has to run after them.
		intdate();
		// The query sends userIdString as it is, so a guest sends an empty user id.
		GetEvByTeamIdTask gettask = new GetEvByTeamIdTask(VoluntaryActivity.this,userIdString,teamId);
		gettask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
	}

	private void intdate() {

		if (voluntaryBean.getPhotoaddresses() != null && !voluntaryBean.getPhotoaddresses().equals("") ) {
			UserPhotoService.showProblemPhoto(VoluntaryActivity.this,
					teamImageView,"http://"+serverip+":"+serverport+"/gridapp"+voluntaryBean.getPhotoaddresses());
		} else {
			teamImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.pic_empty));
		}
		team_dept.setText(voluntaryBean.getSpvOrgName());
		orgNameTextView.setText(voluntaryBean.getOrgName());
		fullNameTextView.setText(voluntaryBean.getFullName());
		tenetTextView.setText(voluntaryBean.getTenet());
		welfareTimeTextView.setText(voluntaryBean.getWelfareTime());
		numOfPeopleTextView.setText(voluntaryBean.getNumOfPeople());
		welfareScoreTextView.setText(voluntaryBean.getWelfareScore());
		rankTextView.setText(voluntaryBean.getTeamRank());
		introTextView.setText(voluntaryBean.getIntro());
		// The joined checks run after this one and overwrite the text, so canApply "0" with joined
		// "12" shows 已加入组织; every branch leaves the button disabled.
		if (canApply.equals("0")){
			reportButton.setText("暂时未开放申请");
			reportButton.setBackgroundColor(getResources().getColor(R.color.grey));
			reportButton.setTextColor(Color.WHITE);
			reportButton.setEnabled(false);
		}
		if (joined.equals("11")) {
			reportButton.setText("报名资格审核中");
			reportButton.setBackgroundColor(getResources().getColor(R.color.grey));
			reportButton.setTextColor(Color.WHITE);
			reportButton.setEnabled(false);
		} else if (joined.equals("12")) {
			reportButton.setText("已加入组织");
			reportButton.setBackgroundColor(getResources().getColor(R.color.grey));
			reportButton.setTextColor(Color.WHITE);
			reportButton.setEnabled(false);
		}
	}

	@Override
	public void setViewListener() {

		activityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter is built from partlist, so the clicked position is also the index of
				// its map.
				Map<String, String> map = partlist.get(position);
				evId = map.get("id").toString();
				Bundle bundle = new Bundle();
				bundle.putString("evId", evId);
				// Passes the activity id and a "from" marker of "activity" to ZYFWDetailActivity.
				bundle.putString("from", "activity");
				Intent it = new Intent(VoluntaryActivity.this, ZYFWDetailActivity.class);
				it.putExtras(bundle);
				startActivity(it);
			}
		});
		reportButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order: login first, then the real-name fields, and only then the
				// confirm dialog.
				if (userIdString.equals("")) {
					showLoginDialog();
				} else if (usernameString.equals("") || cardNumString.equals("") || sexString.equals("")) {
					Toast.makeText(VoluntaryActivity.this, "请先进行实名认证", Toast.LENGTH_SHORT).show();
				} else {
					showJoinDialog();
				}

			}
		});
	}

	/**
	 * 方法说明: 显示登录对话框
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

						Intent it = new Intent(VoluntaryActivity.this,LoginActivity.class);
						startActivity(it);
						// Finishing removes this screen, so backing out of login does not return
						// here.
						finish();
					}

					@Override
					public void onNegative(MaterialDialog dialog) {
						dialog.dismiss();
					}

				}).build();
		dialog.show();
	}

	/**
	 * 方法说明: 志愿报名对话框
	 */
	protected void showJoinDialog() {
		new MaterialDialog.Builder(this)
				.title("志愿组织")
				.content("是否确认申请加入组织？")
				.positiveText(R.string.confirm)
				.negativeText(android.R.string.cancel)
				.callback(new MaterialDialog.ButtonCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {
						dialog.cancel();
						progressDialog.showProgressDialog("志愿组织", "正在申请，请稍等...");
						// Not cancelable, so the dialog stays while the request runs;
						// onPostExecute closes it on both outcomes.
						progressDialog.setCancelable(false);
						GoinVoluntaryTask votask = new GoinVoluntaryTask(VoluntaryActivity.this,userIdString,teamId);
						votask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
					}

					@Override
					public void onNegative(MaterialDialog dialog) {
						dialog.cancel();
					}
				})
				.show();

	}


	/**
	 *
	 *类说明: 根据志愿组织Id查询活动
	 */
	class GetEvByTeamIdTask extends AsyncTask<Object, Integer, String> {

		private String desString;
		private String userId;
		private String teamId;
		private Activity mActivity;

		public GetEvByTeamIdTask(Activity mActivity, String userId, String teamId) {
			this.mActivity = mActivity;
			this.userId = userId;
			this.teamId = teamId;
		}

		@Override
		protected String doInBackground(Object... arg0) {
			String resultString = "";
			// Request body is {"userId":…,"teamId":…}, sent as the single parameter arg0 to
			// getEvByTeamId at /gridapp/ws/voluntary.
			JSONObject object = new JSONObject();
			Gson gson = new Gson();
			try {
				object.put("userId", userId);
				object.put("teamId",teamId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String str = object.toString();
			Log.v("request", str);
			Webservice webservice = new Webservice(mActivity);
			boolean resultjson = webservice.callFromweb("/gridapp/ws/voluntary",
					"getEvByTeamId", new String[] { "arg0" },
					new String[] { str });
			if (resultjson) {
				String jsonstr = webservice.getJsonString();
				// The parsed list goes into the outer field instead of the return value; on
				// success the returned string stays empty.
				list = gson.fromJson(jsonstr, ActivityBean.ActivitysList.class);
			} else {
				// onPostExecute ignores this string and only checks list, so a failed call just
				// leaves the list empty.
				resultString = webservice.toString();
			}
			return resultString;
		}

		@Override
		protected void onPostExecute(String result) {
			// A null or empty list sets no adapter, so the ListView stays blank.
			if (list != null) {
				activities = list.getList();
				if (activities != null && activities.size() > 0) {
					// Rows are appended to partlist without clearing it, so each run of this task
					// adds to any rows already there.
					for (ActivityBean dptBean : activities) {
						Map<String, String> pm = new HashMap<String, String>();
						pm.put("name", dptBean.getName());
						pm.put("id", dptBean.getId());
						partlist.add(pm);
					}
					name = new String[partlist.size()];
					id = new String[partlist.size()];
					for (int i = 0; i < partlist.size(); i++) {
						name[i] = partlist.get(i).get("name");
						id[i] = partlist.get(i).get("id");
					}
					// Only the "name" key is shown, in R.id.name of partlist_item; the id is kept
					// for the click handler.
					SimpleAdapter adapter = new SimpleAdapter(mActivity,
							partlist, R.layout.partlist_item,
							new String[] { "name" }, new int[] { R.id.name });
					activityListView.setAdapter(adapter);
				}
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			if (isCancelled()) {
				return;
			}
		}
	}


	/**
	 * 志愿报名
	 */
	class GoinVoluntaryTask extends AsyncTask<Object, Integer, String> {

		private String desString;
		private String userId;
		private String teamId;
		private Activity mActivity;

		public GoinVoluntaryTask(Activity mActivity, String userId,
				String teamId) {
			this.mActivity = mActivity;
			this.userId = userId;
			this.teamId = teamId;
		}

		@Override
		protected String doInBackground(Object... arg0) {
			String resultString = "";
			JSONObject object = new JSONObject();
			Gson gson = new Gson();
			try {
				// Same request body as the activity query, sent to applyTeam instead.
				object.put("userId", userId);
				object.put("teamId", teamId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String str = object.toString();
			Log.v("request", str);
			Webservice webservice = new Webservice(mActivity);
			boolean resultjson = webservice.callFromweb(
					"/gridapp/ws/voluntary", "applyTeam",
					new String[] { "arg0" }, new String[] { str });
			if (resultjson) {
				String jsonstr = webservice.getJsonString();
				try {
					// If the reply is not valid JSON the exception is printed and object is still
					// the request, which has no "success" key, so the result becomes "" and the
					// failure toast shows an empty desc.
					object = new JSONObject(jsonstr);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// optString returns "" for a missing key, so a reply without "success" counts as a
				// failure.
				resultString = object.optString("success");
				desString = object.optString("desc");
			} else {
				// On a failed call there is no server message, so the failure toast shows a
				// general one.
				resultString = webservice.toString();
				// A failed call gives no server message, so the failure toast shows this general
				// one.
				desString = "申请失败，请检查网络后重试";
			}
			return resultString;
		}

		@Override
		protected void onPostExecute(String result) {
			// Only the exact text "true" counts as success; "false" or "" goes to the else branch
			// and shows desString.
			if (result.equals("true")) {
				progressDialog.clossProgressDialog();
				Toast.makeText(mActivity, "申请已提交，请等待审核！",Toast.LENGTH_SHORT)
						.show();
				// Sets result code 1002 for the activity that started this screen, then closes it.
				setResult(1002);
				VoluntaryActivity.this.finish();
			} else {
				progressDialog.clossProgressDialog();
				Toast.makeText(mActivity, desString, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			if (isCancelled()) {
				return;
			}
		}
	}
}

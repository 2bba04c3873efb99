/*
 * Logs a user in on a background thread by sending the login name and password as one JSON string
 * to the "login" operation of the user web service. When the response's result is "1", it writes
 * the saved-account list, the user's profile, an optional upload port and the push-server settings
 * into private shared preferences, then returns "true". Any other outcome returns a message string
 * instead. onPostExecute compares that string with "true": on success it either starts GetOrgsTask
 * when the local "wgtree" table is empty or opens MainActivity, and on failure it toasts the
 * string.
 */
package com.solvitro.grid.pub.module.asynctask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.solvitro.grid.pub.customviews.progressdialog.ProgressDialog;
import com.solvitro.grid.pub.db.DbAdapter;
import com.solvitro.grid.pub.module.login.LoginInfos;
import com.solvitro.grid.pub.module.login.LoginUserInfo;
import com.solvitro.grid.pub.module.login.bean.UserInfo;
import com.solvitro.grid.pub.module.main.MainActivity;
import com.solvitro.grid.pub.webservice.Webservice;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginTask extends AsyncTask<Object, Integer, String> {

	private Activity mActivity;
	private String loginName;
	private String password;
	private ProgressDialog progressDialog;
	/**
	 * Holds the server's "des" text, which becomes the result shown to the user when the login is
	 * refused.
	 */
	private String desString;
	/**
	 * The three push values default to empty strings, so if the nested "msgpush" object cannot be
	 * parsed, empty strings are what get stored later.
	 */
	private String serverIp = "";
	private String serverPort = "";
	private String pushPort = "";
	/**
	 * Decides whether the password is kept in the saved-account entry and under the "password"
	 * key; when false, an empty string is stored in both places.
	 */
	private boolean remeberpsw;

	public LoginTask(Activity mActivity, String loginName, String password,boolean remeberpsw,
			ProgressDialog progressDialog) {
		this.mActivity = mActivity;
		this.loginName = loginName;
		this.remeberpsw = remeberpsw;
		this.password = password;
		this.progressDialog = progressDialog;
	}

	@Override
	protected String doInBackground(Object... arg0) {
		// The request is a single JSON object with loginName and password, serialized and passed
		// as the one argument named "arg0".
		JSONObject object = new JSONObject();
		try {
			object.put("loginName", loginName);
			object.put("password", password);
		} catch (JSONException e) {

			e.printStackTrace();
		}
		String str = object.toString();

		Webservice webservice = new Webservice(mActivity);
		String result;
		// The response body is read only when callFromweb returns true; otherwise the Webservice
		// object's toString() becomes the result that is toasted.
		boolean resultjson = webservice.callFromweb("/gridapp/ws/user", "login",
				new String[] { "arg0" }, new String[] { str });
		if (resultjson) {
			String jsonstr = webservice.getJsonString();
			Gson gson = new Gson();

			/**
			 * 将返回的Json结果转换为对象
			 */
			UserInfo userInfoBean = gson.fromJson(jsonstr, UserInfo.class);

			// 解析推送参数
			try {
				// The "msgpush" field holds a JSON string nested inside the response, so it is
				// parsed a second time; a parse failure is only printed and leaves the three push
				// values unchanged.
				JSONObject msgobject = new JSONObject(jsonstr);
				String msgpushString = msgobject.optString("msgpush");
				JSONObject msgpushObj = new JSONObject(msgpushString);
				serverIp = msgpushObj.optString("MSGPUSH_SERVERIP");
				serverPort = msgpushObj.optString("MSGPUSH_CONNCTPORT");
				pushPort = msgpushObj.optString("MSGPUSH_PUSHPORT");
			} catch (JSONException e) {

				e.printStackTrace();
			}

			desString = userInfoBean.getDes();
			// Only a result of exactly "1" counts as success; any other value, including a missing
			// one, returns the server's des text.
			if ("1".equals(userInfoBean.getResult())) {
				
				
				//获取保存在本地的user
				SharedPreferences userPreferences = mActivity.getSharedPreferences("USER_SETTING_INFOS", Context.MODE_PRIVATE);
				String loginNameSet = userPreferences.getString("userset", "");
				// A stored "userset" value containing ";" is discarded and treated as empty, so
				// the account list is rebuilt from nothing.
				if(loginNameSet.contains(";")){
					loginNameSet="";
				}
				// The parsed list may be null, which is why it is checked here and created below
				// before an entry is added.
				ArrayList<LoginUserInfo> mList = LoginInfos.getLoginUserInfoListFromString(loginNameSet);
				boolean hasUser = false;
				if(mList!= null){
					// Linear search by login name that stops at the first matching saved account.
					for(int i=0;i<mList.size();i++){
						UserInfo userInfo = mList.get(i).getUserInfo();
						if(userInfo.getLoginName().equals(loginName)){
							hasUser = true;
							break;
						}
					}
				}
				// A new account is appended with the password only when remember-password was
				// chosen; otherwise its password is an empty string.
				if(!hasUser){
					LoginUserInfo newLoginUserInfo = new LoginUserInfo();
					UserInfo newUserInfo = new UserInfo();
					newUserInfo.setLoginName(loginName);
					if(remeberpsw){
						newUserInfo.setPassword(password);
					}else{
						newUserInfo.setPassword("");
					}
					newLoginUserInfo.setUserInfo(newUserInfo);
					newLoginUserInfo.setRememberPwd(remeberpsw);
					if(mList == null){
						mList = new ArrayList<LoginUserInfo>();
					}
					mList.add(newLoginUserInfo);

				}else{
					// An existing entry is updated through LoginInfos with the same rule: the real
					// password when remembering, an empty string otherwise.
					if(remeberpsw)
					{
					LoginInfos.setLoginUserInfoPassword(mList, loginName,password,remeberpsw);
					}
					else
					{
						LoginInfos.setLoginUserInfoPassword(mList, loginName,"",remeberpsw);
					}
					
				}
				// The updated list is turned back into a string here, before any clearing, so it
				// survives the clear below and is rewritten under "userset".
				loginNameSet = LoginInfos.getLoginUserInfoStringFromList(mList);
			
			
				String userLoginName = userPreferences.getString(
						"username", "");
				// When a different account logs in than the last stored "username", the whole
				// preferences file is cleared first so no profile field of the previous user
				// survives; for example, a previous user's USER_TEAMID_INFOS is removed even if
				// the new profile has none.
				if (!TextUtils.isEmpty(loginName)
						&& !loginName.equals(userLoginName)) {
					userPreferences.edit().clear().commit();
				}

				// A single commit writes the account list, the login name and every profile field
				// returned by the server.
				userPreferences
						.edit()
						.putString("userset", loginNameSet)
						.putString("username", loginName)
						// 用户账号
						.putString("password", remeberpsw ? password : "")
						// 用户密码
						.putString("USER_USERID_INFOS", userInfoBean.getId())
						// 用户id
						.putString("USER_ORGUID_INFOS",
								userInfoBean.getOrgUid())
						// 所属网格id
						.putString("USERREALNAME", userInfoBean.getName())
						// 用户名
						.putString("NICKNAME", userInfoBean.getNickName())
						// 昵称
						.putString("USER_ADDRESS_INFOS",
								userInfoBean.getAddress())
						// 用户地址
						.putString("USER_CARDNUM_INFOS",
								userInfoBean.getCardNum())
						// 用户身份证号码
						.putString("USER_CARDTYPE_INFOS", userInfoBean.getCardType())
						// 用户证件类型
						.putString("USER_SEX_INFOS", userInfoBean.getSex())
						// 用户性别
						.putString("USER_WGNAME_INFOS",
								userInfoBean.getWgName())
						.putString("USER_WGZNAME_INFOS",
								userInfoBean.getWgzName())
						.putString("USER_WGZID_INFOS", userInfoBean.getWgzId())
						.putString("USER_WGZPHONE_INFOS",
								userInfoBean.getWgzPhone())
						// 网格长电话
						.putString("USER_IMGURL_INFOS",
								userInfoBean.getImgUrl())
						// 用户头像
						.putString("USER_STATUS", userInfoBean.getStatus())
						// 用户状态
						.putString("USER_WGZ_PHOTO", userInfoBean.getWgzHead())
						// 网格长头像
						.putString("USER_CELLPHONE_INFOS",
								userInfoBean.getCellPhone())
						// 用户注册时手机号码
						.putString("USER_USERTYPE_INFOS",
								userInfoBean.getUserType())
						// 用户注册时身份
						.putString("USER_USERIDENTITY_INFOS",
								userInfoBean.getUserIdentity())
						// 用户身份
						.putString("USER_TEAMID_INFOS",
								userInfoBean.getTeamId())
						// 网格长id
						.putString("USER_ADMINID_INFOS",
								userInfoBean.getAdminId())
						// 负责人id
						.putString("USER_PROMOCODE_INFOS",
								userInfoBean.getPromoCode())
						// 用户生成的推广码
						.putString("USER_WGZWECHAT_INFOS",
								userInfoBean.getWechatId()) // 用户的微信
						.putString("USER_WGZALPAY_INFOS",
								userInfoBean.getAlypayId())// 用户的支付宝
						.putString("USER_WGZBANKCARD_INFOS",
								userInfoBean.getBankCard()) // 用户银行卡
						.putString("USER_POLITCSTATUS_INFOS",
								userInfoBean.getPolitcStatus()) // 政治面貌
						.putString("USER_HEIGHT_INFOS",
								userInfoBean.getHeight()) // 身高
						.putString("USER_PHONE_INFOS",
								userInfoBean.getPhone()) // 联系电话
						.putString("USER_QQNUM_INFOS",
								userInfoBean.getQqNum()) // QQ号
						.putString("USER_EMAIL_INFOS",
								userInfoBean.getEmail()) // 邮箱
						.putString("USER_EDUCATION_INFOS",
								userInfoBean.getEducation()) // 文化程度
						.putString("USER_PROFESSION_INFOS",
								userInfoBean.getProfession()) // 专业
						.putString("USER_COMPANY_INFOS",
								userInfoBean.getCompany()) // 所在工作单位
						.putString("USER_JOB_INFOS", userInfoBean.getJob()) // 担任职务
						.putString("USER_POSTCODE_INFOS",
								userInfoBean.getPostcode()) // 邮编
						.putString("USER_SERVICEEXPRIENCE_INFOS",
								userInfoBean.getServiceExprience()) // 工作经历
						.putString("USER_SPECIALITY_INFOS",
								userInfoBean.getSpeciality()) // 特长
						.putString("USER_TRAFFICSUBSIDY_INFOS",
								userInfoBean.getTrafficSubsidy()) // 误工补助
						.putString("USER_JOBTYPE_INFOS",
								userInfoBean.getJobType()) // 工作时间类型
						.putString("USER_OCCUPATIONTIME_INFOS",
								userInfoBean.getOccupationTime()) // 专职时间
						.putString("USER_GANBU", userInfoBean.getIsUnitPesrson()) //村干部
					
						.commit();

				// The upload port is stored as an int in a separate preferences file, and only
				// when the server sent a non-empty value.
				if (!TextUtils.isEmpty(userInfoBean.getUploadPort())) {
					// 存储上传端口
					SharedPreferences settings = mActivity
							.getSharedPreferences("SERVER_SETTING_INFOS",
									Context.MODE_PRIVATE);
					settings.edit()
							.putInt("SERVER_SETTING_FWQSZ_SOCKETPORT",
									Integer.parseInt(userInfoBean
											.getUploadPort())).commit();
				}
				// 获取msgpush相关信息
				SharedPreferences ddpushsettingPreferences = mActivity.getSharedPreferences(
						"DDPUSHSERVER_SETTING_INFOS", Context.MODE_PRIVATE);
				// Push settings are written on every successful login, even when msgpush parsing
				// failed and the values are still empty.
				ddpushsettingPreferences.edit()
						.putString("DDPUSHSERVER_SETTING_SERVERIP", serverIp)
						.putString("DDPUSHSERVER_SETTING_SERVERPORT", serverPort)
						.putString("DDPUSHSERVER_SETTING_PUSHPORT", pushPort)
						.putString("DDPUSHSERVER_SETTING_APPID", userInfoBean.getMsgpushAppId())
						.commit();
				
				// "true" is the marker that onPostExecute checks; every other returned string is
				// treated as an error message.
				result = "true";
			} else {
				result = desString;
			}

		} else {
			// Network or service failure: the Webservice's text form is returned and later shown
			// as a toast.
			result = webservice.toString();
		}
		return result;
	}

	/**
	 * 更新界面
	 */
	@Override
	protected void onPostExecute(String result) {

		if (result.equals("true")) {
			if (progressDialog != null) {
				progressDialog.clossProgressDialog();
				// The login dialog is closed and reopened with data-sync text so that the same
				// dialog can follow the next step.
				progressDialog.showProgressDialog("数据同步", "数据同步中");
			}
			// With an empty "wgtree" table, GetOrgsTask receives the still-open dialog; this path
			// does not close it here.
			if (tableIsEmpty(mActivity)) {
				GetOrgsTask task = new GetOrgsTask(mActivity, progressDialog);
				task.execute();
			} else {
				if (progressDialog != null) {
					progressDialog.clossProgressDialog();
				}
				// Finishing the current activity after starting MainActivity keeps the user from
				// navigating back to it.
				Intent it = new Intent(mActivity, MainActivity.class);
				mActivity.startActivity(it);
				mActivity.finish();
			}

		} else {
			if (progressDialog != null) {
				progressDialog.clossProgressDialog();
			}
			// The result here is either the server's des text or the Webservice's text form.
			Toast.makeText(mActivity, result, Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// Nothing is done beyond the cancellation check; doInBackground never calls
		// publishProgress.
		if (isCancelled()) {
			return;
		}
	}

	/**
	 * Opens a DbAdapter, asks whether the "wgtree" table is empty, and closes the adapter before
	 * returning the answer.
	 */
	public static boolean tableIsEmpty(Activity mActivity) {
		DbAdapter db = new DbAdapter(mActivity);
		db.open();
		boolean result = db.tableIsEmpty("wgtree");
		db.close();
		return result;
	}
}

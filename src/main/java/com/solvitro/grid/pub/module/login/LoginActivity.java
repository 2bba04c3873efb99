/*
 * Drives the login screen: the account name, password and remember-password flag are filled in
 * from a JSON list of saved accounts kept in the "USER_SETTING_INFOS" preferences, and the user
 * can pick or delete entries from a drop-down popup. The login button checks connectivity and that
 * both fields are filled, then hands the two strings, the checkbox state and a progress dialog to
 * LoginTask on a shared limited executor. initLoginUserInfos runs after setContentView and relies
 * on the view fields already being bound, since refreshLoginView writes into them. The popup is
 * built lazily on the first drop-down tap and is reused after that.
 */
package com.solvitro.grid.pub.module.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.solvitro.android.lib.framework.base.activity.BaseActivity;
import com.solvitro.android.lib.views.HescTextInputLayout.HescTextInputLayout;
import com.solvitro.android.lib.views.MMClearEditText.MMClearEditText;
import com.solvitro.grid.pub.common.ExecutorsInst;
import com.solvitro.grid.pub.customviews.progressdialog.ProgressDialog;
import com.solvitro.grid.pub.module.asynctask.LoginTask;
import com.solvitro.grid.pub.module.login.bean.UserInfo;
import com.solvitro.grid.pub.module.main.MainActivity;
import com.solvitro.grid.pub.tools.GetSoftVersion;
import com.solvitro.grid.pub.tools.Gongju;
import com.solvitro.grid.pub.ywtng.R;

import java.util.ArrayList;

public class LoginActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		LoginUserInfoArrayAdapter.ILoginUserInfoAdapterListener, MMClearEditText.IMMClearEditTextListener
{

    private HescTextInputLayout txtIptL_password;

	private TextView registerTextView;

	private TextView forgetTextView;

	private TextView nmloginTextView;

	private AppCompatButton btn_login;

	private HescTextInputLayout txtIptL_username;

	protected SharedPreferences settingPreferences;
	
	/**
	 * Raw JSON text read from the "userset" preference; it is rewritten to empty when it holds a
	 * ';' so that only JSON reaches the parser.
	 */
	private String loginNameSet = "";

	private CheckBox remeberpsw;

	private PopupWindow mPopup;
	
	/**
	 * Saved accounts parsed from loginNameSet; may be null, so every reader checks for null or
	 * size first. Deleting from the popup removes entries here and writes the list back to
	 * preferences.
	 */
	private ArrayList<LoginUserInfo> mList;
	
	private LoginUserInfoArrayAdapter<LoginUserInfo> mAdapter;
	
	/**
	 * Account whose name and password are currently shown; it is set from the last "username"
	 * preference at startup and from a popup pick later.
	 */
	private LoginUserInfo mLoginUserInfo;
	
	private ListView mListView;
	
	/**
	 * Guards initPopup so the adapter, list view and popup are created at most once. It stays
	 * false while the list is empty, so a later tap can still build the popup.
	 */
	private boolean mInitPopup;
	
	/**
	 * Tracks whether the popup is open; it is set when shown and cleared only by the popup's
	 * dismiss listener, so every dismiss path resets it.
	 */
	private boolean mShowing;
	
	private ImageView showUserImageView;
	
	private ImageView showPswImageView;
	
	/**
	 * Starts true, matching the masked input set in setViewId; each tap on the eye icon flips it
	 * together with the transformation method.
	 */
	private boolean isHidden = true;
	
	private TextView tv_version;
	
	private String version;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GetSoftVersion gSoftVersion = new GetSoftVersion(this);
		version = gSoftVersion.getVersion();
		setContentView(R.layout.login);
		initLoginUserInfos();
	}

	@Override
	public void setViewId() {
		showUserImageView = (ImageView) findViewById(R.id.show);
		showPswImageView = (ImageView) findViewById(R.id.showpassword);
		txtIptL_username = (HescTextInputLayout) findViewById(R.id.txtIptL_username);
		txtIptL_password = (HescTextInputLayout) findViewById(R.id.txtIptL_password);
		txtIptL_password.getEditText().setInputType(129);
		remeberpsw = (CheckBox) findViewById(R.id.remeberpsw);
		btn_login = (AppCompatButton) findViewById(R.id.btn_login);
		registerTextView = (TextView) findViewById(R.id.register);
		forgetTextView = (TextView) findViewById(R.id.forget);
		nmloginTextView = (TextView) findViewById(R.id.nmlogin);
		tv_version = (TextView) findViewById(R.id.tv_version);
		// Shows the version string read in onCreate, which is why onCreate reads it before
		// setContentView.
		tv_version.setText("版本:V"+version);
	}

	@Override
	public void setViewListener()
	{
		txtIptL_username.getEditText().setMMClearEditTextListener(this);
		showUserImageView.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		registerTextView.setOnClickListener(this);
		forgetTextView.setOnClickListener(this);
		showPswImageView.setOnClickListener(this);
		nmloginTextView.setOnClickListener(this);
	}

	/**
	 * Dispatches on the clicked view with independent ifs, comparing ids for the two icons and
	 * references for the other views; each view matches only one branch.
	 */
	public void onClick(View v) {
		if(v.getId() == R.id.show)
		{
			// Example: with two saved accounts, the first tap builds the popup and shows it under
			// the name field; the second tap dismisses it, and onDismiss clears mShowing so the
			// third tap shows it again.
			if(mList != null && mList.size() > 0 && !mInitPopup)
			{
				mInitPopup = true;
				initPopup();
			}
			if(mPopup != null)
			{
				if(!mShowing)
				{
					mPopup.showAsDropDown(txtIptL_username.getEditText(), 0, -5);
					mShowing = true;
				}
				else
				{
					mPopup.dismiss();
				}
			}
		}
		if(v.getId() == R.id.showpassword){
			if(isHidden){
				txtIptL_password.getEditText().setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				isHidden = false;
			}else{
				txtIptL_password.getEditText().setTransformationMethod(PasswordTransformationMethod.getInstance());
				isHidden = true;
			}
		}
		if (v == btn_login) {

			// Nothing is validated or sent while Gongju.isConnect reports false; only a toast is
			// shown.
			if (!Gongju.isConnect(this)) {
				Toast.makeText(LoginActivity.this, "网络不通，请先开启网络服务",
						Toast.LENGTH_SHORT).show();
			} else {
				// Both fields must be non-empty; a blank password with a saved name still stops
				// here.
				if (TextUtils.isEmpty(txtIptL_username.getEditText().getText().toString())
                        || TextUtils.isEmpty(txtIptL_password.getEditText().getText().toString())) {
					Toast.makeText(this, "用户名密码必填", Toast.LENGTH_SHORT).show();
				} else {
                    // The dialog is made non-cancelable and passed to LoginTask, so it stays up
                    // until the task itself closes it.
                    ProgressDialog progressDialog = new ProgressDialog(this);
                    progressDialog.showProgressDialog("系统登录", "系统登录中...");
                    progressDialog.setCancelable(false);

					LoginTask loginTask = new LoginTask(this, txtIptL_username.getEditText()
                            .getText().toString(), txtIptL_password
                            .getEditText().getText().toString(), remeberpsw
                            .isChecked(), progressDialog);
					loginTask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
				}
			}

		}

		if (v == registerTextView) {
			Intent it = new Intent(this, RegisterActivity.class);
			startActivity(it);

		}

		if (v == forgetTextView) {
			Intent it = new Intent(this, ForgetPswActivity.class);
			startActivity(it);
			// Only this branch and the guest branch below finish the activity; the register screen
			// returns here on Back.
			this.finish();
		}

		if (v == nmloginTextView) {
			// Clears every key in the settings file, including the saved account list, before
			// opening the main screen without logging in.
			SharedPreferences.Editor editor = settingPreferences.edit();
			editor.clear();
			editor.commit();
			Intent it = new Intent(this, MainActivity.class);
			startActivity(it);
			this.finish();
		}
	}
	
	private void initPopup()
	{
        mAdapter = new LoginUserInfoArrayAdapter<LoginUserInfo>(this, R.layout.login_user_history_item, mList);
        mAdapter.setiLoginUserInfoAdapterListener(this);
		mListView = new ListView(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);

		int height = WindowManager.LayoutParams.WRAP_CONTENT;
		// The popup takes the name field's current width, so it matches the field only if layout
		// has already happened, which holds once the user can tap the icon.
		int width = txtIptL_username.getEditText().getWidth();
		System.out.println(width);
		// The fourth argument makes the popup focusable, and setOutsideTouchable lets a touch
		// outside close it, which also runs the dismiss listener.
		mPopup = new PopupWindow(mListView, width, height, true);
		mPopup.setOutsideTouchable(true);
		mPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_bg));
		mPopup.setOnDismissListener(new PopupWindow.OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
				LoginActivity.this.mShowing = false;
			}

		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Picking an entry copies its name, password and remember flag into the form and closes
		// the popup.
		mLoginUserInfo = mList.get(position);
		refreshLoginView();
		mPopup.dismiss();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Runs on every return to the screen, so the connectivity and network-type warnings repeat
		// each time the activity becomes visible.
		if (!Gongju.isConnect(this))
		{
			Toast.makeText(LoginActivity.this, "网络不通，请先开启网络服务", Toast.LENGTH_SHORT).show();
		}
		else
		{
			if (Gongju.netType(this).contains("wap"))
			{
				Toast.makeText(LoginActivity.this, "请将网络切换到CTNET," + "当前网络会影响义乌网格使用", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	private void initLoginUserInfos()
	{
		settingPreferences = getSharedPreferences("USER_SETTING_INFOS", MODE_PRIVATE);
		loginNameSet = settingPreferences.getString("userset", "");
		String userName = settingPreferences.getString("username", "");
		// 兼容以前的版本
		if (loginNameSet.contains(";"))
		{
			loginNameSet = "";
		}

		// If parsing yields null, mLoginUserInfo stays null and refreshLoginView leaves the fields
		// as they are.
		mList = LoginInfos.getLoginUserInfoListFromString(loginNameSet);
		if (mList != null)
		{
			// Matches on the login name saved under "username"; no match leaves the form empty.
			mLoginUserInfo = LoginInfos.getLoginUserInfoByUserName(mList, userName);
		}

		refreshLoginView();
	}

	private void refreshLoginView()
	{
		// The checkbox is set whenever an account was found, even when its UserInfo is null and
		// the text fields stay untouched.
		if (mLoginUserInfo != null)
		{
			UserInfo userInfo = mLoginUserInfo.getUserInfo();
			if (userInfo != null)
			{
				txtIptL_username.getEditText().setText(userInfo.getLoginName());
				txtIptL_password.getEditText().setText(userInfo.getPassword());
			}
			remeberpsw.setChecked(mLoginUserInfo.isRememberPwd());
		}
	}

	@Override
	public void onDeleteBtnClick(final int index, final String userName)
	{
        // Confirms before deleting; index is the row position in mList as given by the adapter.
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title("登录")
                .content("确定删除" + userName + "的账号信息？")
                .positiveText(R.string.yes)
                .negativeText(android.R.string.no)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                        // The list is changed before the adapter is notified, so the popup redraws
                        // without the deleted row.
                        mList.remove(index);

                        // The form is cleared only if it currently shows the deleted account;
                        // other visible text is kept.
                        if (txtIptL_username.getEditText().getText().toString().equals(userName)) {
                            txtIptL_username.getEditText().setText("");
                            txtIptL_password.getEditText().setText("");
                            remeberpsw.setChecked(false);
                        }

                        SharedPreferences userPreferences = getSharedPreferences("USER_SETTING_INFOS", MODE_PRIVATE);
                        // Rewrites "userset" from the updated list; with one of two accounts
                        // deleted it then holds a one-element JSON array.
                        String loginNameSet = LoginInfos.getLoginUserInfoStringFromList(mList);
                        userPreferences.edit().putString("userset", loginNameSet).commit();

                        mAdapter.notifyDataSetChanged();

                        //已经没有记住的用户名信息了，隐藏下拉菜单
                        if (mList.size() == 0) {
                            mPopup.dismiss();
                        }
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .build();
        dialog.show();
	}

    @Override
    public void OnClearButtonClicked(MMClearEditText editText) {
        // Clearing the name also clears the password and unticks the box, so a saved password
        // never stays paired with a different name.
        if(editText == txtIptL_username.getEditText()){
            txtIptL_password.getEditText().setText("");
            remeberpsw.setChecked(false);
        }
    }
}

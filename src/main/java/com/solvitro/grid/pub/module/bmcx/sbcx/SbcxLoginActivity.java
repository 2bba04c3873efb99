/*
 * Collects an ID-card number and a phone number, validates them, optionally remembers them in
 * private shared preferences and then opens SbcxMainActivity. onCreate inflates the layout and
 * calls initData, which restores saved input and needs the view fields already bound by setViewId.
 * onClick, wired to the button by setViewListener, writes or clears the stored values and starts
 * the next screen only when isInputValid passes.
 */
package com.solvitro.grid.pub.module.bmcx.sbcx;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.solvitro.android.lib.framework.base.activity.BaseToolBarActivity;
import com.solvitro.android.lib.views.HescTextInputLayout.HescTextInputLayout;
import com.solvitro.grid.pub.common.ValidService;
import com.solvitro.grid.pub.ywtng.R;

import java.text.ParseException;

public class SbcxLoginActivity extends BaseToolBarActivity implements
		View.OnClickListener {
	private HescTextInputLayout txtIptL_idcard;
	private HescTextInputLayout txtIptL_phone;
	private CheckBox remcb;
	private AppCompatButton btn_login;

	/**
	 * Preference file shared by initData and onClick; the SBCX_ keys hold the remember flag and
	 * the two saved inputs.
	 */
	protected SharedPreferences settingPreferences;
	private boolean isRemember;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sbcx_login_activity);
		initData();
	}

	/** 初始化数据 */
	private void initData() {
		settingPreferences = getSharedPreferences("USER_SETTING_INFOS",
				Context.MODE_PRIVATE);
		// The flag defaults to false, so on a first launch nothing is restored and both fields
		// keep their layout content.
		isRemember = settingPreferences.getBoolean("SBCX_REMEMBER", false);
		if (isRemember) {
			remcb.setChecked(true);
			// A missing value falls back to an empty string, giving an empty field rather than
			// null text.
			String idcardStr = settingPreferences.getString("SBCX_ID_CARD", "");
			txtIptL_idcard.getEditText().setText(idcardStr);
			String phoneStr = settingPreferences.getString("SBCX_PHONE", "");
			txtIptL_phone.getEditText().setText(phoneStr);
		}
	}

	@Override
	public String titleText() {
		return "\u951f\u754c\u4fdd\u951f\u65a4\u62f7\u9646";
	}

	@Override
	public void setViewId() {
		txtIptL_idcard = (HescTextInputLayout) findViewById(R.id.txtIptL_idcard);
		txtIptL_phone = (HescTextInputLayout) findViewById(R.id.txtIptL_phone);
		remcb = (CheckBox) findViewById(R.id.remeber);
		btn_login = (AppCompatButton) findViewById(R.id.btn_login);
	}

	@Override
	public void setViewListener() {
		btn_login.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		if (isInputValid()) {
			// The checkbox is read only after validation succeeds, so a failed attempt leaves the
			// stored preferences untouched.
			isRemember = remcb.isChecked();
			SharedPreferences.Editor editor = settingPreferences.edit();
			editor.putBoolean("SBCX_REMEMBER", isRemember);
			if (isRemember) {
				editor.putString("SBCX_ID_CARD", txtIptL_idcard.getEditText().getText().toString());
				editor.putString("SBCX_PHONE", txtIptL_phone.getEditText().getText().toString());
			} else {
				// Unchecking removes both saved values, so the next initData reads a false flag
				// and restores nothing.
				editor.remove("SBCX_ID_CARD");
				editor.remove("SBCX_PHONE");
			}
			// apply writes in the background, so starting the next activity does not wait on disk.
			editor.apply();
			Intent intent = new Intent(this, SbcxMainActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Checks run in order and stop at the first failure, showing one toast: either field empty,
	 * then the ID card check, then the phone check; only when all three pass does it return true.
	 */
	private boolean isInputValid() {
		boolean valid = false;
		if (TextUtils.isEmpty(txtIptL_idcard.getEditText().getText().toString())
				|| TextUtils.isEmpty(txtIptL_phone.getEditText().getText()
						.toString())) {
			Toast.makeText(SbcxLoginActivity.this,
					"\u951f\u8beb\u5c06\u951f\u65a4\u62f7\u606f\u951f\u65a4\u62f7\u5199\u951f\u65a4\u62f7\u951f\u65a4\u62f7",
					Toast.LENGTH_SHORT).show();
		} else {
			String errorInfo = "";
			try {
				errorInfo = ValidService.IDCardValidate(txtIptL_idcard
						.getEditText().getText().toString());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// The ID validator reports success with an empty string; any other text is shown as
			// the error message.
			if (!"".equals(errorInfo)) {
				Toast.makeText(SbcxLoginActivity.this, errorInfo,
						Toast.LENGTH_SHORT).show();
			} else if (!ValidService.isPhone(txtIptL_phone.getEditText()
					.getText().toString())) {
				Toast.makeText(SbcxLoginActivity.this,
						"\u951f\u8857\u4f19\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u5f0f\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u786e\u951f\u65a4\u62f7",
						Toast.LENGTH_SHORT).show();
			} else {
				valid = true;
			}
		}
		return valid;
	}

}

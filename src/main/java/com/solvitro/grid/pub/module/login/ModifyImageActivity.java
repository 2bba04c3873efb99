/*
 * Lets the user pick one picture from the camera or gallery through PictureScanOnlyOne and upload
 * it as the profile photo. Camera and gallery results come back through onActivityResult and are
 * handed to pictureScan, which holds the chosen file names. The submit button checks that a file
 * was picked, shows a progress dialog and runs SendPhotoTask on
 * ExecutorsInst.LIMITED_TASK_EXECUTOR. The task closes the dialog and, on success, returns
 * RESULT_OK to the caller and finishes.
 */
package com.solvitro.grid.pub.module.login;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.Toast;

import com.solvitro.android.lib.framework.base.activity.BaseToolBarActivity;
import com.solvitro.grid.pub.attachment.SendFile;
import com.solvitro.grid.pub.common.ExecutorsInst;
import com.solvitro.grid.pub.customviews.progressdialog.ProgressDialog;
import com.solvitro.grid.pub.module.addImage.PictureScanOnlyOne;
import com.solvitro.grid.pub.ywtng.R;

import java.util.ArrayList;

/**
 * 修改头像：拍照或从相册选一张图片，经上传端口上传并调用modifyPhoto保存，成功返回RESULT_OK
 */
public class ModifyImageActivity extends BaseToolBarActivity {

	private PictureScanOnlyOne pictureScan;
	private AppCompatButton submitButton;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_personalcenter_modifyimage);
	}

	@Override
	public String titleText() {
		return "修改头像";
	}

	@Override
	public void setViewId() {
		pictureScan = new PictureScanOnlyOne(this, true);
		submitButton = (AppCompatButton) findViewById(R.id.submitButton);
		progressDialog = new ProgressDialog(this);
	}

	@Override
	public void setViewListener() {
		// Uses submitButton and progressDialog created in setViewId, so that method must have run
		// first.
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pictureScan.getFileNameList().size() == 0) {
					Toast.makeText(ModifyImageActivity.this, "请选择头像图片", Toast.LENGTH_SHORT).show();
				} else {
					progressDialog.showProgressDialog("修改头像", "头像上传中...");
					// Not cancelable, so the dialog stays up until onPostExecute closes it.
					progressDialog.setCancelable(false);
					new SendPhotoTask().executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the three picture request codes are forwarded; any other code is ignored here.
		switch (requestCode) {
			case PictureScanOnlyOne.TAKE_PICTURE_FROM_CAMERA:
			case PictureScanOnlyOne.TAKE_PICTURE_FROM_GALLERY:
			case PictureScanOnlyOne.REQUEST_PICTURE:
				pictureScan.onActivityResult(requestCode, resultCode, data);
				break;
			default:
				break;
		}
	}

	/**
	 * 上传图片(目录user)后由SendFile调用modifyPhoto，成功时它已保存USER_IMGURL_INFOS
	 */
	class SendPhotoTask extends AsyncTask<Object, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(Object... params) {
			ArrayList<String> picList = pictureScan.getFileNameList();
			// The user id comes from the USER_SETTING_INFOS preferences; if it was never stored,
			// the upload is sent with an empty id.
			String userId = getSharedPreferences("USER_SETTING_INFOS", MODE_PRIVATE).getString("USER_USERID_INFOS", "");
			return new SendFile(ModifyImageActivity.this).isSendSuccess_User(picList, userId, "user", "user", "", "");
		}

		@Override
		protected void onPostExecute(Boolean result) {
			progressDialog.clossProgressDialog();
			if (result) {
				Toast.makeText(ModifyImageActivity.this, "头像修改成功", Toast.LENGTH_SHORT).show();
				// RESULT_OK tells the starting screen that the photo changed.
				setResult(Activity.RESULT_OK);
				finish();
			} else {
				Toast.makeText(ModifyImageActivity.this, "头像上传失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
}

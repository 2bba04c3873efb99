/*
 * Shows the details of one hot item, whose id comes from the launching intent's "id" extra.
 * onCreate reads that id, and setViewId binds the views and starts ShowHotTask with a progress
 * dialog that the Back key cannot dismiss. setViewListener fills the text fields only when the
 * public hotbean field is non-null; this class never assigns hotbean itself. When the item has
 * attachments, their URLs are collected and loaded by GetAttachmentTask into the attachment
 * layout; otherwise the layout is hidden.
 */
package com.solvitro.grid.pub.module.hot;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.solvitro.android.lib.framework.base.activity.BaseToolBarActivity;
import com.solvitro.grid.pub.attachment.AttachmentLinearLayout;
import com.solvitro.grid.pub.attachment.utils.Common;
import com.solvitro.grid.pub.common.ExecutorsInst;
import com.solvitro.grid.pub.customviews.progressdialog.ProgressDialog;
import com.solvitro.grid.pub.module.asynctask.GetAttachmentTask;
import com.solvitro.grid.pub.module.asynctask.ShowHotTask;
import com.solvitro.grid.pub.module.beans.AccessoryBean;
import com.solvitro.grid.pub.module.beans.HotBean;
import com.solvitro.grid.pub.ywtng.R;

import java.util.ArrayList;

public class HotDetailActivity extends BaseToolBarActivity {

	private String userId = "";
	public HotBean hotbean;
	private TextView fujianTextView;
	private AttachmentLinearLayout attachmentLinearLayout;
	private TextView titleTextView;
	private TextView descriptionTextView;
	private TextView positionTextView;
	private TextView reportTimeTextView;
	private TextView fettleTextView;
	private TextView unitTextView;
	private TextView resultTextView;
	private TextView keywordTextView;

	private String id;
	private String newsType;
	/**
	 * Attachment URLs in accessory order; setViewListener appends to this list and does not clear
	 * it.
	 */
	private ArrayList<String> urllist = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences settings = getApplicationContext()
				.getSharedPreferences("USER_SETTING_INFOS", 0);
		userId = settings.getString("USER_USERID_INFOS", "");
		Bundle b = getIntent().getExtras();
		if (b != null) {
			// id stays null when the intent has no extras and is passed to ShowHotTask as is.
			id = b.getString("id");
		}
		setContentView(R.layout.hot_basic_activity);
	}

	@Override
	public String titleText() {
		return "咨询详情";
	}

	@Override
	public void setViewId() {
		fujianTextView = (TextView) findViewById(R.id.hot_fujian);
		attachmentLinearLayout = (AttachmentLinearLayout) findViewById(R.id.undo_attachment_layout);
		titleTextView = (TextView) findViewById(R.id.hot_title);
		descriptionTextView = (TextView) findViewById(R.id.hot_description);
		positionTextView = (TextView) findViewById(R.id.hot_position);
		reportTimeTextView = (TextView) findViewById(R.id.hot_reportTime);
		fettleTextView = (TextView) findViewById(R.id.hot_fettle);
		unitTextView = (TextView) findViewById(R.id.hot_unit);
		resultTextView = (TextView) findViewById(R.id.hot_result);
		keywordTextView = (TextView) findViewById(R.id.hot_keyword);

		final ProgressDialog pd = new ProgressDialog(this);
		// The dialog is handed to ShowHotTask rather than dismissed here.
		pd.showProgressDialog(this.titleText(), "信息获取中...");
		pd.setCancelable(false);// 设置是否可以通过点击Back键取消
		ShowHotTask theTask = new ShowHotTask(this,id,pd);
		theTask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
	}

	@Override
	public void setViewListener() {
		if (hotbean != null) {
			titleTextView.setText(hotbean.getTitle());
			descriptionTextView.setText(hotbean.getDescription());
			positionTextView.setText(hotbean.getPosition());
			// reportTime is a long converted to a year-month-day string by Common.longToYMD.
			reportTimeTextView.setText(Common.longToYMD(hotbean.getReportTime()));
			fettleTextView.setText(hotbean.getFettle());
			unitTextView.setText(hotbean.getUnit());
			resultTextView.setText(hotbean.getResult());
			keywordTextView.setText(hotbean.getKeyword());
			// A null or empty accessory list shows "无附件" and hides the attachment layout.
			// Otherwise a waiting message stays up while GetAttachmentTask loads each
			// AccessoryBean's URL.
			if( hotbean.getAccessorys()!=null&&hotbean.getAccessorys().size()>0){
				fujianTextView.setText("内容获取中,请稍后...");
				for (int i = 0; i < hotbean.getAccessorys().size(); i++) {
					urllist.add(((AccessoryBean) hotbean.getAccessorys().get(i)).getUrl());
				}
				GetAttachmentTask theTask = new GetAttachmentTask(
						this, urllist, attachmentLinearLayout,fujianTextView);
				theTask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
			}else{
				fujianTextView.setText("无附件");
				attachmentLinearLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item, boolean goHomeIsUp) {
		boolean ifRet;
		switch (item.getItemId()) {
		case android.R.id.home:
			if (goHomeIsUp) {
				setResult(RESULT_OK);
				finish();
			}
			ifRet = true;
			break;

		default:
			ifRet = super.onOptionsItemSelected(item);
			break;
		}
		return ifRet;
	}

}

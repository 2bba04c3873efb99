/*
 * Collects an evaluation for one volunteer activity: a summary, optional pictures, a common score,
 * and either every participant or a picked list with per-person scores. setViewId reads the event
 * id from the launching intent and the admin id from the user preferences. The participant
 * picker's result fills the id, score and flag fields and the label. The submit menu item runs
 * checkContent and then SubmitEventTask, which posts the JSON request and, after the server
 * reports success, uploads the pictures against the event id it returned. The screen closes with
 * result 74 only when both steps succeed; otherwise it shows the message in a toast.
 */
package com.solvitro.grid.pub.module.syhd.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.solvitro.android.lib.framework.base.activity.BaseToolBarActivity;
import com.solvitro.grid.pub.attachment.SendEventPic;
import com.solvitro.grid.pub.common.ExecutorsInst;
import com.solvitro.grid.pub.customviews.EditTextNoEmoji.EditTextNoEmoji;
import com.solvitro.grid.pub.module.addImage.PictureScanLayout;
import com.solvitro.grid.pub.webservice.Webservice;
import com.solvitro.grid.pub.ywtng.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PingguActivity extends BaseToolBarActivity {
	private EditTextNoEmoji description;//活动总结
	private PictureScanLayout pictureScan;
	
	/**
	 * Checked means all participants; in that state attendIds may stay empty and the server gets
	 * isSelectAll "1" instead.
	 */
	private CheckBox choose_all;//人员全选
	private EditTextNoEmoji recruitment_note;//所有参与人得分
	private Button detail_choose;//“选择参与人”按钮
	private TextView choosed_person;
	
	protected ProgressDialog progressDialog;
	
	private static final int PING_REQUSET_CODE=30;//选择参与人的请求码
	private String eventId="";//活动id
	private String adminId="";//登录用户的adminid
	private String attendIds="";//选择的参与人id
	private String attendUserScores="";//选择的参与人分数
	
	/**
	 * Selection state from the picker; it is sent back to the picker each time it opens, so it can
	 * start from the previous choice.
	 */
	private String idsFlag="";//人员选择返回的已选人id
	private String scoresFlag="";//人员选择返回的已选人分数
	
	SharedPreferences userPreferences;
	
	/**
	 * Filled from the picture control in checkContent just before submission, and read by
	 * SubmitEventTask off the UI thread.
	 */
	private ArrayList<String> picList = new ArrayList<String>();
	private ArrayList<String> choosedPositions=new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pinggu_activity);
	}
	
	@Override
	public String titleText() {
		return "活动评估申请";
	}
	
	@Override
	public int menuResId() {
		return R.menu.pinggu_menu;
	}
	
	@Override
	public boolean baseToolBarOnMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.submit:
				submitEventEvaluate();
			break;
		}
		// The submit case still falls through to the base handler, so any base handling of the
		// item also runs.
		return super.baseToolBarOnMenuItemClick(item); 
		
	}
	
	@Override
	public void setViewId() {
		Intent intent=getIntent();
		if(intent!=null){
			eventId= intent.getStringExtra("eventId");
		}
		userPreferences = getSharedPreferences("USER_SETTING_INFOS", Context.MODE_PRIVATE);
		adminId=userPreferences.getString("USER_ADMINID_INFOS", "");
		description=(EditTextNoEmoji) findViewById(R.id.zongjie);
		pictureScan = new PictureScanLayout(this, true);
		choose_all=(CheckBox) findViewById(R.id.choose_all);
		recruitment_note=(EditTextNoEmoji) findViewById(R.id.recruitment_note);
		detail_choose=(Button) findViewById(R.id.detail_choose);
		choosed_person=(TextView) findViewById(R.id.choosed_person);
		
		// Non-cancelable so it cannot be dismissed while the request runs; onPostExecute cancels
		// it on both outcomes.
		progressDialog = new ProgressDialog(this,0);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle("请稍候...");
		progressDialog.setMessage("提交中...");
		progressDialog.setCancelable(false);
		
		// The screen starts in select-all mode with the select-all text as the label, and
		// checkContent accepts that without a picked list.
		choose_all.setChecked(true);
		choosed_person.setText("人员全选");
	}
	@Override
	public void setViewListener() {
		choose_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking only restores the select-all label when the label is empty, so a list
				// of picked names stays visible. Unchecking clears attendIds only while the label
				// is the select-all text, so an explicit pick survives.
				if(isChecked){
					if(TextUtils.isEmpty(choosed_person.getText().toString())){
						choosed_person.setText("人员全选");	
					}
				}else{
					if("人员全选".equals(choosed_person.getText().toString())){
						attendIds="";
						choosed_person.setText("");	
					}
					
				}
				
			}
		});
		
		detail_choose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(PingguActivity.this,ParticipantListActivity.class);
				intent.putExtra("eventId", eventId);
				// Hands over the current select-all state, the typed common score and the previous
				// flags, so the picker can pre-fill from them.
				intent.putExtra("isAll", choose_all.isChecked());
				intent.putExtra("allScore", recruitment_note.getText().toString());
				intent.putExtra("scoresFlag", scoresFlag);
				intent.putExtra("idsFlag", idsFlag);
				startActivityForResult(intent, PING_REQUSET_CODE);
			}
		});
	}
	
	
	/**
	 * 提交评估
	 */
	private void submitEventEvaluate() {
		if(checkContent()){
			progressDialog.show();
			SubmitEventTask votask = new SubmitEventTask(this);
			votask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
		}
		
	}

	/**
	 * Checks run in order, so at most one toast appears: the summary is required first, then a
	 * picked list unless select-all is on. Capturing the picture list here is a side effect of
	 * passing validation.
	 */
	private boolean checkContent() {
		boolean isCan=false;
		if(TextUtils.isEmpty(description.getText().toString())){
			Toast.makeText(this, "请填写活动总结", Toast.LENGTH_SHORT).show();
		}
		else if(TextUtils.isEmpty(attendIds)&&!choose_all.isChecked()){
			Toast.makeText(this, "请选择签到人员", Toast.LENGTH_SHORT).show();
		}
		else {
			picList = pictureScan.getFileNameList();
			isCan=true;
		}
		return isCan;
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes 10 to 12 go to the picture control, which handles its own picking results.
		switch (requestCode) {
			// 图片相关的请求码交给图片控件处理
			case 10:
			case 11:
			case 12:
				pictureScan.onActivityResult(requestCode, resultCode, data);
			break;
			case PING_REQUSET_CODE:
				// Only result code 31 updates the selection; any other result from the picker
				// leaves the fields and label as they were.
				if(resultCode==31){
					attendIds=data.getStringExtra("ids");
					attendUserScores=data.getStringExtra("scores");
					String attendName=data.getStringExtra("names");
					scoresFlag=data.getStringExtra("scoresFlag");
					idsFlag=data.getStringExtra("idsFlag");
					boolean isAllChoosed=data.getBooleanExtra("isAllChoosed", false);
					choose_all.setChecked(isAllChoosed);
					// The label is rebuilt only when both names and scores are present. With names
					// "A,B" and scores "90", i=0 gives "( A ,90 ) , " and i=1, the last entry with
					// no score at index 1, gives "( B ,  )".
					if(!TextUtils.isEmpty(attendName)&&!TextUtils.isEmpty(attendUserScores)){
						String[] names=attendName.split(",");
						String[] scores=attendUserScores.split(",");
						StringBuilder sb=new StringBuilder();
						for(int i=0;i<names.length;i++){
							if(i==names.length-1){
								if(i<scores.length){
									sb.append("( "+names[i]+" ," + scores[i]+" )");
								}else{
									sb.append("( "+names[i]+" ,  )");
								}
								
							}else{
								if(i<scores.length){
									sb.append("( "+names[i]+" ," + scores[i]+" ) , ");
								}else{
									sb.append("( "+names[i]+" ,  ) , ");
								}
							}
						}
						choosed_person.setText(sb.toString());
					}
				}
			break;

		}
	}
	
	//提交活动评估
	class SubmitEventTask extends AsyncTask<Object, Integer, String> {
		private Activity mActivity;
		public SubmitEventTask(Activity mActivity) {
			this.mActivity = mActivity;
		}
		@Override
		protected String doInBackground(Object... params) {
			String resultStr = "";
			JSONObject requestobj = new JSONObject();
			try {
				// Score, id and summary fields go as plain strings; isSelectAll is "1" or "0", and
				// commonScore is the raw text of the score field.
				requestobj.put("eventId", eventId);
				requestobj.put("attendIds", attendIds);
				requestobj.put("attendUserScores", attendUserScores);
				requestobj.put("summary", description.getText().toString());
				requestobj.put("adminId", adminId);
				requestobj.put("isSelectAll", choose_all.isChecked()?"1":"0");
				requestobj.put("commonScore", recruitment_note.getText().toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String request = requestobj.toString();
			Log.v("request", request);
			Webservice sws = new Webservice(mActivity);
			// When the web call returns false, the Webservice object's string form becomes the
			// toast text.
			if (sws.callFromweb("/gridapp/ws/voluntaryEvent", "submitEventEvaluate", new String[] { "arg0" },
					new String[] { request })) {
				String jsonstr = sws.getJsonString();
				
				try {
					JSONObject result = new JSONObject(jsonstr);
					String message = result.optString("desc");
					boolean success = result.optBoolean("success");
					String  resultEventId = result.optString("eventId");
					// Pictures are uploaded only after the evaluation is accepted, keyed by the
					// event id in the response rather than the local eventId.
					if(success){
						boolean isallpic=false;
						if (picList.size() == 0) {
							isallpic = true;
						}else{
							SendEventPic sFile = new SendEventPic(mActivity);
							isallpic = sFile.isSendSuccess(picList, resultEventId, "evaluate", "evaluate", "", "");
						}
						// "true" is the only value onPostExecute treats as success; a failed
						// upload replaces the server's desc with an upload error.
						message = isallpic ? "true" : "附件上传失败！";
					}
					// On failure the server's desc is returned for the toast.
					resultStr = message;
				}catch (JSONException e) {
					e.printStackTrace();
					resultStr = "数据解析异常";
				}
			}else {
				resultStr = sws.toString();
			}
			return resultStr;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(String result) {
			if("true".equals(result)){
				progressDialog.cancel();
				// Result 74 tells the caller the evaluation was saved; every other outcome keeps
				// the screen open for another try.
				setResult(74);
				finish();
			}else{
				progressDialog.cancel();
				Toast.makeText(PingguActivity.this, result, Toast.LENGTH_SHORT).show();
			}
		}
	}
}

/*
 * Shows one reported problem in read-only form and lets the user rate it once it has feedback.
 * setViewId reads problemId from the intent extras and finds the views. setViewListener starts
 * GetProblemTask and wires the rating bar and submit button. GetProblemTask fetches the problem
 * and its attachment images off the UI thread, storing them in the activity's fields, then calls
 * showProblem. showProblem fills the views and picks which feedback and rating sections to show
 * from the state code. Submitting passes the problem id, comment and stars to SaveRateTask
 * together with the shared progress dialog.
 */
package com.solvitro.grid.pub.module.wybl;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvitro.android.lib.framework.base.activity.BaseToolBarActivity;
import com.solvitro.android.lib.views.MMClearEditText.MMClearEditText;
import com.solvitro.grid.pub.attachment.utils.BitmapUtil;
import com.solvitro.grid.pub.common.ExecutorsInst;
import com.solvitro.grid.pub.module.addImage.PictureScanLayout;
import com.solvitro.grid.pub.module.asynctask.SaveRateTask;
import com.solvitro.grid.pub.module.wybl.bean.Problem;
import com.solvitro.grid.pub.module.wybl.bean.ProblemResult;
import com.solvitro.grid.pub.webservice.Webservice;
import com.solvitro.grid.pub.ywtng.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProblemBasicInfoActivity extends BaseToolBarActivity {
	//问题ID
	private String problemId = "";
	//问题实体
	private Problem problem;
	//附件集合
	private ArrayList<String> fujianList = new ArrayList<String>();
	/**
	 * Local paths of the attachments BitmapUtil resolved; this list, not fujianList, goes to the
	 * picture viewer.
	 */
	private ArrayList<String> showPictureList = new ArrayList<String>();

	private PictureScanLayout pictureScan;
	
	//问题事件标题
	private TextView titleTextView;
	//联系人
	private TextView contactPersonTextView;
	//问题地点
	private TextView addressTextView;
	//详细地址
	private TextView detailAddressTextView;
	//问题描述
	private TextView descTextView;
	//上报时间
	private TextView reportTimeTextView;
	//问题状态
	private TextView stateTextView;
	//备注
	private TextView noteTextView;
	//反馈时间
	private TextView fkTimeTextView;
	//反馈内容
	private TextView fkResultTextView;
    //反馈Info
	private TextView fkinfo;
	//处理反馈时间
	private RelativeLayout fkTimeRL;
	//反馈内容
	private RelativeLayout fkResultRL;
	
	private LinearLayout fujianLinearout;
	private LinearLayout pj_problem_linearLayout;
	private TextView wtpjinfo;
	private MMClearEditText judgeContented;
	private RatingBar ratingBar;
	/**
	 * Star value chosen by the user; 0 means nothing was picked, which blocks submitting.
	 */
	private float judgeStar;
	private LinearLayout button_layout;
	private AppCompatButton commitButton;
	private String judgeContent;
	/**
	 * 0 means the problem has not been rated yet, which shows the comment box and submit button.
	 */
	private int isJudge;
	protected ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.problem_basic_activity);
	}
	
	@Override
	public String titleText() {
		return getResources().getString(R.string.check);
	}

	@Override
	public void setViewId() {
		Bundle bundle = this.getIntent().getExtras();
		// problemId keeps its empty default when the extras carry no problemId.
		if (bundle.getString("problemId") != null) {
			problemId = bundle.getString("problemId");
		}
		pictureScan = new PictureScanLayout(this, false);
		titleTextView = (TextView) this.findViewById(R.id.pbi_title_textView);
		contactPersonTextView = (TextView) this.findViewById(R.id.pbi_contactsperson_textView);
		addressTextView = (TextView) this.findViewById(R.id.pbi_address_textView);
		detailAddressTextView = (TextView) this.findViewById(R.id.pbi_detailaddress_textView);
		descTextView = (TextView) this.findViewById(R.id.pbi_desc_textView);
		reportTimeTextView = (TextView) this.findViewById(R.id.pbi_reporttime_textView);
		stateTextView = (TextView) this.findViewById(R.id.pbi_state_textView);
		noteTextView = (TextView) this.findViewById(R.id.pbi_note_textView);
		fkTimeTextView = (TextView) this.findViewById(R.id.pbi_fktime_textView);
		fkResultTextView = (TextView) this.findViewById(R.id.pbi_fkresult_textView);
		fkinfo = (TextView) this.findViewById(R.id.fkinfo_textview);
		fkTimeRL = (RelativeLayout) this.findViewById(R.id.fk_time_relativeLayout);
		fkResultRL = (RelativeLayout) this.findViewById(R.id.fk_result_relativeLayout);
		fujianLinearout = (LinearLayout) this.findViewById(R.id.fujian_linearlayout);
		pj_problem_linearLayout = (LinearLayout) findViewById(R.id.pj_problem_linearLayout);
		wtpjinfo = (TextView) findViewById(R.id.wtpj_textView);
		judgeContented = (MMClearEditText) findViewById(R.id.wtpj_edit);
		ratingBar = (RatingBar) findViewById(R.id.wtpi_ratingbar);
		button_layout = (LinearLayout) findViewById(R.id.button_layout);
		commitButton = (AppCompatButton) findViewById(R.id.submitButton);
		// Built once here and passed to SaveRateTask on each submit.
		progressDialog = new ProgressDialog(this, 0);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle("请稍候...");
		progressDialog.setMessage("正在评价中...");
	}

	@Override
	public void setViewListener() {
		// Loading starts here, and showProblem writes to the views found in setViewId, so those
		// must be set before this runs.
		GetProblemTask rwjbTask = new GetProblemTask(this);
		rwjbTask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
		
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,boolean fromUser) {
				judgeStar = ratingBar.getRating();
			}
		});
		
		commitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Does nothing until the problem has loaded, because the rating is saved against
				// problem.getId().
				if(problem != null) {
					if (judgeStar == 0) {
						Toast.makeText(ProblemBasicInfoActivity.this, "请进行等级评价",Toast.LENGTH_SHORT).show();
					} else {
						judgeContent = judgeContented.getText().toString();
						// An empty comment becomes a single space, so SaveRateTask never receives
						// an empty string.
						if (judgeContent == null || judgeContent.equals("")) {
							judgeContent = " ";
						}
						String id = problem.getId();
						progressDialog.show();
						// Not cancelable, so the user cannot dismiss it while the rating is being
						// saved.
						progressDialog.setCancelable(false);
						SaveRateTask consulttask = new SaveRateTask(
								ProblemBasicInfoActivity.this, id, 1, judgeContent,
								judgeStar, progressDialog);
						consulttask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
					}
				}
			}
		});
	}
	
	/**
	 * fujianlist holds local image paths; an empty list hides the whole attachment section.
	 */
	public void showProblem(Problem problem, ArrayList<String> fujianlist) {
		titleTextView.setText(problem.getTitle());
		contactPersonTextView.setText(problem.getLinkMan());
		addressTextView.setText(problem.getAddress());
		detailAddressTextView.setText(problem.getDetaileAddress());
		descTextView.setText(problem.getDescription());
		// Creation time is epoch milliseconds formatted in the device time zone; for example 0
		// gives 1970-01-01 00:00:00 on a device set to UTC.
		long time = problem.getCreatTime();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time1 = sdf.format(new Date(time));
		reportTimeTextView.setText(time1);
		// State "0" (not viewed) and "1" (in progress) both hide the feedback rows; only "2"
		// (feedback given) fills them.
		if (problem.getState().equals("0")) {
			stateTextView.setText("未查看");
			fkinfo.setVisibility(View.GONE);
			fkTimeRL.setVisibility(View.GONE);
			fkResultRL.setVisibility(View.GONE);
		} else if (problem.getState().equals("1")) {
			stateTextView.setText("正在处理");
			fkinfo.setVisibility(View.GONE);
			fkTimeRL.setVisibility(View.GONE);
			fkResultRL.setVisibility(View.GONE);
		} else if (problem.getState().equals("2")) {
			stateTextView.setText("已反馈");
			long fktime = problem.getEndTime();
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String fktime1 = sdf1.format(new Date(fktime));
			fkTimeTextView.setText(fktime1);
			// When getList() is true the result is a JSON array of objects with depName, content
			// and time, joined one per line as depName:content[time]; entries A/done/t1 and
			// B/ok/t2 give "A:done[t1]\nB:ok[t2]". Otherwise the result is shown as plain text.
			if(problem.getList()){
				try {
                  String problemresult = "";
                  if(problem.getResult() != null && !problem.getResult().equals("")){
                	  List<ProblemResult> problemResults = new ArrayList<ProblemResult>();
                	  JSONArray jsonArray = new JSONArray(problem.getResult());
      				  for (int i = 0; i < jsonArray.length(); i++) {
      					JSONObject jsonObject = jsonArray.getJSONObject(i);
      					ProblemResult problemResult = new ProblemResult();
      					problemResult.setDepName(jsonObject.optString("depName"));
      					problemResult.setContent(jsonObject.optString("content"));
      					problemResult.setTime(jsonObject.optString("time"));
      					problemResults.add(problemResult);
      				  }
      				  for(int i = 0;i<problemResults.size();i++){
      					  if(i == 0){
      						  problemresult = problemResults.get(i).getDepName()+":"+problemResults.get(i).getContent()+"["+problemResults.get(i).getTime()+"]";
      					  }else{
      						problemresult = problemresult+"\n"+problemResults.get(i).getDepName()+":"+problemResults.get(i).getContent()+"["+problemResults.get(i).getTime()+"]";
      					  }
      				  }
      				  fkResultTextView.setText(problemresult);
                  }
                  
                } catch (Exception e) {
                	// A malformed array is only logged, and the feedback text keeps whatever it
                	// showed before.
                	e.printStackTrace();
				}
			}else{
				fkResultTextView.setText(problem.getResult());
			}
		}
		noteTextView.setText(problem.getNote());
		if(fujianlist.size() == 0){
			fujianLinearout.setVisibility(View.GONE);
		}else{
			pictureScan.setFileNameList(fujianlist);
			pictureScan.refresh();
		}
		// An unrated problem (isJudge 0) gets the comment box and submit button; a rated one shows
		// its stored comment and stars on a disabled bar.
		if(problem.getState().equals("2")){
			pj_problem_linearLayout.setVisibility(View.VISIBLE);
			isJudge = problem.getIsJudge();
			if (isJudge == 0) {
				button_layout.setVisibility(View.VISIBLE);
				judgeContented.setVisibility(View.VISIBLE);
			} else {
				button_layout.setVisibility(View.GONE);
				wtpjinfo.setText(problem.getJudgeContent());
				ratingBar.setRating(problem.getJudgeStar());
				ratingBar.setIsIndicator(false);
				ratingBar.setEnabled(false);
				wtpjinfo.setVisibility(View.VISIBLE);
			}
		}else{
			pj_problem_linearLayout.setVisibility(View.GONE);
		}
	}
	
    /**
     * Home closes the screen with RESULT_OK only when isClose is true, yet it is reported as
     * handled either way; other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item,boolean isClose) {

        boolean retval = true;
        switch (item.getItemId()) {
            case android.R.id.home:
            	if(isClose){
                  setResult(Activity.RESULT_OK);
                  finish();
            	}
                break;
            default:
                retval = super.onOptionsItemSelected(item);
                break;
        }
        return retval;
    }

	/**
	 * Loads the problem by problemId from the showWechatProblem operation. The background thread
	 * writes the outer problem, fujianList and showPictureList, and onPostExecute reads them on
	 * the UI thread.
	 */
	class GetProblemTask extends AsyncTask<Object, Integer, String> {

		private Activity mActivity;

		public GetProblemTask(Activity activity) {
			mActivity = activity;
		}

		@Override
		protected String doInBackground(Object... params) {
			JSONObject object = new JSONObject();
			Gson gson = new Gson();
			String output = "";
			try {
				object.put("id", problemId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String requestJson = object.toString();
			Webservice webservice = new Webservice(mActivity);
			boolean resultjson = webservice.callFromweb(
					"/gridapp/ws/wechat", "showWechatProblem",
					new String[] { "arg0" }, new String[] { requestJson });
			if (resultjson) {
				String jsonstr = webservice.getJsonString();
				String img = "";
				try {
					JSONObject json = new JSONObject(jsonstr);
					// A missing imgList leaves img empty; Gson returns null for empty input, so
					// fujianList can be null, which the check below allows.
					img = json.getString("imgList");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				fujianList = gson.fromJson(img, new TypeToken<List<String>>() {}.getType());
				//得到附件图片的本地路径
				if(fujianList != null && fujianList.size()>0){
					int i=0;
					while(i <fujianList.size()){
						// Each entry is resolved to a local path; an empty path is skipped, so
						// showPictureList can be shorter than fujianList.
						String picPath = BitmapUtil.getbitmapAndwrite(fujianList.get(i));
						if(!"".equals(picPath)){
							showPictureList.add(picPath);
						}
						i += 1;
					}
				}
				// The same reply is parsed a second time as the Problem itself.
				problem = gson.fromJson(jsonstr, Problem.class);

			} else {
				output = webservice.toString();
			}
			return output;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			// problem stays null when the call fails, and then nothing is shown.
			if (problem != null) {
				showProblem(problem,showPictureList);
			} 
		}
	}
}

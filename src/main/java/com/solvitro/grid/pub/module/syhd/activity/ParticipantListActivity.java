/*
 * Shows the participants of one event for sign-in and scoring, and returns the choices to the
 * evaluation screen. setViewId reads the event id and the earlier selection from the Intent.
 * setViewListener starts GetUserTask, which fetches the participants off the UI thread, then fills
 * the adapter and restores that selection. Pressing home with isClose set packs the adapter's ids,
 * names, scores and flags into result 31 and closes the screen.
 */
package com.solvitro.grid.pub.module.syhd.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvitro.android.lib.framework.base.activity.BaseToolBarActivity;
import com.solvitro.grid.pub.common.ExecutorsInst;
import com.solvitro.grid.pub.module.syhd.adapter.ParticipantAdapter;
import com.solvitro.grid.pub.module.syhd.bean.Participant;
import com.solvitro.grid.pub.webservice.Webservice;
import com.solvitro.grid.pub.ywtng.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ParticipantListActivity extends BaseToolBarActivity {

	private RecyclerView rv;
	private LinearLayoutManager mLayoutManager;
	private ParticipantAdapter adapter;

	private String eventId = "";
	/**
	 * Earlier selection passed in by the launcher. isAll and allScore go to setAllCheckBox;
	 * idsFlag and scoresFlag go to setCheckedBoxs only when isAll is false.
	 */
	private boolean isAll = false;
	private String allScore = "";
	private String scoresFlag = "";
	private String idsFlag = "";

	@Override
	public String titleText() {
		return "活动人员签到";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_recyclerview);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item, boolean isClose) {
		switch (item.getItemId()) {
		case android.R.id.home:
			if (isClose) {

				// Only the extras matter here: setResult delivers this Intent to the caller as
				// result data and does not start PingguActivity.
				Intent intent = new Intent(this, PingguActivity.class);
				intent.putExtra("ids", adapter.getids());
				intent.putExtra("names", adapter.getnames());
				intent.putExtra("scores", adapter.getScores());
				intent.putExtra("idsFlag", adapter.getIdsFlag());
				intent.putExtra("scoresFlag", adapter.getScoresFlag());
				intent.putExtra("isAllChoosed", adapter.isAllChoosed());
				setResult(31, intent);
				this.finish();
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void setViewId() {

		Intent intent = getIntent();
		if (intent != null) {
			eventId = intent.getStringExtra("eventId");
			isAll=intent.getBooleanExtra("isAll", false);
			allScore=intent.getStringExtra("allScore");
			
			scoresFlag=intent.getStringExtra("scoresFlag");
			idsFlag=intent.getStringExtra("idsFlag");
		}

		rv = (RecyclerView) findViewById(R.id.recyclerview);

		mLayoutManager = new LinearLayoutManager(this);
		setupRecyclerView(rv);
	}

	private ArrayList<Participant> bean;

	@Override
	public void setViewListener() {
		GetUserTask votask = new GetUserTask(this);
		votask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
	}

	private void setupRecyclerView(RecyclerView recyclerView) {
		recyclerView.setLayoutManager(mLayoutManager);
		adapter = new ParticipantAdapter(this);
		recyclerView.setAdapter(adapter);
	}

	class GetUserTask extends AsyncTask<Object, Integer, String> {
		private Activity mActivity;

		public GetUserTask(Activity activity) {
			this.mActivity = activity;
		}

		@Override
		protected String doInBackground(Object... arg0) {
			String result = "";

			JSONObject jsonObject = new JSONObject();
			try {
				// Unlike the other event requests, this body uses the key eventId, sent as
				// argument arg0 to applyEventEvaluate.
				jsonObject.put("eventId", eventId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String key = "arg0";
			String[] params = new String[] { key };
			String request = jsonObject.toString();
			Log.v("request", request);
			String[] paramvalues = new String[] { request };
			Webservice webservice = new Webservice(mActivity);
			boolean rs = webservice.callFromweb("/gridapp/ws/voluntaryEvent",
					"applyEventEvaluate", params, paramvalues);
			if (rs) {
				String json = webservice.getJsonString();
				try {
					JSONObject jsonobject = new JSONObject(json);
					// optString yields an empty string when users is absent, so the list is parsed
					// only when present. Otherwise bean keeps its earlier value, null on first
					// load, and the result is still "true".
					String users = jsonobject.optString("users");
					if (!TextUtils.isEmpty(users)) {
						Gson gson = new Gson();
						// The TypeToken keeps the ArrayList element type, which a plain class
						// literal would lose to erasure, so Gson builds Participant objects.
						bean = gson.fromJson(users,
								new TypeToken<ArrayList<Participant>>() {
								}.getType());
					}
					result = "true";
				} catch (JSONException e) {
					e.printStackTrace();
					result = "false";
				}
			} else {
				result = "false";
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if ("true".equals(result)) {
				adapter.setDataList(bean);
				adapter.setAllCheckBox(isAll, allScore);
				// Per-row ticks are restored only when not everyone was selected; otherwise only
				// the all-selected state and allScore are applied.
				if(!isAll){
					adapter.setCheckedBoxs(idsFlag, scoresFlag);
				}
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}

	}

}

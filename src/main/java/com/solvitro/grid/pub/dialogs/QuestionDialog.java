/*
 * Asks the user on the daily question screen to confirm submitting an answer. On confirmation it
 * shows a progress dialog and starts ReportQuestionTask with the question id, the answer and that
 * same progress dialog, on ExecutorsInst.LIMITED_TASK_EXECUTOR.
 */
package com.solvitro.grid.pub.dialogs;

import com.afollestad.materialdialogs.MaterialDialog;
import com.solvitro.grid.pub.common.ExecutorsInst;
import com.solvitro.grid.pub.customviews.progressdialog.ProgressDialog;
import com.solvitro.grid.pub.module.asynctask.ReportQuestionTask;
import com.solvitro.grid.pub.module.mryt.DayTopicActivity;
import com.solvitro.grid.pub.ywtng.R;

public class QuestionDialog {
	
	private DayTopicActivity mContext;
	
	private ProgressDialog progressDialog;
	
	private String questionId;
	private String myAnswer;
	
	public QuestionDialog(DayTopicActivity context, String questionId, String myAnswer, ProgressDialog progressDialog) {
		mContext = context;
		this.questionId = questionId;
		this.myAnswer = myAnswer;
		this.progressDialog = progressDialog;
	}
	
	public void show() {
		MaterialDialog dialog = new MaterialDialog.Builder(mContext)
				.title("答题")
				.content("是否提交答案？")
				.positiveText(R.string.confirm).negativeText(android.R.string.cancel)
				.callback(new MaterialDialog.ButtonCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {
						reportData();
					}
					@Override
					public void onNegative(MaterialDialog dialog) {
					    
					}
				}).build();
		dialog.show();
	}

	public void reportData() {
		// An existing progress dialog is cancelled if it is showing and then reused; otherwise a
		// new one is built on the activity, so repeated submissions share one popup.
		if (progressDialog != null) {
			progressDialog.clossProgressDialog();
		} else {
			progressDialog = new ProgressDialog(mContext);
		}
		progressDialog.showProgressDialog("提交答案", "答案提交中");
		// The task receives the same progress dialog object that was just shown, rather than a new
		// one.
		ReportQuestionTask reportQuestionTask = new ReportQuestionTask(mContext, questionId, myAnswer, progressDialog);
		reportQuestionTask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
	}
}

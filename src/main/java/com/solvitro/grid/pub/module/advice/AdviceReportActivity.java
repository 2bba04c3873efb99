/*
 * Collects feedback text, a name and a contact way from three input fields and sends them to the
 * server as one report. onCreate reads the stored user id from the USER_SETTING_INFOS preferences
 * before inflating the layout. setViewId binds the fields and the button, and setViewListener
 * attaches the click handler that packs the field values and that id into an AdviceBean and hands
 * it to ReportAdviceTask.
 */
package com.solvitro.grid.pub.module.advice;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.view.View;

import com.solvitro.android.lib.framework.base.activity.BaseToolBarActivity;
import com.solvitro.android.lib.views.MMClearEditText.MMClearEditText;
import com.solvitro.grid.pub.common.ExecutorsInst;
import com.solvitro.grid.pub.module.asynctask.ReportAdviceTask;
import com.solvitro.grid.pub.ywtng.R;

public class AdviceReportActivity extends BaseToolBarActivity {

    private MMClearEditText contentEditText, nameEditText, contactwayEditText;
    private AppCompatButton submitButton;
    private String userIdString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences userPreferences = getSharedPreferences("USER_SETTING_INFOS", Context.MODE_PRIVATE);
        // Falls back to an empty string when no user id has been saved, so a report can still be
        // built without one.
        userIdString = userPreferences.getString("USER_USERID_INFOS", "");
        setContentView(R.layout.advice_add);
    }

    @Override
    public String titleText() {
        return "意见反馈";
    }

    @Override
    public void setViewId() {
        contentEditText = (MMClearEditText) findViewById(R.id.advice_content);
        nameEditText = (MMClearEditText) findViewById(R.id.advice_name);
        contactwayEditText = (MMClearEditText) findViewById(R.id.advice_contactWay);
        // setViewListener dereferences submitButton, so this binding has to happen before it.
        submitButton = (AppCompatButton) findViewById(R.id.submitButton);
    }

    @Override
    public void setViewListener() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new bean from the current field text and starts a new task, so
                // repeated taps send repeated reports.
                AdviceBean bean = new AdviceBean();
                bean.setContent(contentEditText.getText().toString());
                bean.setName(nameEditText.getText().toString());
                bean.setContactWay(contactwayEditText.getText().toString());
                bean.setUserId(userIdString);
                ReportAdviceTask consulttask = new ReportAdviceTask(AdviceReportActivity.this, bean);
                consulttask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
            }
        });
    }
}

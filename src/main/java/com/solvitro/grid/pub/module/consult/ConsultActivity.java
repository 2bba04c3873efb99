/*
 * Screen for submitting a help request. onCreate reads the stored user id before inflating the
 * layout, and setViewId binds the input, the button and an organisation spinner that it hides.
 * setViewListener fills that spinner from the stored organisation id and wires the submit button,
 * so setViewId must run first because setViewListener dereferences the views it binds. A non-empty
 * request is wrapped in a ConsultBean with the user id and handed to SaveConsultTask on the shared
 * limited executor.
 */
package com.solvitro.grid.pub.module.consult;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.solvitro.android.lib.framework.base.activity.BaseToolBarActivity;
import com.solvitro.grid.pub.common.ExecutorsInst;
import com.solvitro.grid.pub.common.WgService;
import com.solvitro.grid.pub.customviews.EditTextNoEmoji.EditTextNoEmoji;
import com.solvitro.grid.pub.module.asynctask.SaveConsultTask;
import com.solvitro.grid.pub.module.beans.WgTreeBean;
import com.solvitro.grid.pub.module.consult.bean.ConsultBean;
import com.solvitro.grid.pub.ywtng.R;

public class ConsultActivity extends BaseToolBarActivity {
    private EditTextNoEmoji contentEditText;
    private AppCompatButton submitButton;
    private Spinner orgSpinner;
    private String userIdString;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Mode 0 is MODE_PRIVATE; when no id has been stored, the user id becomes the empty string
        // and is still sent as the openId.
        SharedPreferences userSettingInfos = getSharedPreferences("USER_SETTING_INFOS", 0);
        userIdString = userSettingInfos.getString("USER_USERID_INFOS", "");
        setContentView(R.layout.consult_add);
    }

    @Override
    public String titleText() {
        return "我要求助";
    }

    @Override
    public void setViewId() {
        contentEditText = (EditTextNoEmoji) findViewById(R.id.consult_content);
        submitButton = (AppCompatButton) findViewById(R.id.submitButton);
        orgSpinner = (Spinner) findViewById(R.id.consult_orgUid);
        orgSpinner.setVisibility(View.GONE);

    }

    @Override
    public void setViewListener() {

        SharedPreferences userSettingInfos = getSharedPreferences("USER_SETTING_INFOS", 0);
        String orguidString = userSettingInfos.getString("USER_ORGUID_INFOS", "");
        ArrayAdapter<WgTreeBean> orgAdapter = new ArrayAdapter<WgTreeBean>(this, android.R.layout.simple_spinner_dropdown_item, WgService.getWgUidList(this, orguidString));
        orgSpinner.setAdapter(orgAdapter);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only exactly empty text is rejected, so input made only of spaces passes this
                // check and is submitted.
                if (!contentEditText.getText().toString().equals("")) {
                    ConsultBean bean = new ConsultBean();
                    bean.setContent(contentEditText.getText().toString());
                    bean.setOpenId(userIdString);
                    SaveConsultTask consulttask = new SaveConsultTask(ConsultActivity.this, bean);
                    // Runs the save in the background on the shared bounded executor, off the UI
                    // thread.
                    consulttask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
                } else {
                    Toast.makeText(ConsultActivity.this, "请填写求助问题", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

}

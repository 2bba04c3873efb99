/*
 * Detail screen for one help request. onCreate takes the request id from the "consultBeanId"
 * extra, and setViewId binds the text views and then starts ShowConsultTask with this activity and
 * that id, so onCreate must have read the id first. setViewListener copies the public bean field
 * into the views and does nothing while bean is null. The two-argument onOptionsItemSelected
 * handles the toolbar home button.
 */
package com.solvitro.grid.pub.module.consult;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.solvitro.android.lib.framework.base.activity.BaseToolBarActivity;
import com.solvitro.grid.pub.common.ExecutorsInst;
import com.solvitro.grid.pub.module.asynctask.ShowConsultTask;
import com.solvitro.grid.pub.module.consult.bean.ConsultBean;
import com.solvitro.grid.pub.ywtng.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ConsultDetailActivity extends BaseToolBarActivity {
    private String id;
    public ConsultBean bean;
    private TextView contentTextView;
    private TextView creatTimeTextView;
    private TextView updateTimeTextView;
    private TextView answerTextView;
    private TextView answerManTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Without extras, id stays null and the task is started with a null id.
            id = extras.getString("consultBeanId");
        }
        setContentView(R.layout.consult_detail);
    }


    @Override
    public String titleText() {
        return "我的求助";
    }

    @Override
    public void setViewId() {
        contentTextView = (TextView) findViewById(R.id.consult_content);
        creatTimeTextView = (TextView) findViewById(R.id.consult_creatTime);
        answerTextView = (TextView) findViewById(R.id.consult_answer);
        updateTimeTextView = (TextView) findViewById(R.id.consult_updateTime);
        answerManTextView = (TextView) findViewById(R.id.consult_answerMan);

        ShowConsultTask task = new ShowConsultTask(this, id);
        task.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);

    }

    @Override
    public void setViewListener() {
        if (bean != null) {

            // Times are treated as epoch milliseconds and rendered with this pattern in the
            // device's default time zone.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String creattime = format.format(new Date(bean.getCreatTime()));
            // An update time of 0 means no update, and the view then keeps whatever text the
            // layout gave it.
            if (bean.getUpdateTime() != 0L) {
                String updateTime = format.format(new Date(bean.getUpdateTime()));
                updateTimeTextView.setText(updateTime);
            }

            contentTextView.setText(bean.getContent());
            creatTimeTextView.setText(creattime);
            answerTextView.setText(bean.getAnswer());
            answerManTextView.setText(bean.getAnswerMan());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item, boolean isChange) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // When isChange is false, the home press is consumed with no result and the screen
                // stays open; only a change sets RESULT_OK for the caller and closes it.
                if (isChange) {
                    ConsultDetailActivity.this.setResult(RESULT_OK);
                    finish();
                }
                return true;
        }

        // Any other item falls through to the standard single-argument handler.
        return super.onOptionsItemSelected(item);
    }
}

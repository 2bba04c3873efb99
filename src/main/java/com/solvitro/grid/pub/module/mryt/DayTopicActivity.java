/*
 * Shows one day's question and lets the user answer it or review a past answer. On start it sets
 * today's date label, loads today's t_daytopic row into nowData and runs GetQuestionTask on the
 * limited executor behind a progress dialog. ShowQuestion then fills the title, the choice list
 * and a footer. The footer is a submit button when the question has no tips, or a result line when
 * it does. The date strip toggles a MyCalendarView. getChooseDate reloads the question for the
 * picked date and closes that calendar. One progressDialog instance is shared by the task,
 * getOther and QuestionDialog.
 */
package com.solvitro.grid.pub.module.mryt;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvitro.android.lib.framework.base.activity.BaseToolBarActivity;
import com.solvitro.grid.pub.animation.AnimationGroup;
import com.solvitro.grid.pub.common.ExecutorsInst;
import com.solvitro.grid.pub.customviews.calendar.MyCalendarView;
import com.solvitro.grid.pub.customviews.progressdialog.ProgressDialog;
import com.solvitro.grid.pub.dialogs.QuestionDialog;
import com.solvitro.grid.pub.module.asynctask.GetQuestionTask;
import com.solvitro.grid.pub.module.beans.ChoicesBean;
import com.solvitro.grid.pub.module.beans.QuestionBean;
import com.solvitro.grid.pub.module.mryt.data.DaytopicData;
import com.solvitro.grid.pub.module.mryt.data.Ssp_Daytopic;
import com.solvitro.grid.pub.tools.Gongju;
import com.solvitro.grid.pub.ywtng.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 每日一题activity
 */
public class DayTopicActivity extends BaseToolBarActivity implements View.OnClickListener{
    /**
     * Footer now attached to rv, either reportView or resultView, kept so ShowQuestion can remove
     * it before adding the next one.
     */
    private View view;
    private TextView title_topic;
    private TextView txtTopic;
    private ImageButton predaybtn;
    private LinearLayout datelineLayout;
    private RelativeLayout dataline;
    private ListView rv;
    private QuestionListAdapter adapter;
    /**
     * Set by ShowQuestion and sent with the answer to QuestionDialog, so it is null until a
     * question has been shown.
     */
    private String questionId;
    private LayoutInflater layoutInflater;
    private MyCalendarView myview;
    private TextView resultTextView;
    private View reportView;
    private View resultView;
    private Button reportButton;
    private DayTopicActivity context=this;
    /**
     * Built during field initialisation, before onCreate, with this activity as its context.
     */
    private DaytopicData daytopicData=new DaytopicData(context);
    protected Ssp_Daytopic nowData;
    private ProgressDialog progressDialog;
    private QuestionBean questionBean;
    private AnimationGroup aGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daytopic);
        layoutInflater=LayoutInflater.from(this);
        initUI();
        aGroup=new AnimationGroup(this);
        // Looks up the row whose fbtime equals today's date in yyyy-MM-dd form; the date is joined
        // straight into the SQL text.
        nowData=daytopicData.getSsp_Daytopic("select * from t_daytopic where fbtime='"+new SimpleDateFormat("yyyy-MM-dd").format(new Date())+"'");
        progressDialog=new ProgressDialog(this);
        progressDialog.showProgressDialog("每日一题","题目获取中...");
        // The user cannot dismiss the dialog while the first question is loading.
        progressDialog.setCancelable(false);
        // An empty time string asks for the current day's question, the same convention getOther
        // and ShowQuestion use.
        GetQuestionTask getQuestionTask=new GetQuestionTask(this,"",progressDialog);
        getQuestionTask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public String titleText() {
        /** 每日一题 */
        return "每日一题";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any dialog still showing so it is not left attached to a destroyed activity.
        if (progressDialog!=null) {
            progressDialog.clossProgressDialog();
        }
    }

    @Override
    public void setViewId() {

    }

    @Override
    public void setViewListener() {

    }

    /**
     * 初始化UI并设置相关属性
     */
    private void initUI() {
        getApplicationContext();
        txtTopic = (TextView) findViewById(R.id.txt_topic);
        Calendar cal=Calendar.getInstance();
        int year=cal.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, hence +1. Month and day are not zero-padded, so the
        // fifth of March shows as 3月5日.
        int month=cal.get(Calendar.MONTH)+1;
        int day=cal.get(Calendar.DAY_OF_MONTH);
        txtTopic.setText(year+"年"+month+"月"+day+"日");
        title_topic=(TextView) findViewById(R.id.title_topic);
        predaybtn=(ImageButton) findViewById(R.id.predaybtn);
        predaybtn.setVisibility(View.VISIBLE);
        predaybtn.setOnClickListener(daytimeclick);
        dataline=(RelativeLayout) findViewById(R.id.dateline);
        dataline.setOnClickListener(daytimeclick);
        datelineLayout=(LinearLayout) findViewById(R.id.cardateline);
        myview=new MyCalendarView(this);
        rv= (ListView) findViewById(R.id.question_recyclerview);
        adapter=new QuestionListAdapter(this);
        // Both footers are inflated once with no parent and reused every time ShowQuestion swaps
        // them.
        reportView=layoutInflater.inflate(R.layout.add_day_topic_button,null);
        reportButton=(Button) reportView.findViewById(R.id.question_report);
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Joins the keys of the selected choices in list order with commas; if A and C are
                // selected the result is "A,C".
                List<ChoicesBean> choicesBeans=adapter.getChoicesBeans();
                String myAnswer="";
                for (int i = 0; i < choicesBeans.size(); i++) {
                    if (choicesBeans.get(i).isIschoice()) {
                        if (myAnswer.equals("")) {
                            myAnswer=choicesBeans.get(i).getKey();
                        }else {
                            myAnswer=myAnswer+","+choicesBeans.get(i).getKey();
                        }
                    }
                }
                // An empty string means no choice was selected, so the user gets a toast instead
                // of the submit dialog.
                if(myAnswer!=null&&!myAnswer.equals("")){
                    QuestionDialog dialog=new QuestionDialog(DayTopicActivity.this,questionId,myAnswer,progressDialog);
                    dialog.show();
                }else{
                    Toast.makeText(DayTopicActivity.this, "请先选择答案再提交！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        resultView=layoutInflater.inflate(R.layout.add_day_topic_textview,null);
        resultTextView=(TextView) resultView.findViewById(R.id.txt_result);
    }

    /**
     * Loads the question for the given date, then takes the calendar out of the date strip.
     */
    public void getChooseDate(String time){
        getOther(time);
        datelineLayout.removeView(myview);
    }


	/**
	 * If time equals the system time from Gongju it passes "" so the task fetches today's
	 * question; otherwise it passes the date itself. Any open dialog is closed first and the same
	 * instance is shown again for the new load.
	 */
	private void getOther(String time) {
		String curtime=Gongju.getSystemtime();
        if (progressDialog!=null) {
            progressDialog.clossProgressDialog();
        }
        progressDialog.showProgressDialog("每日一题","题目获取中...");
		if (curtime.equals(time)) {
            GetQuestionTask getQuestionTask=new GetQuestionTask(this,"",progressDialog);
            getQuestionTask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
		}else{
            GetQuestionTask getQuestionTask=new GetQuestionTask(this,time,progressDialog);
            getQuestionTask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
		}
	}

    /**
     * Shared by the arrow button and the date strip. When the calendar is not shown it is added
     * with a top-to-bottom animation; otherwise it is removed with a bottom-to-top one.
     */
    private View.OnClickListener daytimeclick=new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            if (!myview.isShown()) {
                Animation animation=aGroup.getT2bAnimation();
                myview.clearAnimation();
                myview.setAnimation(animation);
                datelineLayout.addView(myview);
            }else{
                Animation animation=aGroup.getB2tAnimation();
                myview.clearAnimation();
                myview.setAnimation(animation);
                datelineLayout.removeView(myview);
            }

        }
    };

    /**
     * A non-empty time must hold year at 0–3, month at 5–6 and day from 8 on, as in yyyy-MM-dd.
     * Its zero padding is kept, so March shows as 03月, unlike the unpadded today label.
     */
    public void ShowQuestion(QuestionBean questionBean, String time) {
        this.questionBean=questionBean;
        questionId=questionBean.getId();
        if (!time.equals("")) {
            txtTopic.setText(time.subSequence(0, 4)+"年"+time.substring(5, 7)+"月"+time.substring(8)+"日");
        } else {
            Calendar cal=Calendar.getInstance();
            int year=cal.get(Calendar.YEAR);
            int month=cal.get(Calendar.MONTH)+1;
            int day=cal.get(Calendar.DAY_OF_MONTH);
            txtTopic.setText(year+"年"+month+"月"+day+"日");
        }

        // Question type is shown in full-width brackets after the title and an empty answer
        // bracket.
        title_topic.setText(questionBean.getTitle()+"（）"+"（"+questionBean.getType()+"）");
        adapter.clearDataList();
        // ListView footers build up, so the previous footer is removed before a new one is added.
        int footerViewsCount=rv.getFooterViewsCount();
        if (footerViewsCount>0) {
            rv.removeFooterView(view);
        }
        // Non-empty tips put the list in review mode: the result footer is used and choices show
        // right or wrong marks instead of being selectable.
        if (questionBean.getTips()!=null&&!questionBean.getTips().equals("")) {
            view=resultView;
            rv.addFooterView(view);
            // "否" in hasAnswer means nothing was answered for that date.
            if (questionBean.getHasAnswer().equals("否")) {
                resultTextView.setText("当前日期未答题！");
            }else{
                resultTextView.setText("我的答案："+questionBean.getAnswer());
            }
            adapter.setDataList(questionBean.getChoices(),true,questionBean.getType());
            // QuestionListAdapter.setDataList does not notify, so resetting the adapter after the
            // footer change is what redraws the list.
            rv.setAdapter(adapter);
        }else {
            view=reportView;
            rv.addFooterView(view);
            adapter.setDataList(questionBean.getChoices(),false,questionBean.getType());
            rv.setAdapter(adapter);
        }
    }
}

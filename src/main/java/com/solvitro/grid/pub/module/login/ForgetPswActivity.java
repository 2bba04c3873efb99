/*
 * Resets or changes a password using an SMS code. The "cellphone" extra chooses the mode: an empty
 * value gives the forget mode, and any other value gives the change mode, which prefills the
 * phone, changes the title and passes isForgetPsw false to the submit task. Tapping the label
 * while it reads "获取" sends a code through ForgestPswTask and starts a 60-second countdown: a
 * Timer posts TIME_NUM messages each second to mhandler, which updates the label on the main
 * thread. Submit runs checkData and then ForgestPswSubmitTask, and onDestroy stops the timer and
 * drops queued ticks.
 */
package com.solvitro.grid.pub.module.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solvitro.android.lib.framework.base.activity.BaseToolBarActivity;
import com.solvitro.android.lib.views.MMClearEditText.MMClearEditText;
import com.solvitro.grid.pub.common.ExecutorsInst;
import com.solvitro.grid.pub.common.ValidService;
import com.solvitro.grid.pub.module.asynctask.ForgestPswSubmitTask;
import com.solvitro.grid.pub.module.asynctask.ForgestPswTask;
import com.solvitro.grid.pub.ywtng.R;

import java.util.Timer;
import java.util.TimerTask;

public class ForgetPswActivity extends BaseToolBarActivity {

    private TextView msgSendTextView;

    private MMClearEditText cellPhone_dt;//注册用户名
    private MMClearEditText securityCode_dt;//短信验证码
    private MMClearEditText password_dt;//密码
    private AppCompatButton submitButton;
    /**
     * Seconds left in the current countdown; reset to 60 each time a code is sent.
     */
    private int stime = 60;
    private static final int TIME_NUM = 1;
    private String cellphoneString = "";
    /**
     * Passed to ForgestPswSubmitTask to tell it which mode is in use.
     */
    private boolean isForgetPsw =  true;
    Timer timer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            cellphoneString = bundle.getString("cellphone");
        }
        // If the extras exist but lack "cellphone", getString yields null, which is not "" and so
        // also selects the change mode.
        if (!"".equals(cellphoneString)) {
            isForgetPsw = false;
        }
        setContentView(R.layout.login_user_forget);
    }

    @Override
    public String titleText() {
        return "".equals(cellphoneString)?"忘记密码":"修改密码";
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops new ticks, and removeMessages drops ticks already queued, so the
        // handler does not update views after the activity is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        mhandler.removeMessages(TIME_NUM);
        super.onDestroy();
    }


    @Override
    public void setViewId() {
        msgSendTextView = (TextView) findViewById(R.id.forget_msgsend);
        cellPhone_dt = (MMClearEditText) findViewById(R.id.forget_username);
        securityCode_dt = (MMClearEditText) findViewById(R.id.forget_securityCode);
        password_dt = (MMClearEditText) findViewById(R.id.forget_psw);
        submitButton = (AppCompatButton) findViewById(R.id.submitButton);
    }

    @Override
    public void setViewListener() {
        cellPhone_dt.setText(cellphoneString);
        msgSendTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // During a countdown the label shows digits, so taps are ignored until it reads
                // "获取" again.
                if (msgSendTextView.getText().equals("获取")) {
                    if (ValidService.isPhone(cellPhone_dt.getText().toString())) {
                        ForgestPswTask sendmsgtask = new ForgestPswTask(ForgetPswActivity.this,cellPhone_dt.getText().toString() );
                        sendmsgtask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
                        // a TimerTask can only be scheduled once, so each countdown gets a fresh one
                        stime = 60;
                        task = newCountdownTask();
                        // A daemon timer thread, so a running countdown does not keep the process
                        // alive. A countdown started by a tap before the first tick is stopped.
                        if (timer != null) {
                            timer.cancel();
                        }
                        // Ticks from the old timer may already be queued; removing them keeps them
                        // from lowering the new count.
                        mhandler.removeMessages(TIME_NUM);
                        timer = new Timer(true);
                        // The first tick comes one second after the tap. Example: stime 60 shows
                        // 59 first, and on the 60th tick it reaches 0, the label returns to "获取"
                        // and the timer stops.
                        timer.schedule(task, 1000, 1000); //延时1000ms后执行，1000ms执行一次
                    } else {
                        Toast.makeText(ForgetPswActivity.this, "手机号码格式不正确！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String checkString = checkData();
                // An empty string from checkData means every field passed; otherwise it holds the
                // first error, which is shown as a toast.
                if (checkString.equals("")) {
                    ForgestPswSubmitTask sendmsgtask = new ForgestPswSubmitTask(ForgetPswActivity.this,cellPhone_dt.getText().toString() , securityCode_dt.getText().toString() , password_dt.getText().toString() ,isForgetPsw );
                    sendmsgtask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
                } else {

                    Toast.makeText(ForgetPswActivity.this, checkString, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
    /**
     * Checks in this order and reports only the first failure: the phone format, then a password
     * length of 6 to 20 inclusive, then a non-empty code. Example: a 5-character password fails,
     * while a 20-character one passes.
     */
    public String checkData() {
        String result="";
        if (!ValidService.isPhone(cellPhone_dt.getText().toString())) {
            result = "手机号码格式不正确";
        } else if (!(password_dt.getText().toString().length() <= 20 && password_dt.getText().toString().length() >= 6)) {
            result = "密码只能是6~20位任意字符";
        } else if (securityCode_dt.getText().toString().equals("")) {
            result = "请填写验证码";
        }
        return result;
    }

    /**
     * run executes on the Timer's thread, so it only posts a message; the views are changed by
     * mhandler on the main thread.
     */
    private TimerTask newCountdownTask() {
        return new TimerTask() {
            public void run() {
                Message message = new Message();
                message.what = TIME_NUM;
                mhandler.sendMessage(message);
            }
        };
    }

    /**
     * Replaced with a new task each time a code is sent, because a TimerTask can be scheduled only
     * once.
     */
    TimerTask task = newCountdownTask();
    /**
     * Created without a Looper while the activity is being built, so it handles messages on the
     * main thread, where the views may be changed.
     */
    private final Handler mhandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TIME_NUM:
                    // Decrements before showing, so the label counts 59 down to 0.
                    stime--;
                    msgSendTextView.setText(String.valueOf(stime));
                    if (stime == 0) {
                        msgSendTextView.setText("获取");
                        timer.cancel();
                    }
                    break;
                default:
                    break;
            }
        }
    };
}

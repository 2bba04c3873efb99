/*
 * Collects registration data, requests a verification code for the phone, and submits the account
 * through RegistTask. The code label works as a countdown: a click on "获取" with a valid phone
 * schedules MyTimerTask every second and starts GetRegistCodeTask, which also receives the timer
 * and label, while mhandler counts stime down and restores the label at zero. A TextWatcher warns
 * early when the confirmation differs from the password, and checkData gates submission. checkData
 * also captures cardNumString, so it must run before RegistTask is built.
 */
package com.solvitro.grid.pub.module.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatButton;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solvitro.android.lib.framework.base.activity.BaseToolBarActivity;
import com.solvitro.android.lib.views.MMClearEditText.MMClearEditText;
import com.solvitro.grid.pub.common.ExecutorsInst;
import com.solvitro.grid.pub.common.ValidService;
import com.solvitro.grid.pub.customviews.EditTextNoEmoji.EditTextNoEmoji;
import com.solvitro.grid.pub.customviews.progressdialog.ProgressDialog;
import com.solvitro.grid.pub.module.asynctask.GetRegistCodeTask;
import com.solvitro.grid.pub.module.asynctask.RegistTask;
import com.solvitro.grid.pub.ywtng.R;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivity extends BaseToolBarActivity {
    private static final int GRID_INFO = 91;
    private TextView msgSendTextView;
    private MMClearEditText cellPhone_dt;
    private EditTextNoEmoji cardNumEditText;
    private MMClearEditText securityCode_dt;
    private MMClearEditText password_dt;
    private MMClearEditText confirmpsw_dt;
    private AppCompatButton submitButton;
    /**
     * Passed to RegistTask as they stand; nothing in this class changes the empty defaults of this
     * field or orgUid.
     */
    private String userType = "";
    private String orgUid = "";
    private MMClearEditText referee_dt;
    private MMClearEditText weixin_dt;
    private MMClearEditText zhifubao_dt;
    private MMClearEditText citizencard_dt;
    /**
     * Card number snapshot taken by checkData and read when RegistTask is built; null until
     * checkData first runs.
     */
    private String cardNumString;

    /**
     * Seconds left on the code label; mhandler decrements it and sets it back to 60 when it
     * reaches 0.
     */
    private int stime = 60;
    private final static int TIME_NUM = 1;
    Timer timer;
    MyTimerTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_user_register);

    }

    @Override
    protected void onDestroy() {
        // Cancelling first stops new ticks from being posted; removing queued ones then keeps
        // mhandler from touching the label after destruction.
        if (timer != null) {
            timer.cancel();
        }
        mhandler.removeMessages(TIME_NUM);
        super.onDestroy();
    }

    @Override
    public String titleText() {
        return "用户注册";
    }


    @Override
    public void setViewId() {
        msgSendTextView = (TextView) findViewById(R.id.register_msgsend);
        cellPhone_dt = (MMClearEditText) findViewById(R.id.register_cellPhone);
        cardNumEditText = (EditTextNoEmoji) findViewById(R.id.register_cardNum);
        securityCode_dt = (MMClearEditText) findViewById(R.id.register_securityCode);
        password_dt = (MMClearEditText) findViewById(R.id.register_psw);
        confirmpsw_dt = (MMClearEditText) findViewById(R.id.register_confirm_psw);
        submitButton = (AppCompatButton) findViewById(R.id.submitButton);
        referee_dt = (MMClearEditText) findViewById(R.id.register_referee);
        weixin_dt = (MMClearEditText) findViewById(R.id.register_weixin);
        zhifubao_dt = (MMClearEditText) findViewById(R.id.register_zhifubao);
        citizencard_dt = (MMClearEditText) findViewById(R.id.register_citizencard);
    }

    @Override
    public void setViewListener() {
        msgSendTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks count only while the label reads "获取"; during a countdown it shows a
                // number and the click is ignored.
                if (msgSendTextView.getText().equals("获取")) {
                    if (!ValidService.isPhone(cellPhone_dt.getText().toString())) {
                        Toast.makeText(RegisterActivity.this, "手机号码格式不正确！", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        // Stops any earlier timer before it is replaced. A TimerTask
                        // cannot be scheduled twice, so a new one is made each time.
                        if (timer != null) {
                            timer.cancel();
                        }
                        task = new MyTimerTask();
                        timer = new Timer(true);
                        timer.schedule(task, 1000, 1000);//延时1000ms后执行，1000ms执行一次
                        // The countdown is scheduled before the request starts, and the same timer
                        // and label instances are handed to the task.
                        GetRegistCodeTask msgtask =
                                new GetRegistCodeTask(
                                        RegisterActivity.this,
                                        cellPhone_dt.getText().toString(),
                                        timer,
                                        msgSendTextView);
                        msgtask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
                    }

                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkData returns "" when the form passes; it also stores cardNumString, which
                // RegistTask reads below, so this call must come first.
                String checkString = checkData();
                if (checkString.equals("")) {
                    // The dialog is shown and made non-cancelable before the task starts, then
                    // handed to RegistTask with the form values.
                    ProgressDialog progressDialog = new ProgressDialog(RegisterActivity.this);
                    progressDialog.showProgressDialog("注册", "账号注册中...");
                    progressDialog.setCancelable(false);
                    RegistTask registtask = new RegistTask(
                            RegisterActivity.this,
                            cellPhone_dt.getText().toString(),
                            securityCode_dt.getText().toString(),
                            password_dt.getText().toString(),
                            referee_dt.getText().toString(),
                            userType,
                            orgUid,
                            weixin_dt.getText().toString(),
                            zhifubao_dt.getText().toString(),
                            citizencard_dt.getText().toString(),
                            cardNumString,
                            progressDialog
                    );
                    registtask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
                } else {
                    Toast.makeText(RegisterActivity.this, checkString, Toast.LENGTH_SHORT).show();
                }

            }
        });
        confirmpsw_dt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Compares only when both fields have the same length: with password "abc123",
                // typing "abc124" toasts at the sixth character, while "abc12" shows nothing yet.
                // Mismatches of other lengths are caught by checkData on submit.
                if (s.length() == password_dt.getText().length()) {
                    String oldPwd = password_dt.getText().toString();
                    String newPwd = s.toString();
                    if (!oldPwd.equals(newPwd)) {
                        Toast.makeText(RegisterActivity.this, "两次密码输入不一致,请确认", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    protected void timebackwards() {
    }

    /**
     * 每秒向mhandler发送一次倒计时消息
     */
    class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            // Runs on the Timer's own thread, so it only posts TIME_NUM and leaves label changes
            // to mhandler on the main thread.
            Message message = new Message();
            message.what = TIME_NUM;
            mhandler.sendMessage(message);
        }
    }

    /**
     * Built on the main thread with the activity, so each tick runs there; after 60 ticks stime
     * hits 0, the label returns to "获取" and the timer stops.
     */
    private final Handler mhandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TIME_NUM:
                    stime -= 1;
                    msgSendTextView.setText(String.valueOf(stime));
                    if (stime == 0) {
                        stime = 60;
                        msgSendTextView.setText("获取");
                        timer.cancel();
                    }
                    break;
            }
        }
    };

    /**
     * Rules in order: phone format, confirmation length 6 to 20 inclusive, then equality with the
     * password, which in effect bounds the password length too; the first failure's message is
     * returned.
     */
    public String checkData() {
        String result = "";
        cardNumString = cardNumEditText.getText().toString();

        //验证手机号
        if (!ValidService.isPhone(cellPhone_dt.getText().toString())) {
            result = "手机号码格式不正确";
            return result;
        } else if (confirmpsw_dt.getText().toString().length() > 20 ||
                confirmpsw_dt.getText().toString().length() < 6) {
            result = "密码只能是6~20位任意字符";
            return result;
        } else if (!confirmpsw_dt.getText().toString().equals(password_dt.getText().toString())) {
            result = "密码不一致";
            return result;
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}

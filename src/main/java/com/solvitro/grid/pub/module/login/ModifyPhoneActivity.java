/*
 * Lets a user change the bound phone number in two steps: request a verification code, then submit
 * the number with that code. Clicking the code label starts GetModifyPhoneCodeTask and a
 * one-second Timer whose task posts TIME_NUM messages to mhandler, which counts stime down on the
 * label and restores "获取" at zero. The label text is the countdown state, so clicks do nothing
 * while it shows a number. Submitting runs checkData and either starts ModifyPhoneSubmitTask or
 * toasts the first error. setViewListener uses the views that setViewId assigns, so setViewId must
 * run first.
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
import com.solvitro.grid.pub.module.asynctask.GetModifyPhoneCodeTask;
import com.solvitro.grid.pub.module.asynctask.ModifyPhoneSubmitTask;
import com.solvitro.grid.pub.ywtng.R;

import java.util.Timer;
import java.util.TimerTask;

public class ModifyPhoneActivity extends BaseToolBarActivity {
    private TextView msgSendTextView;
    private MMClearEditText cellphoneEditText;
    private MMClearEditText securityCodeEditText;
    private MMClearEditText pswEditText;
    private AppCompatButton submitButton;

    /**
     * Seconds left on the countdown, shared by the click listener, which resets it, and mhandler,
     * which decrements it.
     */
    private int stime = 60;
    private final static int TIME_NUM = 1;
    Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_personalcenter_modifyphone);
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled before queued ticks are removed, so no new TIME_NUM can arrive
        // after the queue is cleared and reach the label of a destroyed activity.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        mhandler.removeMessages(TIME_NUM);
        super.onDestroy();
    }

    @Override
    public String titleText() {
        return "手机号码修改";
    }

    @Override
    public void setViewId() {
        msgSendTextView = (TextView) findViewById(R.id.modifyphone_msgsend);
        cellphoneEditText = (MMClearEditText) findViewById(R.id.modifyphone_cellphone);
        securityCodeEditText = (MMClearEditText) findViewById(R.id.modifyphone_securityCode);
        pswEditText = (MMClearEditText) findViewById(R.id.modifyphone_psw);
        submitButton = (AppCompatButton) findViewById(R.id.submitButton);
    }

    @Override
    public void setViewListener() {
        msgSendTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the idle label "获取" starts a request; during the countdown the label shows
                // a number and the click is ignored.
                if (msgSendTextView.getText().equals("获取")) {
                    // Phone and password must both be non-empty and the phone must pass
                    // ValidService.isPhone; any failure shows the same toast.
                    if ("".equals(cellphoneEditText.getText().toString()) ||
                            "".equals(pswEditText.getText().toString()) ||
                            !ValidService.isPhone(cellphoneEditText.getText().toString())) {
                        Toast.makeText(ModifyPhoneActivity.this, "手机号码和密码必填", Toast.LENGTH_SHORT).show();
                    } else {
                        GetModifyPhoneCodeTask msgtask = new GetModifyPhoneCodeTask(
                                ModifyPhoneActivity.this,
                                cellphoneEditText.getText().toString(),
                                pswEditText.getText().toString()
                        );
                        msgtask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
                        // Stops an earlier timer, drops its queued ticks and resets stime, so the
                        // new countdown starts from 60 instead of continuing an old one.
                        if (timer != null) {
                            timer.cancel();
                        }
                        mhandler.removeMessages(TIME_NUM);
                        stime = 60;
                        timer = new Timer(true);
                        // a TimerTask can only be scheduled once, so each countdown needs a new one
                        task = new TimerTask() {
                            @Override
                            public void run() {
                                Message message = new Message();
                                message.what = TIME_NUM;
                                mhandler.sendMessage(message);
                            }
                        };
                        timer.schedule(task, 1000, 1000);//延时1000ms后执行，1000ms执行一次
                    }

                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkData returns an empty string when every rule passes, otherwise the message
                // of the first failed rule, which is toasted.
                String checkString = checkData();
                if (checkString.equals("")) {
                    ModifyPhoneSubmitTask submittask = new ModifyPhoneSubmitTask(
                            ModifyPhoneActivity.this,
                            cellphoneEditText.getText().toString(),
                            securityCodeEditText.getText().toString()
                    );
                    submittask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
                } else {
                    Toast.makeText(ModifyPhoneActivity.this, checkString, Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    TimerTask task;

    /**
     * Built on the main thread with the activity, so handleMessage runs there; this is how ticks
     * from the Timer thread reach msgSendTextView.
     */
    private final Handler mhandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TIME_NUM:
                    // Example: the first tick turns 60 into 59 and shows "59"; the sixtieth tick
                    // reaches 0, resets stime to 60, restores "获取" and stops the timer, which
                    // re-enables the click.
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
     * Checks phone format, then password length 6 to 20 inclusive, then a non-empty code,
     * returning at the first failure; a 5-character password gives the length message even when
     * the code is empty.
     */
    public String checkData() {
        String result = "";
        //验证手机号
        if (!ValidService.isPhone(cellphoneEditText.getText().toString())) {
            result = "手机号码格式不正确";
            return result;
        } else if (pswEditText.getText().toString().length() > 20 ||
                pswEditText.getText().toString().length() < 6) {

            result = "密码只能是6~20位任意字符";
            return result;
        } else if (securityCodeEditText.getText().toString().equals("")) {
            result = "请填写验证码";
            return result;
        }
        return result;
    }
}

/*
 * Shows a welcome screen that plays a bundled video and then opens LoginActivity, either when
 * playback completes or when the user taps the button. onCreate builds the views and starts
 * playback, onStart checks the network, and one Handler turns posted message codes into navigation
 * or an error toast.
 */
package com.solvitro.grid.pub.module.login;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.solvitro.grid.pub.customviews.videoview.CustomVideoView;
import com.solvitro.grid.pub.tools.Tools;
import com.solvitro.grid.pub.ywtng.R;

/**
 * 欢迎界面
 */
public class WelcomeActivity extends Activity {

    private CustomVideoView mCustomVideoView; // 引导页视频
    private Button welcomeButton; // 进入按钮

    // 视频播放完后跳转至登录界面
    private static final int TIME_NUM = 1;
    // 当网络连接失败的时候
    private static final int SERVICE_ERROR = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this call comes
        // first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        try {
            setContentView(R.layout.welcome);
            initView();
        } catch (Exception e) {
        }
    }

    /**
     * 初始化布局
     */
    private void initView() {
        mCustomVideoView = (CustomVideoView) findViewById(R.id.videoview);
        welcomeButton = (Button) findViewById(R.id.welcome);

        // 设置视频文件
        mCustomVideoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/2131034114"));
        mCustomVideoView.start();

        // 视频播放完成后跳转到下个页面
        mCustomVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // Completion does not navigate directly; it posts TIME_NUM with a 50 ms delay, and
                // the handler performs the switch.
                Message message = mhandler.obtainMessage();
                message.what = TIME_NUM;
                mhandler.sendMessageDelayed(message, 50);
            }
        });

        // Tapping the button skips the rest of the video and takes the same path to LoginActivity
        // as completion does.
        welcomeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent it = new Intent(WelcomeActivity.this, LoginActivity.class);
                WelcomeActivity.this.startActivity(it);
                WelcomeActivity.this.finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the activity becomes visible, so this check repeats on every
        // return; with no connection it posts SERVICE_ERROR, and with a connection whose type
        // contains "wap" it warns directly.
        if (!Tools.isConnect(WelcomeActivity.this)) {
            mhandler.sendEmptyMessage(SERVICE_ERROR);
        } else if (Tools.netType(WelcomeActivity.this).contains("wap")) {
            Toast.makeText(WelcomeActivity.this, "请将网络切换到CTNET,当前网络会影响程序使用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Created during construction on the main thread, so messages are handled there; codes other
     * than the two constants are ignored.
     */
    private final Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case TIME_NUM:
                Intent it = new Intent(WelcomeActivity.this, LoginActivity.class);
                WelcomeActivity.this.startActivity(it);
                // Finishing removes the welcome screen, so Back from login does not return to it.
                WelcomeActivity.this.finish();
                break;
            case SERVICE_ERROR:
                Toast.makeText(WelcomeActivity.this, "网络不通，请先开启网络服务", Toast.LENGTH_SHORT).show();
                break;
            }
        };
    };
}

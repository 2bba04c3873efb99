/*
 * Shows the user's profile screen, with name, promo code and photo read from the
 * "USER_SETTING_INFOS" preferences, and a menu of rows that each open another screen, start a
 * version check or show the logout dialog. onCreate reads the preferences and version before
 * setContentView, and setViewId then fills the views from those values. setViewListener
 * dereferences every row field, so setViewId must have run first. The profile row is opened for a
 * result, and when that screen comes back cancelled the photo is loaded again.
 */
package com.solvitro.grid.pub.module.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvitro.android.lib.framework.base.activity.BaseToolBarActivity;
import com.solvitro.grid.pub.common.ExecutorsInst;
import com.solvitro.grid.pub.common.UserPhotoService;
import com.solvitro.grid.pub.customviews.progressdialog.ProgressDialog;
import com.solvitro.grid.pub.dialogs.CancellationDialog;
import com.solvitro.grid.pub.module.advice.AdviceReportActivity;
import com.solvitro.grid.pub.module.asynctask.VersionTask;
import com.solvitro.grid.pub.module.consult.ConsultListActivity;
import com.solvitro.grid.pub.module.liuyan.activity.LiuYanTotalListActivity;
import com.solvitro.grid.pub.module.notice.NoticeListActivity;
import com.solvitro.grid.pub.module.score.IntegralActivity;
import com.solvitro.grid.pub.module.wybl.ProblemListActivity;
import com.solvitro.grid.pub.tools.GetSoftVersion;
import com.solvitro.grid.pub.ywtng.R;

/**
 * 会员中心
 */
public class MemberCenterActivity extends BaseToolBarActivity
{
    private String loginName;

    private String userName;

    /**
     * Promotion code from preferences, shown in the login-name text view with a prefix.
     */
    private String promoCode;

    /**
     * Id read from preferences; when empty the message entry row is hidden.
     */
    private String wgzId;

    private LinearLayout headlayout;

    private TextView usernameTextView;

    private TextView loginNameTextView;

    private LinearLayout nav_notice;// 调研公告

    private LinearLayout nav_consult;// 业务咨询

    private LinearLayout nav_starlevel;// 信息星级评定

    private LinearLayout nav_problem;// 问题建议

    private LinearLayout nav_feedback;// 意见反馈

    private LinearLayout nav_about;// 关于我们

    private LinearLayout nav_version;// 版本检测

    private LinearLayout nav_integral;// 积分

    private LinearLayout nav_logout;// 退出程序

    private LinearLayout nav_liuyan_ll;// 民生留言入口

    /**
     * Request code used for the profile screen and checked in onActivityResult to reload the
     * photo.
     */
    private static final int USER_IMAGE = 0x5c;

    private ImageView userImageView;// 用户头像

    /**
     * App version from GetSoftVersion; VersionTask uses it to compare against the server's
     * version.
     */
    private String version = "";

    /**
     * Created in onCreate and reused for each version check; detectVersion recreates it only if it
     * is null.
     */
    protected ProgressDialog progressDialog;

    @Override
    public String titleText()
    {
        return "个人中心";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Same preferences file that LoginActivity reads and writes, so these values reflect the
        // last saved login.
        SharedPreferences userPreferences = getSharedPreferences("USER_SETTING_INFOS", MODE_PRIVATE);
        loginName = userPreferences.getString("username", "");
        userName = userPreferences.getString("USERREALNAME", "");
        promoCode = userPreferences.getString("USER_PROMOCODE_INFOS", "");
        wgzId = userPreferences.getString("USER_WGZID_INFOS", "");
        GetSoftVersion gSoftVersion = new GetSoftVersion(this);
        version = gSoftVersion.getVersion();
        progressDialog = new ProgressDialog(this);

        setContentView(R.layout.member_center);
    }

    @Override
    public void setViewId()
    {
        headlayout = (LinearLayout) findViewById(R.id.headlayout);
        nav_notice = (LinearLayout) findViewById(R.id.nav_notice);
        nav_problem = (LinearLayout) findViewById(R.id.nav_problem);
        nav_consult = (LinearLayout) findViewById(R.id.nav_consult);
        nav_integral = (LinearLayout) findViewById(R.id.nav_integral);
        nav_starlevel = (LinearLayout) findViewById(R.id.nav_starlevel);
        nav_feedback = (LinearLayout) findViewById(R.id.nav_feedback);
        nav_about = (LinearLayout) findViewById(R.id.nav_about);
        nav_version = (LinearLayout) findViewById(R.id.nav_version);
        nav_logout = (LinearLayout) findViewById(R.id.nav_logout);

        usernameTextView = (TextView) findViewById(R.id.username);
        loginNameTextView = (TextView) findViewById(R.id.loginname);

        userImageView = (ImageView) findViewById(R.id.userphoto_imageView);
        // Loads the "user" photo into the image view and passes the default drawable to
        // UserPhotoService; onActivityResult makes the same call.
        UserPhotoService.showPhoto(this, userImageView, getResources().getDrawable(R.drawable.photo), "user");

        loginNameTextView.setText("推广码：" + promoCode);
        usernameTextView.setText(userName);

        nav_liuyan_ll = (LinearLayout) findViewById(R.id.nav_liuyan);

        // Only the visibility changes; the click listener is still attached in setViewListener.
        if (TextUtils.isEmpty(wgzId))
        {
            nav_liuyan_ll.setVisibility(View.GONE);
        }
    }

    @Override
    public void setViewListener()
    {
        // Each row gets its own listener that calls one helper, so changing a destination means
        // editing only that helper.
        headlayout.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                MyPersonalCenter();
            }
        });

        nav_notice.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                MyNotice();

            }
        });

        nav_problem.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                MyProblem();

            }
        });

        nav_consult.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                MyConsult();
            }
        });

        nav_integral.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                MyScore();
            }
        });

        nav_starlevel.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                MyStarLevel();
            }
        });

        nav_feedback.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                MyAdvice();
            }
        });

        nav_about.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                about();
            }
        });

        nav_version.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                detectVersion();
            }
        });

        nav_logout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                logout();

            }
        });

        nav_liuyan_ll.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(MemberCenterActivity.this, LiuYanTotalListActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 信息星档评定
     */
    public void MyStarLevel()
    {
        Intent it = new Intent(MemberCenterActivity.this, StarLevelActivity.class);
        startActivity(it);
    }

    /**
     * 个人资料
     */
    public void MyPersonalCenter()
    {
        Intent it = new Intent(this, PersonalCenterActivity.class);
        // Uses USER_IMAGE so the result can trigger a photo reload when the profile screen
        // returns.
        startActivityForResult(it, USER_IMAGE);
    }

    /**
     * 我的公告
     */
    public void MyNotice()
    {
        Intent it = new Intent(this, NoticeListActivity.class);
        // Started for a result with code 0, but onActivityResult only handles USER_IMAGE, so this
        // return causes no action.
        startActivityForResult(it, 0);
    }

    /**
     * 我的问题
     */
    public void MyProblem()
    {
        Intent it = new Intent(this, ProblemListActivity.class);
        startActivity(it);
    }

    /**
     * 我的积分
     */
    public void MyScore()
    {
        Intent it = new Intent(this, IntegralActivity.class);
        startActivity(it);
    }

    /**
     * 我的咨询
     */
    public void MyConsult()
    {
        Intent it = new Intent(this, ConsultListActivity.class);
        startActivity(it);
    }

    /**
     * 我的建议
     */
    public void MyAdvice()
    {
        Intent it = new Intent(this, AdviceReportActivity.class);
        startActivity(it);
    }

    /**
     * 关于义乌网格
     */
    public void about()
    {
        Intent it = new Intent(this, AboutActivity.class);
        startActivity(it);
    }

    /**
     * 检测升级
     */
    private void detectVersion()
    {
        // Area code and device type come from string resources and are sent with the current
        // version.
        String areaCode = getResources().getString(R.string.checkversion_areaCode);
        String pdaType = getResources().getString(R.string.checkversion_pdaType);
        if (progressDialog == null)
        {
            progressDialog = new ProgressDialog(this);
        }
        // Runs on the same limited executor as the login task, so it may wait behind other tasks
        // queued there.
        VersionTask versionTask = new VersionTask(this, areaCode, pdaType, version, progressDialog);
        versionTask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
    }

    /**
     * 退出系统
     */
    private void logout()
    {
        // Shows CancellationDialog and does nothing else here; any logout or exit steps come from
        // that dialog.
        CancellationDialog cancellationDialog = new CancellationDialog(this);
        cancellationDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Reloads only when the profile screen returns RESULT_CANCELED; other result codes leave
        // the photo as it is.
        if (requestCode == USER_IMAGE && resultCode == RESULT_CANCELED)
        {
            // 重新读取头像
            UserPhotoService.showPhoto(this, userImageView, getResources().getDrawable(R.drawable.photo), "user");
        }
    }
}

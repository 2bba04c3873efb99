/*
 * Lets the user type a message, attach pictures through a picture layout, and submit both from a
 * toolbar menu item. setViewId reads the user id, phone and wgzId from the USER_SETTING_INFOS
 * preferences and builds the editor, picture layout and progress dialog. leaveMessage relies on
 * those fields: it packs them into a DoComment and hands the bean, the picture file names and the
 * dialog to LiuYanTask on the shared limited executor. Picture picker results come back through
 * onActivityResult and are forwarded to the picture layout.
 */
package com.solvitro.grid.pub.module.liuyan.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Toast;

import com.solvitro.android.lib.framework.base.activity.BaseToolBarActivity;
import com.solvitro.grid.pub.common.ExecutorsInst;
import com.solvitro.grid.pub.customviews.EditTextNoEmoji.EditTextNoEmoji;
import com.solvitro.grid.pub.module.addImage.PictureScanLayoutUnderSix;
import com.solvitro.grid.pub.module.asynctask.LiuYanTask;
import com.solvitro.grid.pub.module.liuyan.bean.DoComment;
import com.solvitro.grid.pub.ywtng.R;

import java.util.ArrayList;

public class LiuYanActivity extends BaseToolBarActivity {

    private PictureScanLayoutUnderSix pictureScan;
    private EditTextNoEmoji liuyan_edt;
    private String userId, phone;
    private String wgzId;
    private ProgressDialog pd;
    SharedPreferences userPreferences;

    @Override
    public String titleText() {
        return "网格留言";
    }

    @Override
    public int menuResId() {
        return R.menu.liuyan_submit;
    }

    @Override
    public boolean baseToolBarOnMenuItemClick(MenuItem item) {
        // Only the submit item triggers an upload; every item, submit included, still goes on to
        // the superclass handler.
        switch (item.getItemId()) {
            case R.id.submit:
                leaveMessage();
                break;
        }
        return super.baseToolBarOnMenuItemClick(item);
    }

    /**
     * Builds the request from the stored user fields plus the typed text; pdaType is always "11".
     */
    private void leaveMessage() {
        DoComment bean = new DoComment();
        bean.setUserId(userId);
        bean.setPdaType("11");
        bean.setPhone(phone);
        bean.setWgzId(wgzId);
        String content = liuyan_edt.getText().toString();
        // TextUtils.isEmpty is true for null or "", so blank input only shows a toast, and no
        // dialog or task is started.
        if (TextUtils.isEmpty(content)){
            Toast.makeText(LiuYanActivity.this, "请输入留言", Toast.LENGTH_SHORT).show();
            return;
        } else {
            bean.setContent(content);
            // The dialog is shown and made non-cancelable before the task starts, and is passed to
            // the task together with the bean.
            pd.show();
            pd.setCancelable(false);
            // The file names are taken from the picture layout at the moment of submitting, so
            // pictures added later are not included.
            ArrayList<String> picList = pictureScan.getFileNameList();
            LiuYanTask consulttask = new LiuYanTask(LiuYanActivity.this, bean, picList, pd);
            consulttask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);


        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.liuyan_activity);
    }

    @Override
    public void setViewId() {

        // Each missing key falls back to "", so the bean's fields are never null even before the
        // user has logged in.
        userPreferences = getSharedPreferences("USER_SETTING_INFOS", MODE_PRIVATE);
        userId = userPreferences.getString("USER_USERID_INFOS", "");
        phone = userPreferences.getString("USER_CELLPHONE_INFOS", "");
        wgzId = userPreferences.getString("USER_WGZID_INFOS", "");
        liuyan_edt = (EditTextNoEmoji) findViewById(R.id.liuyan_edt);
        pictureScan = new PictureScanLayoutUnderSix(this, true);
        pd = new ProgressDialog(this, 0);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setTitle("请稍候...");
        pd.setMessage("上报中...");
    }

    @Override
    public void setViewListener() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requests with other codes only reach the superclass.
        switch (requestCode) {
            // request codes used by the picture picker (take, select, delete)
            case 10:
            case 11:
            case 12:
                pictureScan.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }
}

/*
 * Checks with the server whether the app version is current and offers an update if not.
 * doInBackground sends areaCode, pdaType and version as a VersionBean to "validVersion". Result
 * "1" means up to date; otherwise the reply's description and download URL are kept in fields for
 * the UI step. onPostExecute toasts that the version is current, opens the update dialog, or
 * toasts a failure. Accepting the dialog starts a DownloadApkTask with the stored URL and the same
 * progress dialog.
 */
package com.solvitro.grid.pub.module.asynctask;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.solvitro.grid.pub.customviews.progressdialog.ProgressDialog;
import com.solvitro.grid.pub.module.beans.VersionBean;
import com.solvitro.grid.pub.webservice.Webservice;
import com.solvitro.grid.pub.ywtng.R;

/**
 * 版本信息查询
 */
public class VersionTask extends AsyncTask<Object, Integer, String> {
    private Activity mActivity;
    private ProgressDialog progressDialog;
    private String areaCode;
    private String pdaType;
    private String version;
    /**
     * Filled only when the server reports a different result, and used as the update dialog's
     * text.
     */
    private String desString;
    /**
     * Download URL from the same reply, handed to DownloadApkTask when the user accepts.
     */
    private String fileDownloadUrl;

    public VersionTask(Activity mActivity, String areaCode, String pdaType, String version, ProgressDialog progressDialog) {
        this.mActivity = mActivity;
        this.areaCode = areaCode;
        this.pdaType = pdaType;
        this.version = version;
        this.progressDialog = progressDialog;
    }

    @Override
    protected String doInBackground(Object... params) {
        Gson versionGson = new Gson();
        // The request is built with the same VersionBean type that later parses the reply.
        VersionBean versionBean = new VersionBean();
        versionBean.setAreaCode(areaCode);
        versionBean.setPdaType(pdaType);
        versionBean.setVersion(version);
        String requestJson = versionGson.toJson(versionBean);
        String webMethod = "/gridapp/ws/user";
        String method = "validVersion";
        String[] name = {"arg0"}; // 参数名
        String[] valude = {requestJson}; // 参数值

        String typeJson = null;
        Webservice webservice = new Webservice(mActivity);
        boolean flag = webservice.callFromweb(webMethod, method, name, valude);

        if (flag) {
            String jsonstr = webservice.getJsonString();
            VersionBean vBean = versionGson.fromJson(jsonstr, VersionBean.class);

            // Result "1" means current; any other value counts as a newer version, for example
            // result "0" with a description and URL leads to "false" and the dialog.
            if (vBean.getResult().equals("1")) {
                typeJson = "true";
            } else {
                desString = vBean.getDes();
                fileDownloadUrl = vBean.getFileDownloadUrl();
                typeJson = "false";
            }
        } else {
            // Neither "true" nor "false" here, so a failed call leads to the "版本检测失败！" toast.
            typeJson = webservice.toString();
        }
        return typeJson;
    }

    @Override
    protected void onPostExecute(String result) {
        if (result.equals("true")) {
            Toast.makeText(mActivity, "已是最新版本！", Toast.LENGTH_SHORT).show();
        } else if (result.equals("false")) {
            showNewVersionDialog();// 检测到新版本
        } else {
            Toast.makeText(mActivity, "版本检测失败！", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 检测到新版本提示框
     */
    private void showNewVersionDialog() {
        MaterialDialog dialog = new MaterialDialog.Builder(mActivity)
                .title(R.string.version_title)
                .content(desString)
                .positiveText(R.string.yes)
                .negativeText(android.R.string.no)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // The prompt is dismissed before the download starts.
                        dialog.dismiss();
                        // The progress dialog is optional here; DownloadApkTask receives it even
                        // when it is null.
                        if (progressDialog != null) {
                            progressDialog.showProgressDialog("版本更新", "版本更新中...");
                        }
                        DownloadApkTask downloadApkTask = new DownloadApkTask(mActivity, progressDialog, fileDownloadUrl);
                        downloadApkTask.execute();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        // Declining only closes the prompt; nothing else runs.
                        dialog.dismiss();
                    }
                })
                .build();
        dialog.show();
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        if (isCancelled()) {
        }
    }
}

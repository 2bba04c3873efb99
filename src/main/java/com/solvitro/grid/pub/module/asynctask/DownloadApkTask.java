/*
 * Downloads a file from a url into the download folder in the background and, on success, opens it
 * with the system package installer; on failure it shows a toast. The constructor stores the
 * activity, an optional progress dialog and the url. After execute, doInBackground copies the
 * stream off the main thread and returns the saved path or null, and onPostExecute acts on that
 * result on the main thread.
 */
package com.solvitro.grid.pub.module.asynctask;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.solvitro.grid.pub.customviews.progressdialog.ProgressDialog;
import com.solvitro.grid.pub.tools.SdcardInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 下载新版本安装包到下载目录，完成后交给系统的安装界面
 */
public class DownloadApkTask extends AsyncTask<Object, Integer, String> {

    private Activity mActivity;
    private ProgressDialog progressDialog;
    private String url;

    public DownloadApkTask(Activity mActivity, ProgressDialog progressDialog, String url) {
        this.mActivity = mActivity;
        this.progressDialog = progressDialog;
        this.url = url;
    }

    @Override
    protected String doInBackground(Object... params) {
        try {
            File dir = new File(SdcardInfo.File_Download);
            // The mkdirs result is not checked; if the folder cannot be made, opening the output
            // stream throws and the task reports failure.
            dir.mkdirs();
            // The file is named after the text following the url's last '/', e.g. ".../app/v2.apk"
            // gives "v2.apk".
            File apk = new File(dir, url.substring(url.lastIndexOf('/') + 1));
            InputStream in = new URL(url).openStream();
            try {
                FileOutputStream out = new FileOutputStream(apk);
                try {
                    byte[] buffer = new byte[8192];
                    // Copies in 8 KB chunks until read returns -1 at end of stream.
                    for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    // The nested finally blocks close both streams even when the copy throws.
                    out.close();
                }
            } finally {
                in.close();
            }
            return apk.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            // null is the failure signal that onPostExecute checks.
            return null;
        }
    }

    @Override
    protected void onPostExecute(String path) {
        // The dialog is closed before either outcome is reported.
        if (progressDialog != null) {
            progressDialog.clossProgressDialog();
        }
        if (path == null) {
            Toast.makeText(mActivity, "新版本下载失败！", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent it = new Intent(Intent.ACTION_VIEW);
        // The package-archive MIME type is what routes the file to the installer.
        it.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        // Starts the installer in a task of its own.
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mActivity.startActivity(it);
    }
}

/*
 * Downloads a list of attachments from the configured server to local files and hands the local
 * paths to an AttachmentLinearLayout. doInBackground resolves host and port from the
 * SERVER_SETTING_INFOS preferences, falling back to string resources, and fetches each relative
 * url through BitmapUtil.getbitmapAndwrite. onPostExecute passes the collected paths to the layout
 * and hides the text view.
 */
package com.solvitro.grid.pub.module.asynctask;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.solvitro.grid.pub.attachment.AttachmentLinearLayout;
import com.solvitro.grid.pub.attachment.utils.BitmapUtil;
import com.solvitro.grid.pub.ywtng.R;

import java.util.ArrayList;

public class GetAttachmentTask extends AsyncTask<Object, Integer, String> {
    private Activity mActivity;
    private AttachmentLinearLayout attachmentLinearLayout;
    /**
     * fujianStrings holds the local paths filled on the background thread and handed to the layout
     * in onPostExecute.
     */
    private ArrayList<String> urls, fujianStrings = new ArrayList<>();
    private TextView fujianTextView;
    private SharedPreferences settings;
    private String serverip = "";
    private String socketip = "";
    private int serverport = 0;
    private int socketviewport = 0;

    public GetAttachmentTask(Activity hotDetailActivity,
                             ArrayList<String> urllist, AttachmentLinearLayout attachmentLinearLayout, TextView fujianTextView) {
        this.mActivity = hotDetailActivity;
        this.attachmentLinearLayout = attachmentLinearLayout;
        this.urls = urllist;
        this.fujianTextView = fujianTextView;
    }

    @Override
    protected String doInBackground(Object... params) {
        SharedPreferences settings = mActivity.getApplicationContext()
                .getSharedPreferences("SERVER_SETTING_INFOS",
                        Context.MODE_PRIVATE);
        serverip = settings.getString("SERVER_SETTING_FWQSZ_IP", "");
        serverport = settings.getInt("SERVER_SETTING_FWQSZ_PORT", 0);
        socketip = settings.getString("SERVER_SETTING_FWQSZ_SOCKETIP", "");
        socketviewport = settings.getInt("SERVER_SETTING_FWQSZ_SOCKETVIEWPORT", 0);
        // An empty stored host or a zero stored port falls back to the resource default; parseInt
        // throws NumberFormatException if that port resource is not a number.
        if (serverip.equals("")) {
            serverip = mActivity.getResources().getString(R.string.serverip);
        }
        if (socketviewport == 0) {
            socketviewport = Integer.parseInt(mActivity.getResources().getString(R.string.serviceport));
        }
        if (urls != null && urls.size() > 0) {
            for (int i = 0; i < urls.size(); i++) {
                String url = urls.get(i);
                String attpath = BitmapUtil.getbitmapAndwrite("http://" + serverip + ":" + socketviewport + "/gridapp" + url);
                // A null or empty result is skipped, so the list can be shorter than urls.
                if (attpath != null && !attpath.equals("")) {
                    fujianStrings.add(attpath);
                }
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        attachmentLinearLayout.setFileNameList(fujianStrings);
        // The label is hidden whether or not any attachment was fetched.
        fujianTextView.setVisibility(View.GONE);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }
}

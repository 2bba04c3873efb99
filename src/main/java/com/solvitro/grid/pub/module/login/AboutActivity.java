/*
 * Shows the app version and an introduction text fetched from a web service, with a share action
 * that stays hidden. onCreate sets the layout. setViewId reads the version and prepares the
 * progress dialog, and setViewListener, which uses that dialog and button, shows the dialog and
 * starts TextTask. TextTask calls the service's getAppNote on the shared executor, stores the
 * appNote field into the activity's introduce, and in onPostExecute closes the dialog and shows
 * the text when it is non-empty.
 */
package com.solvitro.grid.pub.module.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.solvitro.android.lib.framework.base.activity.BaseToolBarActivity;
import com.solvitro.grid.pub.common.ExecutorsInst;
import com.solvitro.grid.pub.tools.GetSoftVersion;
import com.solvitro.grid.pub.webservice.Webservice;
import com.solvitro.grid.pub.ywtng.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于功能类
 *
 */
public class AboutActivity extends BaseToolBarActivity {
    /**
     * Alias of this, passed to GetSoftVersion.
     */
    private AboutActivity context = this;

    private TextView versionView,introduceView;
    private ImageView shareButton;
    private String version;
    /**
     * Written by TextTask in the background and read in onPostExecute after it; stays null if the
     * call fails.
     */
    private String introduce;
    protected ProgressDialog progressDialog;

    @Override
    public String titleText() {
        return "关于软件";
    }
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_view);
    }
    public void setViewId() {
        versionView = (TextView) findViewById(R.id.txt_version);
        introduceView = (TextView) findViewById(R.id.introduce);
        GetSoftVersion gSoftVersion = new GetSoftVersion(context);
        version = gSoftVersion.getVersion();
        versionView.setText(" 软件版本V " + version);
        shareButton = (ImageView) findViewById(R.id.sharebt);
        // The share button is hidden, so its click listener cannot fire while it stays hidden.
        shareButton.setVisibility(View.GONE);
        // Theme 0 here is the ProgressDialog theme argument.
        progressDialog = new ProgressDialog(this, 0);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle("请稍候...");
        progressDialog.setMessage("正在获取...");
    }

    public void setViewListener() {
        shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showShare();
            }
        });
        // Made non-cancelable so the dialog stays until onPostExecute closes it, whether the call
        // succeeds or fails.
        progressDialog.show();
        progressDialog.setCancelable(false);
        // Requests the note for the fixed pdaType "ANDROID" and areaCode "JH".
        TextTask task = new TextTask(this, "ANDROID", "JH");
        task.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);

    }

    private void showShare() {
        // ShareSDK is initialised on each share, just before OnekeyShare is used.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setTitle(getString(R.string.share));
        oks.setText(getString(R.string.share));
        // 启动分享GUI
        oks.show(this);
    }


    /**
     * A non-static inner class, so it writes the activity's introduce field and uses its
     * progressDialog and introduceView directly.
     */
    class TextTask extends AsyncTask<Object, Integer, String> {
        private Activity mActivity;
        private String pdaType;
        private String areaCode;

        public TextTask(Activity activity, String pdaType, String areaCode) {
            mActivity = activity;
            this.areaCode = areaCode;
            this.pdaType = pdaType;
        }


        protected void onProgressUpdate(Integer... values) {
            if (isCancelled()) {

            }
        }

        /**
         * Sends {"pdaType":…, "areaCode":…} as the single arg0 of getAppNote under
         * /gridapp/ws/user. It returns "" on success and the webservice's toString on failure;
         * onPostExecute goes by introduce, not by this value.
         */
        protected String doInBackground(Object... params) {
            String ret = "";
            JSONObject object = new JSONObject();
            try {
                object.put("pdaType", pdaType);
                object.put("areaCode", areaCode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String str = object.toString();
            Webservice webservice = new Webservice(mActivity);
            boolean resultjson = webservice.callFromweb("/gridapp/ws/user",
                    "getAppNote", new String[]{"arg0"}, new String[]{str});

            if (resultjson) {
                String jsonstr = webservice.getJsonString();
                try {
                    JSONObject jsonobject = new JSONObject(jsonstr);
                    // optString yields "" when appNote is missing, which onPostExecute treats the
                    // same as no note.
                    introduce = jsonobject.optString("appNote");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ret = "";
            } else {
                ret = webservice.toString();
            }
            return ret;
        }


        protected void onPostExecute(String result) {
            // The dialog is closed before the check, so it also goes away when the call failed.
            progressDialog.cancel();
            // With no note, the introduction view keeps whatever text the layout gave it.
            if (introduce != null && !introduce.equals("")) {
                introduceView.setText(introduce);
            }

        }

    }

}

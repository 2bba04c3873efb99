/*
 * Shows one news item, chosen by the WechatNewsId intent extra, with its title, release date and
 * HTML body. setViewId starts ShowWechatNewsTask with the stored user id and a non-cancelable
 * progress dialog, while setViewListener fills the views only when the public beanNews field is
 * set. ImageGetTask converts the body off the main thread, because each embedded image is
 * downloaded while the HTML is parsed, and the result goes into the content view when the task
 * ends.
 */
package com.solvitro.grid.pub.module.news;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.MenuItem;
import android.widget.TextView;

import com.solvitro.android.lib.framework.base.activity.BaseToolBarActivity;
import com.solvitro.grid.pub.common.ExecutorsInst;
import com.solvitro.grid.pub.customviews.progressdialog.ProgressDialog;
import com.solvitro.grid.pub.module.asynctask.ShowWechatNewsTask;
import com.solvitro.grid.pub.module.beans.WechatNews;
import com.solvitro.grid.pub.ywtng.R;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NewDetailActivity extends BaseToolBarActivity {
    private TextView titleTextView;
    private TextView contenTextView;
    private TextView timeTextView;
    public WechatNews beanNews;
    private String userId = "";
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sharededit = getApplicationContext()
                .getSharedPreferences("USER_SETTING_INFOS",
                        Context.MODE_PRIVATE);
        userId = sharededit.getString("USER_USERID_INFOS", "");
        Bundle data = getIntent().getExtras();
        if (data != null) {
            // id stays null when the activity starts without extras.
            id = data.getString("WechatNewsId");
        }

        setContentView(R.layout.news_view_detail);
    }

    @Override
    public String titleText() {
        return "通知新闻";
    }

    @Override
    public void setViewId() {
        titleTextView = (TextView) findViewById(R.id.news_title);
        contenTextView = (TextView) findViewById(R.id.news_content);
        timeTextView = (TextView) findViewById(R.id.news_time);


        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.showProgressDialog(titleText(), "信息获取中...");
        progressDialog.setCancelable(false);
        ShowWechatNewsTask task = new ShowWechatNewsTask(this, id, userId,
                progressDialog);
        task.executeOnExecutor( ExecutorsInst.LIMITED_TASK_EXECUTOR);
    }

    @Override
    public void setViewListener() {

        // Nothing is filled in while beanNews is null, so the views keep their layout content.
        if (beanNews != null) {
            titleTextView.setText(beanNews.getTitle());
            contenTextView.setText("内容获取中,请稍后...");
            ImageGetTask imagetask = new ImageGetTask(beanNews.getContent());
            imagetask.executeOnExecutor( ExecutorsInst.LIMITED_TASK_EXECUTOR);
            // getReleaseTime is read as milliseconds since the epoch and formatted as a date only.
            String time = new SimpleDateFormat("yyyy-MM-dd").format(new Date(
                    beanNews.getReleaseTime()));
            timeTextView.setText(time);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item, boolean isClose) {
        boolean returnValue = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                if (isClose) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
        }
        return returnValue;
    }
    /**
     * 在后台解析新闻内容并下载其中的图片
     */
    class ImageGetTask extends AsyncTask<Object, Integer, String> {
        String contentString;
        Spanned sp;

        public ImageGetTask(String content) {
            this.contentString = content;
        }

        @Override
        protected String doInBackground(Object... params) {
            // Html.fromHtml calls this getter once per image tag, and a null drawable is returned
            // when the download or decoding fails.
            sp = Html.fromHtml(contentString, new Html.ImageGetter() {

                @Override
                public Drawable getDrawable(String source) {
                    Drawable d = null;
                    try {
                        InputStream is = (InputStream) new URL(source).getContent();
                        try {
                            d = Drawable.createFromStream(is, "src");
                            // Every image gets fixed bounds of 500 by 300 whatever its real size.
                            // If decoding yields null, this line throws, and the catch below
                            // leaves d null.
                            d.setBounds(0, 0, 500, 300);
                        } finally {
                            is.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return d;
                }
            }, null);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread, where the view may be updated.
            contenTextView.setText(sp);
        }
    }
}

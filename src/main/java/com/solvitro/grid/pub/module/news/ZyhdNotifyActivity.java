/*
 * Shows a notice whose text arrives in the launching intent under tzContent, and in the background
 * sends the zyfwId extra, the stored user id and a fixed pdaType to the showZyfwtz operation of
 * /gridapp/ws/message. onCreate reads these values into fields; setViewId writes the text into
 * news_content, and setViewListener starts ShowZyfwTzTask on the shared limited executor.
 */
package com.solvitro.grid.pub.module.news;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvitro.android.lib.framework.base.activity.BaseToolBarActivity;
import com.solvitro.grid.pub.common.ExecutorsInst;
import com.solvitro.grid.pub.webservice.Webservice;
import com.solvitro.grid.pub.ywtng.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ZyhdNotifyActivity extends BaseToolBarActivity {

    private String id;
    private TextView news_content;
    private String userId = "";

    private String tzContent = "";


    @Override
    public String titleText() {
        return "志愿服务通知";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        userId = this.getApplicationContext().getSharedPreferences(
                "USER_SETTING_INFOS", Context.MODE_PRIVATE).getString("USER_USERID_INFOS", "");

        // Without extras, id stays null and tzContent stays empty, so the screen shows only the
        // indent and the request carries no id value.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getString("zyfwId");
            tzContent = bundle.getString("tzContent");
        }

        setContentView(R.layout.news_view_zyfw_tz);
    }

    @Override
    public void setViewId() {
        news_content = (TextView) this.findViewById(R.id.news_content);
        // The four leading spaces indent the first line of the notice text.
        news_content.setText("    "+tzContent);
    }

    @Override
    public void setViewListener() {
        ShowZyfwTzTask rwjbTask = new ShowZyfwTzTask(this);
        rwjbTask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
    }

    /**
     * Handles only the toolbar home button: with finishWhenClose it returns RESULT_OK to the
     * caller and closes; either way the event is consumed, and every other item goes to the
     * one-argument super method.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item, boolean finishWhenClose) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if (finishWhenClose) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    class ShowZyfwTzTask extends AsyncTask<Object, Integer, String> {
        private Activity mActivity;

        public ShowZyfwTzTask(Activity mActivity) {
            this.mActivity = mActivity;
        }

        /**
         * Returns an empty string when callFromweb succeeds and the service's toString when it
         * fails.
         */
        @Override
        protected String doInBackground(Object... arg0) {
            String desString;

            JSONObject jsonobject = new JSONObject();
            Gson gson = new Gson();

            try {
                jsonobject.put("id", id);
                jsonobject.put("userId", userId);
                jsonobject.put("pdaType", "11");
            } catch (JSONException e) {
                // A failed put is only logged, and the request is still sent with whatever fields
                // were added.
                e.printStackTrace();
            }
            String jsonstr = jsonobject.toString();


            Webservice service = new Webservice(mActivity);
            if (service.callFromweb("/gridapp/ws/message", "showZyfwtz", new String[]{"arg0"}, new String[]{jsonstr})) {
                service.getJsonString();
                desString = "";
            } else {
                desString = service.toString();
            }

            return desString;
        }

        @Override
        protected void onPostExecute(String result) {
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

        }

    }
}

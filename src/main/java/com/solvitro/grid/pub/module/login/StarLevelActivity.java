/*
 * Shows the signed-in user's star level from a sum fetched from a web service. setViewId reads the
 * user id from SharedPreferences and loads the avatar; setViewListener, which needs that id,
 * starts StarLevelTask. The task's background step sends {"userId": id} to getHourLengthSum and
 * stores the reply's "sum" field in the activity. onPostExecute then parses it, lights one star
 * image per reached tier and writes the text built by getMyScoreText; the tier limits are 50, 300,
 * 600, 1000 and 1500.
 */
package com.solvitro.grid.pub.module.login;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvitro.android.lib.framework.base.activity.BaseToolBarActivity;
import com.solvitro.grid.pub.common.ExecutorsInst;
import com.solvitro.grid.pub.common.UserPhotoService;
import com.solvitro.grid.pub.customviews.CircleImageView.CircleImageView;
import com.solvitro.grid.pub.webservice.Webservice;
import com.solvitro.grid.pub.ywtng.R;

import java.text.DecimalFormat;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class StarLevelActivity extends BaseToolBarActivity {

    private String userIdString;
    private ImageView level_1;
    private ImageView level_2;
    private ImageView level_3;
    private ImageView level_4;
    private ImageView level_5;
    private TextView textview;
    private CircleImageView user_image;
    private LinearLayout level_user;
    /**
     * Raw sum text written by doInBackground and parsed in onPostExecute; it stays null when the
     * call fails.
     */
    private String sum;

    public String titleText() {
        return "我的星级";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.starlevel);

    }

    @Override
    public void setViewId() {
        // Mode 0 is private; a missing id gives "", which is still sent to the service.
        SharedPreferences userpreferences = this.getSharedPreferences("USER_SETTING_INFOS", 0);
        userIdString = userpreferences.getString("USER_USERID_INFOS", "");
        level_1 = (ImageView) findViewById(R.id.level_1);
        level_2 = (ImageView) findViewById(R.id.level_2);
        level_3 = (ImageView) findViewById(R.id.level_3);
        level_4 = (ImageView) findViewById(R.id.level_4);
        level_5 = (ImageView) findViewById(R.id.level_5);
        textview = (TextView) findViewById(R.id.textview);
        user_image = (CircleImageView) findViewById(R.id.user_image);
        UserPhotoService.showPhoto(
                StarLevelActivity.this,
                user_image,
                getResources().getDrawable(R.drawable.photo),
                "user"
        );
        level_user = (LinearLayout) findViewById(R.id.level_user);
    }

    @Override
    public void setViewListener() {
        // Runs after setViewId has set userIdString; as an inner class the task shares the
        // activity's views and sum field.
        StarLevelTask task = new StarLevelTask(StarLevelActivity.this, userIdString);
        task.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
    }

    class StarLevelTask extends AsyncTask<Object, Integer, String> {
        private String userId;
        //上下文环境
        private Activity mActivity;

        public StarLevelTask(Activity activity, String userId) {
            mActivity = activity;
            this.userId = userId;
        }

        @Override
        protected String doInBackground(Object... params) {
            // Stays "" on success and holds the webservice's string form on failure; onPostExecute
            // ignores it and relies on sum.
            String result = "";
            //做联网数据的交互
            JSONObject json = new JSONObject();
            try {
                json.put("userId", userId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String jsonString = json.toString();
            Webservice webservice = new Webservice(mActivity);

            boolean resultjson = webservice.callFromweb("/gridapp/ws/voluntary",
                    "getHourLengthSum",
                    new String[]{"arg0"},
                    new String[]{jsonString});

            String jsonStr;
            if (resultjson) {
                jsonStr = webservice.getJsonString();
                try {
                    // optString returns "" when the field is missing, and a parse error leaves sum
                    // unchanged; onPostExecute handles both cases.
                    JSONObject jsonobject = new JSONObject(jsonStr);
                    sum = jsonobject.optString("sum");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                result = webservice.toString();

            }
            return result;

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if (isCancelled()) return;
        }

        @Override
        protected void onPostExecute(String result) {
            // sum may be null, "" or not a number after a failed call; nothing is shown then.
            if (sum == null) {
                return;
            }
            double timeDouble;
            try {
                timeDouble = Double.parseDouble(sum);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return;
            }
            double time;
            // Each branch lights the stars for tiers reached and shows the gap to the next limit.
            // Example: sum "320.5" falls between 300 and 600, lights stars 1 and 2, and reports
            // level 3 with 600 - 320.5 = 279.5 left.
            if (timeDouble < 50) {
                time = getDotOneNumWithDouble(50.0 - timeDouble);
                textview.setText(getMyScoreText(timeDouble, 1, time));
            } else if (timeDouble < 300) {
                level_1.setImageResource(R.drawable.level_1);
                time = getDotOneNumWithDouble(300.0 - timeDouble);
                textview.setText(getMyScoreText(timeDouble, 2, time));
            } else if (timeDouble < 600) {
                level_1.setImageResource(R.drawable.level_1);
                level_2.setImageResource(R.drawable.level_2);
                time = getDotOneNumWithDouble(600.0 - timeDouble);
                textview.setText(getMyScoreText(timeDouble, 3, time));
            } else if (timeDouble < 1000) {
                level_1.setImageResource(R.drawable.level_1);
                level_2.setImageResource(R.drawable.level_2);
                level_3.setImageResource(R.drawable.level_3);
                // The level_user background is set only from 600 up, in the three highest tiers.
                level_user.setBackgroundResource(R.drawable.level_user);
                time = getDotOneNumWithDouble(1000.0 - timeDouble);
                textview.setText(getMyScoreText(timeDouble, 4, time));
            } else if (timeDouble < 1500) {
                level_1.setImageResource(R.drawable.level_1);
                level_2.setImageResource(R.drawable.level_2);
                level_3.setImageResource(R.drawable.level_3);
                level_4.setImageResource(R.drawable.level_4);
                level_user.setBackgroundResource(R.drawable.level_user);
                time = getDotOneNumWithDouble(1500.0 - timeDouble);
                textview.setText(getMyScoreText(timeDouble, 5, time));
            } else {
                level_1.setImageResource(R.drawable.level_1);
                level_2.setImageResource(R.drawable.level_2);
                level_3.setImageResource(R.drawable.level_3);
                level_4.setImageResource(R.drawable.level_4);
                level_5.setImageResource(R.drawable.level_5);
                level_user.setBackgroundResource(R.drawable.level_user);
                // At 1500 or more there is no next tier, so level 6 makes getMyScoreText print the
                // five-star message and the 0 leftScore is ignored.
                textview.setText(getMyScoreText(timeDouble, 6, 0));
            }
        }
    }

    /**
     * currentScore is printed in Java's default double form without rounding; only leftScore is
     * rounded by the caller.
     */
    private String getMyScoreText(double currentScore, int nextLevel, double leftScore) {
        if (nextLevel < 6) {
            return "当前积分：" + currentScore + "分" + "，" + "晋级" + nextLevel + "星" + "还差" + leftScore + "分";
        } else {
            return "当前积分：" + currentScore + "分" + "，" + "恭喜你成为5星志愿者";
        }
    }

    /**
     * Rounds to one decimal by formatting with "0.0" and parsing back, which also hides
     * subtraction noise: 50 - 12.34 gives about 37.66, formatted as "37.7" and returned as 37.7.
     * If parsing fails the result is 0.0.
     */
    public static double getDotOneNumWithDouble(double toChangeNum) {
        DecimalFormat df = new DecimalFormat("0.0");
        String s = df.format(toChangeNum);
        double result = 0.0;
        try {
            result = df.parse(s).doubleValue();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }
}

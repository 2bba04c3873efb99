/*
 * Shows a single message, identified by the commentId intent extra, along with any reply and
 * pictures. setViewId resolves the server address and binds the views and the two picture grids.
 * setViewListener wires the grid clicks and starts LiuYanDetailTask, which posts a JSON request to
 * the getCommentDetail web service off the main thread and parses the reply with Gson into the
 * bean field. On success onPostExecute calls getToShow on the main thread to fill the views; on
 * failure it toasts the web service's text.
 */
package com.solvitro.grid.pub.module.liuyan.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.solvitro.android.lib.framework.base.activity.BaseToolBarActivity;
import com.solvitro.grid.pub.common.ExecutorsInst;
import com.solvitro.grid.pub.common.UserPhotoService;
import com.solvitro.grid.pub.customviews.MyGridView.MyGridView;
import com.solvitro.grid.pub.module.addImage.ImagePagerActivity;
import com.solvitro.grid.pub.module.liuyan.adapter.GridViewAdapter;
import com.solvitro.grid.pub.module.liuyan.bean.LiuYanDetail;
import com.solvitro.grid.pub.webservice.Webservice;
import com.solvitro.grid.pub.ywtng.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description: 留言详情
 */
public class LiuYanDetailActivity extends BaseToolBarActivity {

    private String commentId;
    private LiuYanDetail bean;
    private TextView contentTextView;
    private TextView dateTextView;
    private RelativeLayout wgz_response_rl;
    private TextView wgzDateTextView;
    private TextView wgzResponseTextView;
    private MyGridView picture_grid;
    private MyGridView response_picture_grid;
    /**
     * Path of the head photo, appended directly after "/gridapp" when the photo URL is built.
     */
    private String wgzHead = "";
    private ImageView pic;
    /**
     * Both server fields start empty or zero and are filled in setViewId, falling back to string
     * resources.
     */
    private String serverip = "";
    SharedPreferences userPreferences;
    private int serverport;
    /**
     * URL lists shared by the adapters and the click handlers, so a grid position indexes the same
     * entry in the pager.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();
    private ArrayList<String> imageUrlsWgz = new ArrayList<>();
    private GridViewAdapter adapter;
    private GridViewAdapter wgzAdapter;

    @Override
    public String titleText() {
        return "留言详情";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.liuyan_detail_activity);
    }

    @Override
    public void setViewId() {
        Intent intent = getIntent();
        if (intent != null) {
            commentId = intent.getStringExtra("commentId");
        }
        userPreferences = getSharedPreferences("USER_SETTING_INFOS", MODE_PRIVATE);
        wgzHead = userPreferences.getString("USER_WGZ_PHOTO", "");
        SharedPreferences serverPreferences = getSharedPreferences("SERVER_SETTING_INFOS", MODE_PRIVATE);
        serverip = serverPreferences.getString("SERVER_SETTING_FWQSZ_IP", "");
        serverport = serverPreferences.getInt("SERVER_SETTING_FWQSZ_PORT", 0);
        // A missing or empty stored IP falls back to the serverip resource; likewise a stored port
        // of 0, or no stored port, falls back to the parsed serviceport resource.
        if (serverip.equals("")) {
            serverip = this.getResources().getString(R.string.serverip);
        }
        if (serverport == 0) {
            serverport = Integer.parseInt(this.getResources().getString(R.string.serviceport));
        }

        contentTextView = (TextView) findViewById(R.id.liuyan_content);
        dateTextView = (TextView) findViewById(R.id.liuyan_date);
        wgz_response_rl = (RelativeLayout) findViewById(R.id.wgz_response_rl);
        pic = (ImageView) findViewById(R.id.pic);
        wgzDateTextView = (TextView) findViewById(R.id.liuyan_wgz_date);
        wgzResponseTextView = (TextView) findViewById(R.id.liuyan_wgz_response);
        picture_grid = (MyGridView) findViewById(R.id.picture_grid);
        response_picture_grid = (MyGridView) findViewById(R.id.response_picture_grid);
        adapter = new GridViewAdapter(this);
        wgzAdapter = new GridViewAdapter(this);
        if (!wgzHead.equals("")) {
            UserPhotoService.showProblemPhoto(this, pic,
                    "http://" + serverip + ":" + serverport + "/gridapp" + wgzHead);
        } else {
            pic.setImageDrawable(getResources().getDrawable(R.drawable.photo));
        }
        picture_grid.setAdapter(adapter);
        response_picture_grid.setAdapter(wgzAdapter);

    }

    @Override
    public void setViewListener() {
        // Each list is read when the item is clicked, so it holds whatever getToShow has added by
        // then.
        picture_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent(LiuYanDetailActivity.this, ImagePagerActivity.class);
                intent.putStringArrayListExtra("picture", imageUrls);
                intent.putExtra("position", position);
                intent.putExtra("editable", false);
                startActivity(intent);

            }
        });
        response_picture_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent(LiuYanDetailActivity.this, ImagePagerActivity.class);
                intent.putStringArrayListExtra("picture", imageUrlsWgz);
                intent.putExtra("position", position);
                intent.putExtra("editable", false);
                startActivity(intent);
            }
        });
        // The detail load starts only after the views and adapters are bound, because getToShow
        // writes into them.
        LiuYanDetailTask consulttask = new LiuYanDetailTask(LiuYanDetailActivity.this);
        consulttask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);

    }


    /**
     * Fills the views from bean; if bean is null, for instance because parsing produced nothing,
     * the screen keeps its layout defaults.
     */
    public void getToShow() {
        if (bean != null) {
            contentTextView.setText(bean.getContent());
            dateTextView.setText(bean.getCommentTime());
            // The reply section is made visible only when a reply time is present; the reply text
            // is indented with four spaces.
            if (!TextUtils.isEmpty(bean.getReplyTime())) {
                wgz_response_rl.setVisibility(View.VISIBLE);
                wgzDateTextView.setText(bean.getReplyTime());
                wgzResponseTextView.setText("    " + bean.getReply());
            }
            if (bean.getAccessorylist() != null && bean.getAccessorylist().size() > 0) {
                for (LiuYanDetail.Accessory accessory : bean.getAccessorylist()) {
                    // The message's own pictures use getWxPicUrl as returned, while the reply
                    // pictures below are built from the server address.
                    String url = accessory.getWxPicUrl();
                    imageUrls.add(url);
                }
                adapter.addUrls(imageUrls);
            }
            if (bean.getAccessoryistWGZ() != null && bean.getAccessoryistWGZ().size() > 0) {
                for (LiuYanDetail.LiuYanFJ accessory : bean.getAccessoryistWGZ()) {
                    String url = "http://" + serverip + ":" + serverport + "/gridapp/" + accessory.getUrl();
                    imageUrlsWgz.add(url);
                }
                wgzAdapter.addUrls(imageUrlsWgz);
            }

        }
    }

    /**
     * 加载留言详情任务
     */
    class LiuYanDetailTask extends AsyncTask<Object, Integer, String> {
        private Activity mActivity;

        public LiuYanDetailTask(Activity mActivity) {
            this.mActivity = mActivity;
        }

        @Override
        protected String doInBackground(Object... params) {

            // The request carries pdaType "11" and the commentId from the intent, sent as one JSON
            // string.
            JSONObject object = new JSONObject();
            Gson gson = new Gson();
            try {
                object.put("pdaType", "11");
                object.put("commentId", commentId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String str = object.toString();
            Log.v("request", str);
            Webservice webservice = new Webservice(mActivity);
            // The JSON is passed as the single parameter arg0 of getCommentDetail at the
            // /gridapp/ws/comment path.
            boolean resultjson = webservice.callFromweb("/gridapp/ws/comment",
                    "getCommentDetail", new String[]{"arg0"}, new String[]{str});
            if (resultjson) {
                String jsonstr = webservice.getJsonString();
                // bean is written on the background thread here and read by getToShow only after
                // onPostExecute runs.
                bean = gson.fromJson(jsonstr, LiuYanDetail.class);
                // "true" is the success marker checked in onPostExecute; any other return value is
                // treated as the error text to show.
                return "true";
            } else {
                return webservice.toString();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

        }

        @Override
        protected void onPostExecute(String result) {
            // Calling equals on the literal gives false for a null result instead of throwing.
            if ("true".equals(result)) {
                getToShow();
            } else {
                Toast.makeText(LiuYanDetailActivity.this, result, Toast.LENGTH_SHORT).show();
            }
        }
    }
}

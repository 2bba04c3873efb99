/*
 * Runs a screen for reporting a problem with a description, a detailed address, photos and a
 * location. On start it registers a Baidu location listener with the application's shared location
 * service. The first usable fix fills the coordinates and the address text, then stops the
 * service. The position button opens MapActivity with request 101, and a result of 102 replaces
 * the coordinates and address and also stops location. Submit checks the two text fields, builds a
 * Problem from the fields and the stored user preferences, and runs SaveProblemTask on a limited
 * executor. The isFirst flag is shared by onStart, the listener and onActivityResult, so location
 * is only applied until a fix or a map pick.
 */
package com.solvitro.grid.pub.module.wybl;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.solvitro.android.lib.framework.base.activity.BaseToolBarActivity;
import com.solvitro.grid.pub.appcontext.SspApplication;
import com.solvitro.grid.pub.common.ExecutorsInst;
import com.solvitro.grid.pub.customviews.EditTextNoEmoji.EditTextNoEmoji;
import com.solvitro.grid.pub.module.addImage.PictureScanLayout;
import com.solvitro.grid.pub.module.asynctask.SaveProblemTask;
import com.solvitro.grid.pub.module.wybl.bean.Problem;
import com.solvitro.grid.pub.module.wybl.map.LocationService;
import com.solvitro.grid.pub.module.wybl.map.MapActivity;
import com.solvitro.grid.pub.ywtng.R;

import java.util.ArrayList;

public class WyblActivity extends BaseToolBarActivity {

    private PictureScanLayout pictureScan;

    private AppCompatButton submit;

    private TextView positionTextView;

    private AppCompatButton choosePosition;

    private EditTextNoEmoji describe;

    private EditTextNoEmoji detailAddress;

    /**
     * Holds the longitude as text. It is null until a fix or a map pick, is passed to MapActivity
     * and is stored as the problem's locationX.
     */
    private String m_Longitude;

    /**
     * Holds the latitude as text, with the same lifecycle as m_Longitude, and is stored as the
     * problem's locationY.
     */
    private String m_Latitude;

    protected ProgressDialog progressDialog;

    private LocationService locationService;

    /**
     * This list is replaced on every submit by the file name list taken from pictureScan.
     */
    private ArrayList<String> picList = new ArrayList<String>();

    /**
     * Stays true until the first usable fix or a map pick. While it is true, onStart restarts
     * location and the listener applies incoming fixes.
     */
    private boolean isFirst = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wybl_report);
        setViewId();
        setViewListener();
    }

    @Override
    public String titleText() {
        return "我要爆料";
    }

    @Override
    public void setViewId() {
        // This layout is built in code rather than found by id. The photo picks it starts come
        // back through onActivityResult with request codes 10 to 12.
        pictureScan = new PictureScanLayout(this, true);
        positionTextView = (TextView) findViewById(R.id.wybl_position);
        choosePosition = (AppCompatButton) findViewById(R.id.chooseposition);
        describe = (EditTextNoEmoji) findViewById(R.id.wybl_desc);
        detailAddress = (EditTextNoEmoji) findViewById(R.id.wybl_address);
        submit = (AppCompatButton) findViewById(R.id.submitButton);
        progressDialog = new ProgressDialog(this, 0);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条的样式
        progressDialog.setTitle("请稍候...");
        progressDialog.setMessage("问题上报中...");
    }

    @Override
    public void setViewListener() {
        SharedPreferences userPreferences= getSharedPreferences("USER_SETTING_INFOS", MODE_PRIVATE);
        userPreferences.getString("USER_ORGUID_INFOS", "");

        choosePosition.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // Passes the current coordinates, which are null if no fix or pick has happened
                // yet, so the map can start from them.
                Bundle mbundle = new Bundle();
                mbundle.putString("Latitude", m_Latitude);
                mbundle.putString("Longitude", m_Longitude);
                //声明intent,指定intent所要打开的界面
                Intent intent = new Intent(WyblActivity.this,MapActivity.class);
                //将mbundle这个Bundle对象的值通过intent来进行传递
                intent.putExtras(mbundle);
                //启动界面
                startActivityForResult(intent, 101);
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {


                String problem_desc = describe.getText().toString().trim();
                String detail_address = detailAddress.getText().toString().trim();
                String map_address = positionTextView.getText().toString().trim();
                // Description and detail address must both be non-empty after trimming. The map
                // address is not checked and may be empty.
                if(problem_desc.equals("")){
                    Toast.makeText(WyblActivity.this, "请输入问题描述", Toast.LENGTH_SHORT)
                            .show();
                } else if(detail_address.equals("")){
                    Toast.makeText(WyblActivity.this, "请输入详细地址", Toast.LENGTH_SHORT)
                            .show();
                } else{
                    SharedPreferences userPreferences= getSharedPreferences("USER_SETTING_INFOS", MODE_PRIVATE);
                    // Each preference missing from USER_SETTING_INFOS is read as an empty string.
                    String userName = userPreferences.getString("USERREALNAME", "");
                    String userId = userPreferences.getString("USER_USERID_INFOS", "");

                    Problem problem = new Problem();
                    problem.setLinkMan(userName);
                    // The stored user id goes into the problem's wechat field.
                    problem.setWechat(userId);
                    problem.setAddress(map_address);
                    problem.setDetaileAddress(detail_address);
                    problem.setDescription(problem_desc);
                    // Longitude maps to locationX and latitude to locationY. Either can still be
                    // null here.
                    problem.setLocationX(m_Longitude);
                    problem.setLocationY(m_Latitude);
                    picList = pictureScan.getFileNameList();
                    // The dialog is made non-cancelable and passed to the task along with the
                    // problem and photo list.
                    progressDialog.show();
                    progressDialog.setCancelable(false);

                    SaveProblemTask consulttask = new SaveProblemTask(
                            WyblActivity.this, problem, picList, progressDialog);
                    // Uses the shared limited executor rather than AsyncTask's default serial one.
                    consulttask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);

                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 10, 11 and 12 belong to the photo layout, and 101 is the map request started by
        // choosePosition.
        switch (requestCode) {
            // 图片选择/拍照的返回结果
            case 10:
            case 11:
            case 12:
                pictureScan.onActivityResult(requestCode, resultCode, data);
                break;
            case 101:
                // Only result 102 counts; any other result keeps the current coordinates. This
                // callback arrives after onStart has already restarted location while isFirst was
                // true, so the listener is removed and the service stopped here. Clearing isFirst
                // stops later restarts.
                if (resultCode==102){
                    isFirst = false;
                    locationService.unregisterListener(mListener);
                    locationService.stop();
                    m_Latitude=data.getExtras().getString("latitude");
                    m_Longitude=data.getExtras().getString("longitude");
                    // An empty address keeps the text already shown.
                    if(!"".equals(data.getExtras().getString("address"))){
                        positionTextView.setText(data.getExtras().getString("address"));
                    }
                }
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // -----------location config ------------
        locationService = ((SspApplication) getApplication()).locationService;
        // After a fix or map pick, coming back to the screen does not restart location.
        if (!isFirst) {
            return;
        }
        //获取locationservice实例，建议应用中只初始化1个location实例，然后使用，可以参考其他示例的activity，都是通过此种方式获取locationservice实例的
        locationService.registerListener(mListener);
        //注册监听
        int type = getIntent().getIntExtra("from", 0);
        if (type == 0) {
            locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        } else if (type == 1) {
            locationService.setLocationOption(locationService.getOption());
        }
        locationService.start();// 定位SDK
        // 未取得首次定位前，每次退回activity时刷新定位
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Location runs only while the screen is visible. onStart starts it again as long as
        // isFirst is still true.
        locationService.unregisterListener(mListener);
        locationService.stop();
    }

    //百度地图定位
    private BDLocationListener mListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Null fixes and server, network and criteria failures are skipped, and they do not
            // clear isFirst, so a later callback can still apply.
            if (isFirst && null != location && location.getLocType() != BDLocation.TypeServerError) {
                if (location.getLocType() == BDLocation.TypeGpsLocation){
                    Toast.makeText(WyblActivity.this, "GPS定位成功", Toast.LENGTH_SHORT).show();
                } else if (location.getLocType() == BDLocation.TypeNetWorkLocation){
                    Toast.makeText(WyblActivity.this, "网络定位成功", Toast.LENGTH_SHORT).show();
                } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
                    Toast.makeText(WyblActivity.this, "离线定位成功", Toast.LENGTH_SHORT).show();
                } else if (location.getLocType() == BDLocation.TypeServerError) {
                    String msg = "服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因";
                    Toast.makeText(WyblActivity.this, msg, Toast.LENGTH_SHORT).show();
                } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                    String msg = "网络不同导致定位失败，请检查网络是否通畅";
                    Toast.makeText(WyblActivity.this, msg, Toast.LENGTH_SHORT).show();
                } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                    String msg = "无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机";
                    Toast.makeText(WyblActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
                // Network and criteria failures only show a toast. Nothing is stored and isFirst
                // stays true, so the next callback can still apply.
                if (location.getLocType() == BDLocation.TypeNetWorkException
                        || location.getLocType() == BDLocation.TypeCriteriaException) {
                    return;
                }

                // A map pick clears isFirst, so a fix never replaces the picked coordinates and
                // address.
                m_Latitude = String.valueOf(location.getLatitude());
                m_Longitude = String.valueOf(location.getLongitude());
                // The address text is replaced only on the successful path, after the failure
                // checks above.
                positionTextView.setText(location.getAddrStr());
                if (null != location) {
                    locationService.unregisterListener(mListener); //注销掉监听
                    locationService.stop(); //停止定位服务
                }
                // Once this flag is cleared, later callbacks are ignored and onStart returns
                // early.
                isFirst = false;
            }
        }
    };
}

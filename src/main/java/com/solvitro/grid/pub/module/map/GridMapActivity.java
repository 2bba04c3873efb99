/*
 * Lets the user pick a grid area on a map and returns or submits it. On start it reads the saved
 * org uid from preferences and asks the web service for that grid's center, falling back to device
 * location when the server has none. Map taps, the locate button, search results and location
 * fixes all write either the centerPos strings or locationx/locationy, then go through
 * setLocatinMove, which centers the map and calls getGridInfo. That lookup fills gridInfoBean and
 * shows an info window. The confirm menu item submits gridInfoBean with the center via
 * ModifyMapInfo, and back returns them as result extras.
 */
package com.solvitro.grid.pub.module.map;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.solvitro.android.lib.framework.base.activity.BaseToolBarActivity;
import com.solvitro.grid.pub.common.ExecutorsInst;
import com.solvitro.grid.pub.customviews.progressdialog.ProgressDialog;
import com.solvitro.grid.pub.module.asynctask.ModifyMapInfo;
import com.solvitro.grid.pub.module.beans.GridInfoBean;
import com.solvitro.grid.pub.module.beans.GridLocationInfoBean;
import com.solvitro.grid.pub.module.map.mapsearch.GridMapSearchActivity;
import com.solvitro.grid.pub.module.map.mapwebtask.BaseAsyncTask;
import com.solvitro.grid.pub.module.map.mapwebtask.BaseAsyncTaskMsg;
import com.solvitro.grid.pub.module.map.mapwebtask.IBaseAsyncTaskListener;
import com.solvitro.grid.pub.ywtng.R;

public class GridMapActivity extends BaseToolBarActivity {
    private static final String tag = "GridMapActivity";

    private TextView gridInfoTextView;
    private Toolbar toolbar;
    private ImageView location_imagebutton;
    /**
     * Prefix shown before the grid name in gridInfoTextView.
     */
    private static final String HintPrefix = "当前网格：";

    // 百度地图相关
    MapView mMapView;
    BaiduMap mBaiduMap;
    LocationClient mLocClient;
    /**
     * One listener instance, registered with every LocationClient that initLocationClient creates;
     * it writes the shared location and isFirstLoc fields.
     */
    public MyLocationListenner myListener = new MyLocationListenner();

    private LatLng ll;
    private MyLocationConfiguration.LocationMode mCurrentMode;
    private InfoWindow mInfoWindow;
    /**
     * Request code matched in onActivityResult to recognise the grid search screen's reply.
     */
    private static final int SearchRequestCode = 11;
    // 定位相关
    BitmapDescriptor mCurrentMarker;
    /**
     * locationx holds longitude and locationy holds latitude, as doubles; setLocatinMove keeps
     * them in step with centerPosX/centerPosY.
     */
    double locationx;
    double locationy;
    /**
     * String forms of the chosen center, X longitude and Y latitude; null or empty tells
     * setLocatinMove to use locationx/locationy instead. They are sent to the server and returned
     * in onBackPressed.
     */
    String centerPosX;
    String centerPosY;

    // 网格信息
    private GridInfoBean gridInfoBean = null;
    // 进度框
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gridmapview);
        progressDialog = new ProgressDialog(this);
        // Org uid and grid name come from preferences; missing keys give empty strings, and the
        // uid is still sent to the server.
        SharedPreferences userInfo = getSharedPreferences(
                "USER_SETTING_INFOS", Context.MODE_PRIVATE);
        String orgUid = userInfo.getString("USER_ORGUID_INFOS", "");
        String orgName = userInfo.getString("USER_WGNAME_INFOS", "");
        gridInfoTextView.setText(HintPrefix + orgName);

        // The lookup runs asynchronously; the map is only recentered when its listener fires.
        getGridLocationInfo(orgUid);

    }

    @Override
    public String titleText() {
        return getResources().getString(R.string.map_grid_info);
    }

    @Override
    public void setViewId() {
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        // Fixed starting zoom level of 18.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(18));
        gridInfoTextView = (TextView) findViewById(R.id.grid_info_text);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        location_imagebutton = (ImageView) findViewById(R.id.location_imagebutton);
    }

    @Override
    public void setViewListener() {
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public boolean onMapPoiClick(MapPoi arg0) {
                return false;
            }

            @Override
            public void onMapClick(LatLng arg0) {
                // Longitude goes into X and latitude into Y, the order setLocatinMove parses them
                // back in.
                centerPosX = String.valueOf(arg0.longitude);
                centerPosY = String.valueOf(arg0.latitude);
                if (mMapView != null) {
                    setLocatinMove();
                    getGridInfo();
                }
            }
        });

        location_imagebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 考虑到各个情况的失败，设置 初始化参数
                centerPosX = "";
                centerPosY = "";
                // Clearing the center strings makes setLocatinMove use locationx/locationy.
                // Resetting isFirstLoc lets the next location fix recenter the map.
                isFirstLoc = true;
                // 尚未获取到定位结果
                if (location == null) {
                    // With no fix yet, the location client is started at most once. Its listener
                    // recenters when the first fix arrives, because isFirstLoc is true.
                    if (mLocClient == null) {
                        initLocationClient();
                    }
                    return;
                }
                // A cached fix is used at once rather than waiting for a new one.
                locationx = location.getLongitude();
                locationy = location.getLatitude();
                setLocatinMove();
            }
        });
    }

    @Override
    public int menuResId() {
        return R.menu.map_grid_choose;
    }

    @Override
    public boolean baseToolBarOnMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.map_search:
                startActivityForResult(new Intent(this,
                        GridMapSearchActivity.class), SearchRequestCode);
                break;
            case R.id.map_queren:
                // Confirm submits only when a grid lookup has stored a bean; otherwise the screen
                // closes with RESULT_CANCELED.
                if (gridInfoBean != null) {
                    progressDialog.showProgressDialog("关注区域", "信息修改中...");
                    progressDialog.setCancelable(false);
					// The dialog is made non-cancelable and passed to the task along with the bean
					// and the current center strings.
					ModifyMapInfo mapTask = new ModifyMapInfo(this,gridInfoBean,centerPosX,centerPosY,progressDialog);
					mapTask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR);
                } else {
                    setResult(RESULT_CANCELED);
                    finish();
                }
                break;
            default:
                break;
        }
        // Every item, handled or not, is also passed to the base toolbar handler.
        return super.baseToolBarOnMenuItemClick(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful reply from the search screen carrying an ORGUID extra starts a new
        // coordinate lookup; anything else is ignored.
        if (requestCode == SearchRequestCode && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String orgUid = bundle.getString("ORGUID");
                if (orgUid != null) {
                    getGridLocationInfo(orgUid);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 初始化定位
     */
    private void initLocationClient() {
        // 定位初始化
        if (mLocClient != null) {
            // Any earlier client is stopped before being replaced, so only one client feeds
            // myListener.
            mLocClient.stop();
        }
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener); // 注册监听函数

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开GPS
        // Coordinates are requested as bd09ll with a 1000 ms scan span, so fixes arrive about once
        // per second. The listener acts only on the first one after isFirstLoc is set.
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    /**
     * 获取网格信息
     */
    private void getGridInfo() {
        progressDialog.showProgressDialog("关注区域", "获取网格信息中...");
        // Parameter names, their values and the remote method name are passed to BaseAsyncTask as
        // one 2-D array in that order.
        String[] params={"coordinatex","coordinatey"};
        String[] paramValues={centerPosX,centerPosY};
        String[] method={"getWgInfoByLoaction"};
        BaseAsyncTask<GridInfoBean> baseAsyncTask=new BaseAsyncTask<GridInfoBean>(GridMapActivity.this, GridInfoBean.class, new IBaseAsyncTaskListener<GridInfoBean>() {
            @Override
            public void onGetResult(GridInfoBean jsonResult, BaseAsyncTaskMsg msgResult) {
                // The dialog is closed before any branch, so failures also dismiss it.
                progressDialog.clossProgressDialog();
                if (msgResult==BaseAsyncTaskMsg.SUCCEED) {
                    // 返回的网格信息
                    gridInfoBean=jsonResult;
                    // 坐标处有网格信息
                    if (!gridInfoBean.getWgName().equals("") && gridInfoBean.getWgName().length() > 0) {
                        // 新建图层并显示
                        View view = CreatePaopao();
                        // The window is anchored at locationx/locationy, the point setLocatinMove
                        // just centered, and the -47 offset places it relative to that point.
                        LatLng poiLatLng = new LatLng(locationy, locationx);
                        mInfoWindow = new InfoWindow(view, poiLatLng, -47);
                        mBaiduMap.showInfoWindow(mInfoWindow);
                    } else {
                        // gridInfoBean still holds this empty-name result, so it stays non-null
                        // for confirm and back.
                        Toast.makeText(GridMapActivity.this, "该位置没有网格信息", Toast.LENGTH_SHORT).show();
                        mBaiduMap.hideInfoWindow();
                    }
                }else{
                    Toast.makeText(GridMapActivity.this, BaseAsyncTask.msgToString(msgResult), Toast.LENGTH_SHORT).show();
                }
            }
        });
        baseAsyncTask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR, new String[][]{params,paramValues,method});
    }

    /**
     * 通过网格Uid获取网格坐标信息
     *
     * @param orgUid
     */
    private void getGridLocationInfo(String orgUid) {
        progressDialog.showProgressDialog("关注区域", "获取网格坐标中...");
        String[] params={"pdaType","orgUid"};
        // pdaType is always sent with the fixed value "11" alongside the requested org uid.
        String[] paramValues={"11",orgUid};
        String[] method={"getLocationByWgOrgUid"};
        BaseAsyncTask<GridLocationInfoBean> baseAsyncTask=new BaseAsyncTask<GridLocationInfoBean>(GridMapActivity.this, GridLocationInfoBean.class, new IBaseAsyncTaskListener<GridLocationInfoBean>() {
            @Override
            public void onGetResult(GridLocationInfoBean jsonResult, BaseAsyncTaskMsg msgResult) {
                progressDialog.clossProgressDialog();
                if(msgResult== BaseAsyncTaskMsg.SUCCEED) {
                    // Result "1" means the server returned coordinates. Any other value prompts
                    // the user to choose a grid and falls back to device location.
                    if (jsonResult.getResult().equals("1")) {
                        centerPosX = jsonResult.getCoordinatex();
                        centerPosY = jsonResult.getCoordinatey();
                        setLocatinMove();
                    } else {
                        Toast.makeText(GridMapActivity.this, "请选择关注网格", Toast.LENGTH_SHORT).show();
                        initLocationClient();
                    }
                }else {
                    Toast.makeText(GridMapActivity.this, BaseAsyncTask.msgToString(msgResult), Toast.LENGTH_SHORT).show();
                }
            }
        });
        baseAsyncTask.executeOnExecutor(ExecutorsInst.LIMITED_TASK_EXECUTOR,new String[][]{params,paramValues,method});

    }

    /**
     * Chooses the center source: a non-empty centerPosX means both strings are parsed into
     * locationx/locationy; otherwise the doubles are formatted back into the strings. For example,
     * "116.40" and "39.90" give locationx 116.40 and locationy 39.90, so the LatLng is (39.90,
     * 116.40). A non-numeric or empty centerPosY makes Double.parseDouble throw. Every call ends
     * with a grid lookup at the new center.
     */
    protected void setLocatinMove() {
        // 设置中心点
        if (centerPosX != null && !centerPosX.equals("")) {
            locationx = Double.parseDouble(centerPosX);
            locationy = Double.parseDouble(centerPosY);
        } else {
            centerPosX = String.valueOf(locationx);
            centerPosY = String.valueOf(locationy);
        }
        // The location marker is drawn with accuracy 0 and a fixed direction of 100 degrees, not a
        // real heading.
        MyLocationData locData = new MyLocationData.Builder().accuracy(0)
                // 此处设置开发者获取到的方向信息，顺时针0-360
                .direction(100).latitude(locationy).longitude(locationx).build();
        mBaiduMap.setMyLocationData(locData);
        LatLng ll = new LatLng(locationy, locationx);
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
        mBaiduMap.animateMapStatus(u);
        getGridInfo();

    }

    @Override
    protected void onPause() {
        // The MapView must receive the activity's pause and resume calls.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // 退出时销毁定位
        if (mLocClient != null) {
            // Stopping the client ends the one-second fixes before the map is destroyed.
            mLocClient.stop();
        }
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        // Nulling the view makes onReceiveLocation and the map click handler ignore callbacks that
        // arrive after destruction.
        mMapView = null;
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
        // The caller gets the bean plus the center strings under the keys gridInfo, centerPosX and
        // centerPosY; without a bean it gets RESULT_CANCELED.
        if (gridInfoBean != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("gridInfo", gridInfoBean);
            bundle.putString("centerPosX", centerPosX);
            bundle.putString("centerPosY", centerPosY);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Builds the info window content from gridInfoBean, which must be non-null. The grid name goes
     * into textcache, getWgzName into textaddress and getWgzPhone into textphone. Tapping the
     * popinfo1 part hides the window.
     */
    private View CreatePaopao() {
        View viewCache = getLayoutInflater()
                .inflate(R.layout.custom_text_view, null);

        final View popupLeftView = viewCache.findViewById(R.id.popinfo0);
        final View popupRightview = viewCache.findViewById(R.id.popinfo1);

        TextView popRight = (TextView) viewCache.findViewById(R.id.popright);
        TextView popupText = (TextView) viewCache.findViewById(R.id.textcache);
        TextView popaddress = (TextView) viewCache
                .findViewById(R.id.textaddress);
        TextView popphone = (TextView) viewCache.findViewById(R.id.textphone);

        popupText.setText(gridInfoBean.getWgName());
        popaddress.setText(gridInfoBean.getWgzName());
        popphone.setText(gridInfoBean.getWgzPhone());

        popupRightview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBaiduMap.hideInfoWindow();
            }
        });
        return viewCache;
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Every fix is cached, even a null one, so the locate button can reuse the latest fix
            // or see that none has arrived.
            GridMapActivity.this.location = location;

            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null)
                return;

            // Only the first fix after isFirstLoc is set moves the map; later periodic fixes just
            // update the cache.
            if (isFirstLoc) {
                isFirstLoc = false;
                locationx = location.getLongitude();
                locationy = location.getLatitude();
                String msg = "locationx:" + locationx + "   " + "locationy:"
                        + locationy;
                Log.i(tag, msg);

            } else {
                return;
            }
            setLocatinMove();
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    /**
     * Latest fix from the listener, read by the locate button; null until the first callback.
     */
    BDLocation location;
    /**
     * Set to true again by the locate button so the next fix recenters the map.
     */
    boolean isFirstLoc = true; // 是否首次定位

}

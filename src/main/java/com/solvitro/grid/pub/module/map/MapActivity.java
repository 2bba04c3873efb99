/*
 * Shows a map with a marker at the device's position. setViewId enables the my-location layer and
 * zooms to level 16. setViewListener then creates a LocationClient that asks for a GPS-backed fix
 * every second and pushes each fix onto the map, centring the camera only on the first one. The
 * MapView follows the activity's pause, resume and destroy.
 */
package com.solvitro.grid.pub.module.map;

import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.solvitro.android.lib.framework.base.activity.BaseToolBarActivity;
import com.solvitro.grid.pub.ywtng.R;

/**
 * 便民地图：显示用户当前位置
 */
public class MapActivity extends BaseToolBarActivity {

    MapView mMapView;
    BaiduMap mBaiduMap;
    LocationClient mLocClient;
    /**
     * Flipped to false after the first fix, so later fixes move only the marker and leave the map
     * where the user panned it.
     */
    boolean isFirstLoc = true; // 是否首次定位

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_activity);
    }

    @Override
    public String titleText() {
        return "便民地图";
    }

    @Override
    public void setViewId() {
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(16));
    }

    @Override
    public void setViewListener() {
        // 定位初始化
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // map view 销毁后不在处理新接收的位置
                if (location == null || mMapView == null) {
                    return;
                }
                MyLocationData locData = new MyLocationData.Builder()
                        .latitude(location.getLatitude()).longitude(location.getLongitude()).build();
                // The marker appears only because setViewId enabled the my-location layer.
                mBaiduMap.setMyLocationData(locData);
                // 首次定位时把地图中心移到当前位置
                if (isFirstLoc) {
                    isFirstLoc = false;
                    LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(ll));
                }
            }
        });
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开GPS
        // bd09ll is Baidu's own latitude/longitude system, the one the map draws in, so fixes go
        // onto the map without conversion.
        option.setCoorType("bd09ll"); // 设置坐标类型
        // 1000 ms between fixes, so the listener runs about once a second until the client is
        // stopped.
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    @Override
    protected void onPause() {
        // Baidu's MapView has to be paused and resumed along with its activity.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    /**
     * Uses mLocClient from setViewListener and mMapView from setViewId, so both must have run.
     * Stopping the client first keeps new fixes from arriving while the map is torn down.
     */
    @Override
    protected void onDestroy() {
        // 退出时销毁定位
        mLocClient.stop();
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        super.onDestroy();
    }
}

/*
 * Lets the user pick a point on a Baidu map and hands it back to the caller. The map opens at zoom
 * 18, centred on the "Latitude" and "Longitude" extras. Each tap on the map replaces the single
 * marker, stores the tapped coordinates and starts a reverse geocode, whose answer fills the
 * shared address field. The confirm button returns latitude, longitude and address with result
 * code 102 and finishes. The map view's onResume, onPause and onDestroy are driven by the
 * activity's own lifecycle methods.
 */
package com.solvitro.grid.pub.module.wybl.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.solvitro.grid.pub.ywtng.R;

public class MapActivity extends Activity {

	private MapView mMapView = null;
	private BitmapDescriptor bitmap;
	private BaiduMap mBaiduMap;
	private AppCompatButton choosePositionBtn;
	/**
	 * Emptied on each tap and filled only when that tap's reverse geocode answers, so confirming
	 * before the answer returns an empty address.
	 */
	private String address="";
	/**
	 * Holds only the coder started by the latest tap; the older one is destroyed when a new tap
	 * replaces it.
	 */
	private GeoCoder geoCoder;
	
	/**
	 * Coordinates are kept as strings: first the values from the intent, then the last tapped
	 * point as produced by String.valueOf.
	 */
	private String mLatitude="";
	private String mLongitude="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getIntent().getExtras();
		// Both extras must be parseable decimal strings, because they are parsed straight away to
		// centre the map.
		mLatitude = bundle.getString("Latitude");
		mLongitude = bundle.getString("Longitude");

		//获取地图控件引用
		setContentView(R.layout.mapview_activity);

		mMapView = (MapView) findViewById(R.id.bmapView1);
		choosePositionBtn = (AppCompatButton) findViewById(R.id.choosePositionButton);

		mBaiduMap = mMapView.getMap();
		LatLng cenpt = new LatLng(Double.parseDouble(mLatitude),
				Double.parseDouble(mLongitude));
		MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(18)
				.build();

		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);

		mBaiduMap.setMapStatus(mMapStatusUpdate);

		mMapView.showScaleControl(false);// 不显示比例尺
		mMapView.showZoomControls(false);// 不显示缩放控件
		mMapView.removeViewAt(1);
		//确认选择按钮
		choosePositionBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The check only fires when both are empty, so when the intent supplied values it
				// never blocks confirmation.
				if(mLatitude.equals("")&&mLongitude.equals("")){
					Toast.makeText(MapActivity.this,"请选择一个地理位置",Toast.LENGTH_SHORT).show();
				}else{
					Bundle b=new Bundle();
					// Each coordinate is cut to at most 9 characters: "31.2304167" (10 characters)
					// becomes "31.230416", and shorter strings pass unchanged.
					b.putString("latitude",mLatitude.substring(0,Math.min(9,mLatitude.length())));
					b.putString("longitude",mLongitude.substring(0,Math.min(9,mLongitude.length())));
					b.putString("address",address);

					Intent intent = new Intent();
					intent.putExtras(b);// 用Bundle携带数据
					//设置resultCode
					MapActivity.this.setResult(102, intent);
					MapActivity.this.finish();

				}
			}
		});



		bitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_gcoding);

		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

					@Override
					public boolean onMapPoiClick(MapPoi arg0) {
						return false;
					}

					@Override
					public void onMapClick(LatLng latLng) {

						mLatitude = String.valueOf(latLng.latitude);
						mLongitude = String.valueOf(latLng.longitude);

						System.out.println("latitude="
								+ Double.parseDouble(mLatitude)
								+ ",longitude="
								+ Double.parseDouble(mLongitude));

						// Clearing every overlay first keeps exactly one marker on the map, the
						// one for the latest tap.
						mBaiduMap.clear();

						LatLng point = new LatLng(Double
								.parseDouble(mLatitude), Double
								.parseDouble(mLongitude));
						MarkerOptions option = new MarkerOptions()
								.position(point).icon(bitmap);
						mBaiduMap.addOverlay(option);

						address="";
						// Destroying the previous coder before creating a new one leaves only one
						// reverse lookup pending after each tap.
						if (geoCoder != null) {
							geoCoder.destroy();
						}
						final GeoCoder current = GeoCoder.newInstance();
						geoCoder = current;
						ReverseGeoCodeOption op = new ReverseGeoCodeOption();
						op.location(latLng);
						geoCoder.reverseGeoCode(op);
						geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

							@Override
							public void onGetGeoCodeResult(GeoCodeResult arg0) {
							}

							@Override
							public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
								// A reply from a coder that has since been replaced, or nulled in
								// onDestroy, is dropped, so a slow earlier lookup can't overwrite
								// the newer tap's address.
								if (current != geoCoder) {
									return;
								}
								address=result.getAddress();
								System.out.println("address=" + address);
								choosePositionBtn.setText("确认");
							}
						});
					}
				});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		mMapView.onDestroy();
		// Nulling the field also makes any late reply fail the identity check in the geocode
		// listener.
		if (geoCoder != null) {
			geoCoder.destroy();
			geoCoder = null;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// 在activity执行onResume时执行mMapView.onResume()，实现地图生命周期管理
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 在activity执行onPause时执行mMapView.onPause()，实现地图生命周期管理
		mMapView.onPause();
	}

}

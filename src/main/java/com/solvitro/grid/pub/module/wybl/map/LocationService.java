/*
 * Wraps one LocationClient together with the option object last applied to it. The constructor
 * applies the default options before anything else, so getOption returns null only after
 * setLocationOption(null). Listeners are added to or removed from the client, and start and stop
 * turn location updates on and off.
 */
package com.solvitro.grid.pub.module.wybl.map;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位服务，整个应用共用一个LocationClient（由SspApplication创建）
 */
public class LocationService {
	private LocationClient client;
	private LocationClientOption mOption;

	public LocationService(Context locationContext) {
		client = new LocationClient(locationContext);
		setLocationOption(getDefaultLocationClientOption());
	}

	public void registerListener(BDLocationListener listener) {
		client.registerLocationListener(listener);
	}

	public void unregisterListener(BDLocationListener listener) {
		client.unRegisterLocationListener(listener);
	}

	public void setLocationOption(LocationClientOption option) {
		// Kept next to the client so that getOption can return exactly what was last applied.
		mOption = option;
		client.setLocOption(option);
	}

	/**
	 * 当前使用的定位参数
	 */
	public LocationClientOption getOption() {
		return mOption;
	}

	/**
	 * 默认定位参数：打开GPS，百度经纬度坐标，返回地址
	 */
	public LocationClientOption getDefaultLocationClientOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		return option;
	}

	public void start() {
		client.start();
	}

	public void stop() {
		client.stop();
	}
}

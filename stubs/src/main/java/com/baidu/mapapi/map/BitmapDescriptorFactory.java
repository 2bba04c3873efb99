// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.BitmapDescriptorFactory (not the SDK's
// code): loads marker images with the context given to SDKInitializer.
package com.baidu.mapapi.map;

import android.graphics.BitmapFactory;

import com.baidu.mapapi.SDKInitializer;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor(BitmapFactory.decodeResource(SDKInitializer.context.getResources(), resId));
	}
}

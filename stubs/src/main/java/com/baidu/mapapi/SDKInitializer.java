// Stand-in for the Baidu Map SDK's com.baidu.mapapi.SDKInitializer (not the SDK's code): keeps the
// application context that the other map stand-ins load resources with.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static Context context;

	public static void initialize(Context context) {
		SDKInitializer.context = context;
	}
}

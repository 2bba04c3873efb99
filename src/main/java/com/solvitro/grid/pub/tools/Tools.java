/*
 * Forwards network checks to Gongju.isConnect and Gongju.netType without changing their results.
 */
package com.solvitro.grid.pub.tools;

import android.content.Context;

public class Tools {

	public static boolean isConnect(Context context) {
		return Gongju.isConnect(context);
	}

	public static String netType(Context context) {
		return Gongju.netType(context);
	}
}

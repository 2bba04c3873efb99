/*
 * Static helpers that open the dialer with a number, check and name the active network, and format
 * dates with a new SimpleDateFormat on each call.
 */
package com.solvitro.grid.pub.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 工具类
 */
public class Gongju {

	/**
	 * 提示后打开拨号界面，号码已填好
	 */
	public static void callTel(Activity activity, String tel, String toastStr) {
		Toast.makeText(activity, toastStr, Toast.LENGTH_SHORT).show();
		// ACTION_DIAL only fills in the number in the dialer. The user still places the call, so
		// no call permission is used.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
		activity.startActivity(intent);
	}

	/**
	 * 网络是否连通
	 */
	public static boolean isConnect(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// With no active network the info is null, which counts as not connected.
		return info != null && info.isConnected();
	}

	/**
	 * 当前网络的类型名和附加信息（移动网络为接入点名称，如ctwap），小写
	 */
	public static String netType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// An empty string when no network is active, so callers can compare the result without a
		// null check.
		if (info == null) {
			return "";
		}
		return (info.getTypeName() + " " + info.getExtraInfo()).toLowerCase();
	}

	/**
	 * 当前系统日期，格式yyyy-MM-dd
	 */
	public static String getSystemtime() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/**
	 * 毫秒数转为yyyy-MM-dd HH:mm
	 */
	public static String longtoString(Long time) {
		// Formats in the device's default time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
	}

	public static String longtoString(String time) {
		// The string must hold a decimal millisecond count; anything else makes parseLong throw
		// NumberFormatException.
		return longtoString(Long.parseLong(time));
	}
}

/*
 * Formats the current device time, or a millisecond timestamp, with SimpleDateFormat patterns in
 * the default time zone and locale.
 */
package com.solvitro.android.lib.utils;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 获取并格式化时间
 * 
 */
@SuppressLint("SimpleDateFormat")
public class TimeUtils {

	private static String timeFormat(String format) {
		// A new formatter is built on every call, so no SimpleDateFormat instance is shared
		// between callers.
		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat(format);
		Date date = c.getTime();
		return df.format(date);
	}

	public static String GetSysTimeYMDHMS() {
		return timeFormat("yyyy-MM-dd HH:mm:ss");
	}

	public static String GetSysTimeYMDHMSMS() {
		return timeFormat("");
	}

	public static String getSysTimeYMD() {
		return timeFormat("yyyy-MM-dd");
	}

	public static String getSysTimeYM() {
		return timeFormat("yyyy-MM");
	}

	public static String getSysTimeY() {
		return timeFormat("yyyy");
	}

	public static String getSysTimeM() {
		return timeFormat("MM");
	}

	public static String getSysTimeD() {
		return timeFormat("dd");
	}

	public String getSysTimeHMS() {
		return timeFormat("");
	}

	// 将时间戳转为字符串
	public static String longToString(String longtime) {
		// longtime must be a decimal count of milliseconds since the epoch; anything else makes
		// Long.parseLong throw NumberFormatException.
		Date date = new Date(Long.parseLong(longtime));
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return formatter.format(date);
	}

	public static String formatMonth(String month) {
		// Pads only one-character input, so "3" becomes "03" while "12" is unchanged; a null month
		// throws NullPointerException.
		return month.length() == 1 ? ("0" + month) : month;
	}

}

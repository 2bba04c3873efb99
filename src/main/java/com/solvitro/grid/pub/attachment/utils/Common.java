/*
 * Formats millisecond timestamps as dates in the device's default time zone.
 */
package com.solvitro.grid.pub.attachment.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Common {

	/**
	 * 毫秒时间转yyyy-MM-dd
	 */
	public static String longToYMD(long time) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}
}

/*
 * Gives today's date in the device time zone, in the same format as Gongju.getSystemtime.
 */
package com.solvitro.grid.pub.tools;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StringOrDate {

	/**
	 * 当前系统日期，格式yyyy-MM-dd
	 */
	public static String getSystemtime() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}
}

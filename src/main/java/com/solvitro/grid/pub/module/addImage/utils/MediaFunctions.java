/*
 * Builds a per-day folder name, a millisecond timestamp file name that differs from the previous
 * one handed out, and an external-storage path joined from four parts.
 */
package com.solvitro.grid.pub.module.addImage.utils;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 照片的存放目录与文件名
 */
public class MediaFunctions {

	/**
	 * Last name returned by filename; read and written only under the class lock that filename
	 * holds.
	 */
	private static String lastName = "";

	/** 当天的目录名，如20240101 */
	public static String filepathName() {
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}

	/** 不重复的文件名（不含扩展名），如20240101123045123 */
	public static synchronized String filename() {
		String name = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
		// Loops until the clock moves past the previous name's millisecond, so two calls within
		// the same millisecond still get different names.
		while (name.equals(lastName)) {
			name = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
		}
		lastName = name;
		return name;
	}

	/** 目录 存储卡/root/type/kind/name 的路径（不创建） */
	public static String createFile(String root, String type, String kind, String name) {
		return Environment.getExternalStorageDirectory().getPath() + File.separator + root + File.separator + type
				+ File.separator + kind + File.separator + name;
	}
}

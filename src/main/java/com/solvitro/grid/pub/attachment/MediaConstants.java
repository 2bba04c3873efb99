/*
 * Static helpers and shared keys for the attachment views: taking a file name from a path,
 * formatting a file size with one decimal and a B, KB or MB unit, finding a MIME type by
 * extension, and opening a local file in another app.
 */
package com.solvitro.grid.pub.attachment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.math.BigDecimal;

public class MediaConstants {
	public static final int IMAGE_MAX_NUM = 9;
	public static final int MediaSourceType_Local = 0;
	public static final int MediaSourceType_Web = 1;
	public static final String GET_PICTURE = "get_picture";
	public static final String EDITABLE = "editable";
	public static final String PICTURE = "picture";
	public static final String POSITION = "position";
	public static final String PICTYPE = "pictype";
	public static final String FILE_PREFIX = "file:///";

	/**
	 * Takes the text after the last slash, or after the last backslash when there is no slash; a
	 * name with neither, such as a.txt, gives an empty string.
	 */
	public static String getFileName(String fullName) {
		String fileString = "";
		if (fullName.contains("/")) {
			fileString = fullName.substring(fullName.lastIndexOf("/") + 1);// 获取文件名
		} else if (fullName.contains("\\")) {
			fileString = fullName.substring(fullName.lastIndexOf("\\") + 1);// 获取文件名
		}
		return fileString;
	}
	/**
	 *
	 * 取小數位
	 *
	 *
	 */
	private static double getScaleData(int len, double psc) {
		BigDecimal bd = new BigDecimal(psc);
		// Rounds half up to len decimals, so 1.25 with len 1 gives 1.3.
		return bd.setScale(len, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	public static String getFileSize(String fileUrl) {

		String fileSize = "0B";
		// When the text contains FILE_PREFIX, its first eight characters, the prefix's length, are
		// dropped before the lookup.
		File file = new File(fileUrl.contains(FILE_PREFIX) ? fileUrl.substring(FILE_PREFIX.length()) : fileUrl);
		if (file.exists()) {

			float file_size = file.length();
			// Units step at 1024: 500 bytes gives 500.0B, 1536 bytes gives 1.5KB and 1572864 bytes
			// gives 1.5MB; a missing file stays 0B.
			if (file_size < 1024) {
				fileSize = Double.toString(getScaleData(1, file_size)) + "B";
			} else {
				file_size = (float) (file.length() / 1024d);
				if (file_size < 1024) {
					fileSize = Double.toString(getScaleData(1, file_size)) + "KB";
				} else {
					file_size = (float) (file.length() / 1048576d);
					fileSize = Double.toString(getScaleData(1, file_size)) + "MB";
				}
			}

		}
		return fileSize;

	}

	public static String getMimeTypeFromFile(File file) {
		Uri uri = Uri.fromFile(file);

		MimeTypeMap mime = MimeTypeMap.getSingleton();// 创建一个MimeTypeMap
		String type = MimeTypeMap.getFileExtensionFromUrl(uri.toString());// 根据url获取后缀名
		type = type.toLowerCase();
		if (type.contains(".")) {
			type = type.substring(type.lastIndexOf("."));
		}
		// Returns null when MimeTypeMap knows no type for the extension, which callers must
		// handle.
		String mime_type = mime.getMimeTypeFromExtension(type);// 获取Mime
		return mime_type;
	}

	public static void openFile(final Activity acitivity, String path, String type) {

		// path为文件路径，type为MIME类型
		File file = new File(path);
		// A missing path does nothing at all, with no error shown.
		if (file.exists()) {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), type);
			acitivity.startActivity(intent);
		}

	}
}

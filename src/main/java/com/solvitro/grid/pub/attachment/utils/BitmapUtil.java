/*
 * Static helpers that decode local images at a reduced sample size, download a URL into a file,
 * save a bitmap as JPEG and close streams. download and saveJpeg try to delete the target file
 * when writing fails, so callers get a complete file or none. getbitmapAndwrite names the target
 * file after the URL's last path segment.
 */
package com.solvitro.grid.pub.attachment.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 图片解码（限制像素数）与下载服务器文件到本地
 */
public class BitmapUtil {

	/**
	 * 按2的幂缩小解码，使宽*高不超过maxPixels；解码失败返回null
	 */
	public static Bitmap decodeBitmap(String path, int maxPixels) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// A bounds-only decode reads the size without allocating pixels.
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// Example: 4000x3000 with maxPixels 3,000,000 is 12M at sample 1 and 3M at sample 2, which
		// is not above the limit, so sampleSize is 2. The long cast keeps the product from
		// overflowing.
		while ((long) (options.outWidth / sampleSize) * (options.outHeight / sampleSize) > maxPixels) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 下载httpUrl到 存储卡/zzet/download/文件名，返回本地路径；失败返回""
	 */
	public static String getbitmapAndwrite(String httpUrl) {
		File dir = new File(Environment.getExternalStorageDirectory(), "zzet/download");
		dir.mkdirs();
		File file = new File(dir, httpUrl.substring(httpUrl.lastIndexOf("/") + 1));
		return download(httpUrl, file) ? file.getAbsolutePath() : "";
	}

	/** 下载httpUrl存为file，成功返回true */
	public static boolean download(String httpUrl, File file) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new URL(httpUrl).openStream();
			out = new FileOutputStream(file);
			byte[] buf = new byte[8 * 1024];
			for (int n = in.read(buf); n != -1; n = in.read(buf)) {
				out.write(buf, 0, n);
			}
			// Closed here so an error while closing is reported as failure; closing again in
			// finally has no effect.
			out.close();
			in.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			// Removes a partly written file.
			file.delete();
			return false;
		} finally {
			closeQuietly(out);
			closeQuietly(in);
		}
	}

	/** Saves bitmap to file as JPEG at quality 80; a file left half-written by a failure is deleted. */
	public static void saveJpeg(Bitmap bitmap, File file) throws IOException {
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
		boolean saved = false;
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bos.flush();
			saved = true;
		} finally {
			bos.close();
			if (!saved) {
				file.delete();
			}
		}
	}

	/** Closes c if it is not null; a failed close is only logged. */
	public static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

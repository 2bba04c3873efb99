/*
 * Static helpers for the photo capture screens: choosing a cache file location, checking
 * connectivity through Gongju, stamping today's date onto a photo, and running a view animation
 * while setting visibility.
 */
package com.solvitro.grid.pub.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.solvitro.grid.pub.tools.Gongju;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 图片采集界面用到的公共方法
 */
public class CityManage_UI {

	/**
	 * 缓存目录下的文件：有外部存储时用外部缓存目录，否则用内部缓存目录
	 */
	public static File getDiskCacheDirName(Activity activity, String name) {
		File cacheDir;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			cacheDir = activity.getExternalCacheDir();
		} else {
			cacheDir = activity.getCacheDir();
		}
		return new File(cacheDir, name);
	}

	public static boolean isNetworkAvailable(Activity activity) {
		return Gongju.isConnect(activity);
	}

	/**
	 * 在照片右下角打印当天日期，返回新图片；传入null时返回null
	 */
	public static Bitmap printDate(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		// copy makes a mutable ARGB_8888 bitmap, leaving the caller's bitmap unchanged.
		Bitmap newBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(newBitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.YELLOW);
		// Text size scales with width: a 1200-pixel-wide photo gets 60px text and a 30px margin.
		paint.setTextSize(newBitmap.getWidth() / 20);
		String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		int margin = newBitmap.getWidth() / 40;
		// x puts the text's right end one margin from the right edge; y is the baseline, one
		// margin above the bottom.
		canvas.drawText(date, newBitmap.getWidth() - paint.measureText(date) - margin, newBitmap.getHeight() - margin, paint);
		return newBitmap;
	}

	/**
	 * 播放动画并设置控件的可见性
	 */
	public static void showViewAnimate(Activity activity, View view, int anim, boolean fillAfter, int visibility) {
		Animation animation = AnimationUtils.loadAnimation(activity, anim);
		animation.setFillAfter(fillAfter);
		view.startAnimation(animation);
		// Visibility is applied at once; with fillAfter the last animation frame stays after the
		// animation ends.
		view.setVisibility(visibility);
	}
}

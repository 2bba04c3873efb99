/*
 * Wraps the shared Universal-Image-Loader singleton: the first instance initialises it with a weak
 * memory cache and one loading thread, and each instance displays with memory caching, EXIF
 * rotation, RGB_565 bitmaps and exact scaling to the view.
 */
package com.solvitro.grid.pub.attachment;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * 用Universal-Image-Loader显示图片（file:///、http://）
 */
public class ImageLoaderUtils {

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public ImageLoaderUtils(Context context) {
		// init runs once per process; later instances reuse the first configuration.
		if (!imageLoader.isInited()) {
			// The application context keeps the loader from holding an activity.
			imageLoader.init(new ImageLoaderConfiguration.Builder(context.getApplicationContext())
					.memoryCache(new WeakMemoryCache()).threadPoolSize(1).build());
		}
		// RGB_565 stores 2 bytes per pixel instead of 4, halving bitmap memory.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();
	}

	public void displayImage(String uri, ImageView imageView) {
		imageLoader.displayImage(uri, imageView, options);
	}
}

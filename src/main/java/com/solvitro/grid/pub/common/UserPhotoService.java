/*
 * Shows user and problem photos in ImageViews. An http URL is loaded through the shared Universal
 * Image Loader singleton, which is set up on first use. A local file path is decoded directly. If
 * the view is still empty afterwards, a default drawable is used. getPhotoUrl builds the user or
 * grid photo URL from the server address in the server-settings preferences, or from string
 * resources, plus the image path in the user-settings preferences.
 */
package com.solvitro.grid.pub.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.solvitro.grid.pub.ywtng.R;
import com.solvitro.grid.pub.attachment.utils.BitmapUtil;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class UserPhotoService {
	private static final String IMAGE_FILE_NAME = "faceImage.jpg";
	// 显示标准头像
	public static void showPhoto(Activity mActivity, ImageView photoImageView,
			Drawable default_header,String type) {

		// A URL starting with http goes to the asynchronous loader; any other non-empty value is
		// treated as a local file path and decoded on this thread.
		String photourl = getPhotoUrl(mActivity,type);
		if (!photourl.equals("")) {
			if(photourl.startsWith("http")){
				ImageLoader imageLoader = ImageLoader.getInstance();
				if (imageLoader != null) {
					// 缓存设置
					DisplayImageOptions options;
					options = new DisplayImageOptions.Builder()
							.cacheInMemory(true).cacheOnDisc(true)
							.considerExifParams(true)
							.bitmapConfig(Bitmap.Config.RGB_565)
							.resetViewBeforeLoading(true)
							.imageScaleType(
									ImageScaleType.EXACTLY_STRETCHED)
							.build();
					// Only the first caller configures the global loader, with a weak-reference
					// memory cache and one download thread; later calls reuse that configuration.
					if (!imageLoader.isInited()) {
						ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
								mActivity)
								.memoryCache(new WeakMemoryCache())
								.threadPoolSize(1)
								.build();
						imageLoader.init(configuration);
					}
					// Starts the load without waiting for it. Memory and disc caching mean repeat
					// calls for the same URL avoid downloading it again.
					imageLoader.displayImage(photourl, photoImageView, options);
				}			
			}else{
				Bitmap bm = getLoacalBitmap(photourl); 
				Drawable d=new BitmapDrawable(bm);			
				photoImageView.setImageDrawable(d);
			}
			
			
		}
		// Runs right after the load is started, so if the view is still empty, the default header
		// fills it as a placeholder until the loaded image replaces it.
		if (photoImageView.getDrawable() == null) {
			photoImageView.setImageDrawable(default_header);
		}
	}

	/**
	 * Loads only http URLs. Any other value leaves the view unchanged, and then pic_empty is set
	 * if the view has no drawable.
	 */
	public static void showProblemPhoto(Activity mActivity,
			ImageView photoImageView, String headImg) {

		if (!headImg.equals("")&&headImg.startsWith("http")) {
			ImageLoader imageLoader = ImageLoader.getInstance();
			if (imageLoader != null) {
				// 缓存设置
				DisplayImageOptions options;
				options = new DisplayImageOptions.Builder()
						.cacheInMemory(true).cacheOnDisc(true)
						.considerExifParams(true)
						.bitmapConfig(Bitmap.Config.RGB_565)
						.resetViewBeforeLoading(true)
						.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
						.build();
				if (!imageLoader.isInited()) {
					ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
							mActivity)
							.memoryCache(new WeakMemoryCache())
							.threadPoolSize(1)
							.build();
					imageLoader.init(configuration);
				}
				imageLoader.displayImage(headImg, photoImageView, options);
			}
		}

		if (photoImageView.getDrawable() == null) {
			photoImageView.setImageDrawable(mActivity.getResources()
					.getDrawable(R.drawable.pic_empty));
		}

	}
	
	
	/**
	 * Unlike showProblemPhoto, the wgz fallback applies only to an empty string, and it is set as
	 * the view's background rather than its image. A non-empty value that is not http does
	 * nothing.
	 */
	public static void showProblemPhoto2(Activity mActivity,
			ImageView photoImageView, String headImg) {

		if (!headImg.equals("")) {
			if(headImg.startsWith("http")){
				ImageLoader imageLoader = ImageLoader.getInstance();
				if (imageLoader != null) {
					// 缓存设置
					DisplayImageOptions options;
					options = new DisplayImageOptions.Builder()
							.cacheInMemory(true).cacheOnDisc(true)
							.considerExifParams(true)
							.bitmapConfig(Bitmap.Config.RGB_565)
							.resetViewBeforeLoading(true)
							.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
							.build();
					if (!imageLoader.isInited()) {
						ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
								mActivity)
								.memoryCache(new WeakMemoryCache())
								.threadPoolSize(1)
								.build();
						imageLoader.init(configuration);
					}
					imageLoader.displayImage(headImg, photoImageView, options);
				}			
			}
			
		}
		else{
			if (photoImageView.getDrawable() == null) {
				photoImageView.setBackgroundDrawable(mActivity.getResources()
						.getDrawable(R.drawable.wgz));
			}
			
		}
		
	}

	public static String getPhotoUrl(Activity mActivity,String type) {
		// 获取头像图片地址，type为"wgz"时取网格长照片
		SharedPreferences userPreferences = mActivity.getSharedPreferences(
				Constants.USER_SETTING_INFOS, 0);
		SharedPreferences settings = mActivity.getApplicationContext()
				.getSharedPreferences(Constants.SERVER_SETTING_INFOS,
						Context.MODE_PRIVATE);
		String serverip = settings.getString(
				Constants.SERVER_SETTING_FWQSZ_IP, "");
		int serverport = settings.getInt(Constants.SERVER_SETTING_FWQSZ_PORT,
				0);
		if (serverip.equals("")) {
			serverip = mActivity.getResources().getString(R.string.serverip);
		}
		if (serverport == 0) {
			// Throws NumberFormatException if the serviceport resource is not a valid integer.
			serverport = Integer.parseInt(mActivity.getResources().getString(
					R.string.serviceport));
		}
		String imgurlString = userPreferences.getString(
				Constants.USER_IMGURL_INFOS, "");
		
		if("wgz".equals(type)){
			imgurlString = userPreferences.getString(
					Constants.USER_WGZ_PHOTO, "");
		}
		
		return "http://"
		+ serverip
		+ ":"
		+ serverport
		+ "/gridapp"
		+ imgurlString;

	}
	/**
	 * Returns null if the file is missing. BitmapFactory also returns null for data it cannot
	 * decode. The finally block closes the stream on both the success and the failure path.
	 */
	public static Bitmap getLoacalBitmap(String url) {  
	     FileInputStream fis = null;
	     try {  
	          fis = new FileInputStream(url);  
	          return BitmapFactory.decodeStream(fis);  
	     } catch (FileNotFoundException e) {  
	          e.printStackTrace();  	         
	     } finally {
	          BitmapUtil.closeQuietly(fis);
	     }  
		return null; 
	}

}

/*
 * Chooses a storage root with enough free space and keeps the app's media folder paths in static
 * fields. It also offers recursive deletion, free-space checks, timestamped folders and JPEG
 * saving. Constructing an instance runs createDir, which may point sdcardpath and every File_*
 * path at a sibling volume, so the static paths hold the external storage defaults only until the
 * first instance is built. The delete methods share the static flag and file fields, and each call
 * overwrites them.
 */
package com.solvitro.grid.pub.tools;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("NewApi")
public class SdcardInfo {
	/** sd卡路径 */
	private static String sdcardpath = Environment.getExternalStorageDirectory()
			.getPath();
	/** 图片文件 */
	public static String File_Pic = Environment.getExternalStorageDirectory()
			.getPath() + "/sspai/pic";
	/** 视频文件 */
	public static String File_Video = Environment
			.getExternalStorageDirectory().getPath()
			+ "/sspai/video";
	/** 录音文件 */
	public static String File_Voice = Environment
			.getExternalStorageDirectory().getPath()
			+ "/sspai/voice";
	/** 下载文件 */
	public static String File_Download = Environment
			.getExternalStorageDirectory().getPath()
			+ "/sspai/download";
	/** HTML文件 */
	public static String File_Html = Environment.getExternalStorageDirectory()
			.getPath() + "/sspai/html";
	
	private static boolean flag = false;
	
	private static File file;
	
	/**
	 * spareCard uses this to choose its StatFs getters: API 19 and above use the long-returning
	 * ones.
	 */
	int currentapiVersion = Build.VERSION.SDK_INT;

	public SdcardInfo() {
		createDir();
	}

	/**
	 * 创建文件夹
	 */
	@SuppressLint("NewApi")
    private void createDir() {
		// Scans the entries beside the external storage directory for the first with more than 100
		// MB free, rewriting all five File_* paths to it before creating them. bo stays true when
		// every folder already exists; otherwise it holds the result of the latest mkdirs. Only
		// when bo is true does sdcardpath move to that entry and the scan stop, while the File_*
		// fields keep the last entry tried.
		if (Environment.getExternalStorageDirectory().getParentFile().exists()){
			
			File parentdF = new File(Environment.getExternalStorageDirectory().getParent());
			File[] f=parentdF.listFiles();
			
			// listFiles returns null when the parent cannot be listed, which leaves the default
			// paths in place.
			if(f==null){
				return;
			}
			
			for (File file : f) {
				if (file.exists() && spareCard(file.getAbsolutePath()) > 100) {
					File_Pic = file.getPath() + "/sspai/pic";
					File_Video = file.getPath() + "/sspai/video";
					File_Voice = file.getPath() + "/sspai/voice";
					File_Download = file.getPath() + "/sspai/download";
					File_Html = file.getPath() + "/sspai/html";
					boolean bo = true;

					File fl = new File(File_Pic);
					if (!fl.exists()) {
						bo = fl.mkdirs();
					}

					fl = new File(File_Video);
					if (!fl.exists()) {
						bo = fl.mkdirs();
					}

					fl = new File(File_Voice);
					if (!fl.exists()) {
						bo = fl.mkdirs();
					}

					fl = new File(File_Download);
					if (!fl.exists()) {
						bo = fl.mkdirs();
					}

					fl = new File(File_Html);
					if (!fl.exists()) {
						bo = fl.mkdirs();
					}

					if (bo) {
						sdcardpath = file.getPath();
						break;
					}
				}
			}
			
		}
	}

	/*
	 * 刪除文件,可以刪除單個文件,文件夾,或者有文件夾的文件夾
	 */
	public static boolean DeleteFolder(String sPath) {

		// A path that does not exist counts as deleted and gives true; otherwise deleteFile or
		// deleteDirectory gives the result.
		flag = true;

		File file = new File(sPath);

		// 判断目录或文件是否存在

		if (!file.exists()) { // 不存在返回 true
			return flag;
		} else {
			// 判断是否为文件
			if (file.isFile()) { // 为文件时调用删除文件方法
				return deleteFile(sPath);
			} else { // 为目录时调用删除目录方法
				return deleteDirectory(sPath);
			}
		}
	}

	// 删除单个文件
	public static boolean deleteFile(String sPath) {
		flag = false;
		file = new File(sPath);
		// 路径为文件且不为空则进行删除
		if (file.isFile() && file.exists()) {
			flag = file.delete();
		}
		return flag;
	}

	// 删除目录（文件夹）以及目录下的文件
	public static boolean deleteDirectory(String sPath) {
		// 如果sPath不以文件分割符结尾，自动添加文件分割符
		if (!sPath.endsWith(File.separator)) {
			sPath = sPath + File.separator;
		}
		File dirFile = new File(sPath);
		// 如果dir对应的文件不存在，或者不是一个目录，则退出
		if (!dirFile.exists() || !dirFile.isDirectory()) {
			return false;
		}
		flag = true;

		// Deletes the children one by one and stops at the first failure, returning false without
		// touching the directory; the directory itself is removed only after all its contents are
		// gone.
		File[] files = dirFile.listFiles();

		// 刪除文件夾下的所有文件(包括子目录)
		for (int i = 0; i < files.length; i++) {
			// 删除子文件
			if (files[i].isFile()) {
				flag = deleteFile(files[i].getAbsolutePath());
				if (!flag)
					break;
			} // 删除子目录
			else {
				flag = deleteDirectory(files[i].getAbsolutePath());
				if (!flag)
					break;
			}
		}
		if (!flag)
			return false;

		// 删除当前目录
		if (dirFile.delete()) {
			return true;
		} else {
			return false;
		}
	}
	// 删除目录下的文件及子目录，保留目录本身
	public static boolean deleteDirectoryFile(String sPath) {
		// 如果sPath不以文件分割符结尾，自动添加文件分割符
		if (!sPath.endsWith(File.separator)) {
			sPath = sPath + File.separator;
		}
		File dirFile = new File(sPath);
		// 如果dir对应的文件不存在，或者不是一个目录，则退出
		if (!dirFile.exists() || !dirFile.isDirectory()) {
			return false;
		}
		flag = true;

		// Walks the children the same way as deleteDirectory but keeps the top directory;
		// subdirectories are removed whole.
		File[] files = dirFile.listFiles();

		// 刪除文件夾下的所有文件(包括子目录)
		for (int i = 0; i < files.length; i++) {
			// 删除子文件
			if (files[i].isFile()) {
				flag = deleteFile(files[i].getAbsolutePath());
				if (!flag)
					break;
			} // 删除子目录
			else {
				flag = deleteDirectory(files[i].getAbsolutePath());
				if (!flag)
					break;
			}
		}
		if (!flag)
			return false;

		return true;
	}
	
	/**
	 * @return 返回sdcardpath
	 */
	public String getSdcardpath() {
		return sdcardpath;
	}

	/**
	 * @param sdcardpath
	 *            要设置的 sdcardpath
	 */
	public void setSdcardpath(String sdcardpath) {
		SdcardInfo.sdcardpath = sdcardpath;
	}

	/**
	 * 剩余空间不超过10MB时视为已满
	 */
	public boolean Sdcardisfull() {
		// spareCard reports megabytes, so 10 or less counts as full.
		if (spareCard(sdcardpath) <= 10) {
			return true;
		}
		return false;
	}

	/**
	 * 判断是否SD卡是否存在
	 */
	public boolean isExistSDcard() {
		return Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}

	/**
	 * 判断剩余空间(MB)
	 */
	@SuppressLint("NewApi")
    private double spareCard(String path) {
		StatFs stat = new StatFs(path);

		long blockSize;
		
		long availableBlocks;
		
		long totalSize;

		if (currentapiVersion < 19) {
			blockSize = stat.getBlockSize();
			long totalBlocks = stat.getBlockCount();
			availableBlocks = stat.getAvailableBlocks();
			totalSize = totalBlocks * blockSize;
		} else {
			blockSize = stat.getBlockSizeLong();
			long totalBlocks = stat.getBlockCountLong();
			availableBlocks = stat.getAvailableBlocksLong();
			totalSize = totalBlocks * blockSize;
		}

		// Free space is available blocks times block size, divided by 1024 twice. For example,
		// 51200 blocks of 4096 bytes give 209715200 bytes, which is 200.0 MB.
		return 1.0 * availableBlocks * blockSize / 1024 / 1024;// unit byte to
																// Mb可用空间
	}

	/**
	 * 功能：创建文件夹(文件夹名)
	 * */
	public String createFileDir(String appname, String filetype) {
		// Builds sdcardpath/appname/filetype/timestamp and creates any missing folders. The path
		// is returned even when mkdirs fails and becomes empty only if an exception is thrown.
		String Filedir = filename();
		String path = sdcardpath + File.separator + appname + File.separator
				+ filetype + File.separator + Filedir;
		try {
			File fl = new File(path);
			if (!fl.exists()) {
				fl.mkdirs();
			}
		} catch (Exception e) {
			path = "";
		}
		return path;
	}

	/**
	 * 功能：文件名
	 * */
	public String filename() {
		// Gives a 14-digit local-time stamp running from year to second, so two calls within the
		// same second produce the same name.
		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		Date date = c.getTime();
		return df.format(date);
	}

	/**
	 * Writes the bitmap as JPEG at quality 80 into File_Pic, whose value depends on any earlier
	 * createDir. The stream is closed even if compress throws.
	 */
	public void saveFile(Bitmap bm, String fileName) throws IOException {
		File dirFile = new File(File_Pic);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		File myCaptureFile = new File(File_Pic, fileName);
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(myCaptureFile));
		try {
			bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bos.flush();
		} finally {
			bos.close();
		}

	}
	// 判断手机是否有sd卡
	public static boolean hasSdcard() {
			return Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
	}
}

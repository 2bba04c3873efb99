/*
 * Returns the versionName of this app's installed package as read from PackageManager, or an empty
 * string when the package info cannot be found.
 */
package com.solvitro.grid.pub.tools;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 获取软件版本号
 */
public class GetSoftVersion {
	private Context mContext;

	public GetSoftVersion(Context context) {
		mContext = context;
	}

	public String getVersion() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}
}

/*
 * Looks up a drawable id by its resource entry name, without a file extension, in this app's own
 * package through getIdentifier.
 */
package com.solvitro.grid.pub.tools;

import android.content.Context;

/**
 * 按名称取本应用的drawable资源id，没有该名称时返回0
 */
public class ResourcImageUtil {
	private Context mContext;

	public ResourcImageUtil(Context context) {
		mContext = context;
	}

	public int getResource(String drawableName) {
		return mContext.getResources().getIdentifier(drawableName, "drawable", mContext.getPackageName());
	}
}

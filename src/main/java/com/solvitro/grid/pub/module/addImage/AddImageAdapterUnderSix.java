/*
 * Same photo grid, with the add cell hidden once six photos are held, at the standard thumbnail
 * width.
 */
package com.solvitro.grid.pub.module.addImage;

import android.app.Activity;
import android.view.View;

import com.solvitro.grid.pub.ywtng.R;

/**
 * 最多6张照片的缩略图网格
 */
public class AddImageAdapterUnderSix extends AddImageAdapter {

	public AddImageAdapterUnderSix(Activity mActivity, View.OnClickListener addListener, boolean editable) {
		super(mActivity, addListener, editable, 6, R.dimen.addImage_thumbnail_width);
	}
}

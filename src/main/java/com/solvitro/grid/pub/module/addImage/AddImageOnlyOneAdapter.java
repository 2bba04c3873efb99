/*
 * Same photo grid limited to one photo: the add cell shows only while no photo is held, and only
 * when editable with a listener.
 */
package com.solvitro.grid.pub.module.addImage;

import android.app.Activity;
import android.view.View;

import com.solvitro.grid.pub.ywtng.R;

/**
 * 只有1张照片的缩略图网格
 */
public class AddImageOnlyOneAdapter extends AddImageAdapter {

	public AddImageOnlyOneAdapter(Activity mActivity, View.OnClickListener addListener, boolean editable) {
		super(mActivity, addListener, editable, 1, R.dimen.addImage_thumbnail_width);
	}
}

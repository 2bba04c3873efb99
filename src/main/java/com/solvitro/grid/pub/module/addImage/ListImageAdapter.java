/*
 * Photo grid with the standard photo limit and a smaller thumbnail width.
 */
package com.solvitro.grid.pub.module.addImage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.solvitro.grid.pub.attachment.MediaConstants;
import com.solvitro.grid.pub.ywtng.R;

/**
 * 列表用的小缩略图网格；addPhoto后即刷新
 */
public class ListImageAdapter extends AddImageAdapter {

	public ListImageAdapter(Activity mActivity, View.OnClickListener addListener, boolean editable) {
		super(mActivity, addListener, editable, MediaConstants.IMAGE_MAX_NUM, R.dimen.listImage_thumbnail_width);
	}

	@Override
	public void addPhoto(Bitmap bitmap) {
		super.addPhoto(bitmap);
		notifyDataSetChanged();
	}
}

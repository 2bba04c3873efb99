/*
 * Supplies a grid of square thumbnails built from bitmaps held in memory, followed by an add cell.
 * Subclasses only choose the photo limit and the thumbnail size through the protected constructor.
 * addPhoto and deletePhoto change the list without refreshing the grid.
 */
package com.solvitro.grid.pub.module.addImage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solvitro.grid.pub.attachment.MediaConstants;
import com.solvitro.grid.pub.ywtng.R;

import java.util.ArrayList;

/**
 * 照片缩略图网格：已加照片之后，可编辑且未满时多一个“+”格（点击调用addListener）
 */
public class AddImageAdapter extends BaseAdapter {

	private Activity mActivity;
	private View.OnClickListener addListener;
	private boolean editable;
	/**
	 * Photo count at which the add cell disappears; addPhoto itself does not enforce it.
	 */
	private int maxNum;
	/**
	 * Thumbnail side in pixels, resolved once from a dimension resource.
	 */
	private int width;
	private ArrayList<Bitmap> photos = new ArrayList<Bitmap>();

	public AddImageAdapter(Activity mActivity, View.OnClickListener addListener, boolean editable) {
		this(mActivity, addListener, editable, MediaConstants.IMAGE_MAX_NUM, R.dimen.addImage_thumbnail_width);
	}

	/**
	 * widthRes is a dimension resource id, not a pixel value.
	 */
	protected AddImageAdapter(Activity mActivity, View.OnClickListener addListener, boolean editable, int maxNum, int widthRes) {
		this.mActivity = mActivity;
		this.addListener = addListener;
		this.editable = editable;
		this.maxNum = maxNum;
		this.width = mActivity.getResources().getDimensionPixelSize(widthRes);
	}

	public void addPhoto(Bitmap bitmap) {
		photos.add(bitmap);
	}

	/** 清空照片，不刷新（在主线程调用，调用方随后notifyDataSetChanged） */
	public void deletePhoto() {
		photos.clear();
	}

	@Override
	public int getCount() {
		// E.g. editable, listener set, limit 6 and 3 photos: 3 + 1 = 4 cells; with 6 photos, 6
		// cells and no add cell.
		return photos.size() + (editable && addListener != null && photos.size() < maxNum ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		// The add cell has no item, so it yields null.
		return position < photos.size() ? photos.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh view every time; convertView is not reused, so the add cell's click listener
		// never carries over to a photo cell.
		ImageView imageView = new ImageView(mActivity);
		imageView.setLayoutParams(new AbsListView.LayoutParams(width, width));
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		if (position < photos.size()) {
			imageView.setImageBitmap(photos.get(position));
		} else {
			imageView.setImageResource(R.drawable.add_picture);
			// Only the add cell gets a listener; photo cells are not clickable here.
			imageView.setOnClickListener(addListener);
		}
		return imageView;
	}
}

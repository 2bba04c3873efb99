/*
 * Shows one picture as a pager page, fitted to the view, loading it in the background. newInstance
 * stores the arguments in a Bundle; onCreateView reads them back and starts the load. The load
 * uses the local path for a prefixed url, otherwise downloads the url to localFilename unless that
 * file exists, then decodes a bitmap from the path. Clicks are forwarded to the host activity.
 */
package com.solvitro.grid.pub.module.addImage;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solvitro.grid.pub.attachment.utils.BitmapUtil;

import java.io.File;

/**
 * 图片浏览的一页：file:///本地图片直接显示；服务器图片先下载到localFilename再显示。点击图片切换标题栏
 */
public class ImageDetailFragment extends Fragment {

	private String url;
	private String localFilename;
	private ImageView imageView;

	public static ImageDetailFragment newInstance(String url, String localFilename, boolean editable) {
		ImageDetailFragment f = new ImageDetailFragment();
		Bundle args = new Bundle();
		args.putString("url", url);
		args.putString("localFilename", localFilename);
		args.putBoolean("editable", editable);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		url = getArguments().getString("url");
		localFilename = getArguments().getString("localFilename");
		imageView = new ImageView(getActivity());
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// The cast requires the hosting activity to be an ImagePagerActivity; any other host
		// throws ClassCastException on click.
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ImagePagerActivity) getActivity()).onImageClick();
			}
		});
		// Started on each view creation, so a page whose view is rebuilt decodes the picture
		// again.
		new LoadImageTask().execute();
		return imageView;
	}

	private class LoadImageTask extends AsyncTask<Object, Integer, Bitmap> {
		@Override
		protected Bitmap doInBackground(Object... params) {
			String path = localFilename;
			if (url.startsWith(PictureScanLayout.URI_PREFIX)) {
				// Keeps the prefix's last character, so with a prefix ending in "/" the result is
				// an absolute path starting with "/".
				path = url.substring(PictureScanLayout.URI_PREFIX.length() - 1);
			} else if (!new File(path).exists()) {
				BitmapUtil.download(url, new File(path));
			}
			// The product, 384000, is handed to decodeBitmap as its size argument.
			return BitmapUtil.decodeBitmap(path, 480 * 800);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// Runs on the main thread, so the view can be updated here.
			imageView.setImageBitmap(bitmap);
		}
	}
}

/*
 * Shows the pictures named by a JSON array of paths in a grid of square thumbnails, each mapped to
 * a local file of the same name in a download directory chosen by picType. The constructor wires
 * the grid and at once starts one AsyncLoadedImage per path; onProgressUpdate appends the local
 * path and the bitmap together, so fileNameList and the adapter keep the same order. Tapping a
 * picture opens ImagePagerActivity with these plain paths, and a shorter list coming back is
 * stored and redrawn by AsyncRefreshImage. The host activity has to pass its results into
 * onActivityResult.
 */
package com.solvitro.grid.pub.module.addImage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvitro.grid.pub.common.CityManage_UI;
import com.solvitro.grid.pub.common.SDCard;
import com.solvitro.grid.pub.customviews.MyGridView.MyGridView;
import com.solvitro.grid.pub.attachment.MediaFile;
import com.solvitro.grid.pub.ywtng.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class ShowPic {

	private AddImageAdapter imgAdapter;
	private Activity activity;
	
	private String sdcardpath = "";
	public static final int REQUEST_PICTURE = 13;
	
	private String fileDirname = ""; // 照片存放的目录路径
	private String picType;
	public static String localFilename = "";
	/**
	 * Local paths of the loaded pictures, in the order their thumbnails were added to the adapter.
	 */
	private ArrayList<String> fileNameList = new ArrayList<String>();
	/**
	 * JSON array of strings read once by loadImage; null or empty shows no pictures.
	 */
	private String jsonOfPicPathList;

	private SDCard sdCard;

	private MyGridView gridView;

	/**
	 * The adapter gets no add listener, and the grid is looked up inside Parent rather than in the
	 * activity's own layout.
	 */
	public ShowPic(final Activity activity, View Parent,
			final String jsonOfPicPathList, final String picType,
			final boolean editable) {
		this.activity = activity;
		this.jsonOfPicPathList = jsonOfPicPathList;
		this.picType = picType;
		sdCard = new SDCard(this.activity);
		sdCard.checkSdcardInfo();
		createDirFile();
		fileNameList.clear();

		gridView = (MyGridView) Parent.findViewById(R.id.picture_grid);
		imgAdapter = new AddImageAdapter(this.activity, null, editable);
		gridView.setAdapter(imgAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ShowPic.this.activity,
						ImagePagerActivity.class);
				intent.putStringArrayListExtra("picture", fileNameList);
				intent.putExtra("position", position);
				intent.putExtra("editable", editable);
				ShowPic.this.activity.startActivityForResult(intent,
						REQUEST_PICTURE);

			}
		});

		loadImage();
	}

	public ArrayList<String> getFileNameList() {
		return fileNameList;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Acts only when the pager returns fewer paths than before, e.g. 4 shown and 3 returned;
		// an equal or larger count is ignored.
		if (requestCode == REQUEST_PICTURE) {

			if (resultCode == Activity.RESULT_OK) {
				// 原先的个数
				int originSize = fileNameList.size();
				// 返回的个数
				ArrayList<String> arrayList = data.getExtras()
						.getStringArrayList("picture");
				// 只有图片被删除时才刷新
				if (originSize > arrayList.size()) {
					fileNameList.clear();
					for (int i = 0; i < arrayList.size(); i++) {
						fileNameList.add(arrayList.get(i));
					}
					if (fileNameList.size() == 0) {
						imgAdapter.deletePhoto();
						imgAdapter.notifyDataSetChanged();
					} else {
						new AsyncRefreshImage().execute();
					}
				}
			}
		}
	}

	// 刚进去载入图片
	private void loadImage() {
		if ((null != jsonOfPicPathList && !TextUtils
				.isEmpty(jsonOfPicPathList))) {

			// Gson parses the string as ArrayList<String>; each entry is passed to its own task as
			// the task parameter.
			Gson gson = new Gson();
			ArrayList<String> picPathList = gson.fromJson(jsonOfPicPathList,
					new TypeToken<ArrayList<String>>() {
					}.getType());
			if (null != picPathList && picPathList.size() > 0) {
				for (int i = 0; i < picPathList.size(); i++) {
					new AsyncLoadedImage().execute(picPathList.get(i));
				}
			} 
		} 

	}

	
	/**
	 * Decodes a scaled-down copy for a target width: the first pass reads only the bounds, then a
	 * sample size is derived from both sides. For 1000x3000 and width 200, integer division gives
	 * 5 and 15; the smaller is 5, and since 15/5 is 3 (at least 2) it becomes 5*1.7 = 8.5, which
	 * DecimalFormat's half-even rounding makes 8. For 4000x3000 the factors are 20 and 15, their
	 * ratio is 1, so 15 is used. Zero factors become 1.
	 */
	private Bitmap decodeBitMap(String path, int width) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_4444;
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inJustDecodeBounds = true;
		Bitmap bm = BitmapFactory.decodeFile(path, options);
		options.inJustDecodeBounds = false;

		// 得到图片的宽高
		int h = options.outHeight;
		int w = options.outWidth;
		// 与规定宽度比较
		int beWidth = Integer.parseInt(new DecimalFormat("0").format(w / width));
		int beHeight = Integer
				.parseInt(new DecimalFormat("0").format(h / width));
		if (beWidth == 0) {
			beWidth = 1;
		}
		if (beHeight == 0) {
			beHeight = 1;
		}
		int be = 0;
		if (beWidth < beHeight) {
			be = beWidth;
			if ((beHeight / beWidth) >= 2) {
				be = Integer.parseInt(new DecimalFormat("0").format(beWidth * 1.7));
			}
		} else {
			be = beHeight;
			if ((beWidth / beHeight) >= 2) {
				be = Integer.parseInt(new DecimalFormat("0").format(beHeight * 1.7));
			}
		}
		if (be <= 0) {
			be = 1;
		}
		options.inSampleSize = be;
		bm = BitmapFactory.decodeFile(path, options);
		return bm;
	}

	private void addImage(Bitmap... loadImages) {
		for (Bitmap loadImage : loadImages) {
			imgAdapter.addPhoto(loadImage);
		}
	}

	// 创建文件路径和名称
	private void createDirFile() {
		// Uses the external storage root only when it is mounted; otherwise sdcardpath stays
		// empty. mkdir creates only the last directory of the path.
		if (sdCard.isHasStoragecard() && !sdCard.isStorageIsFull()) {

			// 创建文件夹
			String filestate = Environment.getExternalStorageState();
			if (filestate.equals(Environment.MEDIA_MOUNTED)) {
				File path = Environment.getExternalStorageDirectory();
				sdcardpath = path.getPath();
			}
			fileDirname = sdcardpath + File.separator + "xfet_inspect"
					+ File.separator + "download" + File.separator + picType;
			File file = new File(fileDirname);
			if (!file.exists()) {
				file.mkdir();
			}
		}
	}

	/**
	 * Loads one picture by path: only the part after the last "/" is kept, e.g. "a/b/c.jpg" gives
	 * "c.jpg", and the file of that name under fileDirname is the one decoded.
	 */
	class AsyncLoadedImage extends AsyncTask<Object, Bitmap, Boolean> {
		private String mLoadedPath;

		@Override
		protected Boolean doInBackground(Object... params) {
			boolean result = false;

			String remotePath = params[0].toString();
			String fileName = remotePath.substring(
					remotePath.lastIndexOf("/") + 1, remotePath.length());
			String requestxml = "";
			String localFilename = fileDirname + File.separator + fileName;

			try {
				File file = new File(localFilename);
				if (!file.exists()) {
					result = downloadImg(requestxml, localFilename);
				}

				if (file.exists()) {
					boolean networkAvailable = CityManage_UI.isNetworkAvailable(activity);
					if (networkAvailable) {
						String requestxmlGetlength = "";
						boolean comparedResult = matchImg(requestxmlGetlength,
								file.length(), localFilename);

						if (comparedResult) {
							result = initBitmap(result, fileName, file);
						} else {
							// 删掉当前文件，重新下载文件，暂时默认可以返回true
							file.delete();
							result = downloadImg(requestxml, localFilename);
							if (result) {
								result = initBitmap(result, fileName, file);
							}
						}

					} else {
						// Without a network, an existing local file is thumbnailed directly.
						result = true;
						result = initBitmap(result, fileName, file);
					}
				}
			} catch (Exception e) {
				result = false;
				e.printStackTrace();
			}
			return result;
		}

		/**
		 * Returns the incoming result unchanged for names that are not image types; otherwise true
		 * once a thumbnail is published and false on any exception. mLoadedPath is set before
		 * publishProgress so onProgressUpdate appends the matching path.
		 */
		private boolean initBitmap(boolean result, String fileName, File file) {
			if (MediaFile.isImageFileType(fileName)) {
				try {					
					int width = activity.getResources().getDimensionPixelSize(
							R.dimen.addImage_thumbnail_width);
					Bitmap bitmap = decodeBitMap(file.getPath(), width);
					Bitmap newBitmap = ThumbnailUtils.extractThumbnail(bitmap,
							width, width);
					bitmap.recycle();
					if (newBitmap != null) {
						mLoadedPath = file.getPath();
						publishProgress(newBitmap);
						result = true;
					}
				} catch (Exception e) {
					result = false;
					e.printStackTrace();
				}
			}
			return result;
		}

		private boolean matchImg(String requestxml, long length,
				String localFilename) throws Exception {
			return false;
		}

		private boolean downloadImg(String requestxml, String localFilename) {
			return true;
		}

		@Override
		public void onProgressUpdate(Bitmap... value) {
			fileNameList.add(mLoadedPath);
			addImage(value);

		}

		@Override
		protected void onPostExecute(Boolean result) {
			// A false result from any step shows one toast for that picture.
			if (!result) {
				Toast.makeText(activity, "下载附件失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Empties the adapter first, then decodes each path from a copy of fileNameList so UI-thread
	 * changes during the loop do not disturb it.
	 */
	class AsyncRefreshImage extends AsyncTask<Object, Bitmap, Boolean> {

		@Override
		protected void onPreExecute() {
			imgAdapter.deletePhoto();
			imgAdapter.notifyDataSetChanged();
		}

		@Override
		protected Boolean doInBackground(Object... params) {
			boolean result = false;
			@SuppressWarnings("unchecked")
			ArrayList<String> tempArrayList = (ArrayList<String>) fileNameList.clone();
			for (String filePath : tempArrayList) {

				try {

					int width = activity
							.getResources()
							.getDimensionPixelSize(
									R.dimen.addImage_thumbnail_width);
					Bitmap bitmap = decodeBitMap(filePath, width);
					Bitmap newBitmap = ThumbnailUtils.extractThumbnail(bitmap,
							width, width);
					bitmap.recycle();
					if (newBitmap != null) {
						publishProgress(newBitmap);
						result = true;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		public void onProgressUpdate(Bitmap... value) {
			addImage(value);

		}

		@Override
		protected void onPostExecute(Boolean result) {

		}
	}
}

/*
 * Manages a grid of photo thumbnails inside a fragment. The user adds photos from the camera or
 * the gallery, and each result is re-encoded as a JPEG in a local picture directory. The photo's
 * path is recorded in fileNameList while a thumbnail goes into AddImageAdapter. The host fragment
 * must forward its onActivityResult calls here, because the camera, the gallery and the
 * ImagePagerActivity viewer all report back through the fragment using the three request codes.
 * Thumbnails are built off the main thread by AsyncLoadedImage (one new file) or AsyncRefreshImage
 * (the whole list), and both hand bitmaps back through onProgressUpdate so the adapter is touched
 * on the UI thread.
 */
package com.solvitro.grid.pub.module.addImage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.solvitro.grid.pub.common.CityManage_UI;
import com.solvitro.grid.pub.common.SDCard;
import com.solvitro.grid.pub.customviews.MyGridView.MyGridView;
import com.solvitro.grid.pub.attachment.utils.BitmapUtil;
import com.solvitro.grid.pub.attachment.MediaFile;
import com.solvitro.grid.pub.module.addImage.utils.MediaFunctions;
import com.solvitro.grid.pub.ywtng.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PictureScan {

	/**
	 * Request code for ImagePagerActivity; its reply is acted on only with RESULT_OK and only when
	 * it returns fewer paths than were sent.
	 */
	public static final int REQUEST_PICTURE = 12;

	public static final int TAKE_PICTURE_FROM_CAMERA = 10;

	public static final int TAKE_PICTURE_FROM_GALLERY = 11;

	/**
	 * Static, so every instance shares the pending camera file path: createImageFile sets it
	 * before the camera starts and onActivityResult reads it back when TAKE_PICTURE_FROM_CAMERA
	 * returns.
	 */
	private static String mCurrentPhotoPath = "";

	public final static String URI_PREFIX = "file:///";

	private Activity mActivity;

	private Fragment mFragment;

	private SDCard sdCard;

	private AddImageAdapter imgAdapter;

	/**
	 * Directory that saved JPEGs are written into; it stays empty when the constructor finds no
	 * storage card or full storage.
	 */
	private String fileDirname = "";

	private MyGridView gridView;

	/**
	 * Plain file paths of the attached pictures in the order they were added; the viewer receives
	 * grid positions as indexes into this list.
	 */
	private ArrayList<String> fileNameList = new ArrayList<String>();

	private android.app.AlertDialog dialog;

	/**
	 * Set when the user picks a source from the dialog and cleared when the camera or gallery
	 * result arrives.
	 */
	private boolean isTakingPicture = false;// 标记是否正在选择图片
	
	public boolean onlyPicFromCamara = false;  //只允许拍照

	/**
	 * @param fragment
	 * @param Parent
	 * @param editable
	 *            记录是否为可编辑模式
	 */
	public PictureScan(Fragment fragment, View Parent, final boolean editable) {
		// Storage is checked and the picture directory created before the grid is wired up, so
		// fileDirname is ready for later saves.
		mFragment = fragment;
		mActivity = mFragment.getActivity();
		sdCard = new SDCard(mActivity);
		sdCard.checkSdcardInfo();
		createDirFile();
		fileNameList.clear();
		gridView = (MyGridView) Parent.findViewById(R.id.picture_grid);
		// The adapter's add cell calls addOnClickListener, which opens the source chooser;
		// editable goes to both the adapter and the viewer.
		imgAdapter = new AddImageAdapter(mActivity, addOnClickListener, editable);

		gridView.setAdapter(imgAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(android.widget.AdapterView<?> parent,
					View view, int position, long id) {
				// Tapping a thumbnail opens the viewer with every path turned into a file URI plus
				// the tapped position; its reply comes back as REQUEST_PICTURE.
				Intent INTENT = new Intent(mActivity, ImagePagerActivity.class);
				ArrayList<String> fileNameUriList = new ArrayList<String>();
				for (int i = 0; i < fileNameList.size(); i++) {
					String fileNameUri = URI_PREFIX + fileNameList.get(i);
					fileNameUriList.add(fileNameUri);
				}
				INTENT.putStringArrayListExtra("picture", fileNameUriList);
				INTENT.putExtra("position", position);
				INTENT.putExtra("editable", editable);// 是否可以编辑
				mFragment.startActivityForResult(INTENT, REQUEST_PICTURE);
			}
		});

	}

	/**
	 * @return the isTakingPicture
	 */
	public boolean isTakingPicture() {
		return isTakingPicture;
	}

	/**
	 * @param isTakingPicture
	 *            the isTakingPicture to set
	 */
	public void setTakingPicture(boolean isTakingPicture) {
		this.isTakingPicture = isTakingPicture;
	}

	public boolean isOnlyPicFromCamara() {
		return onlyPicFromCamara;
	}

	public void setOnlyPicFromCamara(boolean onlyPicFromCamara) {
		this.onlyPicFromCamara = onlyPicFromCamara;
	}

	public ArrayList<String> getFileNameList() {
		return fileNameList;
	}

	/**
	 * A null argument leaves the current list emptied; otherwise the caller's list object becomes
	 * the field, so later changes to it are shared. The grid is not rebuilt here; refresh does
	 * that.
	 */
	public void setFileNameList(ArrayList<String> fileNameList) {
		this.fileNameList.clear();
		if (fileNameList != null) {
			this.fileNameList = fileNameList;
		}
	}

	public void clearFileNameList() {
		this.fileNameList.clear();
	};

	/**
	 * 添加图片
	 * 
	 * @param imagePath
	 */
	public void addImage(final String imagePath) {
		// The path is handed over through mPicPath, and it is appended to fileNameList only if a
		// thumbnail is produced.
		mPicPath = imagePath;
		new AsyncLoadedImage().execute();
	}

	private View.OnClickListener addOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			doAddPicture();
		}
	};

	/**
	 * With onlyPicFromCamara the camera starts at once; otherwise one dialog is built on first use
	 * and reused, item 0 starting the camera and item 1 the gallery.
	 */
	private void doAddPicture() {
		if (onlyPicFromCamara) {
			captureButtonOnClick();
		}else{
			if (dialog != null) {
				if (!dialog.isShowing())
					dialog.show();
			} else {
				dialog = new android.app.AlertDialog.Builder(mActivity)
						.setItems(new String[] { "拍照", "从手机相册选择" },
								new DialogInterface.OnClickListener() {
	
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										setTakingPicture(true);
										if (which == 0)
											captureButtonOnClick();
										else
											doPickPhotoFromGallery();
									}
								}).create();
				if (!dialog.isShowing())
					dialog.show();
			}
		}
	}
	
	/**
	 * The name is JPEG_ plus the time as yyyyMMdd_HHmmss, so two captures within the same second
	 * get the same file.
	 */
	private File createImageFile() throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		String imageFileName = "JPEG_" + timeStamp + ".jpg";
		File image = CityManage_UI.getDiskCacheDirName(mActivity,
				imageFileName);

		mCurrentPhotoPath = image.getAbsolutePath();
		return image;
	}

	/**
	 * 照片采集，使用相机
	 */
	private void captureButtonOnClick() {
		// When storage is full only a toast is shown and no camera is launched.
		if (sdCard.isStorageIsFull()) {
			Toast.makeText(mActivity, "存储卡空间不足，先处理多余文件再录制信息",
					Toast.LENGTH_SHORT).show();
		} else {
			Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		    // Ensure that there's a camera activity to handle the intent
		    if (takePictureIntent.resolveActivity(mActivity.getPackageManager()) != null) {
		        // Create the File where the photo should go
		        File photoFile = null;
		        // If the file can't be created the error is only printed and the camera is not
		        // started.
		        try {
		            photoFile = createImageFile();
		        } catch (IOException ex) {
		            // Error occurred while creating the File
		            ex.printStackTrace();
		        }
		        // Continue only if the File was successfully created
		        if (photoFile != null) {
		            // The camera writes the full image into this file instead of returning it in
		            // the intent; onActivityResult later reads it through mCurrentPhotoPath.
		            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
		            mFragment.startActivityForResult(takePictureIntent, TAKE_PICTURE_FROM_CAMERA);
		        }
		    }
		}
	}

	private void doPickPhotoFromGallery() {
		try {
			// Launch picker to choose photo
			final Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			// A device with no gallery picker gets a toast instead of a crash.
			mFragment.startActivityForResult(intent, TAKE_PICTURE_FROM_GALLERY);
		} catch (final ActivityNotFoundException e) {
			Toast.makeText(mActivity, "不能打开相册", Toast.LENGTH_LONG).show();
		}
	}

	private void createDirFile() {
		if (sdCard.isHasStoragecard()) {
			if (!sdCard.isStorageIsFull()) {
				// The directory path comes from MediaFunctions and is created on disk if absent;
				// nothing happens without a card or when it is full.
				String file = MediaFunctions.filepathName();
				String fileNameType = "local";
				fileDirname = MediaFunctions.createFile("xfet_inspect",
						fileNameType, "pic", file);
				File apppath = new File(fileDirname);
				Log.i("-------------", "*********" + apppath);
				if (!apppath.exists())
					apppath.mkdirs();
			}
		}
	}

	private void addImage(Bitmap... loadImages) {
		for (Bitmap loadImage : loadImages) {
			// notifyDataSetChanged runs after each bitmap so the grid redraws as results arrive
			// from the background tasks.
			imgAdapter.addPhoto(loadImage);
			imgAdapter.notifyDataSetChanged();// 异步处理，必须添加
		}
	}

	/**
	 * Read by AsyncLoadedImage when its background work runs, not when the task is created.
	 */
	private String mPicPath;

	/**
	 * Decodes one file at reduced size, crops it to a square of addImage_thumbnail_width pixels
	 * and publishes it; files that MediaFile does not class as images are skipped and false is
	 * returned.
	 */
	class AsyncLoadedImage extends AsyncTask<Object, Bitmap, Boolean> {
		private String mLoadedPath;

		@Override
		protected Boolean doInBackground(Object... params) {
			File file = new File(mPicPath);
			String fileName = file.getName();
			boolean result = false;
			if (MediaFile.isImageFileType(fileName)) {
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					// The decoder rounds 10 down to the power of two 8, so a 4000x3000 photo
					// decodes at 500x375 before cropping.
					options.inSampleSize = 10;
					Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(),
							options);
					@SuppressWarnings("deprecation")
					int width = mActivity.getResources()
							.getDimensionPixelSize(
									R.dimen.addImage_thumbnail_width);
					// extractThumbnail scales so the shorter side fills the square and crops the
					// centre; the decoded source is then recycled.
					Bitmap newBitmap = ThumbnailUtils.extractThumbnail(bitmap,
							width, width);
					bitmap.recycle();
					if (newBitmap != null) {
						// The path is stored only on success, so onProgressUpdate adds it to
						// fileNameList together with its thumbnail.
						mLoadedPath = file.getPath();
						publishProgress(newBitmap);// 用于在onProgressUpdate实时更新ui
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
			fileNameList.add(mLoadedPath);
			addImage(value);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
			}
		}
	}

	/**
	 * Rebuilds the grid: all adapter photos are removed on the UI thread first, then each path in
	 * a copy of fileNameList is decoded, so the background loop reads a snapshot rather than the
	 * live list.
	 */
	class AsyncRefreshImage extends AsyncTask<Object, Bitmap, Boolean> {
		@Override
		protected void onPreExecute() {
			imgAdapter.deletePhoto();
			imgAdapter.notifyDataSetChanged();
		}

		@Override
		protected Boolean doInBackground(Object... params) {
			System.out.println("=======fileNameList:==========="
					+ fileNameList.size());
			boolean result = false;
			ArrayList<String> tempArrayList = (ArrayList<String>) fileNameList
					.clone();
			System.out.println("=======tempArrayList:==========="
					+ tempArrayList.size());
			for (String filePath : tempArrayList) {
				System.out.println("=======filePath:===========" + filePath);
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 10;
					Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
					@SuppressWarnings("deprecation")
					int width = mActivity.getResources()
							.getDimensionPixelSize(
									R.dimen.addImage_thumbnail_width);
					Bitmap newBitmap = ThumbnailUtils.extractThumbnail(bitmap,
							width, width);
					if (!bitmap.isRecycled())
						bitmap.recycle();
					if (newBitmap != null) {
						publishProgress(newBitmap);// 用于在onProgressUpdate实时更新ui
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
			if (result) {
			}
		}
	}

	/**
	 * Clears the drawable callback of every visible grid cell; each child is cast to an ImageView
	 * holding a BitmapDrawable.
	 */
	public void pictureScanDestroy() {
		GridView grid = gridView;
		int count = grid.getChildCount();
		for (int i = 0; i < count; i++) {
			ImageView v = (ImageView) grid.getChildAt(i);
			((BitmapDrawable) v.getDrawable()).setCallback(null);
		}
	}

	/**
	 * For the viewer, a shorter returned list replaces fileNameList: 5 sent and 3 returned
	 * rebuilds the grid from those 3, while 0 returned just empties the adapter.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_PICTURE && resultCode == Activity.RESULT_OK) {
			int originSize = fileNameList.size();
			ArrayList<String> arrayList = data.getExtras().getStringArrayList(
					"picture");

			if (originSize > arrayList.size()) {
				fileNameList.clear();
				for (int i = 0; i < arrayList.size(); i++) {
					String fileNameUri = arrayList.get(i).substring(
							URI_PREFIX.length());
					fileNameList.add(fileNameUri);
				}
				if (fileNameList.size() == 0) {
					imgAdapter.deletePhoto();
					imgAdapter.notifyDataSetChanged();
				} else {
					new AsyncRefreshImage().execute();
				}
			}
		} else if (requestCode == TAKE_PICTURE_FROM_CAMERA) {// 拍照返回时处理
			setTakingPicture(false);
			// -1 is Activity.RESULT_OK. The captured file is decoded with a limit of 640*600 =
			// 384000 passed to BitmapUtil.decodeBitmap, stamped by CityManage_UI.printDate, saved
			// at JPEG quality 100 under fileDirname, then loaded like any other path.
			if (resultCode == -1) {
				Bitmap bm = BitmapUtil
						.decodeBitmap(mCurrentPhotoPath, 640 * 600);
				bm = CityManage_UI.printDate(bm);
				if (bm != null) {
					String picfile = fileDirname + File.separator
							+ MediaFunctions.filename() + ".jpg";
					File myCaptureFile = new File(picfile);
					BufferedOutputStream bos = null;
					try {
						bos = new BufferedOutputStream(new FileOutputStream(
								myCaptureFile));
						bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
						bos.flush();
						// The stream is closed before addImage so the background task reads a
						// complete file; closeQuietly in finally covers the error paths.
						bos.close();
						addImage(picfile);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						BitmapUtil.closeQuietly(bos);
					}
				}
			}
		} else if (requestCode == TAKE_PICTURE_FROM_GALLERY) {// 从相册选择
			setTakingPicture(false);
			if (data != null) {
				Uri mImageCaptureUri = data.getData();
				Bitmap image = null;
				if (mImageCaptureUri != null) {
					try {
						String str = mImageCaptureUri.toString();
						if (str.startsWith(URI_PREFIX)) {
							String filePath = URLDecoder.decode(str
									.substring("file://".length()));
							if (filePath != null) {
								image = BitmapUtil.decodeBitmap(filePath,
										640 * 600);
							}
						} else if (str.startsWith("content://")) {
							String filePath = "";
							String[] proj = { MediaStore.Images.Media.DATA };
							Cursor cursor = mActivity
									.getContentResolver()
									.query(mImageCaptureUri, proj, null, null,
											null);
							// With no row in the cursor, filePath stays empty.
							if (cursor.moveToFirst()) {
								int column_index = cursor
										.getColumnIndex(MediaStore.Images.Media.DATA);
								filePath = cursor.getString(column_index);
							}
							cursor.close();
							if (filePath != null) {
								image = BitmapUtil.decodeBitmap(filePath,
										640 * 600);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// Without a URI, a bitmap in the data extra is used directly.
					Bundle extras = data.getExtras();
					if (extras != null) {
						image = extras.getParcelable("data");
					}
				}
				if (image != null) {
					String picfile = fileDirname + File.separator
							+ MediaFunctions.filename() + ".jpg";
					File myCaptureFile = new File(picfile);
					BufferedOutputStream bos = null;
					try {
						bos = new BufferedOutputStream(new FileOutputStream(
								myCaptureFile));
						// Gallery images are re-saved at quality 80 into fileDirname and added by
						// that new path, not by the gallery's original path.
						image.compress(Bitmap.CompressFormat.JPEG, 80, bos);
						bos.flush();
						bos.close();
						addImage(picfile);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						BitmapUtil.closeQuietly(bos);
					}

				}
			}
		}
	}

	/**
	 * An empty fileNameList just clears the adapter; otherwise AsyncRefreshImage rebuilds every
	 * thumbnail from the list.
	 */
	public void refresh() {
		if (fileNameList.size() == 0) {
			imgAdapter.deletePhoto();
			imgAdapter.notifyDataSetChanged();
		} else {
			new AsyncRefreshImage().execute();
		}
	}

}

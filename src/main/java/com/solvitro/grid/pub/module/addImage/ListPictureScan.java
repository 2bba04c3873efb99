/*
 * Keeps a grid of picture thumbnails backed by a list of image file paths, and adds pictures from
 * the camera or the gallery. Tapping the add button opens the camera, or a camera/gallery chooser,
 * through the hosting fragment; the fragment must pass its onActivityResult here. Each returned
 * picture is re-encoded as a JPEG in the app's picture folder and then handed to addImage.
 * addImage decodes a thumbnail in the background and appends both the path and the thumbnail.
 * Tapping a thumbnail opens ImagePagerActivity; when it returns fewer pictures, the list is
 * replaced and the grid is rebuilt from disk.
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

/**
 * 图片浏览控件
 *
 */
public class ListPictureScan{
	private MyGridView gridView;
	private ListImageAdapter imgAdapter;
	private Activity mActivity;
	private SDCard sdCard;
	/**
	 * Picture folder made by createDirFile; stays empty when there is no storage card or it is
	 * full.
	 */
	private String fileDirname = "";
	/**
	 * Image paths in the order they were added; the viewer round trip and AsyncRefreshImage both
	 * read it.
	 */
	private ArrayList<String> fileNameList = new ArrayList<String>();
	private Fragment mFragment;
	public static final String URI_PREFIX = "file:///";
	/* 照相 */
	private String mCurrentPhotoPath = "";
	/**
	 * Request codes passed to the fragment's startActivityForResult and matched again in
	 * onActivityResult.
	 */
	public static final int TAKE_PICTURE_FROM_CAMERA = 10;
	/* 本地上传照片 */
	public static final int TAKE_PICTURE_FROM_GALLERY = 11;
	public static final int REQUEST_PICTURE = 12;
	/**
	 * Set true when a chooser option is picked and false when a camera or gallery result arrives.
	 */
	private boolean isTakingPicture = false;
	public boolean onlyPicFromCamara = false;

	public boolean isTakingPicture() {
		return isTakingPicture;
	}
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
	 * Null is ignored, and a non-null list is used directly rather than copied, so later changes
	 * by the caller show up here.
	 */
	public void setFileNameList(ArrayList<String> fileNameList) {
		if (fileNameList != null) {
			this.fileNameList = fileNameList;
		}
	}
	public void clearFileNameList(){
		fileNameList.clear();
	}

	/**
	 * 构造-初始化控件
	 * 
	 * @param mFragment
	 * @param Parent
	 * @param editable
	 */
	public ListPictureScan(Fragment mFragment,View Parent,boolean editable) {
		this.mFragment = mFragment;
		this.mActivity = mFragment.getActivity();
		sdCard = new SDCard(mActivity);
		sdCard.checkSdcardInfo();// get sdcard infomation
		createDirFile(); // create picture file
		fileNameList.clear();
		// The parent view must contain a MyGridView with id picture_grid.
		gridView = (MyGridView)Parent.findViewById(R.id.picture_grid);
		imgAdapter = new ListImageAdapter(mActivity, addOnClickListener,editable);
		gridView.setAdapter(imgAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each path is turned back into a URI by prefixing URI_PREFIX, and the viewer
				// always opens as editable, whatever the constructor's flag.
				Intent intent = new Intent(mActivity,
						ImagePagerActivity.class);
				ArrayList<String> fileNameUriList = new ArrayList<String>();
				for (int i = 0; i < fileNameList.size(); i++) {
					String fileNameUri = URI_PREFIX + fileNameList.get(i);
					fileNameUriList.add(fileNameUri);
				}
				intent.putStringArrayListExtra(MediaConstants.PICTURE,
						fileNameUriList);
				intent.putExtra(MediaConstants.POSITION, position);
				intent.putExtra(MediaConstants.EDITABLE,true);
				ListPictureScan.this.mFragment.startActivityForResult(intent,	REQUEST_PICTURE);
			}
		});
	}
	private AlertDialog dialog;
	

	private String mPicPath;
	/**
	 * The path is kept in a field because the background task reads it there instead of taking it
	 * as a parameter.
	 */
	public void addImage(String path) {
		this.mPicPath = path;
		new AsyncLoadedImage().execute();
	}
	/**
	 * 添加图片按钮
	 */
	private View.OnClickListener addOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			doAddPicture();
		}
	};
	
	private void doAddPicture(){
		if(onlyPicFromCamara){
		    captureButtonOnClick();
		}else{
			// The chooser is built once and shown again on later taps; item 0 takes a photo and
			// item 1 picks from the gallery.
			if (dialog != null) {
				if (!dialog.isShowing()) {
					dialog.show();
				}
			} else {
				dialog = new AlertDialog.Builder(mActivity)
						.setItems(
								new String[] {"拍照", "从手机相册选择" },
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										setTakingPicture(true);
										if (which == 0) {
											captureButtonOnClick();
										} else {
											doPickPhotoFromGallery();
										}
									}
								}).create();
				if (!dialog.isShowing()) {
					dialog.show();
				}
			}
			
		}
		
	}
	// # 拍照
	private File createImageFile() throws IOException { 
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName = "JPEG_" + timeStamp + ".jpg";
		// mCurrentPhotoPath remembers where the camera writes the full-size photo; the camera
		// branch of onActivityResult decodes it from there.
		File image = CityManage_UI.getDiskCacheDirName(mActivity, imageFileName);
		// Save a file: path for use with ACTION_VIEW intents
		mCurrentPhotoPath = image.getAbsolutePath();
		return image;
	}
	private void captureButtonOnClick() { 
		if(sdCard.isStorageIsFull()){
			Toast.makeText(mActivity, "存储卡空间不足，先处理多余文件再录制信息", Toast.LENGTH_SHORT).show();
		}else{
			Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// If no camera app can handle the intent, nothing happens and no message is shown.
			if (takePictureIntent.resolveActivity(mActivity.getPackageManager()) != null) { 	 // Create the File where the photo should go 
				File photoFile = null; 
				try {
					photoFile = createImageFile();
				} catch (IOException ex) { 
					ex.printStackTrace();	
				} 
				// Continue only if the File was successfully created 
				if (photoFile != null) {
					// EXTRA_OUTPUT makes the camera save the full image to the file instead of
					// returning a small bitmap.
					takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile)); 
					mFragment.startActivityForResult(takePictureIntent, TAKE_PICTURE_FROM_CAMERA);
				}
			}
		}
	}
	// #从相册选择图片
	private void doPickPhotoFromGallery() {
		try {
			final Intent i = new Intent(
					Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			mFragment.startActivityForResult(i,
					TAKE_PICTURE_FROM_GALLERY);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(mActivity, "不能打开相册",
					Toast.LENGTH_LONG).show();
		}

	}
	/**
	 * create file
	 */
	private void createDirFile() {
		if (sdCard.isHasStoragecard() && !sdCard.isStorageIsFull()) {
			String file = MediaFunctions.filepathName();// file name
			String fileNameType = "local";// 本地
			fileDirname = MediaFunctions.createFile("xfet_inspect",
					fileNameType, "pic", file);

			File apppath = new File(fileDirname);
			Log.i("-------------", "*********" + apppath);
			if (!apppath.exists())
				apppath.mkdirs();
		}
	}

	/**
	 * Appends thumbnails to the adapter only; callers keep fileNameList in step themselves.
	 */
	private void addImage(Bitmap... loadImages) {
		for (Bitmap loadImage : loadImages) {
			imgAdapter.addPhoto(loadImage);
		}
	}

	@SuppressWarnings("deprecation")
	public void pictureScanDestroy() {
		// destory bitmap
		GridView grid = gridView;
		// Only the grid's current child views are visited, and their drawables are detached from
		// their callbacks.
		int count = grid.getChildCount();
		for (int i = 0; i < count; i++) {
			ImageView v = (ImageView) grid.getChildAt(i);
			((BitmapDrawable) v.getDrawable()).setCallback(null);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_PICTURE) { // 大图预览、删除后返回
			if (resultCode == Activity.RESULT_OK) {
				int originSize = fileNameList.size();
				ArrayList<String> arrayList = data.getExtras().getStringArrayList(MediaConstants.PICTURE);
				//原始大小大于传回列表大小，表示有删除图片
				if (originSize > arrayList.size()) {
					fileNameList.clear();
					for (int i = 0; i < arrayList.size(); i++) {
						String fileNameUri = arrayList.get(i);
						String fileName = fileNameUri.substring(URI_PREFIX.length());
						fileNameList.add(fileName);
					}
					if(fileNameList.size()==0){
						imgAdapter.deletePhoto();
						imgAdapter.notifyDataSetChanged();
					}else{
						new AsyncRefreshImage().execute();
					}
						
				}
			}
		} else if (requestCode == TAKE_PICTURE_FROM_CAMERA) {
			setTakingPicture(false);
			if (resultCode == Activity.RESULT_OK) { 
				// The full-size photo is decoded, passed to printDate, and saved as a new JPEG at
				// quality 100 in fileDirname under a name from MediaFunctions.filename.
				Bitmap bm = BitmapUtil.decodeBitmap(mCurrentPhotoPath, 384000);
				bm = CityManage_UI.printDate(bm);
				if (bm != null) {
					String picfile = fileDirname + File.separator + MediaFunctions.filename() + ".jpg";
					File myCaptureFile = new File(picfile);
					BufferedOutputStream bos = null;
					try {
						bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
						bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
						bos.flush();
						bos.close();
						// The file is added only after it has been fully written and closed, so
						// the thumbnail task reads a complete JPEG.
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
		} else if (requestCode == TAKE_PICTURE_FROM_GALLERY) {
			setTakingPicture(false);
			if (data != null) {
				Uri mImageCaptureUri = data.getData();
				Bitmap image = null;
				if (mImageCaptureUri != null) {
					try {
						String str = mImageCaptureUri.toString();
						if (str.startsWith(URI_PREFIX)) {
							String filePath = URLDecoder.decode(str.substring(7));
							if (filePath != null) {
								 image = BitmapUtil.decodeBitmap(filePath, 384000);
							}
						} else if (str.startsWith("content://")) {
							// For content URIs, the file path is read from the MediaStore DATA
							// column of the first row.
							String filePath = "";
							String[] proj = { MediaStore.Images.Media.DATA };
							Cursor cursor = mActivity.getContentResolver().query(mImageCaptureUri, proj,	null, null, null);
							if (cursor != null) {
								try {
									if (cursor.moveToFirst()) {
										int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
										filePath = cursor.getString(column_index);
									}
								} finally {
									cursor.close();
								}
							}
							if (filePath != null) {
								image = BitmapUtil.decodeBitmap(filePath, 384000);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					 
				} else {
					// With no URI, the bitmap is taken from the "data" extra instead.
					Bundle extras = data.getExtras();
					if (extras != null) {
						image = extras.getParcelable("data");
					}
				}
				
				
				if(image!=null){
					// Gallery images are copied into the app's own folder at JPEG quality 80, so
					// the list holds only files written here.
					String picfile = fileDirname + File.separator + MediaFunctions.filename() + ".jpg";
					File myCaptureFile = new File(picfile);
					BufferedOutputStream bos = null;
					try {
						bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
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
	 * 刷新列表外部调用方法
	 */
	public void refresh() {
		// An empty list clears the grid at once; otherwise every thumbnail is decoded again from
		// disk.
		if(fileNameList.size()==0){
			imgAdapter.deletePhoto();
			imgAdapter.notifyDataSetChanged();
		}else{
			new AsyncRefreshImage().execute();
		}
	}
	
	/**
	 * create picture load
	 * 
	 * 
	 */
	class AsyncRefreshImage extends AsyncTask<Object, Bitmap, Boolean> {
		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground, so the old thumbnails are gone before
			// new ones arrive.
			imgAdapter.deletePhoto();
			imgAdapter.notifyDataSetChanged();
		}

		@Override
		protected Boolean doInBackground(Object... params) {
			boolean result = false;
			// The grid was emptied in onPreExecute and is refilled thumbnail by thumbnail. Iterating a
			// clone keeps the loop unaffected by changes made to fileNameList meanwhile.
			@SuppressWarnings("unchecked")
			ArrayList<String> tempArrayList = (ArrayList<String>) fileNameList.clone();
			for (String path : tempArrayList) {
				Bitmap bitmap;
				Bitmap newBitmap = null;
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					// BitmapFactory rounds this down to a power of two, so a 4000x3000 file
					// decodes at about 500x375, which is enough for a small thumbnail.
					options.inSampleSize = 10;
					bitmap = BitmapFactory.decodeFile(path, options);
					int width = mActivity.getResources().getDimensionPixelSize(R.dimen.listImage_thumbnail_width);
					// Center-crops to a width-by-width square. If decoding fails, recycle throws
					// inside the try and that path is skipped.
					newBitmap = ThumbnailUtils.extractThumbnail(bitmap, width, width);
					bitmap.recycle();
					if (newBitmap != null) {
						publishProgress(newBitmap);
						result = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// True if at least one thumbnail was produced.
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
	 * Loads the single picture in mPicPath. Files that MediaFile does not recognise as images are
	 * ignored, and nothing is added to the list.
	 */
	class AsyncLoadedImage extends AsyncTask<Object, Bitmap, Boolean> {
		private String loadedPath;

		@Override
		protected Boolean doInBackground(Object... params) {
			File file = new File(mPicPath);
			boolean result = false;
			String fileName = file.getName();
			if (MediaFile.isImageFileType(fileName)) {
				try {
					Bitmap bitmap;
					Bitmap newBitmap = null;
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 10;
					bitmap = BitmapFactory.decodeFile(file.getPath(), options);
					// Get the dimensions of the View
					int width = mActivity.getResources().getDimensionPixelSize(R.dimen.addImage_thumbnail_width);
					newBitmap = ThumbnailUtils.extractThumbnail(bitmap, width, width);
					bitmap.recycle();
					if (newBitmap != null) {
						// The path is stored for onProgressUpdate, which runs on the UI thread and
						// adds it to fileNameList.
						loadedPath = file.getPath();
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
			// The path is added together with its thumbnail, so a picture that fails to decode
			// never enters the list.
			fileNameList.add(loadedPath);
			addImage(value);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
			}
		}
	};
}

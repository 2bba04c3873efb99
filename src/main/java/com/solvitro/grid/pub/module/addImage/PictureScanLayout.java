/*
 * Keeps a grid of photo thumbnails in a host activity, backed by a list of saved JPEG paths.
 * Photos come from the camera or the gallery, are re-saved into a local directory, and are then
 * passed to addImage(String). Its background task decodes a thumbnail, and on the UI thread it
 * appends the path and the bitmap together, so list and adapter indexes stay aligned. The host
 * must forward its onActivityResult calls here, because camera, gallery and the full-screen viewer
 * all return through its startActivityForResult. When the viewer returns fewer pictures, the list
 * is rebuilt and AsyncRefreshImage clears the adapter and re-decodes every path.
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

public class PictureScanLayout  {
	private MyGridView gridView;
	private AddImageAdapter imgAdapter;
	/**
	 * Request codes 10, 11 and 12 must stay distinct, because onActivityResult tells camera,
	 * gallery and viewer results apart only by them.
	 */
	public static final int TAKE_PICTURE_FROM_CAMERA = 10;
	public static final int TAKE_PICTURE_FROM_GALLERY = 11;
	/**
	 * Stays empty unless createDirFile found a storage card with free space.
	 */
	private String fileDirname = "";
	private Activity mActivity;
	/**
	 * Holds plain file paths in the same order as the adapter's thumbnails.
	 */
	private ArrayList<String> fileNameList = new ArrayList<String>();
	/**
	 * Set by createImageFile before the camera starts and read back when its result arrives.
	 */
	private String mCurrentPhotoPath = "";
	public static final int REQUEST_PICTURE = 12;
	public static final String URI_PREFIX = "file:///";
	/**
	 * Set only when the user picks from the chooser dialog, not in camera-only mode, and cleared
	 * on a camera or gallery result.
	 */
	private boolean isTakingPicture =false;
	/**只允许拍照*/
	public boolean onlyPicFromCamara = false;
	private SDCard sdCard;
	/**
	 * Built on the first tap and reused after that.
	 */
	private AlertDialog dialog;

	public PictureScanLayout(Activity mActivity ,boolean editable) {
		this.mActivity = mActivity;
		
		// The storage check must run before createDirFile, which reads its result. The layout must
		// contain picture_grid.
		sdCard = new SDCard(mActivity);
		sdCard.checkSdcardInfo();
		createDirFile();
		fileNameList.clear();
		gridView = (MyGridView) mActivity.findViewById(R.id.picture_grid);
		imgAdapter = new AddImageAdapter(mActivity,addOnClickListener ,editable);
		gridView.setAdapter(imgAdapter);
		/*** 大图片查看 */
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The URI list is rebuilt on every tap, so the viewer gets the current paths;
				// position indexes them because list and grid share one order.
				Intent intent = new Intent(PictureScanLayout.this.mActivity, ImagePagerActivity.class);
				ArrayList<String>	fileNameUriList = new ArrayList<String>();
				for (int i = 0; i < fileNameList.size(); i++) {
					String fileNameUri = URI_PREFIX + fileNameList.get(i);
					fileNameUriList.add(fileNameUri);
				}
				intent.putStringArrayListExtra("picture", fileNameUriList);
				intent.putExtra("position", position);
				intent.putExtra("editable", editable);
				PictureScanLayout.this.mActivity.startActivityForResult(intent, REQUEST_PICTURE);
			}
		});
	}
	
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
	 * Adopts the caller's list object itself rather than a copy; null leaves the old list cleared.
	 * The grid is not redrawn, so call refresh() afterwards.
	 */
	public void setFileNameList(ArrayList<String> list) {
		this.fileNameList.clear();
		if (list != null) {
			this.fileNameList = list;
		}
	}

	public void clearFileNameList() {
		this.fileNameList.clear();
	}
	
	private String mPicPath;
	public void addImage(String imagePath) {
		// The path goes through a field that the task reads when it runs, not through execute's
		// parameters.
		mPicPath = imagePath;
		new AsyncLoadedImage().execute();
	}

	private View.OnClickListener addOnClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			doAddPicture();
			
		}
	};
	
	private void doAddPicture() {
		
		/**只允许拍照**/
		if (onlyPicFromCamara) {
			captureButtonOnClick();
		} else {
			
			if(dialog != null){
				if(!dialog.isShowing()){
					dialog.show();
				}
				return;
			}
			dialog = new AlertDialog.Builder(mActivity)
					.setItems(new String[] { "拍照", "从手机相册选择" },
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									setTakingPicture(true);
									if (which == 0) {
										captureButtonOnClick();
									} else {
										doPickPhotoFromGallery();
									}
								}
							}).create();
			if(!dialog.isShowing()){
				dialog.show();
			}
		}
	}
	
	private File createImageFile() throws IOException{   
	    // Create an image file name   
	    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());   
	    String imageFileName = "JPEG_" + timeStamp + ".jpg";   
	    File image = CityManage_UI.getDiskCacheDirName(mActivity,imageFileName);   
	    mCurrentPhotoPath = image.getAbsolutePath();   
	    return image;   
	    
	}   
	
	private void captureButtonOnClick() {
		  
		// With no camera app, or if the file cannot be created, nothing happens and no message is
		// shown.
		if (sdCard.isStorageIsFull()) {
			Toast.makeText(mActivity, "存储卡空间不足，先处理多余文件再录制信息", Toast.LENGTH_SHORT).show();
		} else {
			Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
		    // Ensure that there's a camera activity to handle the intent   
		    if (takePictureIntent.resolveActivity(mActivity.getPackageManager()) != null) {   
		        // Create the File where the photo should go   
		        File photoFile = null;   
		        try {   
		            photoFile = createImageFile();   
		        } catch (IOException ex) {   
		            ex.printStackTrace();   
		        }   
		        // Continue only if the File was successfully created   
		        if (photoFile != null) {   
		            // The camera writes the full-size photo to this file, and onActivityResult
		            // reads it back through mCurrentPhotoPath.
		            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));   
					mActivity.startActivityForResult(takePictureIntent, PictureScanLayout.TAKE_PICTURE_FROM_CAMERA);
		            
		        }   
		    }  
		}
	}

	private void doPickPhotoFromGallery() {
		try {
			Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			mActivity.startActivityForResult(i, PictureScanLayout.TAKE_PICTURE_FROM_GALLERY);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(mActivity, "不能打开相册", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 在sd卡创建文件夹
	 * 
	 */
	private void createDirFile() {

		// Without a card, or with a full one, no directory is made and fileDirname keeps its empty
		// value.
		if ((sdCard.isHasStoragecard()) && (!sdCard.isStorageIsFull())) {
			String file = MediaFunctions.filepathName();
			String fileNameType = "local";
			fileDirname = MediaFunctions.createFile("xfet_inspect", fileNameType,
					"pic", file);
			File appPath = new File(fileDirname);
			Log.i("-------------", "*********" + appPath);
			if (!appPath.exists()) {
				appPath.mkdirs();
			}
		}

	}

	private void addImage(Bitmap... loadImages) {
		for (Bitmap loadImage : loadImages) {
			// Each bitmap is appended and the adapter is notified per item.
			imgAdapter.addPhoto(loadImage);
			imgAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 资源回收
	 * 
	 */
	public void pictureScanDestroy() {
		GridView grid = gridView;
		final int count = grid.getChildCount();
		ImageView v = null;
		for (int i = 0; i < count; i++) {
			// Every grid child is cast to an ImageView holding a BitmapDrawable; any other child
			// would throw here.
			v = (ImageView) grid.getChildAt(i);
			((BitmapDrawable) v.getDrawable()).setCallback(null);
		}
	}
	
	/**
	 * Decodes one file into a square thumbnail off the UI thread. publishProgress hands it to
	 * onProgressUpdate, which adds the path and the bitmap in one UI-thread step.
	 */
	private class AsyncLoadedImage extends AsyncTask<Object, Bitmap, Boolean> {
		private String mLoadedPath;

		@Override
		protected Boolean doInBackground(Object... params) {
			File file = new File(mPicPath);
			String fileName = file.getName();
			boolean result = false;
			// Files whose names MediaFile does not count as images are skipped, so the list is
			// unchanged and the task returns false.
			if (MediaFile.isImageFileType(fileName)) {
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					// Downsamples while decoding, then extractThumbnail center-crops to a
					// width-by-width square.
					options.inSampleSize = 10;
					Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
					int width = mActivity.getResources().getDimensionPixelSize(R.dimen.addImage_thumbnail_width);
					Bitmap newBitmap = ThumbnailUtils.extractThumbnail(bitmap, width, width);
					bitmap.recycle();
					if (newBitmap != null) {
						// The path is recorded only once a thumbnail exists, so a failed decode
						// adds nothing to either list.
						mLoadedPath = file.getPath();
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
			fileNameList.add(mLoadedPath);
			addImage(value);
		}

		@Override
		protected void onPostExecute(Boolean result) {
		}
	}

	/**
	 * Rebuilds the whole grid from fileNameList. onPreExecute empties the adapter on the UI thread
	 * before any decode.
	 */
	class AsyncRefreshImage extends AsyncTask<Object, Bitmap, Boolean> {
		@Override
		protected void onPreExecute() {
			imgAdapter.deletePhoto();
			imgAdapter.notifyDataSetChanged();
		}

		@Override
		protected Boolean doInBackground(Object... params) {
			System.out.println("=======fileNameList:===========" + fileNameList.size());
			boolean result = false;
			// Iterating a copy keeps the loop unaffected if fileNameList changes meanwhile. A path
			// that fails to decode gets no thumbnail but stays in the list.
			ArrayList<String> tempArrayList = (ArrayList<String>) fileNameList.clone();
			System.out.println("=======tempArrayList:===========" + tempArrayList.size());
			for (String filePath : tempArrayList) {
				System.out.println("=======filePath:===========" + filePath);
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 10;
					Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
					int width = mActivity.getResources().getDimensionPixelSize(R.dimen.addImage_thumbnail_width);
					Bitmap newBitmap = ThumbnailUtils.extractThumbnail(bitmap, width, width);
					if (!bitmap.isRecycled())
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
			// Only the adapter grows here; the paths are already in fileNameList.
			addImage(value);
		}

		@Override
		protected void onPostExecute(Boolean result) {
		}
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_PICTURE) {
			if (resultCode == Activity.RESULT_OK) {
				int originSize = fileNameList.size();
				ArrayList<String> pictureList = data.getExtras().getStringArrayList("picture");
				// Acts only when the viewer returns fewer pictures: for example, 3 sent and 2 back
				// rebuilds the list. An equal or larger count leaves it alone.
				if (originSize > pictureList.size()) {
					fileNameList.clear();
					for (int i = 0; i < pictureList.size(); i++) {
						String fileNameUri = pictureList.get(i).substring(URI_PREFIX.length());
						fileNameList.add(fileNameUri);
					}
					// An empty result clears the grid directly instead of starting a task.
					if (fileNameList.size() == 0) {
						imgAdapter.deletePhoto();
						imgAdapter.notifyDataSetChanged();
					} else {
						new AsyncRefreshImage().execute();
					}
				}
			}
		} else if (requestCode == TAKE_PICTURE_FROM_CAMERA) {
			setTakingPicture(false);
			if (resultCode == Activity.RESULT_OK) {
				// 在此对图片进行处理
				Bitmap bitmap = BitmapUtil.decodeBitmap(mCurrentPhotoPath, 640 * 600);
				bitmap = CityManage_UI.  printDate(bitmap); // 打印时间
				if (bitmap != null) {
					// Saves a new quality-100 JPEG in fileDirname; the camera's own file in the
					// disk cache is left in place.
					String picfile = fileDirname + File.separator + MediaFunctions.filename() + ".jpg";
					File myCaptureFile = new File(picfile);
					BufferedOutputStream bos = null;
					try {
						bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
						bos.flush();
						// Closing inside try flushes the data before addImage reads the file;
						// closeQuietly in finally covers the failure paths.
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
		} else if (requestCode == TAKE_PICTURE_FROM_GALLERY) {
			setTakingPicture(false);
			// Handles three result shapes: a file URI, a content URI resolved through the
			// MediaStore DATA column, or no URI with a bitmap in the "data" extra.
			if (data != null) {
				Uri mImageCaptureUri = data.getData();
				Bitmap image = null;
				if (mImageCaptureUri != null) {
					try {
						String uriString = mImageCaptureUri.toString();
						if (uriString.startsWith(URI_PREFIX)) {
							String filePath = URLDecoder.decode(uriString.substring(URI_PREFIX.length() - 1));
							if (filePath != null) {
								image = BitmapUtil.decodeBitmap(filePath, 640 * 600);
							}
						} else if (uriString.startsWith("content://")) {
							String filePath = "";
							String[] proj = { MediaStore.Images.Media.DATA };
							Cursor cursor = mActivity.getContentResolver().query(mImageCaptureUri, proj, null, null, null);
							try {
								// With no row, filePath keeps its initial value.
								if (cursor.moveToFirst()) {
									filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
								}
							} finally {
								cursor.close();
							}
							if (filePath != null) {
								image = BitmapUtil.decodeBitmap(filePath, 640 * 600);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Bundle extras = data.getExtras();
					if (extras != null) {
						image = (Bitmap) extras.getParcelable("data");
					}
				}
				if (image != null) {
					String picfile = fileDirname + File.separator + MediaFunctions.filename() + ".jpg";
					File myCaptureFile = new File(picfile);
					BufferedOutputStream bos = null;
					try {
						bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
						// Gallery images are re-saved at quality 80, while camera photos use 100.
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
	 * Redraws the grid from fileNameList, for example after setFileNameList; an empty list just
	 * clears the adapter.
	 */
	public void refresh(){
		if (fileNameList.size() == 0) {
			imgAdapter.deletePhoto();
			imgAdapter.notifyDataSetChanged();
		} else {
			new AsyncRefreshImage().execute();
		}
	}
}

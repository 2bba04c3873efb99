/*
 * Runs a picture grid where the user adds photos from the camera or the gallery, saves each one as
 * a JPEG in a local directory and shows a square thumbnail for it. Tapping the add control goes
 * through doAddPicture to an intent started on the host activity, whose result has to be passed
 * into onActivityResult here; the image is then written to a file and addImage(path) has
 * AsyncLoadedImage build its thumbnail. fileNameList holds the saved paths in the adapter's order,
 * and both change together on the UI thread. Tapping a thumbnail opens ImagePagerActivity; a
 * shorter list coming back is rebuilt and redrawn by AsyncRefreshImage.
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

public class PictureScanOnlyOne{
	private MyGridView gridView;	
	private AddImageOnlyOneAdapter imgAdapter;

	private AlertDialog dialog;	
	private Activity mActivity;	
	private String fileDirname = ""; // 照片存放的目录路径
	public static final int REQUEST_PICTURE = 22;
	/**
	 * Path read by the next AsyncLoadedImage; addImage sets it just before starting the task.
	 */
	private String mPicPath;
	/**
	 * Absolute paths of the saved pictures, kept in the same order as the thumbnails in
	 * imgAdapter.
	 */
	private ArrayList<String> fileNameList = new ArrayList<String>();
	
	// 拍照时相机写入的临时文件路径
	private static String mCurrentPhotoPath = "";	
	private SDCard sdCard;
	public static final int TAKE_PICTURE_FROM_CAMERA = 20;
	public static final int TAKE_PICTURE_FROM_GALLERY = 21;
	/**
	 * True from a choice in the add dialog until the camera or gallery result arrives in
	 * onActivityResult.
	 */
	private boolean isTakingPicture = false;
	/**
	 * Its length of 8 characters is what the REQUEST_PICTURE result handler strips to turn a
	 * returned URI back into a stored path.
	 */
	public final static String URI_PREFIX = "file:///";
	/**
	 * When true, the add control opens the camera directly with no choice dialog.
	 */
	public boolean onlyPicFromCamara = false;
	
	/**
	 * Reads the storage state and prepares the save directory before the grid is wired, so
	 * fileDirname is set before any picture can be saved. Expects the activity's layout to contain
	 * R.id.picture_grid as a MyGridView.
	 */
	public PictureScanOnlyOne(final Activity activity, final boolean editable) {
		mActivity = activity;
		sdCard = new SDCard(mActivity);
		sdCard.checkSdcardInfo();
		createDirFile();
		fileNameList.clear();
		
		gridView = (MyGridView) mActivity.findViewById(R.id.picture_grid);
		imgAdapter = new AddImageOnlyOneAdapter(mActivity, addOnClickListener, editable);
		gridView.setAdapter(imgAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mActivity, ImagePagerActivity.class);
				ArrayList<String> fileNameUriList = new ArrayList<String>();
				for(int i = 0; i < fileNameList.size(); i++) {
					String fileNameUri = URI_PREFIX + fileNameList.get(i);
					fileNameUriList.add(fileNameUri);
				}
				intent.putStringArrayListExtra("picture", fileNameUriList);
				intent.putExtra("position", position);
				intent.putExtra("editable", editable);
				mActivity.startActivityForResult(intent, REQUEST_PICTURE);			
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
	
	/**
	 * Returns the live list, not a copy, so changes made by the caller show up here.
	 */
	public ArrayList<String> getFileNameList(){
		return fileNameList;
	}
	
	/**
	 * With a non-null argument the given list object itself becomes the backing list, shared with
	 * the caller; with null the old list is only emptied. The grid is not redrawn here; refresh
	 * does that.
	 */
	public void setFileNameList(ArrayList<String> list){
		fileNameList.clear();
		if (list != null)
			fileNameList = list;
	}
	
	public void clearFileNameList(){
		fileNameList.clear();
	}
	
	/**
	 * Starts decoding one saved picture; the path joins fileNameList only if a thumbnail is made
	 * from it.
	 */
	public void addImage(String imagePath) {
		mPicPath = imagePath;
		new AsyncLoadedImage().execute();
	}
	
	private View.OnClickListener addOnClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			doAddPicture();			
		}
	};
	
	/**
	 * The dialog is built once and then reused; item 0 starts the camera and any other item the
	 * gallery. In camera-only mode isTakingPicture is not set.
	 */
	private void doAddPicture() {
		if(onlyPicFromCamara){
			captureButtonOnClick();
		}else{
			if (dialog != null) {
				if (!dialog.isShowing())
					dialog.show();
			} else {
				dialog = new AlertDialog.Builder(mActivity)
						.setItems(new String[] { "拍照", "从手机相册选择" },
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										setTakingPicture(true);
										if (which == 0)
											captureButtonOnClick();
										else
											doPickPhotoFromGallery();
									}
								}).create();		
				if (!dialog.isShowing()){
				dialog.show();
				}
			}
		}
	}

	/**
	 * Names the file "JPEG_" plus a yyyyMMdd_HHmmss timestamp, so two captures in the same second
	 * get the same name, and records its path in the static mCurrentPhotoPath, shared by every
	 * instance, for the camera result to read.
	 */
	private File createImageFile() throws IOException {
	    // Create an image file name
	    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
	    String imageFileName = "JPEG_" + timeStamp + ".jpg";
	    File image = CityManage_UI.getDiskCacheDirName(mActivity, imageFileName);
	    mCurrentPhotoPath = image.getAbsolutePath();
	    return image;
	}
	
	/**
	 * Does nothing when no app can handle the capture intent or the target file cannot be created;
	 * the camera writes the full image to the file given as EXTRA_OUTPUT instead of returning it
	 * in the result Intent.
	 */
	private void captureButtonOnClick() {		
		if (sdCard.isStorageIsFull()) {
			Toast.makeText(mActivity, "存储卡空间不足，先处理多余文件再录制信息", Toast.LENGTH_SHORT)
					.show();
		} else {
			Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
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
					takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
					mActivity.startActivityForResult(takePictureIntent, TAKE_PICTURE_FROM_CAMERA);
				}
			}
		}
	}
	
	private void doPickPhotoFromGallery() {
        try {
            Intent i = new Intent(Intent.ACTION_PICK,
    				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            mActivity.startActivityForResult(i, TAKE_PICTURE_FROM_GALLERY);
        } catch (ActivityNotFoundException e) {
           Toast.makeText(mActivity, "不能打开相册", Toast.LENGTH_LONG).show();
        }

    }	
	
	// 创建文件路径和名称
	private void createDirFile() {
		// Only runs with a storage card present and not full; otherwise fileDirname stays empty.
		if (sdCard.isHasStoragecard() && !sdCard.isStorageIsFull()) {		
			String file = MediaFunctions.filepathName();		
			String fileNameType = "local";		
			fileDirname	= MediaFunctions.createFile("xfet_inspect",
					fileNameType, "pic", file);
			File apppath = new File(fileDirname);
			Log.i("-------------", "*********"+apppath);
			if (!apppath.exists()) {
				apppath.mkdirs();
			}
		}
	}	
	
	/**
	 * Each bitmap goes to the adapter and the grid is told to redraw.
	 */
	private void addImage(Bitmap... loadImages) {

		for (Bitmap loadImage : loadImages) {
			imgAdapter.addPhoto(loadImage);
			imgAdapter.notifyDataSetChanged();
		}
	}	
	
	/**
	 * Detaches the drawable callbacks of the visible grid children; every child must be an
	 * ImageView holding a BitmapDrawable or the casts throw.
	 */
	public void pictureScanDestroy() {

		GridView grid = gridView;
		int count = grid.getChildCount();
		for (int i = 0; i < count; i++) {
			ImageView v = (ImageView) grid.getChildAt(i);
			((BitmapDrawable) v.getDrawable()).setCallback(null);
		}
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if (requestCode == REQUEST_PICTURE) {

			if (resultCode == Activity.RESULT_OK) {
				// 原先的个数
				int originSize = fileNameList.size();
				// 返回的个数
				ArrayList<String> arrayList = data.getExtras().getStringArrayList("picture");
				// 只有图片被删除时才刷新
				if (originSize > arrayList.size()) {
					fileNameList.clear();
					for (int i = 0; i < arrayList.size(); i++) {
						String fileNameUri = arrayList.get(i);
						String fileName = fileNameUri.substring(URI_PREFIX.length());
						fileNameList.add(fileName);
					}
					// With every picture deleted the grid is cleared at once without starting a
					// task.
					if (fileNameList.size() == 0) {
						imgAdapter.deletePhoto();
						imgAdapter.notifyDataSetChanged();
					} else {
						new AsyncRefreshImage().execute();
					}
				}
			}
		}else if (requestCode == TAKE_PICTURE_FROM_CAMERA) {
			setTakingPicture(false);
			
			// -1 is Activity.RESULT_OK, so a cancelled capture adds nothing. The camera's file is
			// decoded, passed through CityManage_UI.printDate and written anew as a quality-100
			// JPEG under fileDirname.
			if (resultCode == -1) {
				Bitmap bm = BitmapUtil.decodeBitmap(mCurrentPhotoPath, 480 * 800);
				bm  = CityManage_UI.printDate(bm);
				if (bm != null) {
					String picfile = fileDirname + File.separator + MediaFunctions.filename() + ".jpg";
					File myCaptureFile = new File(picfile);
					try {
						BufferedOutputStream bos = new BufferedOutputStream(
								new FileOutputStream(myCaptureFile));
						try {
							bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
							bos.flush();
						} finally {
							bos.close();
						}
						// The saved path is handed on only after the stream is closed, so the
						// decoder reads a complete file.
						addImage(picfile);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						Toast.makeText(mActivity, "照片保存失败", Toast.LENGTH_SHORT).show();
					} catch (IOException e) {
						e.printStackTrace();
						Toast.makeText(mActivity, "照片保存失败", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}else if (requestCode == TAKE_PICTURE_FROM_GALLERY) {
			setTakingPicture(false);	
			
			// A null Intent, e.g. when the picker is cancelled, saves nothing.
			if (data != null) {
				Uri mImageCaptureUri = data.getData();
				Bitmap image = null;
				if (mImageCaptureUri != null) {
					try{
					String str= mImageCaptureUri.toString();
					if (str.startsWith(URI_PREFIX)) {
						String filePath = URLDecoder.decode(str.substring(7));
						if (filePath != null)
							image = BitmapUtil.decodeBitmap(filePath,480 * 800);
					} else if (str.startsWith("content://")) {
						String filePath = "";
						
						String[] proj = { MediaStore.Images.Media.DATA };
						Cursor cursor = mActivity.getContentResolver().query(
								mImageCaptureUri, proj, null, null, null);
						try {
							if (cursor.moveToFirst()) {
								filePath = cursor.getString(cursor
										.getColumnIndex(MediaStore.Images.Media.DATA));
							}
						} finally {
							cursor.close();
						}
						if (filePath != null)
							image = BitmapUtil.decodeBitmap(filePath,
									480 * 800);
					}
				 } catch(Exception e){
					 e.printStackTrace();
				 }
				} else {
					// Without a URI, the bitmap may arrive inline under the "data" extra.
					Bundle extras = data.getExtras();
					if (extras != null) {
						image = extras.getParcelable("data");
					}
				}
				// The gallery picture is re-encoded as a quality-80 JPEG into fileDirname, so the
				// grid works on its own copy rather than the gallery's file.
				if(image != null){					
					String picfile = fileDirname + File.separator
							+ MediaFunctions.filename() + ".jpg";
					File myCaptureFile = new File(picfile);
					try {
						BufferedOutputStream bos = new BufferedOutputStream(
								new FileOutputStream(myCaptureFile));
						
						try {
							image.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bos.flush();
						} finally {
			bos.close();
						}
			addImage(picfile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(mActivity, "照片保存失败", Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(mActivity, "照片保存失败", Toast.LENGTH_SHORT).show();
					}
				}	
			}
		  }
	}	
	
	//新的数据请求时刷新
			public void refresh() {
				// Redraws the grid from fileNameList, e.g. after setFileNameList; an empty list
				// just clears the adapter.
				if (fileNameList.size() == 0 ) {
					imgAdapter.deletePhoto();
					imgAdapter.notifyDataSetChanged();
				} else {
					new AsyncRefreshImage().execute();
				}	
			}
		
	
	/**
	 * Turns the path in mPicPath into a thumbnail off the UI thread; files whose names are not
	 * image types are skipped and nothing is added.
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
					BitmapFactory.Options options = new BitmapFactory.Options();
		            // A sample size of 10 makes the decoder return a subsampled image far smaller
		            // than the original, which is enough for a thumbnail.
		            options.inSampleSize = 10;
		            
					Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(),options);
					int width = mActivity.getResources().getDimensionPixelSize(R.dimen.addImage_thumbnail_width);
					// Scales and centre-crops to a width-by-width square, after which the decoded
					// image is no longer needed and is recycled.
					Bitmap newBitmap = ThumbnailUtils.extractThumbnail(bitmap, width, width);
					bitmap.recycle();
					if (newBitmap != null) {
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
			fileNameList.add(loadedPath);
			addImage(value);

		}

		@Override
		protected void onPostExecute(Boolean result) {
		}
	}
	
	
	/**
	 * Rebuilds all thumbnails from fileNameList: the adapter is emptied on the UI thread first,
	 * then each path is decoded in order and published.
	 */
	class AsyncRefreshImage extends AsyncTask<Object, Bitmap, Boolean> {

		@Override
		protected void onPreExecute() {
			imgAdapter.deletePhoto();
			imgAdapter.notifyDataSetChanged();
		}

		@Override
		protected Boolean doInBackground(Object... params) {
			System.out.println("=======fileNameList:==========="+fileNameList.size());
			boolean result = false;
			
			// Iterates over a copy so additions to fileNameList on the UI thread during decoding
			// do not disturb the loop.
			ArrayList<String> tempArrayList = (ArrayList<String>) fileNameList.clone();
			System.out.println("=======tempArrayList:==========="+tempArrayList.size());
			for (String filePath : tempArrayList ) {
				System.out.println("=======filePath:==========="+filePath);
				
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
		            options.inSampleSize = 10;
		            
		            Bitmap bitmap = BitmapFactory.decodeFile(filePath,options);
					int width = mActivity
							.getResources()
							.getDimensionPixelSize(
									R.dimen.addImage_thumbnail_width);
					Bitmap newBitmap = ThumbnailUtils.extractThumbnail(bitmap,
							width, width);
					
					if (!bitmap.isRecycled()) {
						bitmap.recycle(); 
				    }
					
					if (newBitmap != null) {
						publishProgress(newBitmap);
						result = true;
					}

				} catch (Exception e) {
					// A file that cannot be decoded is skipped and the loop goes on with the next
					// path.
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

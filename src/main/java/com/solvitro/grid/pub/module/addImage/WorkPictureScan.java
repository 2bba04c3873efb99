/*
 * Manages a grid of photo thumbnails inside a fragment, letting the user add pictures from the
 * camera or gallery and open them in a pager where they can be removed. Each new picture is
 * re-encoded as a JPEG into a directory made at construction. Its path is kept in fileNameList,
 * and its thumbnail is decoded on an AsyncTask background thread and handed to AddImageAdapter on
 * the UI thread. The host fragment must forward onActivityResult here, because camera, gallery and
 * pager results all come back through the three request codes. fileNameList is the shared state:
 * refresh rebuilds the grid from it, and a pager result that removed items replaces it.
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

public class WorkPictureScan {

	private AddImageAdapter imgAdapter;
	private MyGridView gridView;
	private SDCard sdCard;                       //判断SD卡工具
	/**
	 * Stays "" when createDirFile returns early because there is no storage or it is full; saved
	 * pictures are built as fileDirname + separator + name.
	 */
	private String fileDirname = "";
	
	
	private ArrayList<String> fileNameList = new ArrayList<String>();
	private ArrayList<Bitmap> picBitmaps = new ArrayList<Bitmap>();
	/**
	 * Set true when an option is chosen in the dialog, and set false when a camera or gallery
	 * result arrives. The camera-only path never sets it true.
	 */
	private boolean isTakingPicture = false;
	public boolean onlyPicFromCamara = false;
	private Fragment mFragment;
	private Activity mActivity;
	/**
	 * Static, so it is shared by every instance. createImageFile writes it before the camera
	 * starts, and the camera result reads it back.
	 */
	private static String mCurrentPhotoPath = "";
	public static final int TAKE_PICTURE_FROM_CAMERA = 10;
	public static final int TAKE_PICTURE_FROM_GALLERY = 11;
	public static final int REQUEST_PICTURE = 12;
	/**
	 * Added in front of each path before the list goes to the pager, and removed by its length
	 * when the list comes back.
	 */
	public static final String URI_PREFIX = "file:///";
	
	private AlertDialog dialog;
	
	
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



	public void setFileNameList(ArrayList<String> fileNameList) {
		// Clears the current list before replacing it, so a list handed out earlier by
		// getFileNameList is emptied too, unless that same list is passed back. On null the list simply stays empty.
		if (this.fileNameList != fileNameList) {
			this.fileNameList.clear();
		}
		if (fileNameList != null) {
			this.fileNameList = fileNameList;
		}
	}

	public void clearFileNameList(){
		this.fileNameList.clear();
	}

	/**
	 * Path passed from addImage(String) to the next AsyncLoadedImage, which reads it in
	 * doInBackground.
	 */
	private String mPicPath;
	
	

	/**
	 * Decodes one file into a thumbnail. The path is added to fileNameList only when a thumbnail
	 * was produced, so the list and the grid grow together.
	 */
	class AsyncLoadedImage extends AsyncTask<Object,Bitmap,Boolean>{   //加载单个图片
	private String mLoadedPath;

	@SuppressWarnings("deprecation")
    @Override
	protected Boolean doInBackground(Object... params)
	{
		File file = new File(mPicPath);
		boolean result = false;
		        String name = file.getName();
		        // Names that MediaFile does not treat as images are skipped: nothing is published
		        // and the task returns false.
		        if (MediaFile.isImageFileType(name)) {
		        
		            try {
		            	BitmapFactory.Options opt = new BitmapFactory.Options();  
		            	 
		            
		    		    // The decoder rounds this down to a power of two, so it samples by 8: a
		    		    // 4000x3000 photo decodes to about 500x375.
		    		    opt.inSampleSize = 10;         //图片加载进内存中的大小
		    		
		            	Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), opt);
	                    //拿到bitmap之后就可以对图片进一步处理了
		                int thumbnailWidth = mActivity.getResources().getDimensionPixelSize(R.dimen.addImage_thumbnail_width);

		                // Crops the centre of the decoded image to a square of thumbnailWidth
		                // pixels per side.
		                Bitmap mBitmap = ThumbnailUtils.extractThumbnail(bitmap, thumbnailWidth, thumbnailWidth);
		                bitmap.recycle();
		                if (mBitmap != null) {
		                	// Saved before publishProgress because onProgressUpdate runs later on
		                	// the UI thread and needs this path to pair with the bitmap.
		                	mLoadedPath = file.getPath();
		                	publishProgress(mBitmap);
		                	result = true;
		                }
		            } catch (Exception e) {
		                e.printStackTrace();
		            }
		        }
		        
		        
		        
	        
		return result;
	}

	@Override
	public void onProgressUpdate(Bitmap ... value)
	{
	 // Runs on the UI thread, so the path is appended at the same time its thumbnail goes into the
	 // adapter.
	 fileNameList.add(mLoadedPath);
	 addImage(value);
	}
	
	@Override
	protected void onPostExecute(Boolean result)
	{
	}
	
	}
	
	
	/**
	 * Rebuilds every thumbnail from the paths already in fileNameList, without changing the list.
	 */
	class AsyncRefreshImage extends AsyncTask<Object,Bitmap,Boolean>{   //加载图片列表

		@Override
		protected void onPreExecute()
		{
		   // onPreExecute runs on the UI thread before the background loop, so the grid is empty
		   // before the new thumbnails arrive.
		   imgAdapter.deletePhoto();
		   imgAdapter.notifyDataSetChanged();
		}

		@SuppressWarnings("deprecation")
	    @Override
		protected Boolean doInBackground(Object... params)
		{
		   boolean result = false;
		   System.out.println("=======fileNameList:==========="+fileNameList.size());
		   @SuppressWarnings("unchecked")
		   ArrayList<String> tempArrayList = (ArrayList<String>) fileNameList.clone();
		   System.out.println("=======tempArrayList:==========="+tempArrayList.size());
		   for (String filePath : tempArrayList) {
			    System.out.println("=======filePath:==========="+filePath);
                try {
                	BitmapFactory.Options opt = new BitmapFactory.Options();  
                	 
                
        		    opt.inSampleSize = 10;         //图片加载进内存中的大小
        		
                	Bitmap bitmap = BitmapFactory.decodeFile(filePath, opt);
                    //拿到bitmap之后就可以对图片进一步处理了
		            int thumbnailWidth = mActivity.getResources().getDimensionPixelSize(R.dimen.addImage_thumbnail_width);

		            Bitmap mBitmap = ThumbnailUtils.extractThumbnail(bitmap, thumbnailWidth, thumbnailWidth);
		            if (!bitmap.isRecycled()) {
		            	bitmap.recycle();
					}
		            if (mBitmap != null) {
		            	publishProgress(mBitmap);
		            	result = true;
		            }
                } catch (Exception e) {
                	e.printStackTrace();
                }
            
		}
		        
		        
		        
	        
		   return result;
	}

	@Override
	public void onProgressUpdate(Bitmap ... value)
	{
		// Unlike the single-image loader, this does not add paths, because they are already in the
		// list.
		addImage(value);
	}
	
	@Override
	protected void onPostExecute(Boolean result)
	{
	}
	
	}
	
	/**
	 * execute() takes no arguments; the path reaches the task only through mPicPath.
	 */
	public void addImage(String imagePath){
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
	 * Checks storage, creates the picture directory, then binds the adapter. Its add control calls
	 * doAddPicture.
	 */
	public WorkPictureScan(Fragment fragment, View Parent, final boolean editable){
		 mFragment = fragment;
		 mActivity = mFragment.getActivity();
		 sdCard = new SDCard(mActivity);
		 sdCard.checkSdcardInfo();
		 createDirFile();
		 fileNameList.clear();
		 gridView = (MyGridView) Parent.findViewById(R.id.picture_grid);
		imgAdapter = new AddImageAdapter(mActivity, addOnClickListener, editable);
		gridView.setAdapter(imgAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mActivity, ImagePagerActivity.class);
				ArrayList<String> fileNameUriList = new ArrayList<String>();
                for (int i = 0; i < fileNameList.size(); i++) {
                	// Tapping any thumbnail opens the pager with every path as a file URI, the
                	// tapped position and the editable flag. The result comes back as
                	// REQUEST_PICTURE.
                	String fileNameUri = URI_PREFIX + fileNameList.get(i);
                	fileNameUriList.add(fileNameUri);
				}
				intent.putStringArrayListExtra("picture", fileNameUriList);
				intent.putExtra("position", position);
				intent.putExtra("editable", editable);
				mFragment.startActivityForResult(intent, REQUEST_PICTURE);
			}
		});
	}
	
	private void doAddPicture(){
		// In camera-only mode there is no dialog. Otherwise the dialog is built once and shown
		// again on later taps; item 0 opens the camera and item 1 the gallery.
		if (onlyPicFromCamara) {
			captureButtonOnClick();
		}else {
			if (dialog != null) {
				if (!dialog.isShowing()) {
					dialog.show();
				}
			}else {
				dialog = new AlertDialog.Builder(mActivity)
				.setItems(new String[]{ "拍照", "从手机相册选择"}, 
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								setTakingPicture(true);
								if (which == 0) {
									captureButtonOnClick();
								}else {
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
	/**
	 * Builds the name "JPEG_" + a yyyyMMdd_HHmmss timestamp + ".jpg" under the disk cache
	 * directory and records its absolute path for the camera result.
	 */
	private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + ".jpg";
        File image = CityManage_UI.getDiskCacheDirName(mActivity, imageFileName);
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }
	private void captureButtonOnClick(){
		// When storage is full, only a toast is shown and no camera is started.
		if(sdCard.isStorageIsFull()){
	             Toast.makeText(mActivity,"存储卡空间不足，先处理多余文件再录制信息",Toast.LENGTH_SHORT).show();
	     }
		 else{	 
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
			  	        // EXTRA_OUTPUT makes the camera write the full image to photoFile. The
			  	        // result is then read from mCurrentPhotoPath, not from the returned
			  	        // Intent.
			  	        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
			  	                Uri.fromFile(photoFile));
			  	        mFragment.startActivityForResult(takePictureIntent, TAKE_PICTURE_FROM_CAMERA);
			  	    }
			  	}
		   }
   }

	private void doPickPhotoFromGallery() {
		try {
			// ACTION_PICK over external image media. The chosen item comes back as
			// TAKE_PICTURE_FROM_GALLERY with its Uri in data.
			Intent i = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			mFragment.startActivityForResult(i, TAKE_PICTURE_FROM_GALLERY);
			
		} catch (ActivityNotFoundException e) {
			Toast.makeText(mActivity, "不能打开相册", Toast.LENGTH_LONG).show();
		}
	}

   //sd卡可用且未满时创建图片保存目录
    
    private void createDirFile(){
        	 // Creates the directory only when storage exists and is not full; mkdirs also makes
        	 // any missing parent directories.
        	 if(!sdCard.isHasStoragecard()||sdCard.isStorageIsFull())
   	        return;
  	         String file=MediaFunctions.filepathName();
  	         String fileNameType="local";
  	         fileDirname=MediaFunctions.createFile("xfet_inspect", fileNameType, "pic",file);
    	        File apppath=new File(fileDirname);
    	        Log.i("-------------", "*********"+apppath);
    	        if(!apppath.exists()){
    	            apppath.mkdirs();
    	        }
    }
	
    /**
     * Adds each bitmap to the adapter and notifies it once per bitmap.
     */
    private void addImage(Bitmap...loadImages){
    	for (Bitmap loadImage : loadImages) {
    		imgAdapter.addPhoto(loadImage);
        	imgAdapter.notifyDataSetChanged();
		}
    	
    }

      
   	/**
   	 * Clears the drawable callbacks of the grid's child views so their drawables stop pointing
   	 * back at those views.
   	 */
   	public void WorkPictureScanDestroy(){
   		//释放每个ImageView的图片
   		GridView grid = gridView;
   		int count = grid.getChildCount();
   		for (int i = 0; i < count; i++) {
			ImageView v = (ImageView)grid.getChildAt(i);
			((BitmapDrawable)v.getDrawable()).setCallback(null);
		}
   	}
   	

	

    
	@SuppressWarnings("deprecation")
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The list is replaced only when the pager returns fewer items than before. For example,
		// with 3 before and 2 returned, the 2 prefix-stripped paths replace the list and
		// thumbnails are rebuilt; with 0 returned, the grid is cleared directly. Equal or larger
		// counts leave everything as it was.
		if (requestCode == REQUEST_PICTURE) {
			 if (resultCode == Activity.RESULT_OK) {
				 int originSize = fileNameList.size();
				 ArrayList<String> arrayList = data.getExtras().getStringArrayList("picture");
				 if (originSize > arrayList.size()) {
					fileNameList.clear();
					for (int i = 0; i < arrayList.size(); i++) {
						String fileNameUri = arrayList.get(i).substring(URI_PREFIX.length());
                        fileNameList.add(fileNameUri);
					}
					if (fileNameList.size() == 0) {
						imgAdapter.deletePhoto();
						imgAdapter.notifyDataSetChanged();
					}else {
						new AsyncRefreshImage().execute();
					}
					
				}
			}
		}else if (requestCode == TAKE_PICTURE_FROM_CAMERA) {
			setTakingPicture(false);
			if (resultCode == Activity.RESULT_OK) {
				
			    // The photo the camera wrote is decoded, passed through printDate, saved as a JPEG
			    // at quality 100 under a new name in fileDirname, and loaded into the grid through
			    // addImage(picfile).
			    Bitmap bm = BitmapUtil.decodeBitmap(mCurrentPhotoPath, 384000);
			    bm = CityManage_UI.printDate( bm);
			    if (bm != null) {
			    	String picfile =fileDirname + File.separator + MediaFunctions.filename() + ".jpg";
					File myCaptureFile = new File(picfile);
					BufferedOutputStream bos = null;
					try {
						bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
						bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
						bos.flush();
						bos.close();
						addImage(picfile);				
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
						BitmapUtil.closeQuietly(bos);
					}
				}
        	}
		}else if (requestCode == TAKE_PICTURE_FROM_GALLERY) {
			setTakingPicture(false);
			// The image comes from one of three sources: a file URI, a content URI resolved to a
			// path through the DATA column, or a bitmap in the "data" extra when there is no Uri.
			if (data != null) {
			    Uri mImageCaptureUri = data.getData();
			    Bitmap image = null;
			    if(mImageCaptureUri != null){ 
			        //如果是直接从相册获取 
			        try { 
			        	String str = mImageCaptureUri.toString();
			            if(str.startsWith(URI_PREFIX)) { 
			            	String filePath = URLDecoder.decode(str.substring(7));
			                if (filePath != null) {
			                	image = BitmapUtil.decodeBitmap(filePath, 384000);
							}
			            }else if(str.startsWith("content://")) {
			            	String filePath = "";
			            	String [] proj={MediaStore.Images.Media.DATA};
			            	// Asks the provider for the file path of the chosen image; the cursor
			            	// is closed in finally even if reading fails.
			            	Cursor cursor = mActivity.getContentResolver().query(mImageCaptureUri, proj, null, null, null);
			            	try {
			            	if(cursor.moveToFirst()){ 
			            		filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)); 
			            	}
			            	} finally {
			            		cursor.close();
			            	}
			            	if (filePath != null) {
			            		image = BitmapUtil.decodeBitmap(filePath, 384000);
							}
							 
			            }
			        } catch (Exception e) { 
			            e.printStackTrace();
			        }
			    }else{
			        //没有Uri时取返回数据中的图片
			        Bundle extras = data.getExtras();
			        if(extras != null){
			            image = extras.getParcelable("data"); 
			        }
			    }
			    if (image!= null) {
			    	String picfile =fileDirname + File.separator + MediaFunctions.filename() + ".jpg";
					File myCaptureFile = new File(picfile);
						BufferedOutputStream bos = null;
						try {
							bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
							// Gallery pictures are saved at quality 80, while camera pictures are
							// saved at 100.
							image.compress(Bitmap.CompressFormat.JPEG, 80, bos);
							bos.flush();
							bos.close();
							addImage(picfile);					
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
							BitmapUtil.closeQuietly(bos);
						}
				}
			}
		}
	}
	@SuppressWarnings("deprecation")
	public void refresh(){
		if (fileNameList.size() == 0) {
			imgAdapter.deletePhoto();
			imgAdapter.notifyDataSetChanged();
		}else {
			new AsyncRefreshImage().execute();
		}
	}
	
}

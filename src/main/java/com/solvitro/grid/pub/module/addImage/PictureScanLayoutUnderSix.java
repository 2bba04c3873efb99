/*
 * Manages a grid of picture thumbnails that the user fills from the camera or the gallery and can
 * review in ImagePagerActivity. Each picture is saved as a JPEG under a local directory, and its
 * path goes into fileNameList. A square thumbnail is decoded on an AsyncTask and handed to the
 * adapter on the UI thread. The host Activity must forward its onActivityResult calls here, since
 * camera, gallery and pager results all come back through that method and are told apart by the
 * three request codes. The list of paths and the adapter's thumbnails are kept in the same order,
 * so position in the grid matches index in the list.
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

/**添加图片类
 */

public class PictureScanLayoutUnderSix {
    /**
     * Request codes passed to startActivityForResult; onActivityResult compares against them to
     * tell a camera shot, a gallery pick and a return from the pager apart.
     */
    public static final int TAKE_PICTURE_FROM_CAMERA = 10;//判断是否从相机中拍照
    public static final int TAKE_PICTURE_FROM_GALLERY = 11;//判断是否从相册中选取图片
    public static final int REQUEST_PICTURE = 12;

    private Activity mActivity;
    /**
     * Directory that saved pictures are written into; it stays empty when createDirFile finds no
     * usable storage.
     */
    private String fileDirname = "";
    /**
     * Absolute paths of the pictures shown, in grid order; getFileNameList returns this live list,
     * not a copy.
     */
    private ArrayList<String> fileNameList = new ArrayList<String>();
    private SDCard sdCard;

    /**
     * Set by createImageFile before the camera is launched, and read back in onActivityResult,
     * where the camera's full-size file is decoded.
     */
    private String mCurrentPhotoPath = "";//图片本地路径
    private AlertDialog dialog;//弹出对话框
    /**
     * Path handed from addImage(String) to AsyncLoadedImage, which reads it in the background.
     */
    private String mPicPath;

    /**
     * Set to true when a choice is made in the source dialog, and reset to false in
     * onActivityResult for camera and gallery results whatever their result code.
     */
    private boolean isTakingPicture = false;//判断当前是否在拍照，默认false

    /**
     * Eight characters long; it is prepended to each path sent to the pager and stripped by this
     * length when the pager returns its list.
     */
    public static final String URI_PREFIX = "file:///";
    private MyGridView gridView;
    private AddImageAdapterUnderSix imgAdapter;
    /**
     * When true, tapping the add cell opens the camera directly instead of the source dialog.
     */
    public boolean onlyPicFromCamara = false;

    /**构造方法
     * @param mActivity
     * @param editable
     */
    public PictureScanLayoutUnderSix(Activity mActivity,boolean editable) {

        this.mActivity = mActivity;
        // Storage state is checked before createDirFile, which relies on it to decide whether the
        // picture directory can be made.
        sdCard = new SDCard(this.mActivity);//SDCard对象
        sdCard.checkSdcardInfo();
        createDirFile();
        fileNameList.clear();

        //设置GridView适配器
        gridView = (MyGridView) this.mActivity.findViewById(R.id.picture_grid);
        // The adapter gets the add listener, so its add cell starts doAddPicture; whether pictures
        // can be edited is decided inside the adapter.
        imgAdapter = new AddImageAdapterUnderSix(this.mActivity, addOnClickListener,editable);
        gridView.setAdapter(imgAdapter);

        //给gridView视图设置点击事件监听器
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(PictureScanLayoutUnderSix.this.mActivity, ImagePagerActivity.class);
                ArrayList<String> fileNameUriList = new ArrayList<String>();
                for (int i = 0; i < fileNameList.size(); i++) {
                    String fileNameUri = URI_PREFIX + fileNameList.get(i);
                    fileNameUriList.add(fileNameUri);
                }
                intent.putStringArrayListExtra("picture", fileNameUriList);
                intent.putExtra("position", position);
                // The pager is always opened as editable, so it may return a shorter list, which
                // onActivityResult handles under REQUEST_PICTURE.
                intent.putExtra("editable", true);
                PictureScanLayoutUnderSix.this.mActivity.startActivityForResult(intent,REQUEST_PICTURE);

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

    /**获取集合中存储图片的名称
     * @return
     */
    public ArrayList<String> getFileNameList() {
        return fileNameList;
    }

    /**设置集合
     * @param list
     */
    public void setFileNameList(ArrayList<String> list) {
        // The old list is emptied before being replaced; the caller's list is then used directly,
        // so later changes on either side show in both. A null argument leaves an empty list.
        fileNameList.clear();
        //判断集合list是否为空
        if (list != null) {
            fileNameList = list;
        }
    }

    /**清空集合
     */
    public void clearFileNameList() {
        fileNameList.clear();
    }

    /**添加图片的文件地址
     * @param picPath 图片的本地路径
     */
    public void addImage(String picPath) {
        // The path travels through a field, not a task parameter; the task appends the path to
        // fileNameList only if a thumbnail can be made from it.
        mPicPath = picPath;
        new AsyncLoadedImage().execute();
    }

    /**添加图片的点击事件
     */
    private View.OnClickListener addOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            doAddPicture();
        }
    };

    /**添加图片
     */
    private void doAddPicture() {

        //判断是否为真
        if (onlyPicFromCamara) {
            captureButtonOnClick();
        } else {

            // The dialog is built only once and shown again on later taps; show is skipped while
            // it is already visible, so repeated taps don't stack it.
            if (dialog != null) {
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            } else {
                dialog = new AlertDialog.Builder(mActivity)
                        .setItems(new String[] { "拍照", "从手机相册选择" },
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        setTakingPicture(true);
                                        // Item 0 is the camera entry; any other item opens the
                                        // gallery.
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

    private File createImageFile() throws IOException {

        // Create an image file name

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The name is "JPEG_" plus a yyyyMMdd_HHmmss timestamp. Two shots within the same second
        // therefore get the same name in the cache directory.
        String imageFileName = "JPEG_" + timeStamp + ".jpg";
        File image = CityManage_UI.getDiskCacheDirName(mActivity, imageFileName);
        // Stored so onActivityResult knows which file the camera wrote.
        mCurrentPhotoPath = image.getAbsolutePath();

        return image;
    }

    private void captureButtonOnClick() {

        // A full storage card blocks capture with a toast, and no Intent is sent.
        if (sdCard.isStorageIsFull()) {
            Toast.makeText(mActivity, "存储卡空间不足，先处理多余文件再录制信息", Toast.LENGTH_SHORT).show();
        } else {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // If no app can handle the capture Intent, the tap does nothing.
            if (takePictureIntent.resolveActivity(mActivity.getPackageManager()) != null) {
                //Continue only if the File was successfully created
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                if (photoFile != null) {
                    // The camera writes its full-size image to this file, not into the result
                    // Intent; the result returns under TAKE_PICTURE_FROM_CAMERA.
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                    mActivity.startActivityForResult(takePictureIntent, TAKE_PICTURE_FROM_CAMERA);
                }
            }
        }
    }

    /**从手机相册中选取图片
     */
    private void doPickPhotoFromGallery() {

        try {

            // ACTION_PICK on the external image store; the chosen item's Uri comes back under
            // TAKE_PICTURE_FROM_GALLERY.
            Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            mActivity.startActivityForResult(i, TAKE_PICTURE_FROM_GALLERY);

        } catch (ActivityNotFoundException e) {

            Toast.makeText(mActivity, "不能打开相册", Toast.LENGTH_LONG).show();

        }

    }

    /**
     * 创建文件目录
     *
     */
    private void createDirFile() {

        // The directory is only made when a storage card is present and not full; otherwise
        // fileDirname stays as it was.
        if (sdCard.isHasStoragecard() && !sdCard.isStorageIsFull()) {

            String file = MediaFunctions.filepathName();// 拼接路径
            String notUploaddir = "local";// 没有上传 路径
            fileDirname = MediaFunctions.createFile("xfet_inspect", notUploaddir, "pic", file);// 文件名
            File apppath = new File(fileDirname);

            Log.i("-------------", "*********" + apppath);
            if (!apppath.exists()) {
                apppath.mkdirs();
            }
        }
    }

    //---------------点击添加------图片 start------------------
    /**添加图片
     * @param loadImages
     */
    private void addImage(Bitmap... loadImages) {

        // The adapter is notified once per bitmap, so the grid redraws after each thumbnail is
        // added.
        for (Bitmap loadImage : loadImages) {
            imgAdapter.addPhoto(loadImage);
            imgAdapter.notifyDataSetChanged();//刷新界面
        }

    }

    /**添加图片
     */
    private class AsyncLoadedImage extends AsyncTask<Object, Bitmap, Boolean> {
        private String mLoadedPath;

        @Override
        protected Boolean doInBackground(Object... params) {

            // Runs off the UI thread; only files whose name passes MediaFile.isImageFileType are
            // decoded, and any other file yields false with no thumbnail.
            File file = new File(mPicPath);
            boolean result = false;
            String fileName = file.getName();

            if (MediaFile.isImageFileType(fileName)) {

                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Decodes at a fraction of full size to keep memory low; extractThumbnail then
                    // center-crops to a square of the dimen's pixel width.
                    options.inSampleSize = 10;
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
                    final int width = mActivity.getResources().getDimensionPixelSize(R.dimen.addImage_thumbnail_width);
                    Bitmap newBitmap = ThumbnailUtils.extractThumbnail(bitmap, width, width);
                    // The subsampled bitmap is freed once the square thumbnail exists, since only
                    // the thumbnail is kept.
                    bitmap.recycle();

                    if (newBitmap != null) {
                        // The path is stored with the thumbnail, so onProgressUpdate can record
                        // the path and the image together on the UI thread.
                        mLoadedPath = file.getPath();
                        publishProgress(newBitmap);
                        result = true;
                    }

                }catch (Exception e) {
                    e.printStackTrace();
                }


            }

            return result;
        }

        @Override
        public void onProgressUpdate(Bitmap... value) {

            // The path is appended in the same UI-thread step as its thumbnail, keeping
            // fileNameList index and grid position aligned.
            fileNameList.add(mLoadedPath);
            addImage(value);
        }

        @Override
        protected void onPostExecute(Boolean result) {

            result.booleanValue();

        }

    }

    /**
     * Detaches each child's drawable callback so the drawables no longer refer back to the views.
     * Every grid child must be an ImageView holding a BitmapDrawable, or the casts throw.
     */
    public void pictureScanDestroy() {

        int count = gridView.getChildCount();

        for (int i = 0; i < count; i++) {
            ImageView v = (ImageView) gridView.getChildAt(i);//防止内存泄漏
            ((BitmapDrawable) v.getDrawable()).setCallback(null);
        }
    }
    //---------------点击添加------图片 end------------------

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == REQUEST_PICTURE) {
            if (resultCode == Activity.RESULT_OK) {
                // The pager's list is only used when it is shorter than the current one, i.e. a
                // picture was deleted; an equal or longer list is ignored.
                int originSize = fileNameList.size();
                ArrayList<String> arrayList = data.getExtras().getStringArrayList("picture");
                if (originSize > arrayList.size()) {
                    //有图片被删除了，则刷新gridview
                    fileNameList.clear();
                    for (int i = 0; i < arrayList.size(); i++) {
                        String fileNameUri = arrayList.get(i).substring(URI_PREFIX.length());
                        fileNameList.add(fileNameUri);
                    }
                    // An empty list just clears the adapter; otherwise all remaining thumbnails
                    // are rebuilt from their paths.
                    if (fileNameList.size() == 0) {
                        imgAdapter.deletePhoto();
                        imgAdapter.notifyDataSetChanged();
                    } else {
                        new AsyncRefreshImage().execute();
                    }


                }
            }
        }

        //1 如果是直接从相机获取
        if (requestCode == TAKE_PICTURE_FROM_CAMERA) {

            setTakingPicture(false);//拍摄完成(不管是否拍摄成功与否，都设置成false)

            if (resultCode == Activity.RESULT_OK) {

                // Decodes the camera's full-size file within a 640*600 bound, then
                // CityManage_UI.printDate stamps the date onto the image before it is saved.
                Bitmap bm = BitmapUtil.decodeBitmap(mCurrentPhotoPath,640*600);
                bm = CityManage_UI.printDate(bm);//照片上打印日期
                if (bm != null) {
                    // The stamped copy is saved under fileDirname with a new name from
                    // MediaFunctions.filename; only this copy, not the camera's file, is added to
                    // the grid.
                    String picfile = fileDirname + File.separator + MediaFunctions.filename() + ".jpg";
                    File myCaptureFile = new File(picfile);

                    BufferedOutputStream bos = null;
                    try {

                        bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
                        // 将位图的压缩信息写入到一个指定输出流中
                        bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                        // 这个方法主要用于输出流的清除缓冲数据，不然内容有可能输出不完整
                        bos.flush();
                        // 关闭文件输出流，这个方法执行后，剩下的缓冲数据将输出到底层流
                        bos.close();

                        // Runs only after the JPEG is flushed and closed, so the background decode
                        // reads a complete file.
                        addImage(picfile);

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // Closes the stream again if a write threw before bos.close ran.
                        BitmapUtil.closeQuietly(bos);
                    }

                }
            }
        } else if (requestCode == TAKE_PICTURE_FROM_GALLERY) {

            setTakingPicture(false);
            if (data != null) {
                // Gallery results come in three forms: a file Uri, a content Uri, or no Uri with a
                // bitmap in the "data" extra.
                Uri mImageCaptureUri = data.getData();
                Bitmap image = null;

                if (mImageCaptureUri != null) {
                    try {
                        String str = mImageCaptureUri.toString();
                        //若以URI_PREFIX开头，则直接转换为文件路径
                        if (str.startsWith(URI_PREFIX)) {
                            String filePath = URLDecoder.decode(str.substring(7));
                            if (filePath != null) {
                                image = BitmapUtil.decodeBitmap(filePath, 640 * 600);
                            }
                        } else if (str.startsWith("content://")) {//若以"content://"开头，则用ContentResolver查询出文件路径
                            String filePath = "";
                            String[] proj = { MediaStore.Images.Media.DATA };
                            // Resolves the content Uri to a file path through the MediaStore DATA
                            // column; if the cursor has no row, filePath stays "".
                            Cursor cursor = mActivity.getContentResolver().query(mImageCaptureUri, proj, null, null, null);

                            try {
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
                        image = extras.getParcelable("data");
                    }
                }

                if (image != null) {
                    // Gallery images are saved again as a new JPEG in fileDirname at quality 80,
                    // so the grid always points at local copies rather than the gallery originals.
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

    /**刷新------图片
     */
    public void refresh() {
        // Rebuilds the grid from fileNameList, for example after setFileNameList; an empty list
        // just clears the adapter.
        if (fileNameList.size() == 0) {
            imgAdapter.deletePhoto();
            imgAdapter.notifyDataSetChanged();
        } else {
            new AsyncRefreshImage().execute();
        }
    }

    /**
     * Regenerates every thumbnail from fileNameList without changing the list, unlike
     * AsyncLoadedImage, which appends to it.
     */
    class AsyncRefreshImage extends AsyncTask<Object, Bitmap, Boolean> {

        @Override
        protected void onPreExecute() {
            // Clears the adapter on the UI thread before decoding starts, so the republished
            // thumbnails replace the old ones instead of adding to them.
            imgAdapter.deletePhoto();
            imgAdapter.notifyDataSetChanged();
        }

        @Override
        protected Boolean doInBackground(Object... params) {

            System.out.println("=======fileNameList:==========="+fileNameList.size());
            boolean result = false;
            // Iterates over a shallow copy, so UI-thread changes to fileNameList during the decode
            // don't disturb the loop.
            ArrayList<String> tempArrayList = (ArrayList<String>) fileNameList.clone();
            System.out.println("=======tempArrayList:==========="+tempArrayList.size());

            for (String filePath : tempArrayList) {
                System.out.println("=======filePath:==========="+filePath);

                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 10;
                    // Same decode as AsyncLoadedImage: a subsampled image, then a square
                    // center-crop thumbnail. A failed decode is caught and skipped, so the grid
                    // then holds fewer thumbnails than the list holds paths.
                    Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
                    final int width = mActivity.getResources().getDimensionPixelSize(R.dimen.addImage_thumbnail_width);
                    Bitmap newBitmap = ThumbnailUtils.extractThumbnail(bitmap, width, width);
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    if (newBitmap != null) {
                        publishProgress(newBitmap);
                        result = true;
                    }

                }catch (Exception e) {
                    e.printStackTrace();
                }

            }

            return result;
        }

        @Override
        public void onProgressUpdate(Bitmap... value) {

            // Thumbnails are published in list order and appended one by one, which restores the
            // path-to-position match.
            addImage(value);
        }

        @Override
        protected void onPostExecute(Boolean result) {

            result.booleanValue();

        }

    }


}

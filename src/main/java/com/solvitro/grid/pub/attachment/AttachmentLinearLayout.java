/*
 * A LinearLayout that shows a list of attachment file paths and, when editable, lets the user add
 * pictures, recordings, videos or files. Tapping the add row opens a dialog, and the choice starts
 * an activity for result on the hosting Activity. The host has to pass its onActivityResult calls
 * on to this view, which turns the returned data into a path, appends it to filepathList and
 * refreshes the adapter. The adapter is handed filepathList itself, so deletions made in the rows
 * change the same list that getFileNameList returns. Tapping a row opens the file with a MIME type
 * chosen by MediaFile type checks.
 */
package com.solvitro.grid.pub.attachment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.solvitro.grid.pub.attachment.mylistview.MyListView;
import com.solvitro.grid.pub.ywtng.R;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.fireking.app.imagelib.entity.ImageBean;
import org.fireking.app.imagelib.widget.PicSelectActivity;

public class AttachmentLinearLayout extends LinearLayout {
	private MyListView myListView;
	private LinearLayout addLayout;
	private AttachmentListAdapter attachmentListAdapter;
	private Context mContext;
	private Activity mActivity;
	/**
	 * Read from XML in setAttrs; decides whether the add row and the row delete buttons are shown.
	 */
	private boolean isEditable = true;
	//媒体来源类型
	private int mMediaSourceType = 0;
	
	/**
	 * The single list the adapter shows; setFileNameList and every result handler write into it.
	 */
	private ArrayList<String> filepathList = new ArrayList<String>();	
	private String strImgPath = "";
	private String strVideoPath = "";
	private String strRecorderPath = "";
	private String strFilePath = "";

	/**
	 * Request codes are used both when starting a pick activity and to route its result in
	 * onActivityResult, so they must stay distinct.
	 */
	public static final int RESULT_CAPTURE_IMAGE = 291;
	public static final int REQUEST_CODE_TAKE_VIDEO = 292;
	public static final int RESULT_CAPTURE_RECORDER_SOUND = 293;
	public static final int RESILTS_FILE = 294;

	public AttachmentLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		// 设置自定义属性
		setAttrs(attrs);

		// 设置默认布局属性
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		setLayoutParams(layoutParams);

		// The context must be an Activity, because it is cast to one and results are requested
		// through it.
		mContext = context;

		// 获得activity上下文
		mActivity = ((Activity) this.mContext);

		// 加载界面
		View contentView = LayoutInflater.from(mContext).inflate(
				R.layout.attachment_linearlayot, null);
		this.addView(contentView);

		// 初始化各种空间
		initViewIds();

		// 根据editable属性，显示界面元素
		if (isEditable) {
			// isEditable is already set by setAttrs, which runs before initViewIds so that the
			// adapter gets the same value.
			addLayout.setVisibility(VISIBLE);
		} else {
			addLayout.setVisibility(GONE);
		}

		// 注册各种事件
		setOnClickListener();
	}

	//设置file
	public void setFileNameList(ArrayList<String> fileNameList) {
		// Copies into the existing list instead of replacing it, so the adapter and the result
		// handlers keep sharing one list.
		this.filepathList.clear();
		this.filepathList.addAll(fileNameList);
		this.attachmentListAdapter.setAttachmentList(filepathList);
		this.attachmentListAdapter.notifyDataSetChanged();
	}

	/**
	 * Returns the adapter's list, which is filepathList once it has been bound, so callers also
	 * see deletions made in the rows.
	 */
	public ArrayList<String> getFileNameList() {

		return attachmentListAdapter.getAttachmentList();
	}

	// 注册各种事件
	private void setOnClickListener() {

		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				String fileUrl = "";
				// When position equals the list size, fileUrl stays empty and goes through the
				// type checks to the catch-all open.
				if ((filepathList != null) && (filepathList.size() > 0)
						&& (position != filepathList.size())) {
					fileUrl = filepathList.get(position);
				}

				File file = new File(fileUrl);

				// 视频类型
				if (MediaFile.isVideoFileType(fileUrl))
					MediaConstants.openFile(mActivity, fileUrl, "video/*");
				else if (MediaFile.isImageFileType(fileUrl))
					MediaConstants.openFile(mActivity, fileUrl, "image/*");
				else if (MediaFile.isAudioFileType(fileUrl))
					MediaConstants.openFile(mActivity, fileUrl, "audio/*");
				else if (MediaFile.isHtmlFileType(fileUrl)) {
					String mime_type = MediaConstants.getMimeTypeFromFile(file);
					if (mime_type == null)
						mime_type = "text/*";
					MediaConstants.openFile(mActivity, fileUrl, mime_type);
				} else if (MediaFile.isTextFileType(fileUrl)) {
					String mime_type = MediaConstants.getMimeTypeFromFile(file);
					if (mime_type == null)
						mime_type = "text/*";
					MediaConstants.openFile(mActivity, fileUrl, mime_type);
				} else {
					// 其它类型
					MediaConstants.openFile(mActivity, fileUrl, "*/*");
				}

			}
		});

		addLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new MaterialDialog.Builder(mContext).items(R.array.add_att_type)
						.itemsCallback(new MaterialDialog.ListCallback() {
							@Override
							public void onSelection(
									MaterialDialog dialog,
									View view,
									int which,
									CharSequence text) {
								// which is the item index in R.array.add_att_type, so the case
								// order must match that array.
								switch (which) {
									case 0:
										//选择图片
										Intent intent = new Intent(mActivity, PicSelectActivity.class);
										mActivity.startActivityForResult(intent, RESULT_CAPTURE_IMAGE);
										break;
									case 1:
										//录音
										Intent aintent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
										mActivity.startActivityForResult(aintent, RESULT_CAPTURE_RECORDER_SOUND);
										break;

									case 2:
										//视频
										Intent vintent = new Intent("android.media.action.VIDEO_CAPTURE");
										// 设置视频质量，0为低质量
										vintent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
										mActivity.startActivityForResult(vintent, REQUEST_CODE_TAKE_VIDEO);
										break;
									case 3:
										//文件
										Intent fintent = new Intent(Intent.ACTION_GET_CONTENT);
										fintent.setType("*/*");
										fintent.addCategory(Intent.CATEGORY_OPENABLE);
										mActivity.startActivityForResult(fintent, RESILTS_FILE);
										break;
									default:
										break;

								}
							}
						}).show();
			}

		});

	}

	// 设置自定义属性
	private void setAttrs(AttributeSet attrs) {
		TypedArray localTypedArray = getContext().obtainStyledAttributes(
				attrs, R.styleable.AttachmentLinearLayout);
		if (localTypedArray != null) {
			// Attributes are read by index: 0 is editable (default true) and 1 is the media source
			// type (default 0).
			isEditable = localTypedArray.getBoolean(0, true);
			mMediaSourceType = localTypedArray.getInt(1, 0);
			localTypedArray.recycle();
		} else {
			isEditable = true;
		}
	}

	// 初始化各种空间
	private void initViewIds() {
		myListView = (MyListView) findViewById(R.id.attachment_listview);
		addLayout = (LinearLayout) findViewById(R.id.add_attachment_layout);
		attachmentListAdapter = new AttachmentListAdapter(this,
				mContext, isEditable);
		myListView.setAdapter(attachmentListAdapter);
	}

	// 各种返回信息
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results for other request codes, and any result that is not RESULT_OK, leave the list
		// unchanged.
		switch (requestCode) {
		case RESULT_CAPTURE_IMAGE:
			//选择图片返回，获取图片路径
			if (resultCode == Activity.RESULT_OK) {
				ArrayList<String> thumnailList = new ArrayList<String>();
				if (data != null) {
					// The picker returns a serializable list of ImageBean under the key "images",
					// and each path is appended in order.
					List<ImageBean> mselecteds = (List<ImageBean>)data.getExtras().getSerializable("images");
					for(int i= 0 ;  i < mselecteds.size() ; i++){
						ImageBean imageBean = mselecteds.get(i);
						String picpath = imageBean.path;
						filepathList.add(picpath);
					}
					refreshImageAdapter();
				}
			}
			break;
		case REQUEST_CODE_TAKE_VIDEO:
			//录像返回，获取视频路径
			if (resultCode == Activity.RESULT_OK) {
				Uri uriVideo = data.getData();
				// The video path is the _data column of the first row the returned content Uri
				// resolves to; the adapter is refreshed even when there is no row.
				Cursor cursor = mContext.getContentResolver().query(uriVideo,
						null, null, null, null);
				if (cursor != null) {
					if (cursor.moveToNext()) {
						strVideoPath = cursor.getString(cursor
								.getColumnIndex("_data"));
						filepathList.add(strVideoPath);
					}
					refreshImageAdapter();
					cursor.close();
				}
			}
			break;
		case RESULT_CAPTURE_RECORDER_SOUND:
			//录音返回，获取音频路径
			if (resultCode == Activity.RESULT_OK) {
				Uri uriRecorder = data.getData();
				// Content Uris are resolved through the _data column; a missing column or an empty
				// cursor leaves the path null, so nothing is added.
				if ("content".equalsIgnoreCase(uriRecorder.getScheme())) {
					strRecorderPath = null;
					Cursor cursor = mContext.getContentResolver().query(
							uriRecorder, null, null, null, null);
					if (cursor != null) {
						if (cursor.moveToNext() && cursor.getColumnIndex("_data") >= 0) {
							strRecorderPath = cursor.getString(cursor
									.getColumnIndex("_data"));
						}
						cursor.close();
					}
				} else {
					strRecorderPath = URLDecoder.decode(uriRecorder.toString()
							.substring(7));
				}
				if (strRecorderPath != null) {
					filepathList.add(strRecorderPath);
				}

				// Refreshes even when no path was added.
				refreshImageAdapter();
			}
			break;
		case RESILTS_FILE:
			//文件返回，获取文件路径
			if (resultCode == Activity.RESULT_OK) {
				Uri uriFile = data.getData();
				if ("content".equalsIgnoreCase(uriFile.getScheme())) {
					Cursor cursor = mContext.getContentResolver().query(
							uriFile, null, null, null, null);
					if (cursor != null) {
						if (cursor.moveToNext() && cursor.getColumnIndex("_data") >= 0) {
							strFilePath = cursor.getString(cursor
									.getColumnIndex("_data"));
							filepathList.add(strFilePath);
						}
						refreshImageAdapter();
						cursor.close();
					}
				} else if ("file".equalsIgnoreCase(uriFile.getScheme())) {// file:///开头的uri
					strFilePath = uriFile.getPath();
					filepathList.add(strFilePath);
					refreshImageAdapter();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Re-binds filepathList to the adapter and redraws; after this, both hold the same list.
	 */
	private void refreshImageAdapter() {
		attachmentListAdapter.setAttachmentList(filepathList);
		attachmentListAdapter.notifyDataSetChanged();

	}

}

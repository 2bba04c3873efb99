/*
 * Shows a list of attachment file paths, opens a tapped entry in an outside viewer chosen by its
 * file type, and, when editable, lets the user add sound or video recordings. Recordings are
 * started through startActivityForResult on the hosting Activity, so that Activity has to pass its
 * results on to onActivityResult here. That method turns the returned data into file paths,
 * appends them to filepathList and hands the list to the adapter. filepathList is the list that
 * both the click handler and the adapter read, so each change to it is followed by
 * notifyDataSetChanged.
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

public class MediaAttachmentLinearLayout extends LinearLayout {

	private Context mContext;
	private Activity mActivity;
	private MyListView myListView; // 附件列表View
	private LinearLayout addLayout; // 添加附件Layout
	private AttachmentListAdapter attachmentListAdapter; // 附件列表适配器

	private boolean isEditable = true; // 是否能编辑
	private int mMediaSourceType = 0; // 附件数据来源类型，0:本地数据；1:服务器数据，默认0

	/**
	 * Paths in display order; item positions in the list view index straight into it, and this
	 * same list object is given to the adapter on each refresh.
	 */
	private ArrayList<String> filepathList = new ArrayList<String>(); // 数据List

	// 摄像、录音、选择文件

	public static final int REQUEST_CODE_TAKE_VIDEO = 0x224;
	private String strImgPath = "";
	private String strVideoPath = "";
	private String strRecorderPath = "";
	private String strFilePath = "";
	public static final int RESILTS_FILE = 0x226;
	public static final int RESULT_CAPTURE_RECORDER_SOUND = 0x225;
	// 选择图片
	public static final int RESULT_CAPTURE_IMAGE = 0x223;

	/**
	 * 设置附件列表
	 *
	 * @param filelist
	 */
	public void setFileNameList(ArrayList<String> filelist) {
		// The passed list's elements are copied into filepathList instead of the list being kept,
		// so later changes the caller makes to its own list do not show here.
		filepathList.clear();
		filepathList.addAll(filelist);
		attachmentListAdapter.setAttachmentList(filepathList);
		attachmentListAdapter.notifyDataSetChanged();
	}

	/**
	 * Returns whatever list the adapter last received through setAttachmentList.
	 */
	public ArrayList<String> getFileNameList() {
		return attachmentListAdapter.getAttachmentList();
	}

	// 构造函数
	public MediaAttachmentLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attributes must be read first: initViewIds passes isEditable to the adapter and the
		// visibility check below uses it, so reading them later would leave both on the default
		// true.
		setAttrs(attrs);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		setLayoutParams(params);
		mContext = context;
		// The cast throws a ClassCastException unless the view is inflated with an Activity
		// context; that Activity launches the viewers and recorders.
		mActivity = (Activity) mContext;
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.attachment_linearlayot, null);
		// The inflated layout has to be added before initViewIds, because findViewById only
		// searches this view's children.
		addView(view);

		initViewIds(); // 初始化控件

		// 根据不同属性初始化
		if (isEditable) {
			addLayout.setVisibility(View.VISIBLE);
		} else {
			addLayout.setVisibility(View.GONE);
		}

		setOnClickListener(); // 设置监听器
	}

	/**
	 * 设置监听器
	 */
	private void setOnClickListener() {
		// item监听器
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// When the list is empty or position equals the list size, strFile stays empty,
				// and openFile below finds no such file and does nothing.
				String strFile = "";
				if (filepathList != null && filepathList.size() > 0
						&& position != filepathList.size()) {
					strFile = filepathList.get(position);
				}
				// 查看附件 根据文件类型调启查看程序
				File file = new File(strFile);

				if (MediaFile.isVideoFileType(strFile)) {
					MediaConstants.openFile(mActivity, strFile, "video/*");
				} else if (MediaFile.isImageFileType(strFile)) {
					MediaConstants.openFile(mActivity, strFile, "image/*");
				} else if (MediaFile.isAudioFileType(strFile)) {
					MediaConstants.openFile(mActivity, strFile, "audio/*");
				} else if (MediaFile.isHtmlFileType(strFile)) {
					String mime_type = MediaConstants.getMimeTypeFromFile(file);
					mime_type = mime_type == null ? "text/*" : mime_type;
					MediaConstants.openFile(mActivity, strFile, mime_type);
				} else if (MediaFile.isTextFileType(strFile)) {
					String mime_type = MediaConstants.getMimeTypeFromFile(file);
					mime_type = mime_type == null ? "text/*" : mime_type;
					MediaConstants.openFile(mActivity, strFile, mime_type);
				} else {
					MediaConstants.openFile(mActivity, strFile, "*/*");
				}
			}

		});

		addLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				new MaterialDialog.Builder(mContext)
						.items(R.array.add_att_type2)
						.itemsCallback(new MaterialDialog.ListCallback() {
							@Override
							public void onSelection(MaterialDialog dialog,
									View itemView, int which, CharSequence text) {
								// which is the index of the chosen entry in the add_att_type2
								// array: 0 records sound and 1 records video; any other index does
								// nothing.
								switch (which) {
								case 0:
									// 录音
									Intent aintent = new Intent(
											"android.provider.MediaStore.RECORD_SOUND");
									mActivity
											.startActivityForResult(
													aintent,
													RESULT_CAPTURE_RECORDER_SOUND);
									break;

								case 1:
									// 录像
									@SuppressWarnings("static-access")
									Intent vintent = new Intent(
											"android.media.action.VIDEO_CAPTURE");
									// Quality 0 is the low-quality setting of the standard video
									// capture extra.
									vintent.putExtra(
											"android.intent.extra.videoQuality",
											0);
									mActivity
											.startActivityForResult(
													vintent,
													REQUEST_CODE_TAKE_VIDEO);
									break;
								}
							}
						}).show();
			}
		});
	}

	/**
	 * 设置自定义属性
	 *
	 */
	private void setAttrs(AttributeSet attrs) {
		TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.AttachmentLinearLayout);
		if (a != null) {
			// Attributes are read by position, so index 0 must be the editable flag and index 1
			// the source type in the AttachmentLinearLayout styleable; the defaults are editable
			// and local source.
			isEditable = a.getBoolean(0, true);
			mMediaSourceType = a.getInt(1,
					MediaConstants.MediaSourceType_Local);
			a.recycle();
		} else {
			isEditable = true;
		}

	}

	/**
	 * 初始化ID
	 */
	private void initViewIds() {
		myListView = (MyListView) findViewById(R.id.attachment_listview);
		addLayout = (LinearLayout) findViewById(R.id.add_attachment_layout);
		attachmentListAdapter = new AttachmentListAdapter(this, mContext,
				isEditable);
		myListView.setAdapter(attachmentListAdapter);
	}

	/**
	 * 获取选图、摄像、录音、选择文件后返回的值
	 *
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored; accepted results are appended after the
		// existing entries, never replacing them.
		switch (requestCode) {
		case RESULT_CAPTURE_IMAGE:
			if (resultCode == Activity.RESULT_OK) {
				List<ImageBean> mselecteds = new ArrayList<ImageBean>();
				if (data != null) {
					// The images extra is read as a list of ImageBean, and each bean's path is
					// appended in the order given.
					mselecteds = (List<ImageBean>) data.getExtras()
							.getSerializable("images");
					for (int i = 0; i < mselecteds.size(); i++) {
						ImageBean ib = mselecteds.get(i);
						String picpath = ib.path;
						filepathList.add(picpath);
					}
					refreshImageAdapter();
				}
			}
			break;
		case REQUEST_CODE_TAKE_VIDEO:
			if (resultCode == Activity.RESULT_OK) {
				// The video Uri is looked up through the content resolver and only the first row's
				// DATA column is used; the adapter is refreshed even when no row came back, but
				// not when the query returns null.
				Uri uriVideo = data.getData();
				Cursor cursor = mContext
						.getContentResolver()
						.query(uriVideo, null, null, null, null);
				if (cursor != null) {
					if (cursor.moveToNext()) {
						strVideoPath = cursor.getString(cursor
								.getColumnIndex(MediaStore.Images.Media.DATA));
						filepathList.add(strVideoPath);
					}
					cursor.close();
					refreshImageAdapter();
				}
			}
			break;
		case RESULT_CAPTURE_RECORDER_SOUND:
			if (resultCode == Activity.RESULT_OK) {
				Uri uriRecorder = data.getData();
				// For content Uris the path comes from the DATA column, whose index is checked
				// first so a provider without that column adds nothing.
				if ("content".equalsIgnoreCase(uriRecorder.getScheme())) {
					Cursor cursor = mContext.getContentResolver().query(uriRecorder, null, null, null, null);
					if (cursor != null) {
						if (cursor.moveToNext() && cursor.getColumnIndex(MediaStore.Audio.Media.DATA) >= 0) {
							strRecorderPath = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
							filepathList.add(strRecorderPath);
						}
						cursor.close();
						refreshImageAdapter();
					}
				} else {
					strRecorderPath = URLDecoder.decode(uriRecorder.toString()
							.substring(7));
					filepathList.add(strRecorderPath);
					refreshImageAdapter();
				}
			}
			break;
		case RESILTS_FILE:
			if (resultCode == Activity.RESULT_OK) {
				Uri uriFile = data.getData();
				// content Uris are resolved through the content resolver. file Uris give their
				// path. Other schemes add nothing.
				if ("content".equalsIgnoreCase(uriFile.getScheme())) {
					Cursor cursor = mContext.getContentResolver().query(uriFile, null, null, null, null);
					if (cursor != null) {
						if (cursor.moveToNext() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) >= 0) {
							strFilePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
							filepathList.add(strFilePath);
						}
						cursor.close();
						refreshImageAdapter();
					}
				} else if ("file".equalsIgnoreCase(uriFile.getScheme())) {
					strFilePath = uriFile.getPath();
					filepathList.add(strFilePath);
					refreshImageAdapter();
				}
			}
			break;
		}
	}

	private void refreshImageAdapter() {
		attachmentListAdapter.setAttachmentList(filepathList);
		attachmentListAdapter.notifyDataSetChanged();
	}

}

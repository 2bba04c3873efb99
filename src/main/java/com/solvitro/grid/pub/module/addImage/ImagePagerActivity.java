/*
 * Shows a swipeable full-screen gallery of image paths passed in the launching intent, with one
 * radio-button dot per image and a title bar that slides away after five seconds. The picList
 * instance is shared with the pager adapter, so removing an entry and calling notifyDataSetChanged
 * rebuilds the pages from the same list. pagerPosition tracks the visible page and is updated by
 * page selection, dot clicks and deletions. Leaving through the title, back key or deleting the
 * last image returns the current list to the caller as the "picture" extra.
 */
package com.solvitro.grid.pub.module.addImage;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvitro.grid.pub.common.CityManage_UI;
import com.solvitro.grid.pub.common.SDCard;
import com.solvitro.grid.pub.customviews.HackyViewPager.HackyViewPager;
import com.solvitro.grid.pub.utils.DialogUtils;
import com.solvitro.grid.pub.ywtng.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ImagePagerActivity extends FragmentActivity {

	private static final String STATE_POSITION = "STATE_POSITION";
	private static final String STATE_PICTURES = "STATE_PICTURES";
	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_IMAGE_INDEX = "image_index";
	/**
	 * Same list object is handed to the adapter; mutate it in place rather than reassigning it so
	 * the pager keeps seeing the edits.
	 */
	private ArrayList<String> picList = new ArrayList<String>();;
	public static String localFilename = "";
	private int pagerPosition;
	private TextView nameTextView, deleteTextView;
	private RelativeLayout titlebar;
	private RadioGroup dotGroupButton;
	private boolean editable = true;
	private HackyViewPager mPager;
	private ImagePagerAdapter mAdapter;
	private Intent intent;
	private Dialog deleteAlertDialog;// 删除对话框
	private String fileDirname = "";
	private String sdcardpath = "";
	private String picType;
	private SDCard sdCard;

	private boolean isControlBarShow = true;
	/**
	 * Timer thread only schedules the hide; the actual view change is posted to fHandler so it
	 * runs on the UI thread.
	 */
	Timer showController = new Timer();
	TimerTask timerTask;
	@SuppressLint("HandlerLeak") private Handler fHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// What 1 is the single message type, meaning hide the title bar, sent both by the
			// auto-hide timer and by an image tap.
			switch (msg.what) {
			case 1:
				setControllerVisible(false);
				isControlBarShow = false;
				break;
			}
		}
	};
	private View.OnClickListener deleteButtonOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			deleteButtonOnClick();
		}
	};

	/**
	 * Builds fileDirname as storage root/xfet_inspect/download/picType only when a card exists and
	 * is not full; otherwise fileDirname keeps its earlier value.
	 */
	private void createDirFile() {
		if (sdCard.isHasStoragecard() && sdCard.isStorageIsFull() == false) {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				File path = Environment.getExternalStorageDirectory();
				sdcardpath = path.getPath();
			}

			fileDirname = sdcardpath + File.separator + "xfet_inspect" + File.separator + "download" + File.separator + picType;
			File file = new File(fileDirname);
			if (!file.exists()) {
				file.mkdirs();// 不存在则创建，可创建多级目录
			}
		}
	}
	
	private void returnToPrevious() {
		// The list may be shorter than the one received if images were deleted, so the caller must
		// read it back from the result.
		intent.putExtra("picture", picList);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_detail_pager);

		titlebar = (RelativeLayout) findViewById(R.id.image_detail_titlebar);

		nameTextView = (TextView) findViewById(R.id.image_detail_name);// 图片名称
		nameTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnToPrevious();
			}
		});
		deleteTextView = (TextView) findViewById(R.id.image_detail_delete);// 删除
		deleteTextView.setOnClickListener(deleteButtonOnClickListener);

		intent = this.getIntent();
		pagerPosition = intent.getIntExtra("position", 0);
		// Non-editable viewers hide delete and prepare a download directory, which the adapter
		// uses to build each page's local file path.
		editable = intent.getBooleanExtra("editable", false);
		picType = intent.getStringExtra("pictype");
		if (editable) {
			deleteTextView.setVisibility(View.VISIBLE);
		} else {
			deleteTextView.setVisibility(View.GONE);
			sdCard = new SDCard(this);
			sdCard.checkSdcardInfo();
			createDirFile();
		}

		picList.clear();
		@SuppressWarnings("unchecked")
		ArrayList<String> list = (ArrayList<String>) intent.getExtras().get("picture");
		// A saved list wins over the intent extra so deletions survive recreation such as
		// rotation.
		if (savedInstanceState != null && savedInstanceState.containsKey(STATE_PICTURES))
			list = savedInstanceState.getStringArrayList(STATE_PICTURES);
		if (null != list)
			picList.addAll(list);
		mPager = (HackyViewPager) findViewById(R.id.pager);
		mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), picList);
		mPager.setAdapter(mAdapter);

		dotGroupButton = (RadioGroup) findViewById(R.id.dotGroupButton);
		// Dots are built after picList is filled because initDots creates one dot per entry and
		// checks the one at pagerPosition.
		initDots();

		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// Keeps pagerPosition in step with swipes; setSubTitle and deleteImageView both
				// read it.
				pagerPosition = arg0;
				setSubTitle();
				RadioButton dotButton = (RadioButton) dotGroupButton.getChildAt(arg0);
				dotButton.setChecked(true);

			}
		});
		// Restored position overrides the intent's position and is applied after the listener is
		// set so the matching dot gets checked.
		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}
		mPager.setCurrentItem(pagerPosition);
		setSubTitle();

		// Starts the five-second countdown so the title bar hides on its own after opening.
		showControlBar();
	}
	private void initDots() {
		dotGroupButton.removeAllViews();
		if (null == picList || picList.size() <= 0)
			return;
		for (int i = 0; i < picList.size(); i++) {
			RadioButton dotButton = (RadioButton) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.image_dot_view, null);
			// Each dot's tag holds its page index; refreshDots rewrites the tags after a deletion
			// so they keep matching child positions.
			dotButton.setId(i);
			int margins = (int) getResources().getDimension(R.dimen.image_dot_margins);
			RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
			lp.setMargins(margins, margins, margins, margins);
			dotButton.setLayoutParams(lp);
			dotButton.setTag(i);
			dotButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					int i = (Integer) dotButton.getTag();
					// Checking a dot moves the pager, whose onPageSelected checks the same dot
					// again; this stops because re-checking a checked button or selecting the
					// current page fires nothing further.
					if (isChecked == true) {
						mPager.setCurrentItem(i);
					}
				}
			});

			dotGroupButton.addView(dotButton);

		}
		RadioButton dotButton = (RadioButton) dotGroupButton.getChildAt(pagerPosition);
		dotButton.setChecked(true);
	}

	private void refreshDots() {
		// Removes the deleted image's dot, then shifts tags down: with dots 0,1,2 and position 1
		// removed, the old dot 2 becomes child 1 and is retagged 1.
		dotGroupButton.removeViewAt(pagerPosition);
		for (int i = pagerPosition; i < picList.size(); i++) {
			RadioButton dotButton = (RadioButton) dotGroupButton.getChildAt(i);
			dotButton.setTag(i);
		}
	}

	private void setSubTitle() {
		if (picList != null) {
			File fl = new File(picList.get(pagerPosition));
			// Formats a one-based index, total and file name: position 0 of 3 images named b.jpg
			// gives arguments 1, 3 and b.jpg.
			String subTitle = getString(R.string.viewpager_indicator, pagerPosition + 1, mPager.getAdapter().getCount(), fl.getName());
			nameTextView.setText(subTitle);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Only the first back press event returns the result; auto-repeated back events still
		// report handled, so they are swallowed.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			returnToPrevious();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	// view delete button OnClick
	private void deleteButtonOnClick() {
		deleteAlertDialog = DialogUtils.createAlertDialog(ImagePagerActivity.this, 0, getResources().getString(R.string.prompt),
				getResources().getString(R.string.delete_file_message), getResources().getString(R.string.confirm), getResources().getString(R.string.cancel),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Dialog is dismissed before deleting so it is closed even when the
						// deletion finishes the activity.
						deleteAlertDialog.dismiss();
						deleteImageView();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						deleteAlertDialog.dismiss();
					}
				});

	}

	private void deleteImageView() {
		picList.remove(pagerPosition);
		if (picList.size() != 0) {
			refreshDots();
			// Deleting the last page steps back one: with three images at position 2, removal
			// leaves size 2, so position becomes 1.
			if (pagerPosition == picList.size()) {
				pagerPosition--;
			}
			// Works together with getItemPosition returning POSITION_NONE so every page is
			// recreated from the shortened list.
			mAdapter.notifyDataSetChanged();
			mPager.setCurrentItem(pagerPosition);

			RadioButton dotButton = (RadioButton) dotGroupButton.getChildAt(pagerPosition);
			dotButton.setChecked(true);
			setSubTitle();
		} else {
			// Deleting the only image leaves nothing to show, so the empty list is returned to the
			// caller.
			returnToPrevious();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the pager's current item and the possibly trimmed list, which onCreate reads back
		// ahead of the intent values.
		outState.putInt(STATE_POSITION, mPager.getCurrentItem());
		outState.putStringArrayList(STATE_PICTURES, picList);
	}

	@Override
	protected void onDestroy() {
		// Cancels pending hides and drops queued messages so nothing touches the title bar after
		// destruction.
		showController.cancel();
		fHandler.removeMessages(1);
		super.onDestroy();
	}
	public void onImageClick() {
		// Tapping an image toggles the bar: visible hides it at once through the handler, hidden
		// shows it and restarts the countdown.
		if (isControlBarShow) {
			Message msg = fHandler.obtainMessage(1);
			fHandler.sendMessage(msg);
		} else {
			showControlBar();
		}
	}
	private void showControlBar() {
		setControllerVisible(true);
		isControlBarShow = true;
		// Cancelling the previous task restarts the five-second delay on each show instead of
		// letting an older hide fire early.
		if (timerTask != null) {
			timerTask.cancel();
		}
		timerTask = new TimerTask() {
			@Override
			public void run() {
				// Rechecked when the task runs because the bar may have been hidden by a tap in
				// the meantime.
				if (isControlBarShow) {
					Message msg = fHandler.obtainMessage(1);
					fHandler.sendMessage(msg);
				}
			}
		};
		showController.schedule(timerTask, 5000);
	}
	Runnable contrlShow = new Runnable() {

		@Override
		public void run() {
			setControllerVisible(false);
			isControlBarShow = false;
			fHandler.postDelayed(contrlShow, 5000);
		}
	};

	private void setControllerVisible(boolean isShow) {
		if (isShow) {
			CityManage_UI.showViewAnimate(this, titlebar, com.solvitro.android.lib.R.anim.abc_slide_in_top, true, View.VISIBLE);
		} else {
			CityManage_UI.showViewAnimate(this, titlebar, com.solvitro.android.lib.R.anim.abc_slide_out_top, true, View.GONE);
		}
	}
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

		public ArrayList<String> fileList;

		public ImagePagerAdapter(FragmentManager fm, ArrayList<String> fileList) {
			super(fm);
			this.fileList = fileList;
		}
		@Override
		public int getCount() {
			return fileList == null ? 0 : fileList.size();
		}
		@Override
		public Fragment getItem(int position) {
			String url = fileList.get(position);

			// Takes the text after the last slash: "dir/b.jpg" gives "b.jpg", and a path without a
			// slash is used whole since lastIndexOf returns -1.
			String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());

			String localFilename = fileDirname + File.separator + fileName;

			return ImageDetailFragment.newInstance(url, localFilename, editable);

		}
		@Override
		public int getItemPosition(Object object) {
			// Reporting every fragment as gone makes notifyDataSetChanged drop and rebuild all
			// pages, so a deleted image's page does not stay at its old index.
			return POSITION_NONE;
		}
	}

}

/*
 * On start, this Application records itself as a static singleton and reads storage paths and card
 * state from SdcardInfo. It warns the user by toast when there is no card or the card is full,
 * then creates the LocationService and initializes the Baidu map SDK. It also keeps the logged-in
 * Reportuser for the rest of the app to read and set.
 */
package com.solvitro.grid.pub.appcontext;

import android.app.Application;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.solvitro.grid.pub.module.wybl.map.LocationService;
import com.solvitro.grid.pub.tools.SdcardInfo;

public class SspApplication extends Application {
	private Reportuser loginUser;
	private static SspApplication mInstance = null;
	/**
	 * 是否含有外部存储器
	 */
	public static boolean hadstoragecard = false;

	/**
	 * 存储器空间是否满 true=满 false=不满
	 */
	public static boolean storageisfull =  true;

	public String File_Pic = "";
	public String File_Video = "";
	public String File_Voice = "";
	public String File_Down = "";
	
	public LocationService locationService ;
	
	public void onCreate() {
		super.onCreate();
		// This must run before checkSdcardInfo, which calls getInstance() to show its toasts.
		mInstance = this;

		// 初始化Sdcard信息
		this.checkSdcardInfo();
		
		locationService = new LocationService(getApplicationContext());   
		SDKInitializer.initialize(getApplicationContext());

	}
	private void checkSdcardInfo(){
		SdcardInfo sd = new SdcardInfo();
		File_Pic = SdcardInfo.File_Pic;
		File_Video = SdcardInfo.File_Video;
		File_Voice = SdcardInfo.File_Voice;
		File_Down = SdcardInfo.File_Download;
		
		hadstoragecard = sd.isExistSDcard();
		// storageisfull starts true and is only rechecked when a card exists; with no card, the
		// no-card warning wins anyway.
		if(hadstoragecard)
			storageisfull = sd.Sdcardisfull();
				
		if(!hadstoragecard){
			// A duration of 1 is Toast.LENGTH_LONG.
			Toast.makeText(getInstance().getApplicationContext(), "没有存储卡是无法随手拍的！", 1).show();
		}else if(storageisfull){
			Toast.makeText(getInstance().getApplicationContext(), "存储卡所剩空间不足，请及时清理！", 1).show();
		}
	}

	public static SspApplication getInstance() {
		return mInstance;
	}

	public Reportuser getLoginUser() {
		return loginUser;
	}

	public void setLoginUser(Reportuser loginUser) {
		this.loginUser = loginUser;
	}

}

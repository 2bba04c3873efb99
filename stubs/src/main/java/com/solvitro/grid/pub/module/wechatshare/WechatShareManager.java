// Stand-in for the app's WeChat share helper, which hands the page to WeChat through Tencent's OpenSDK (not available here):
// it keeps the last request (content and scene, 1 = Moments) where WeChat would receive it.
package com.solvitro.grid.pub.module.wechatshare;

import android.content.Context;
import android.util.Log;

public class WechatShareManager {

	private static WechatShareManager instance;
	public static ShareContent lastShared;
	public static int lastScene;

	public static WechatShareManager getInstance(Context context) {
		if (instance == null) {
			instance = new WechatShareManager();
		}
		return instance;
	}

	public abstract class ShareContent {
		public String title, text, url;
		public int pictureResource;
	}

	public class ShareContentWebpage extends ShareContent {
		ShareContentWebpage(String title, String text, String url, int pictureResource) {
			this.title = title;
			this.text = text;
			this.url = url;
			this.pictureResource = pictureResource;
		}
	}

	public ShareContent getShareContentWebpag(String title, String text, String url, int pictureResource) {
		return new ShareContentWebpage(title, text, url, pictureResource);
	}

	public void shareByWebchat(ShareContent shareContent, int scene) {
		lastShared = shareContent;
		lastScene = scene;
		Log.i("WechatShareManager", "share to scene " + scene + ": " + shareContent.title + " " + shareContent.url);
	}
}

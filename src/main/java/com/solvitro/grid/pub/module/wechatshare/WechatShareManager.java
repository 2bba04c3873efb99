/*
 * Builds a WeChat web-page share from a title, text, link and drawable id, and sends it through
 * one IWXAPI held by a single process-wide instance. getInstance creates that instance on its
 * first call, which also registers the app id. getShareContentWebpag packs the four values into a
 * ShareContentWebpage. shareByWebchat turns them into a WXWebpageObject inside a WXMediaMessage
 * with a decoded thumbnail, and sends it as a SendMessageToWX request for the given scene.
 */
package com.solvitro.grid.pub.module.wechatshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.solvitro.grid.pub.ywtng.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Shares a web page to WeChat (scene 0 = chat, 1 = Moments) through Tencent's OpenSDK, with the
 * app id R.string.wechat_app_id.
 */
public class WechatShareManager {

	/**
	 * Created on the first getInstance call; later calls return it and ignore the Context they
	 * pass.
	 */
	private static WechatShareManager mInstance;
	private Context mContext;
	private IWXAPI mWXApi;

	private WechatShareManager(Context context) {
		// Only the application context is kept, so the instance does not hold on to whichever
		// Activity first asked for it.
		mContext = context.getApplicationContext();
		String appId = mContext.getString(R.string.wechat_app_id);
		mWXApi = WXAPIFactory.createWXAPI(mContext, appId, true);
		mWXApi.registerApp(appId);
	}

	public static WechatShareManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new WechatShareManager(context);
		}
		return mInstance;
	}

	public abstract static class ShareContent {
		protected String title, text, url;
		protected int pictureResource;
	}

	public static class ShareContentWebpage extends ShareContent {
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
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = shareContent.url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = shareContent.title;
		msg.description = shareContent.text;
		// The thumbnail comes from decoding the drawable id stored in pictureResource with this
		// app's resources.
		Bitmap thumb = BitmapFactory.decodeResource(mContext.getResources(), shareContent.pictureResource);
		msg.setThumbImage(thumb);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Tags the request with "webpage" followed by the current epoch milliseconds.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		req.scene = scene;
		mWXApi.sendReq(req);
	}
}

// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK (only the member the app calls).
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	/** The real SDK reads its app key here; the stand-in has nothing to set up. */
	public static void initSDK(Context context) {
	}
}

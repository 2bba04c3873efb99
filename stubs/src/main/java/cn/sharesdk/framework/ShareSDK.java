// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK (not the SDK's code): there is no share
// platform to set up, so this does nothing.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}
}

// Stand-in for ShareSDK's cn.sharesdk.yixin.utils.YixinHandlerActivity (not the SDK's code): the
// Activity the Yixin app calls back; with no Yixin link there is nothing to hand on, so it closes.
package cn.sharesdk.yixin.utils;

import android.app.Activity;
import android.os.Bundle;

public class YixinHandlerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}

	public void onReceiveMessageFromYX(YXMessage msg) {
	}
}

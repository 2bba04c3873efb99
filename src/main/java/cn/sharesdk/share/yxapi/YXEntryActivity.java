/*
 * Receives Yixin messages through its handler-activity base class and ignores each one.
 */
package cn.sharesdk.share.yxapi;

import cn.sharesdk.yixin.utils.YXMessage;
import cn.sharesdk.yixin.utils.YixinHandlerActivity;

public class YXEntryActivity extends YixinHandlerActivity {
	public void onReceiveMessageFromYX(YXMessage msg) {}

}

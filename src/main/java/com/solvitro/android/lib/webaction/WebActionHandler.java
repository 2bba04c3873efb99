package com.solvitro.android.lib.webaction;

import android.os.Handler;
import android.os.Message;

/**
 * Hands each WebActionObject a thread posts to the WebAction's listener, on the thread that made
 * the WebAction.
 */
public class WebActionHandler extends Handler {

	private WebAction webAction;

	public WebActionHandler(WebAction webAction) {
		this.webAction = webAction;
	}

	@Override
	public void handleMessage(Message msg) {
		WebAction.WebActionObject ab = (WebAction.WebActionObject) msg.obj;
		webAction.getWebActionDataResult(ab.object, ab.webActionState);
	}
}

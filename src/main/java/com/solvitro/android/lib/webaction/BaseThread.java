/*
 * Base for worker threads of a web action. It wraps a result with the action's state and posts it
 * as a Message to that action's handler.
 */
package com.solvitro.android.lib.webaction;

import android.os.Message;

public abstract class BaseThread extends java.lang.Thread {
	
	protected int stateValue;
	private WebAction webAction;

	public BaseThread(WebAction webAction)
	{
		this.webAction = webAction;
	}
	
	/**
	 * Reads the state at call time, so call this only after the action has set its final state.
	 */
	protected void sendMessage(Object params)
	{
		Message msg = webAction.mWebActionHandler.obtainMessage();
		WebAction.WebActionObject ab = new WebAction.WebActionObject();
		ab.object = params;
		ab.webActionState = webAction.getWebActionState();
		msg.obj = ab;
		webAction.mWebActionHandler.sendMessage(msg);
	}
}

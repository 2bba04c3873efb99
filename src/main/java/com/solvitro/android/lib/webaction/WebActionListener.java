/*
 * Callback that receives a web action's result object and its final state.
 */
package com.solvitro.android.lib.webaction;

public  interface WebActionListener {
	public abstract void getWebActionDataResult(Object obj,
			WebAction.WEBACTION_STATE webActionState);
}

/*
 * Pairs the server's ReturnInfo, whose result code CommonThread checks, with a typed payload.
 */
package com.solvitro.android.lib.webaction;

public class WebReturnInfo<E> {

	public ReturnInfo returnInfo;
	public E obj;

	public WebReturnInfo(ReturnInfo info, E obj) {
		// A null info is replaced by an empty ReturnInfo, so the constructor never leaves it null.
		if (info == null)
			info = new ReturnInfo();
		this.returnInfo = info;
		this.obj = obj;
	}

	public ReturnInfo getReturnInfo() {
		return this.returnInfo;
	}

	public void setReturnInfo(ReturnInfo returnInfo) {
		this.returnInfo = returnInfo;
	}

	public E getObj() {
		return this.obj;
	}

	public void setObj(E obj) {
		this.obj = obj;
	}
}

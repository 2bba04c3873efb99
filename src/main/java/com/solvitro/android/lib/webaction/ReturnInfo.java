package com.solvitro.android.lib.webaction;

/**
 * Return code of a reply; CommonAction treats "0" as success.
 */
public class ReturnInfo {

	private String result;

	public String getResult() {
		return this.result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}

/*
 * Callback that receives a sign-up outcome and its message.
 */
package com.solvitro.grid.pub.module.zyfw;

public interface ISingUp {
	public void afterSignUp(String result, String desc);
}

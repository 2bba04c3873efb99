/*
 * Declares what a toolbar host supplies: a menu resource, an up-indicator drawable resource and a
 * title.
 */
package com.solvitro.android.lib.framework.base;

public interface ToolBarDefineView {
	int menuResId();

	int UpIndicatorResId();

	String titleText();
}

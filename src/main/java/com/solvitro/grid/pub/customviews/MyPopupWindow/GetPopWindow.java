/*
 * Builds focusable PopupWindows that share one animation style and a transparent background, so
 * every caller gets the same look.
 */
package com.solvitro.grid.pub.customviews.MyPopupWindow;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

import com.solvitro.grid.pub.ywtng.R;

/**
 * 
 * ClassName: GetPopWindow
 * @Description: 此类用于给各种PopupWindow的显示提供风格样式配置
 */
public class GetPopWindow {
	
	@SuppressLint("NewApi")
	public static PopupWindow createPopWin(View contentView ,int width, int height) {
		final PopupWindow popWin = new PopupWindow(contentView,width, height, true);
		popWin.setBackgroundDrawable(new BitmapDrawable());
		//设置焦点，这样PopupWindow才得以编辑器焦点
		popWin.setFocusable(true);
		//设置动画样式
		popWin.setAnimationStyle(R.style.PopupAnimation);
		// This fully transparent drawable replaces the BitmapDrawable set above as the popup
		// background.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		popWin.setBackgroundDrawable(dw);
		// Keeps the popup window clipped to the screen bounds.
		popWin.setClippingEnabled(true);
		
		return popWin;
	}
	

}

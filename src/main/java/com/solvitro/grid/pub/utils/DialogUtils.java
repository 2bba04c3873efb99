/*
 * Builds and shows an alert dialog from a custom layout that outside touches do not close, filling
 * in the icon, title, message and two buttons and wiring their click listeners.
 */
package com.solvitro.grid.pub.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvitro.grid.pub.ywtng.R;

public class DialogUtils {
	public static AlertDialog createAlertDialog(Context context,
			int dialogIcon, String titleText,
			String messageText,	String confirmButtonText,
			String cancelButtonText,
			View.OnClickListener confirmBtnOnclicklistener,
			android.view.View.OnClickListener cancelBtnOnclicklistener) {
		// With no context nothing is built, and callers receive null.
		if(context == null){
			return null;
		}
		AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.setCanceledOnTouchOutside(false);
		// The dialog is shown before setContentView so the custom layout replaces the content
		// AlertDialog sets up on first show, and the findViewById calls then find the layout's
		// views.
		dlg.show();
		dlg.setContentView(R.layout.dialog);
		ImageView imageview = (ImageView) dlg.findViewById(R.id.dialog_icon);
		TextView titleTextview = (TextView) dlg.findViewById(R.id.dialog_title);
		TextView messageTextview = (TextView) dlg.findViewById(R.id.dialog_message);
		Button confirmButton = (Button) dlg.findViewById(R.id.dialog_button_confirm);
		Button cancelButton = (Button) dlg.findViewById(R.id.dialog_button_cancel);
		// An icon id of 0 keeps whatever image the layout defines.
		if(dialogIcon != 0){
			imageview.setImageResource(dialogIcon);
		}
		titleTextview.setText(titleText);
		messageTextview.setText(messageText);
		confirmButton.setText(confirmButtonText);
		cancelButton.setText(cancelButtonText);
		confirmButton.setOnClickListener(confirmBtnOnclicklistener);
		// Without a cancel listener the cancel button just dismisses the dialog. A supplied
		// listener replaces that behaviour and has to dismiss the dialog itself if needed.
		if(cancelBtnOnclicklistener == null)
		{
			final AlertDialog dialog = dlg;
			cancelButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
		}
		else 
		{
			cancelButton.setOnClickListener(cancelBtnOnclicklistener);

		}
		return dlg;
	}
}

package com.solvitro.android.lib.qrcode;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The QR scan layout; only the scan state that QrcodeScanListener reports is written (no scanner
 * is in this build).
 */
public class QrcodeLinearLayout extends LinearLayout {

	public enum QRCODE_SCAN_STATE {
		QR_SCAN_NONE, QR_SCAN_SUCCESS, QR_SCAN_ERROR
	}

	public QrcodeLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

package com.solvitro.android.lib.qrcode;

import android.graphics.Bitmap;

public interface QrcodeScanListener {
	/**
	 * 当QRCODE_SCAN_STATE=QR_SCAN_SUCCESS,获取到二维码内容：value,以及扫描到的像素值图像：image
	 * 当QRCODE_SCAN_STATE=QR_SCAN_ERROR
	 * 发生错误,当QRCODE_SCAN_STATE=QR_SCAN_NONE,其他情况,此时value和image都为null;
	 * 
	 * @param value
	 *            QRCODE_SCAN_STATE=QR_SCAN_SUCCESS,此处为QR的内容;
	 * @param image
	 *            QRCODE_SCAN_STATE=QR_SCAN_SUCCESS,此处为QR所在位置的截图;
	 * @param state
	 *            枚举QR状态，QR_SCAN_NONE为默认值，QR_SCAN_SUCCESS为扫描成功，QR_SCAN_ERROR为扫描出错
	 */
	public void onQrcodeScanListener(String value, Bitmap image, QrcodeLinearLayout.QRCODE_SCAN_STATE state);
}

/*
 * Delegates to android.util.Base64 and returns the encoded ASCII as bytes rather than as a String.
 */
package com.solvitro.grid.pub.socket.base64;

/**
 * 上传文件内容的Base64编码（不换行）
 */
public class Base64 {

	public static byte[] encode(byte[] data) {
		return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
	}
}

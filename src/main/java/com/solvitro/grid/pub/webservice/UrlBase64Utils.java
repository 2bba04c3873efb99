/*
 * Converts strings to and from URL-safe Base64 through Bouncy Castle, using the platform default
 * charset for both the string-to-bytes and the bytes-to-string step.
 */
package com.solvitro.grid.pub.webservice;

import org.bouncycastle.util.encoders.UrlBase64;

/**
 *
 * URL进行编码和解密的工具类
 *
 */
public class UrlBase64Utils {
	
	/**
	 *
	 * @Title: encode
	 *
	 * @Description: 进行URL的编码，返回 URL的Base64串
	 *
	 */
	public static String encode(String str){
		byte[] b = UrlBase64.encode(str.getBytes());
		return new String(b);
	}
	
	/**
	 *
	 * @Title: decode
	 *
	 * @Description: 将URL的Base64转为URL
	 *
	 */
	public static String decode(String str){
		byte[] b = UrlBase64.decode(str.getBytes());
		return new String(b);
	}
	
	/**
	 * Prints a sample query string encoded and then decoded back, as a round-trip check.
	 */
	public static void main(String args[])
	{
		String str = "module=96150&loginName=sampleuser01";  
		String encodestr = UrlBase64Utils.encode(str);  
		System.out.println(encodestr);    
			    
		String decodestr =UrlBase64Utils.decode(encodestr);  
		System.out.println(decodestr);  
	}
}

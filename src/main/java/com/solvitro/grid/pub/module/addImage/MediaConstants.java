/*
 * Intent extra keys shared by the picture grid and the full-screen viewer it launches.
 */
package com.solvitro.grid.pub.module.addImage;

/**
 * 
 *  图片处理常量
 * 
 */
public class MediaConstants {
	/**
	 * intent参数
	 */
	public static final String PICTURE="picture";
	public static final String PICTYPE="pictype";
	public static final String POSITION="position";
	public static final String EDITABLE="editable";

}

/*
 * Makes scaled thumbnails, one from a video frame that ThumbnailUtils extracts and one from an
 * image decoded from a file. Errors are printed, and the method then returns whatever bitmap was
 * made so far, possibly null.
 */
package com.solvitro.grid.pub.attachment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

public class AttachmentThumbnail {
	
	public static Bitmap getVidioBitmap(String filePath ,int width, int  height,int kind){
		Bitmap bitmap = null;
		try {
			 bitmap = ThumbnailUtils.createVideoThumbnail(filePath,   //filePath是视频文件的路径
					 kind);
			 // OPTIONS_RECYCLE_INPUT frees the full-size frame once the scaled copy is made.
			 bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
           	      ThumbnailUtils.OPTIONS_RECYCLE_INPUT );
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return bitmap;
		
	}
	
	public Bitmap getPicBitmap(String filePath,int width, int  height){
		Bitmap bitmap = null;
		try {
			bitmap= BitmapFactory.decodeFile(filePath);
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height);	
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;	
	}

}

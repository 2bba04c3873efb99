// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.BitmapDescriptor (not the SDK's code): a
// marker image.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptor {

	final Bitmap bitmap;

	BitmapDescriptor(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}

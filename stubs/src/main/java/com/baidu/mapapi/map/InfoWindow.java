// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.InfoWindow (not the SDK's code): a view
// shown above a point, its bottom yOffset pixels below the point (negative: higher).
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

	final View view;
	final LatLng position;
	final int yOffset;

	public InfoWindow(View view, LatLng position, int yOffset) {
		this.view = view;
		this.position = position;
		this.yOffset = yOffset;
	}
}

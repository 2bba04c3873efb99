// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.BaiduMap (not the SDK's code): the state
// of a MapView (centre, zoom, markers, device position, info window, tap listener) and its
// Web Mercator projection to the view's pixels.
package com.baidu.mapapi.map;

import android.graphics.PointF;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	private final MapView view;
	LatLng target = new LatLng(39.915, 116.404);
	float zoom = 12;
	final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	boolean myLocationEnabled;
	MyLocationData myLocationData;
	InfoWindow infoWindow;
	OnMapClickListener onMapClickListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update.status.target != null) {
			target = update.status.target;
		}
		if (!Float.isNaN(update.status.zoom)) {
			zoom = update.status.zoom;
		}
		view.refresh();
	}

	/** The stand-in moves at once. */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		view.refresh();
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
		view.refresh();
	}

	public MyLocationData getLocationData() {
		return myLocationData;
	}

	public MapStatus getMapStatus() {
		return new MapStatus(target, zoom);
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	public void addOverlay(MarkerOptions options) {
		markers.add(options);
		view.refresh();
	}

	public void clear() {
		markers.clear();
		view.refresh();
	}

	public void showInfoWindow(InfoWindow window) {
		hideInfoWindow();
		infoWindow = window;
		view.addView(window.view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
	}

	public void hideInfoWindow() {
		if (infoWindow != null) {
			view.removeView(infoWindow.view);
			infoWindow = null;
		}
	}

	private double worldSize() {
		return 256 * view.getResources().getDisplayMetrics().density * Math.pow(2, zoom);
	}

	private static double fx(double longitude) {
		return (longitude + 180) / 360;
	}

	private static double fy(double latitude) {
		double s = Math.sin(Math.toRadians(latitude));
		return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
	}

	/**
	 * Uses plain Web Mercator on the given degrees, at 256 density-scaled pixels per tile at zoom
	 * 0, centred on the view; the SDK instead uses its own BD-09 projection.
	 */
	PointF toScreen(LatLng p) {
		double ws = worldSize();
		return new PointF((float) ((fx(p.longitude) - fx(target.longitude)) * ws + view.getWidth() / 2.0),
				(float) ((fy(p.latitude) - fy(target.latitude)) * ws + view.getHeight() / 2.0));
	}

	LatLng fromScreen(float x, float y) {
		double ws = worldSize();
		double x1 = fx(target.longitude) + (x - view.getWidth() / 2.0) / ws;
		double y1 = fy(target.latitude) + (y - view.getHeight() / 2.0) / ws;
		return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y1)))), x1 * 360 - 180);
	}

	public interface OnMapClickListener {

		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}
}

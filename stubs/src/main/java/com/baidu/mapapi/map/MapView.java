// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.MapView (not the SDK's code): no map tiles;
// child 0 draws a plain background with a grid, the markers and the device position, takes taps
// (OnMapClickListener) and drags (moves the centre); child 1 is a logo label; an info window is
// added as a further child above its point.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {

	private final BaiduMap map;
	private final View surface;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		map = new BaiduMap(this);
		surface = new Surface(context);
		addView(surface);
		TextView logo = new TextView(context);
		logo.setText("map stand-in");
		addView(logo, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.LEFT));
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	/** The stand-in has no scale bar. */
	public void showScaleControl(boolean show) {
	}

	/** The stand-in has no zoom buttons. */
	public void showZoomControls(boolean show) {
	}

	void refresh() {
		requestLayout();
		surface.invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		InfoWindow w = map.infoWindow;
		if (w != null) {
			PointF p = map.toScreen(w.position);
			int l = Math.round(p.x) - w.view.getMeasuredWidth() / 2;
			int b = Math.round(p.y) + w.yOffset;
			w.view.layout(l, b - w.view.getMeasuredHeight(), l + w.view.getMeasuredWidth(), b);
		}
	}

	private class Surface extends View {

		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private float lastX;
		private float lastY;
		private boolean dragged;

		Surface(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			float density = getResources().getDisplayMetrics().density;
			canvas.drawColor(0xFFF2EFE9);
			paint.setColor(0xFFD8D4CC);
			float step = 256 * density;
			PointF o = map.toScreen(new LatLng(0, 0));
			for (float x = (o.x % step + step) % step; x < getWidth(); x += step) {
				canvas.drawLine(x, 0, x, getHeight(), paint);
			}
			for (float y = (o.y % step + step) % step; y < getHeight(); y += step) {
				canvas.drawLine(0, y, getWidth(), y, paint);
			}
			for (MarkerOptions m : map.markers) {
				PointF p = map.toScreen(m.position);
				Bitmap b = m.icon.bitmap;
				canvas.drawBitmap(b, p.x - b.getWidth() / 2f, p.y - b.getHeight(), null);
			}
			// Only a dot is drawn: accuracy and direction are ignored, whereas the Baidu map also
			// draws an accuracy circle and a heading for the device position.
			if (map.myLocationEnabled && map.myLocationData != null) {
				PointF p = map.toScreen(new LatLng(map.myLocationData.latitude, map.myLocationData.longitude));
				paint.setColor(Color.WHITE);
				canvas.drawCircle(p.x, p.y, 8 * density, paint);
				paint.setColor(0xFF3385FF);
				canvas.drawCircle(p.x, p.y, 6 * density, paint);
			}
		}

		/**
		 * Only one-finger drags and taps are handled; unlike the Baidu MapView there is no pinch
		 * zoom, double-tap zoom or rotation.
		 */
		@Override
		public boolean onTouchEvent(MotionEvent e) {
			switch (e.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastX = e.getX();
				lastY = e.getY();
				dragged = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = e.getX() - lastX;
				float dy = e.getY() - lastY;
				if (dragged || Math.hypot(dx, dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
					dragged = true;
					map.target = map.fromScreen(getWidth() / 2f - dx, getHeight() / 2f - dy);
					lastX = e.getX();
					lastY = e.getY();
					refresh();
				}
				break;
			case MotionEvent.ACTION_UP:
				if (!dragged && map.onMapClickListener != null) {
					map.onMapClickListener.onMapClick(map.fromScreen(e.getX(), e.getY()));
				}
				break;
			default:
				break;
			}
			return true;
		}
	}
}

/*
 * Draws the image the way ImageView normally does into an offscreen bitmap of the view's size,
 * then paints a circle filled from that bitmap. The result is cropped to a circle whose diameter
 * is the view's smaller side, centred in the view.
 */
package com.solvitro.grid.pub.customviews.CircleImageView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形ImageView：先按ImageView的方式画到位图上，再裁成圆形
 */
public class CircleImageView extends ImageView {

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Bitmap.createBitmap rejects a zero size, so nothing is drawn before layout.
		if (getWidth() == 0 || getHeight() == 0) {
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		super.onDraw(new Canvas(bitmap));
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The circle lies inside the view bounds, so the CLAMP edges are not reached.
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
	}
}

// Stand-in for MPAndroidChart 2.0.x's com.github.mikephil.charting.charts.PieChart (not the
// library's code): a View that draws the data set's slices in proportion (in its colours, from the
// rotation angle), each labelled with its value (as a percentage if asked) and x label, a hole
// with a translucent ring around it, the centre text and the description. No touch rotation, no
// selection, no legend.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.List;

public class PieChart extends View {

	private final Legend legend = new Legend();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private PieData data;
	private boolean holeColorTransparent;
	private float holeRadius = 50f;
	private float transparentCircleRadius = 55f;
	private String description = "";
	private float descriptionTextSize = 8f;
	private boolean drawCenterText = true;
	private boolean drawHole = true;
	private float rotationAngle = 270f;
	private boolean rotationEnabled = true;
	private boolean usePercentValues;
	private String centerText;
	private float phase = 1f;

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHoleColorTransparent(boolean transparent) {
		holeColorTransparent = transparent;
	}

	/** Percent of the chart radius. */
	public void setHoleRadius(float percent) {
		holeRadius = percent;
	}

	/** Percent of the chart radius. */
	public void setTransparentCircleRadius(float percent) {
		transparentCircleRadius = percent;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/** In dp. */
	public void setDescriptionTextSize(float size) {
		descriptionTextSize = size;
	}

	public void setDrawCenterText(boolean enabled) {
		drawCenterText = enabled;
	}

	public void setDrawHoleEnabled(boolean enabled) {
		drawHole = enabled;
	}

	/** Where the first slice starts, in degrees clockwise from 3 o'clock. */
	public void setRotationAngle(float angle) {
		rotationAngle = angle;
	}

	/** Kept only: the stand-in does not rotate by touch. */
	public void setRotationEnabled(boolean enabled) {
		rotationEnabled = enabled;
	}

	public void setUsePercentValues(boolean enabled) {
		usePercentValues = enabled;
	}

	public void setCenterText(String text) {
		centerText = text;
	}

	public void setData(PieData data) {
		this.data = data;
		invalidate();
	}

	public Legend getLegend() {
		return legend;
	}

	/** Grows the slices from nothing over the longer of the two times (ms). */
	public void animateXY(int durationX, int durationY) {
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(Math.max(durationX, durationY));
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				phase = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float density = getResources().getDisplayMetrics().density;
		paint.setTextAlign(Paint.Align.RIGHT);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.BLACK);
		paint.setTextSize(descriptionTextSize * density);
		canvas.drawText(description, getWidth() - 10 * density, getHeight() - 10 * density, paint);
		if (data == null) {
			return;
		}
		PieDataSet set = data.getDataSet();
		List<Entry> entries = set.getYVals();
		float total = 0;
		for (Entry e : entries) {
			total += e.getVal();
		}
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float r = Math.min(cx, cy) * 0.9f;
		float inner = drawHole ? r * holeRadius / 100f : 0f;
		// each slice is a thick arc from the hole's edge to the outer radius, so the hole stays clear
		float mid = (r + inner) / 2f;
		RectF oval = new RectF(cx - mid, cy - mid, cx + mid, cy + mid);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(r - inner);
		float angle = rotationAngle;
		for (int i = 0; i < entries.size(); i++) {
			float sweep = entries.get(i).getVal() / total * 360f * phase;
			paint.setColor(set.getColors().get(i % set.getColors().size()));
			canvas.drawArc(oval, angle + set.getSliceSpace() / 2f, sweep - set.getSliceSpace(), false, paint);
			angle += sweep;
		}
		if (drawHole) {
			paint.setColor(Color.argb(100, 255, 255, 255));
			float outer = r * transparentCircleRadius / 100f;
			paint.setStrokeWidth(outer - inner);
			canvas.drawCircle(cx, cy, (outer + inner) / 2f, paint);
			if (!holeColorTransparent) {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(Color.WHITE);
				canvas.drawCircle(cx, cy, inner, paint);
			}
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(set.getValueTextSize() * density);
		// dark: the labels run past the slices onto the hole and the background, both white
		paint.setColor(Color.BLACK);
		angle = rotationAngle;
		for (int i = 0; i < entries.size(); i++) {
			Entry e = entries.get(i);
			float sweep = e.getVal() / total * 360f * phase;
			double a = Math.toRadians(angle + sweep / 2f);
			float x = cx + (float) Math.cos(a) * mid;
			float y = cy + (float) Math.sin(a) * mid;
			float value = usePercentValues ? e.getVal() / total * 100f : e.getVal();
			String text = set.getValueFormatter() != null ? set.getValueFormatter().getFormattedValue(value)
					: String.valueOf(value);
			canvas.drawText(text, x, y, paint);
			if (e.getXIndex() < data.getXVals().size()) {
				canvas.drawText(data.getXVals().get(e.getXIndex()), x, y + paint.getTextSize(), paint);
			}
			angle += sweep;
		}
		if (drawCenterText && centerText != null) {
			paint.setColor(Color.BLACK);
			paint.setTextSize(12 * density);
			canvas.drawText(centerText, cx, cy + paint.getTextSize() / 3f, paint);
		}
	}
}

// Stand-in for MPAndroidChart 2.0.x's com.github.mikephil.charting.data.PieDataSet (not the
// library's code): the slice values and how to draw them.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.utils.ValueFormatter;

import java.util.List;

public class PieDataSet {

	private final List<Entry> yVals;
	private List<Integer> colors;
	private ValueFormatter valueFormatter;
	private float valueTextSize = 13f;
	private float sliceSpace;

	public PieDataSet(List<Entry> yVals, String label) {
		this.yVals = yVals;
	}

	public List<Entry> getYVals() {
		return yVals;
	}

	public void setColors(List<Integer> colors) {
		this.colors = colors;
	}

	public List<Integer> getColors() {
		return colors;
	}

	public void setValueFormatter(ValueFormatter valueFormatter) {
		this.valueFormatter = valueFormatter;
	}

	public ValueFormatter getValueFormatter() {
		return valueFormatter;
	}

	/** In dp. */
	public void setValueTextSize(float valueTextSize) {
		this.valueTextSize = valueTextSize;
	}

	public float getValueTextSize() {
		return valueTextSize;
	}

	/** Degrees left empty between slices. */
	public void setSliceSpace(float sliceSpace) {
		this.sliceSpace = sliceSpace;
	}

	public float getSliceSpace() {
		return sliceSpace;
	}

	/** Ignored: the stand-in chart has no slice selection; the label is not kept either. */
	public void setSelectionShift(float selectionShift) {
	}
}

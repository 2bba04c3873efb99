// Stand-in for MPAndroidChart 2.0.x's com.github.mikephil.charting.components.Legend (not the
// library's code): holds the settings only; the stand-in chart draws no legend.
package com.github.mikephil.charting.components;

public class Legend {

	private boolean enabled = true;
	private float textSize;
	private float xEntrySpace;
	private float yEntrySpace;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public void setXEntrySpace(float xEntrySpace) {
		this.xEntrySpace = xEntrySpace;
	}

	public void setYEntrySpace(float yEntrySpace) {
		this.yEntrySpace = yEntrySpace;
	}
}

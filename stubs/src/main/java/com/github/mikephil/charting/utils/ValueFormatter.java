// Stand-in for MPAndroidChart 2.0.x's com.github.mikephil.charting.utils.ValueFormatter (not the
// library's code): turns a slice value into its label.
package com.github.mikephil.charting.utils;

public interface ValueFormatter {

	String getFormattedValue(float value);
}

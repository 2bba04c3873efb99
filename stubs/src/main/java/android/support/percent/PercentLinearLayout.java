// Stand-in for PercentLinearLayout, a widely copied add-on to the support percent library (not part of com.android.support:percent):
// a LinearLayout whose LayoutParams the code builds with fixed sizes only.
package android.support.percent;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PercentLinearLayout extends LinearLayout {

	public PercentLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static class LayoutParams extends LinearLayout.LayoutParams {
		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}
}

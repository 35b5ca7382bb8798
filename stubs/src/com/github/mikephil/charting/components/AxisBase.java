/*
 * Stand-in for com.github.mikephil.charting.components.AxisBase (MPAndroidChart 2.2): whether an axis draws its
 * grid lines and its labels.
 */
package com.github.mikephil.charting.components;

public abstract class AxisBase extends ComponentBase {

	private boolean mDrawGridLines = true;
	private boolean mDrawLabels = true;

	public void setDrawGridLines(boolean enabled) {
		mDrawGridLines = enabled;
	}

	public boolean isDrawGridLinesEnabled() {
		return mDrawGridLines;
	}

	public void setDrawLabels(boolean enabled) {
		mDrawLabels = enabled;
	}

	public boolean isDrawLabelsEnabled() {
		return mDrawLabels;
	}
}

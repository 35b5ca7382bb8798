/*
 * Stand-in for com.github.mikephil.charting.components.YAxis (MPAndroidChart 2.2): a value axis (left or right):
 * its range (fixed by setAxisMin/MaxValue, else taken from the data), how many labels it shows and their text.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

import java.text.DecimalFormat;

public class YAxis extends AxisBase {

	private int mLabelCount = 6;
	private boolean mForceLabels = false;
	private Float mCustomMax;
	private Float mCustomMin;
	private YAxisValueFormatter mValueFormatter;

	/**
	 * At most count labels (2 .. 25). With force the range is cut in exactly count - 1 equal steps; without, the
	 * step is rounded to 1, 2 or 5 times a power of ten.
	 */
	public void setLabelCount(int count, boolean force) {
		mLabelCount = Math.max(2, Math.min(25, count));
		mForceLabels = force;
	}

	public int getLabelCount() {
		return mLabelCount;
	}

	public boolean isForceLabelsEnabled() {
		return mForceLabels;
	}

	public void setAxisMaxValue(float max) {
		mCustomMax = max;
	}

	public void setAxisMinValue(float min) {
		mCustomMin = min;
	}

	/** The top of the axis: the value set, else dataMax. */
	public float getAxisMaximum(float dataMax) {
		return mCustomMax != null ? mCustomMax : dataMax;
	}

	/** The bottom of the axis: the value set, else dataMin. */
	public float getAxisMinimum(float dataMin) {
		return mCustomMin != null ? mCustomMin : dataMin;
	}

	public void setValueFormatter(YAxisValueFormatter formatter) {
		mValueFormatter = formatter;
	}

	public String getFormattedLabel(float value) {
		if (mValueFormatter != null) {
			return mValueFormatter.getFormattedValue(value, this);
		}
		return new DecimalFormat("###,###,##0.##").format(value);
	}
}

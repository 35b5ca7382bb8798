/*
 * Stand-in for com.github.mikephil.charting.data.Entry (MPAndroidChart 2.2): one value of a data set at the
 * index of an x value.
 */
package com.github.mikephil.charting.data;

public class Entry {

	private final float mVal;
	private final int mXIndex;

	public Entry(float val, int xIndex) {
		mVal = val;
		mXIndex = xIndex;
	}

	public float getVal() {
		return mVal;
	}

	public int getXIndex() {
		return mXIndex;
	}
}

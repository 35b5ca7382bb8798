/*
 * Stand-in for com.github.mikephil.charting.data.LineDataSet (MPAndroidChart 2.2): the entries of one line and
 * how it is drawn (colours, width, circles, filled area, values, cubic curve).
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LineDataSet implements ILineDataSet {

	private final List<Entry> mEntries;
	private final String mLabel;
	private List<Integer> mColors = new ArrayList<Integer>();
	private float mLineWidth = 1f;
	private float mCircleRadius = 4f;
	private int mCircleColor = ColorTemplate.getHoloBlue();
	private boolean mDrawCircles = true;
	private boolean mDrawFilled = false;
	private int mFillColor = ColorTemplate.getHoloBlue();
	private int mFillAlpha = 85;
	private boolean mDrawValues = true;
	private float mValueTextSize = 9f;
	private boolean mDrawCubic = false;

	public LineDataSet(List<Entry> yVals, String label) {
		// This stub copies the list and sorts the copy by x index; MPAndroidChart keeps the
		// caller's list itself, in the order given.
		mEntries = yVals == null ? new ArrayList<Entry>() : new ArrayList<Entry>(yVals);
		Collections.sort(mEntries, new Comparator<Entry>() {
			@Override
			public int compare(Entry a, Entry b) {
				return a.getXIndex() - b.getXIndex();
			}
		});
		mLabel = label;
		mColors.add(ColorTemplate.getHoloBlue());
	}

	public void setColors(List<Integer> colors) {
		mColors = colors == null || colors.isEmpty() ? mColors : new ArrayList<Integer>(colors);
	}

	public void setLineWidth(float width) {
		mLineWidth = Math.max(0.2f, Math.min(10f, width));
	}

	public void setCircleRadius(float radius) {
		// A radius below 1 becomes 1 in this stub; MPAndroidChart ignores such a value, logs an
		// error and keeps the old radius.
		mCircleRadius = Math.max(1f, radius);
	}

	public void setCircleColor(int color) {
		mCircleColor = color;
	}

	public void setDrawCircles(boolean enabled) {
		mDrawCircles = enabled;
	}

	public void setDrawFilled(boolean filled) {
		mDrawFilled = filled;
	}

	public void setFillColor(int color) {
		mFillColor = color;
	}

	public void setFillAlpha(int alpha) {
		mFillAlpha = alpha;
	}

	public void setDrawValues(boolean enabled) {
		mDrawValues = enabled;
	}

	public void setValueTextSize(float size) {
		mValueTextSize = size;
	}

	public void setDrawCubic(boolean enabled) {
		mDrawCubic = enabled;
	}

	@Override
	public String getLabel() {
		return mLabel;
	}

	@Override
	public int getEntryCount() {
		return mEntries.size();
	}

	@Override
	public Entry getEntryForIndex(int index) {
		return mEntries.get(index);
	}

	@Override
	public float getYMin() {
		float min = Float.MAX_VALUE;
		for (Entry e : mEntries) {
			min = Math.min(min, e.getVal());
		}
		return min;
	}

	@Override
	public float getYMax() {
		float max = -Float.MAX_VALUE;
		for (Entry e : mEntries) {
			max = Math.max(max, e.getVal());
		}
		return max;
	}

	@Override
	public int getColor(int index) {
		return mColors.get(index % mColors.size());
	}

	@Override
	public int getColorCount() {
		return mColors.size();
	}

	@Override
	public float getLineWidth() {
		return mLineWidth;
	}

	@Override
	public boolean isDrawCirclesEnabled() {
		return mDrawCircles;
	}

	@Override
	public float getCircleRadius() {
		return mCircleRadius;
	}

	@Override
	public int getCircleColor() {
		return mCircleColor;
	}

	@Override
	public boolean isDrawFilledEnabled() {
		return mDrawFilled;
	}

	@Override
	public int getFillColor() {
		return mFillColor;
	}

	@Override
	public int getFillAlpha() {
		return mFillAlpha;
	}

	@Override
	public boolean isDrawValuesEnabled() {
		return mDrawValues;
	}

	@Override
	public float getValueTextSize() {
		return mValueTextSize;
	}

	@Override
	public boolean isDrawCubicEnabled() {
		return mDrawCubic;
	}
}

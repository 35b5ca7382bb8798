/*
 * Stand-in for com.github.mikephil.charting.interfaces.datasets.ILineDataSet (MPAndroidChart 2.2): what a
 * LineChart reads from a line data set to draw it.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet {

	String getLabel();

	int getEntryCount();

	Entry getEntryForIndex(int index);

	float getYMin();

	float getYMax();

	/** Colour of line segment index (the colours repeat); getColor(0) is the set's main colour. */
	int getColor(int index);

	int getColorCount();

	/** Line width in dp. */
	float getLineWidth();

	boolean isDrawCirclesEnabled();

	/** Circle radius in dp. */
	float getCircleRadius();

	int getCircleColor();

	boolean isDrawFilledEnabled();

	int getFillColor();

	int getFillAlpha();

	boolean isDrawValuesEnabled();

	/** Value text size in dp. */
	float getValueTextSize();

	boolean isDrawCubicEnabled();
}

/*
 * Stand-in for com.github.mikephil.charting.data.LineData (MPAndroidChart 2.2): the x values (labels of the x
 * axis) and the line data sets whose entries refer to them by index.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineData {

	private final List<String> mXVals;
	private final List<ILineDataSet> mDataSets;

	public LineData(List<String> xVals, List<ILineDataSet> dataSets) {
		mXVals = xVals == null ? new ArrayList<String>() : xVals;
		mDataSets = dataSets == null ? new ArrayList<ILineDataSet>() : dataSets;
	}

	public List<String> getXVals() {
		return mXVals;
	}

	public List<ILineDataSet> getDataSets() {
		return mDataSets;
	}

	/** Number of x positions: the x values, or more if an entry lies beyond them. */
	public int getXValCount() {
		int count = mXVals.size();
		for (ILineDataSet set : mDataSets) {
			if (set.getEntryCount() > 0) {
				count = Math.max(count, set.getEntryForIndex(set.getEntryCount() - 1).getXIndex() + 1);
			}
		}
		return count;
	}

	public int getEntryCount() {
		int count = 0;
		for (ILineDataSet set : mDataSets) {
			count += set.getEntryCount();
		}
		return count;
	}

	public float getYMin() {
		float min = Float.MAX_VALUE;
		for (ILineDataSet set : mDataSets) {
			if (set.getEntryCount() > 0) {
				min = Math.min(min, set.getYMin());
			}
		}
		return min;
	}

	public float getYMax() {
		float max = -Float.MAX_VALUE;
		for (ILineDataSet set : mDataSets) {
			if (set.getEntryCount() > 0) {
				max = Math.max(max, set.getYMax());
			}
		}
		return max;
	}
}

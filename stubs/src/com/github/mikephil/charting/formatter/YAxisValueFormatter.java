/*
 * Stand-in for com.github.mikephil.charting.formatter.YAxisValueFormatter (MPAndroidChart 2.2): the text of a
 * y axis label.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.YAxis;

public interface YAxisValueFormatter {
	String getFormattedValue(float value, YAxis yAxis);
}

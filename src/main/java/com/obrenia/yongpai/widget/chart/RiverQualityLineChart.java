/*
 * Draws the same line chart as CommonLineChart, but getColors returns only the single TASK_COLORS
 * entry, so the series line is drawn in that one color.
 */
package com.obrenia.yongpai.widget.chart;

import android.graphics.Color;

import com.github.mikephil.charting.charts.LineChart;

import java.util.ArrayList;

/**
 * 河道质量曲线图
 */
public class RiverQualityLineChart extends CommonLineChart {
	 public final static int[] TASK_COLORS = new int[] { Color.parseColor("#006CFF") };

	public RiverQualityLineChart(LineChart chart) {
		super(chart);
	}

	@Override
	protected ArrayList<Integer> getColors() {
		ArrayList<Integer> colors = new ArrayList<Integer>();
		for (int color : TASK_COLORS)
			colors.add(color);
		return colors;
	}
}

/*
 * Stand-in for com.github.mikephil.charting.utils.ColorTemplate (MPAndroidChart 2.2): ready-made colour sets for
 * data sets. The palettes here are this stand-in's own choice of distinct, readable colours.
 */
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {

	public static final int[] JOYFUL_COLORS = {
			Color.rgb(230, 85, 120), Color.rgb(250, 170, 60), Color.rgb(245, 225, 80),
			Color.rgb(120, 200, 110), Color.rgb(60, 170, 220)
	};

	public static final int[] COLORFUL_COLORS = {
			Color.rgb(200, 40, 50), Color.rgb(240, 130, 20), Color.rgb(250, 200, 0),
			Color.rgb(40, 150, 70), Color.rgb(30, 100, 200)
	};

	public static final int[] LIBERTY_COLORS = {
			Color.rgb(210, 240, 235), Color.rgb(150, 210, 205), Color.rgb(100, 180, 185),
			Color.rgb(60, 140, 160), Color.rgb(30, 90, 120)
	};

	public static final int[] PASTEL_COLORS = {
			Color.rgb(180, 160, 220), Color.rgb(240, 180, 200), Color.rgb(250, 220, 170),
			Color.rgb(180, 225, 190), Color.rgb(170, 205, 240)
	};

	/** The platform's holo blue (#33B5E5). */
	public static int getHoloBlue() {
		return Color.rgb(0x33, 0xB5, 0xE5);
	}
}

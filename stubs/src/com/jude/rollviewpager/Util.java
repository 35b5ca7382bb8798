/*
 * Stand-in for com.jude.rollviewpager.Util (RollViewPager 1.x): unit conversion.
 */
package com.jude.rollviewpager;

import android.content.Context;

public class Util {

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}

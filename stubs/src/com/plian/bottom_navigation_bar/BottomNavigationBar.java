/*
 * Stand-in for com.plian.bottom_navigation_bar.BottomNavigationBar (the app's fork of the ashokvarma bottom
 * navigation bar 2.0): hands on to the served com.ashokvarma.bottomnavigation.BottomNavigationBar, which draws
 * the tabs, badges and hide/show animation; this class adds the fork's names for items and the listener.
 */
package com.plian.bottom_navigation_bar;

import android.content.Context;
import android.util.AttributeSet;

public class BottomNavigationBar extends com.ashokvarma.bottomnavigation.BottomNavigationBar {

	/** Tab selection callbacks, each with the tab's position. */
	public interface OnTabSelectedListener
			extends com.ashokvarma.bottomnavigation.BottomNavigationBar.OnTabSelectedListener {
	}

	public BottomNavigationBar(Context context) {
		super(context);
	}

	public BottomNavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BottomNavigationBar addItem(BottomNavigationItem item) {
		super.addItem(item);
		return this;
	}
}

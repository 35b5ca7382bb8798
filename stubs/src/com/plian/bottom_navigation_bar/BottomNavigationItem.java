/*
 * Stand-in for com.plian.bottom_navigation_bar.BottomNavigationItem (the app's fork of the ashokvarma bottom
 * navigation bar 2.0): a tab's icon, title, active colour and badge, kept by the served
 * com.ashokvarma.bottomnavigation.BottomNavigationItem.
 */
package com.plian.bottom_navigation_bar;

public class BottomNavigationItem extends com.ashokvarma.bottomnavigation.BottomNavigationItem {

	public BottomNavigationItem(int iconResource, String title) {
		super(iconResource, title);
	}

	@Override
	public BottomNavigationItem setActiveColorResource(int colorResource) {
		super.setActiveColorResource(colorResource);
		return this;
	}

	public BottomNavigationItem setBadgeItem(TextBadgeItem badgeItem) {
		super.setBadgeItem(badgeItem);
		return this;
	}
}

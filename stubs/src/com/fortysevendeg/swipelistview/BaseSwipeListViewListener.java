/*
 * Stand-in for com.fortysevendeg.swipelistview.BaseSwipeListViewListener (SwipeListView 1.0): the listener of a
 * SwipeListView with empty callbacks, for callers to override the ones they need.
 */
package com.fortysevendeg.swipelistview;

public class BaseSwipeListViewListener {

	/** A row's front was tapped (position in the adapter's data). */
	public void onClickFrontView(int position) {
	}

	/** Rows were dismissed; positions are sorted from the largest down, so they can be removed in order. */
	public void onDismiss(int[] reverseSortedPositions) {
	}
}

/*
 * Gives the pull-to-refresh base class a SwipeMenuListView, built from the same attributes, as the
 * list it wraps, so rows can refresh by pulling and also show swipe menus.
 */
package com.obrenia.yongpai.widget.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

/**
 * Pull-to-refresh around a SwipeMenuListView, which getRefreshableView returns.
 */
public class PullToRefreshSwipeListView extends PullToRefreshAdapterViewBase<SwipeMenuListView> {

	public PullToRefreshSwipeListView(Context context) {
		super(context);
	}

	public PullToRefreshSwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected SwipeMenuListView createRefreshableView(Context context, AttributeSet attrs) {
		return new SwipeMenuListView(context, attrs);
	}
}

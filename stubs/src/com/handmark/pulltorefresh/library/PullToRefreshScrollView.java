/*
 * Stand-in for com.handmark.pulltorefresh.library.PullToRefreshScrollView (Android-PullToRefresh 2.1):
 * pull-to-refresh around a platform ScrollView, which getRefreshableView returns; the content given in the
 * layout file goes into that ScrollView.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		return new ScrollView(context, attrs);
	}
}

/*
 * Stand-in for com.handmark.pulltorefresh.library.PullToRefreshGridView (Android-PullToRefresh 2.1):
 * pull-to-refresh around a platform GridView, which getRefreshableView returns.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {

	public PullToRefreshGridView(Context context) {
		super(context);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		// Plain GridView with no id, unlike the library's own subclass that sets one.
		return new GridView(context, attrs);
	}
}

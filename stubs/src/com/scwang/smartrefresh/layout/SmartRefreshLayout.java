/*
 * Stand-in for com.scwang.smartrefresh.layout.SmartRefreshLayout (SmartRefreshLayout 1.x): hands on to the
 * support library's SwipeRefreshLayout, which wraps the content given in the layout file, shows the spinner
 * when the content is pulled down at its top and calls the listener; finishRefresh() ends the refresh.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {

	public SmartRefreshLayout(Context context) {
		this(context, null);
	}

	public SmartRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The content is often a plain layout around a WebView or list: a pull down only refreshes when
		// nothing inside it can still scroll up.
		setOnChildScrollUpCallback(new OnChildScrollUpCallback() {
			@Override
			public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
				return child != null && canScrollUp(child);
			}
		});
	}

	private static boolean canScrollUp(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (view.canScrollVertically(-1)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (canScrollUp(group.getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}

	/* Named in full: inside this class the simple name OnRefreshListener is SwipeRefreshLayout's own. */
	public SmartRefreshLayout setOnRefreshListener(
			final com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
		super.setOnRefreshListener(listener == null ? null : new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				listener.onRefresh(SmartRefreshLayout.this);
			}
		});
		return this;
	}

	@Override
	public SmartRefreshLayout finishRefresh() {
		setRefreshing(false);
		return this;
	}
}

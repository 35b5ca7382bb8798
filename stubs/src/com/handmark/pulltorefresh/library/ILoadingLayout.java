/*
 * Stand-in for com.handmark.pulltorefresh.library.ILoadingLayout (Android-PullToRefresh 2.1, the app's fork):
 * the texts of the pull-to-refresh header and footer that the callers set.
 */
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

	/** Sets the line under the main label, e.g. "3分钟前刷新". Empty or null hides it. */
	void setLastUpdatedLabel(CharSequence label);
}

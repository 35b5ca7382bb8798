/*
 * Stand-in for com.scwang.smartrefresh.layout.api.RefreshLayout (SmartRefreshLayout 1.x):
 * the refresh layout as the refresh listener receives it.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

	/** Ends the running refresh. */
	RefreshLayout finishRefresh();
}

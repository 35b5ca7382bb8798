/*
 * Stand-in for com.handmark.pulltorefresh.library.LoadingLayoutProxy (Android-PullToRefresh 2.1, the app's fork
 * with setSubHeaderText2): passes each text on to every loading layout (header and footer) of one view.
 */
package com.handmark.pulltorefresh.library;

import java.util.LinkedHashSet;
import java.util.Set;

public class LoadingLayoutProxy implements ILoadingLayout {

	private final Set<LoadingLayout> mLoadingLayouts = new LinkedHashSet<LoadingLayout>();

	LoadingLayoutProxy() {
	}

	void addLayout(LoadingLayout layout) {
		if (layout != null) {
			mLoadingLayouts.add(layout);
		}
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		for (LoadingLayout layout : mLoadingLayouts) {
			layout.setLastUpdatedLabel(label);
		}
	}

	/** The fork's second sub line (e.g. a sponsor caption). Empty or null hides it. */
	public void setSubHeaderText2(CharSequence text) {
		for (LoadingLayout layout : mLoadingLayouts) {
			layout.setSubHeaderText2(text);
		}
	}
}

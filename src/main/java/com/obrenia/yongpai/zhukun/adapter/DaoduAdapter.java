/*
 * Pages through a fixed list of prebuilt views. instantiateItem adds the view for a position to
 * the pager and returns that same view as its key, isViewFromObject compares by identity, and
 * destroyItem removes the view again.
 */
package com.obrenia.yongpai.zhukun.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class DaoduAdapter extends PagerAdapter {

	private List<View> viewContainer = null;
	public DaoduAdapter(List<View> viewContainer) {
		super();
		this.viewContainer = viewContainer;
	}

	@Override
	public int getCount() {
		return viewContainer.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// A view can have only one parent, so the views in the list must not already be attached
		// elsewhere.
		container.addView(viewContainer.get(position));
		return viewContainer.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(viewContainer.get(position));
	}

	@Override
	public int getItemPosition(Object object) {
		// The inherited result is POSITION_UNCHANGED, so pages are not rebuilt on
		// notifyDataSetChanged.
		return super.getItemPosition(object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}

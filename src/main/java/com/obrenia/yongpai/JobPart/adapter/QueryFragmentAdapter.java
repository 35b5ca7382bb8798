/*
 * Feeds a fixed list of fragments to a view pager, one page per list entry, in list order.
 */
package com.obrenia.yongpai.JobPart.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the job query screen: page i is fragments.get(i).
 */
public class QueryFragmentAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragments;

	public QueryFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		// A null list gives zero pages, so the pager shows nothing instead of failing on size().
		return fragments == null ? 0 : fragments.size();
	}
}

/*
 * Pages a caller-supplied list of Fragments through a FragmentStatePagerAdapter. The constructor
 * replaces the initial empty ArrayList with the caller's list. getItem and getCount then read that
 * list directly, so its contents and order define the pages.
 */
package com.pl.yongpai.whk.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class CouponsFragmentAdapter extends FragmentStatePagerAdapter {

	private List<Fragment> m_items = new ArrayList<Fragment>();
	private FragmentManager m_fm;

	public CouponsFragmentAdapter(FragmentManager fm, List<Fragment> items) {
		super(fm);
		m_fm = fm;
		this.m_items = items;
	}

	@Override
	public Fragment getItem(int arg0) {
		return m_items.get(arg0);
	}

	@Override
	public int getCount() {
		return m_items.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// A page view belongs to an object only when it is the same instance as that fragment's
		// root view.
		return arg0 == ((Fragment) arg1).getView();
	}

	public void destroyItem(ViewGroup container, int position, Object object) {
		Fragment obj = (Fragment) object;
	}

}

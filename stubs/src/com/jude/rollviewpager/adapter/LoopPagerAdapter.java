/*
 * Stand-in for com.jude.rollviewpager.adapter.LoopPagerAdapter (RollViewPager 1.x): a PagerAdapter that pages
 * through getRealCount() views round and round. With more than one page the pager gets a long run of pages
 * (each maps to position % real count) and starts in its middle, so it can be swiped either way.
 */
package com.jude.rollviewpager.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.jude.rollviewpager.RollPagerView;

public abstract class LoopPagerAdapter extends PagerAdapter {

	/** Pages per real page that the pager can run through before it is put back to the middle. */
	private static final int LOOPS = 300;

	private final RollPagerView mViewPager;

	public LoopPagerAdapter(RollPagerView viewPager) {
		mViewPager = viewPager;
	}

	/** Builds the view of page position (0 .. getRealCount() - 1). */
	public abstract View getView(ViewGroup container, int position);

	/** Number of pages in the data. */
	public abstract int getRealCount();

	@Override
	public int getCount() {
		int real = getRealCount();
		return real <= 1 ? real : real * LOOPS;
	}

	/** The page of the data that pager position shows. */
	public int toRealPosition(int position) {
		int real = getRealCount();
		return real <= 0 ? 0 : position % real;
	}

	/** The pager position in the middle of the run that shows data page 0. */
	public int getStartPosition() {
		int real = getRealCount();
		return real <= 1 ? 0 : real * (LOOPS / 2);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = getView(container, toRealPosition(position));
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/** Views are built per position, so after a change every page is built anew. */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		if (mViewPager != null) {
			mViewPager.onDataSetChanged();
		}
	}
}

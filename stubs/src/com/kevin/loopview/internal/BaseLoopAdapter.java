/*
 * Stand-in for com.kevin.loopview.internal.BaseLoopAdapter (LoopView 1.x): a PagerAdapter over the items of a
 * LoopData that pages round and round. With more than one item the pager gets a long run of pages (each shows
 * item position % count) so it can move on either way; subclasses build each item's view.
 */
package com.kevin.loopview.internal;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseLoopAdapter extends PagerAdapter {

	/** A tap on a page: position is the item's index in the LoopData, id the pager's page number. */
	public interface OnItemClickListener {
		void onItemClick(PagerAdapter parent, View view, int position, int id);
	}

	private static final int LOOPS = 300;

	private final LoopData mLoopData;
	private OnItemClickListener mOnItemClickListener;

	protected BaseLoopAdapter(LoopData loopData) {
		mLoopData = loopData;
	}

	/** Builds the view of one item. */
	protected abstract View instantiateItemView(ViewGroup container, LoopData.ItemData item, int position);

	void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public int getRealCount() {
		return mLoopData == null || mLoopData.items == null ? 0 : mLoopData.items.size();
	}

	int toRealPosition(int position) {
		int real = getRealCount();
		return real <= 0 ? 0 : position % real;
	}

	/** The page in the middle of the run that shows item 0. */
	int getStartPosition() {
		int real = getRealCount();
		return real <= 1 ? 0 : real * (LOOPS / 2);
	}

	@Override
	public int getCount() {
		int real = getRealCount();
		return real <= 1 ? real : real * LOOPS;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		final int realPosition = toRealPosition(position);
		View view = instantiateItemView(container, mLoopData.items.get(realPosition), realPosition);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(BaseLoopAdapter.this, v, realPosition, position);
				}
			}
		});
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
}

/*
 * Stand-in for com.jude.rollviewpager.OnItemClickListener (RollViewPager 1.x): a tap on a page of a RollPagerView.
 */
package com.jude.rollviewpager;

public interface OnItemClickListener {

	/** position is the page's index in the adapter's data (0 .. real count - 1). */
	void onItemClick(int position);
}

/*
 * Stand-in for com.jude.rollviewpager.HintView (RollViewPager 1.x): the page indicator shown over a RollPagerView.
 */
package com.jude.rollviewpager;

public interface HintView {

	/** Builds the indicator for length pages; gravity is an android.view.Gravity value for its alignment. */
	void initView(int length, int gravity);

	/** Marks page current (0 .. length - 1) as the one shown. */
	void setCurrent(int current);
}

package com.obrenia.yongpai.widget.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons a row shows when swiped to the left, in order from left to right.
 */
public class SwipeMenu {

	private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}
}

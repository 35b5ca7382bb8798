package com.obrenia.yongpai.wheel.widget.adapters;

import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the rows of a WheelView.
 */
public interface WheelViewAdapter {

	int getItemsCount();

	/**
	 * The view of row index; convertView is an older row view that may be reused, or null.
	 */
	View getItem(int index, View convertView, ViewGroup parent);

	/**
	 * The view of a blank row (shown past the ends of a wheel that does not cycle), or null.
	 */
	View getEmptyItem(View convertView, ViewGroup parent);
}

/*
 * Row index i shows element i; the array is held by reference, so later writes to its elements
 * show in rows built afterwards.
 */
package com.obrenia.yongpai.wheel.widget.adapters;

import android.content.Context;

/**
 * Rows showing the items of an array (their toString()).
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context);
		this.items = items;
	}

	@Override
	public CharSequence getItemText(int index) {
		if (index >= 0 && index < items.length) {
			T item = items[index];
			// CharSequence elements go back unchanged, keeping any styling; a null element becomes
			// null text.
			if (item instanceof CharSequence) {
				return (CharSequence) item;
			}
			return item == null ? null : item.toString();
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}
}

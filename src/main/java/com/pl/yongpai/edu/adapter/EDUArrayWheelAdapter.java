/*
 * Feeds a list of SchoolsJson items to a wheel widget, showing each item's name as its text.
 */
package com.pl.yongpai.edu.adapter;

import android.content.Context;

import com.obrenia.yongpai.wheel.widget.adapters.AbstractWheelTextAdapter;
import com.pl.yongpai.edu.bean.SchoolsJson;

import java.util.List;

/**
 * The simple Array wheel adapter
 */
public class EDUArrayWheelAdapter extends AbstractWheelTextAdapter {
	// items
	private List<SchoolsJson> items;	
	protected EDUArrayWheelAdapter(Context context, List<SchoolsJson> itemS) {
        super(context);
        // The caller's list is kept itself, not copied, so the count and texts follow later
        // changes to that list.
        this.items = itemS;

    }

	@Override
	public int getItemsCount() {
		return items.size();
	}
	
	@Override
	protected CharSequence getItemText(int index) {
		// An out-of-range index yields null instead of throwing.
		if (index >= 0 && index < items.size()) {
			SchoolsJson item = items.get(index);
			if (item.getName() instanceof CharSequence) {
				return (CharSequence)item.getName();
			}
			return item.getName().toString();
		}
		return null;
	}
}

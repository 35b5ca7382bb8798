/*
 * Caches a row's child views in a SparseArray stored as the row's tag and keyed by view id, so
 * findViewById runs once per id per row. The cast to T is unchecked, so a caller must ask for the
 * type the view really has.
 */
package com.obrenia.yongpai.adapter;

import android.util.SparseArray;
import android.view.View;

public class ViewHolder {
	public static <T extends View> T get(View view, int id) {
	    @SuppressWarnings("unchecked")
		SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
	    if (viewHolder == null) {
	        viewHolder = new SparseArray<View>();
	        view.setTag(viewHolder);
	    }
	    View childView = viewHolder.get(id);
	    if (childView == null) {
	        childView = view.findViewById(id);
	        viewHolder.put(id, childView);
	    }
	    return (T) childView;
	}
}

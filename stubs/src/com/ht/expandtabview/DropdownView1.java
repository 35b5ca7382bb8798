/*
 * Stand-in for com.ht.expandtabview.DropdownView1 (the in-house expandtabview module): a one-level dropdown, a
 * platform ListView of the items' names; picking one marks it and tells the OnSelectListener its index.
 */
package com.ht.expandtabview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class DropdownView1 extends LinearLayout {

	public interface OnSelectListener {
		void getValue(int position);
	}

	private OnSelectListener mOnSelectListener;

	public DropdownView1(Context context, DropItem[] items) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		List<String> names = new ArrayList<String>();
		if (items != null) {
			for (DropItem item : items) {
				names.add(item == null ? "" : item.getName());
			}
		}
		final ListView list = new ListView(context);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_activated_1, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				list.setItemChecked(position, true);
				if (mOnSelectListener != null) {
					mOnSelectListener.getValue(position);
				}
			}
		});
		addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnSelectListener(OnSelectListener listener) {
		mOnSelectListener = listener;
	}

	/** A dropdown takes at most half the screen's height. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, ExpandTabView.limitHeight(getContext(), heightMeasureSpec));
	}
}

/*
 * Stand-in for com.ht.expandtabview.DropdownView2 (the in-house expandtabview module): a two-level dropdown, a
 * platform ListView of groups beside one of the chosen group's children. Picking a child tells the
 * OnSelectListener (group, child); picking a group that has no children tells it (group, -1).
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

public class DropdownView2 extends LinearLayout {

	public interface OnSelectListener {
		void getValue(int groupPosition, int childPosition);
	}

	private final ListView mGroupList;
	private final ListView mChildList;
	private final ArrayAdapter<String> mChildAdapter;
	private List<DropItem> mGroups = new ArrayList<DropItem>();
	private List<List<DropItem>> mChildren = new ArrayList<List<DropItem>>();
	private int mGroupPosition = 0;
	private OnSelectListener mOnSelectListener;

	public DropdownView2(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setBackgroundColor(Color.WHITE);

		mGroupList = new ListView(context);
		mGroupList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mGroupList.setBackgroundColor(0xFFF2F2F2);
		mGroupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mGroupList.setItemChecked(position, true);
				showChildren(position);
				if (childrenOf(position).isEmpty() && mOnSelectListener != null) {
					mOnSelectListener.getValue(position, -1);
				}
			}
		});
		addView(mGroupList, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

		mChildList = new ListView(context);
		mChildList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mChildAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_activated_1,
				new ArrayList<String>());
		mChildList.setAdapter(mChildAdapter);
		mChildList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mChildList.setItemChecked(position, true);
				if (mOnSelectListener != null) {
					mOnSelectListener.getValue(mGroupPosition, position);
				}
			}
		});
		addView(mChildList, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
	}

	/** groups[i] has the children children[i] (missing or empty: the group is a choice itself). */
	public void setData(List<DropItem> groups, List<List<DropItem>> children) {
		mGroups = groups == null ? new ArrayList<DropItem>() : groups;
		mChildren = children == null ? new ArrayList<List<DropItem>>() : children;
		mGroupList.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_activated_1,
				names(mGroups)));
		if (!mGroups.isEmpty()) {
			mGroupList.setItemChecked(0, true);
		}
		showChildren(0);
	}

	public void setOnSelectListener(OnSelectListener listener) {
		mOnSelectListener = listener;
	}

	private void showChildren(int groupPosition) {
		mGroupPosition = groupPosition;
		mChildList.clearChoices();
		mChildAdapter.clear();
		mChildAdapter.addAll(names(childrenOf(groupPosition)));
		mChildAdapter.notifyDataSetChanged();
	}

	private List<DropItem> childrenOf(int groupPosition) {
		if (groupPosition < 0 || groupPosition >= mChildren.size() || mChildren.get(groupPosition) == null) {
			return new ArrayList<DropItem>();
		}
		return mChildren.get(groupPosition);
	}

	private static List<String> names(List<DropItem> items) {
		List<String> names = new ArrayList<String>();
		for (DropItem item : items) {
			names.add(item == null ? "" : item.getName());
		}
		return names;
	}

	/** A dropdown takes at most half the screen's height. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, ExpandTabView.limitHeight(getContext(), heightMeasureSpec));
	}
}

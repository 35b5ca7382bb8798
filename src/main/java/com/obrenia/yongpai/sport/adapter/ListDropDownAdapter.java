/*
 * Shows a list of strings as drop-down rows and colors one chosen row differently from the rest.
 * The adapter keeps the caller's list by reference and reads it on every getCount and getView
 * call. setCheckItem stores the chosen index and asks the attached list to redraw, and fillValue
 * then picks each row's color by comparing its position with that index.
 */
package com.obrenia.yongpai.sport.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pailian.qianxinan.R;

import java.util.List;

public class ListDropDownAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;
	/**
	 * Starts at 0, so the first row is highlighted until setCheckItem is called; -1 turns coloring
	 * off entirely.
	 */
	private int checkItemPosition = 0;

	public ListDropDownAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;

	}
	public void setCheckItem(int position) {
		checkItemPosition = position;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Always null, so callers must read the string from their own list by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_drop_down_sport, null);
			holder = new ViewHolder();
			holder.mText = (TextView) convertView.findViewById(com.pl.base.R.id.text);
			convertView.setTag(holder);
		}
		fillValue(position, holder);
		return convertView;
	}

	private void fillValue(int position, ViewHolder holder) {
		holder.mText.setText(list.get(position));
		// With -1 neither color is set, so a recycled row keeps whatever color it last had.
		if (checkItemPosition != -1) {
			if (checkItemPosition == position) {
				holder.mText.setTextColor(context.getResources().getColor(R.color.sport_tx_click));
			} else {
				holder.mText.setTextColor(context.getResources().getColor(R.color.sport_tx_ready));
			}
		}
	}

	static class ViewHolder {
		TextView mText;
	}

}

/*
 * Adapts a list of WorkTime slots to a list view: the count and each row come straight from items,
 * and every row reuses the platform's one-line layout, filling its single text view with the
 * slot's times and price.
 */
package com.obrenia.yongpai.sport.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrenia.yongpai.sport.bean.WorkTime;

import java.util.List;

/**
 * Rows of the time-slot picker (PickDialog): each row shows start~end and the price of one slot.
 */
public class DialogListViewAdapter extends BaseAdapter {

	private Context context;
	private List<WorkTime> items;

	public DialogListViewAdapter(Context context, List<WorkTime> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows instead of failing.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row is reused as it is; only a new row is inflated, and the list attaches
			// it itself.
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		WorkTime workTime = items.get(position);
		TextView text = (TextView) convertView.findViewById(android.R.id.text1);
		// Example: start 09:00, end 10:00 and price 50 give "09:00~10:00    ¥50/场次".
		text.setText(workTime.getStartTime() + "~" + workTime.getEndTime() + "    ¥" + workTime.getPrice() + "/场次");
		return convertView;
	}
}

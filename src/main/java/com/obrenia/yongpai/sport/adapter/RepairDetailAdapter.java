/*
 * Lists device items as rows with a name and a checkbox, and keeps track of which devices are
 * checked. The checked set lives in the adapter, not in the rows, so a rebuilt row restores its
 * box from the set. Each click updates the set and then reports the new state and the device to
 * the listener given through setOnItemClickListener.
 */
package com.obrenia.yongpai.sport.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obrenia.yongpai.interrupter.OnQxyClickListener;
import com.obrenia.yongpai.sport.bean.DeviceItem;
import com.pailian.qianxinan.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RepairDetailAdapter extends BaseAdapter {
	private List<DeviceItem> list;

	private Context context;

	private LayoutInflater inflater;

	private myClickLisener mOnItemClickListener;

	/**
	 * Membership uses DeviceItem's equals and hashCode, so two equal items count as one checked
	 * device.
	 */
	private Set<DeviceItem> checkedItems = new HashSet<DeviceItem>();

	public RepairDetailAdapter(List<DeviceItem> list, Context context) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void setOnItemClickListener(myClickLisener onItemClickListener) {
		this.mOnItemClickListener = onItemClickListener;
	}

	/**
	 * Receives the checkbox state after the click, together with the device of that row.
	 */
	public interface myClickLisener {

		public void onClick(boolean ischeck, DeviceItem item);

	}

	@Override
	public int getCount() {
		// A null or empty list yields 0 rows instead of throwing.
		return (list != null && list.size() > 0) ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is ignored. Each checkbox starts
		// with its item's last reported state and gets its own listener.
		convertView = inflater.inflate(R.layout.item_sport_repair_detail, null);
		final DeviceItem device = list.get(position);
		TextView nameView = (TextView) convertView.findViewById(R.id.tv_name);
		final CheckBox cbBox = (CheckBox) convertView
				.findViewById(com.ht.zxing_library.R.id.cb_check);
		nameView.setText(device.getName());
		cbBox.setChecked(checkedItems.contains(device));
		// The click handler is attached only if a listener was set before this row was built;
		// without one, toggling the box changes only the widget and leaves checkedItems unchanged.
		if (mOnItemClickListener != null) {
			cbBox.setOnClickListener(new OnQxyClickListener() {
				@Override
				public void onQxyClick(View view) {
					// By the time the click handler runs, the box has already toggled, so
					// isChecked gives the new state.
					if (cbBox.isChecked()) {
						checkedItems.add(device);
					} else {
						checkedItems.remove(device);
					}
					mOnItemClickListener.onClick(cbBox.isChecked(),
							device);
				}
			});
		}
		return convertView;

	}

}

/*
 * Binds paid orders to the paylist row layout, showing date, order id and total price prefixed
 * with ¥. Tapping a row's arrow area sends the caller's message id to the Handler, with the
 * position under "point" and the order id under "orderid". Rows are read by position from the
 * caller-owned list, which addItem and clearItems change in place and addItems replaces.
 */
package com.obrenia.yongpai.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderNewspaperMainPayListAdapter extends BaseAdapter {
	private List<Map<String, Object>> m_items = new ArrayList<Map<String, Object>>(); // 数据集合
	private LayoutInflater inflater = null;
	private Handler m_handler;
	private Context m_content;
	private int m_msgID;

	public OrderNewspaperMainPayListAdapter(Context context,
			List<Map<String, Object>> data, Handler handler, int msgID) {
		// Keeps the caller's list reference rather than building its own.
		m_items = data;
		m_content = context;
		m_handler = handler;
		m_msgID = msgID;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * 在数据集合中添加一条数据
	 * 
	 * @param item
	 */
	public void addItem(Map<String, Object> item) {
		m_items.add(item);
	}

	/**
	 * 在数据集合中添加一组数据
	 * 
	 * @param items
	 */
	public void addItems(List<Map<String, Object>> items) {
		// Replaces the list reference rather than appending.
		m_items = items;
	}

	/**
	 * 数据集合中清空数据
	 */
	public void clearItems() {
		m_items.clear();
	}

	@Override
	public int getCount() {
		return m_items.size(); // 返回数组的长度
	}

	@Override
	public Object getItem(int position) {
		return m_items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup group) {
		View inflateView = null;
		// Each call inflates a new row and ignores convertView, so every row is bound from
		// scratch.
		if (inflater != null) {
			// 获得行布局
			inflateView = inflater.inflate(
					R.layout.orderpaper_main_myorder_paylist_item, null);

			TextView tv_order_date = (TextView) inflateView
					.findViewById(R.id.tv_order_date);
			TextView tv_order_orderid = (TextView) inflateView
					.findViewById(R.id.tv_order_orderid);
			TextView tv_order_money = (TextView) inflateView
					.findViewById(R.id.tv_order_money);
			LinearLayout ll_paper = (LinearLayout) inflateView
					.findViewById(R.id.ll_paper_arraw);
			if (ll_paper != null) {
				// The listener captures this position, and in this row only the arrow area reacts
				// to taps.
				ll_paper.setOnClickListener(new ImgClickListener(position));
			}

			if (tv_order_date != null) {
				tv_order_date.setText((String) m_items.get(position).get(
						"addtime"));
			}
			if (tv_order_orderid != null) {
				tv_order_orderid.setText((String) m_items.get(position).get(
						"orderid"));
			}
			if (tv_order_money != null) {
				// totalPrice is shown as stored with a ¥ prefix, without reformatting.
				tv_order_money.setText("¥"
						+ (String) m_items.get(position).get("totalPrice"));
			}

		}
		return inflateView;

	}

	class ImgClickListener implements View.OnClickListener {
		private int position;

		public ImgClickListener(int pos) {
			position = pos;
		}

		@Override
		public void onClick(View v) {
			Message msg = new Message();
			msg.what = m_msgID;
			Bundle newData = new Bundle();
			newData.putString("point", String.valueOf(position));
			// orderid is looked up in the current list at tap time, so the captured position must
			// still be valid then.
			newData.putString("orderid",
					(String) m_items.get(position).get("orderid"));
			msg.setData(newData);
			m_handler.sendMessage(msg);
		}
	}
}

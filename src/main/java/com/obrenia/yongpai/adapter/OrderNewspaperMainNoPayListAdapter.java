/*
 * Binds unpaid orders to the nopaylist row layout, showing date, order id and total price, with
 * pay, edit and delete actions. Each row's editflag picks one of two modes: "1" shows the delete
 * area and labels the edit button 完成, and any other value shows the pay area and labels it 编辑.
 * Every action tap sends a Message with the single caller-supplied message id to the Handler,
 * carrying the position, an operation type and the order id. The handler therefore tells the
 * actions apart by optType rather than by message id.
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

public class OrderNewspaperMainNoPayListAdapter extends BaseAdapter {
	private List<Map<String, Object>> m_items = new ArrayList<Map<String, Object>>(); // 数据集合
	private LayoutInflater inflater = null;
	private Handler m_handler;
	private Context m_content;
	private int m_msgID;

	public OrderNewspaperMainNoPayListAdapter(Context context,
			List<Map<String, Object>> data, Handler handler, int msgID) {
		// Keeps the caller's list reference, so a change to editflag in a row map shows once the
		// list redraws.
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
		// A new row is inflated on every call and convertView is not reused, so listeners, labels
		// and visibility are set fresh each time.
		if (inflater != null) {
			// 获得行布局
			inflateView = inflater.inflate(
					R.layout.orderpaper_main_myorder_nopaylist_item, null);

			TextView tv_order_date = (TextView) inflateView
					.findViewById(R.id.tv_order_date);
			TextView tv_order_orderid = (TextView) inflateView
					.findViewById(R.id.tv_order_orderid);
			TextView tv_order_money = (TextView) inflateView
					.findViewById(R.id.tv_order_money);
			TextView tv_order_gopay = (TextView) inflateView
					.findViewById(R.id.tv_order_gopay);
			TextView tv_order_edit = (TextView) inflateView
					.findViewById(R.id.tv_order_edit);
			TextView tv_order_del = (TextView) inflateView
					.findViewById(R.id.tv_order_del);
			LinearLayout ll_order_pay = (LinearLayout) inflateView
					.findViewById(R.id.ll_order_pay);
			LinearLayout ll_order_del = (LinearLayout) inflateView
					.findViewById(R.id.ll_order_del);

			if (tv_order_gopay != null) {
				// optType 1 marks the pay action.
				tv_order_gopay.setOnClickListener(new ImgClickListener(
						position, 1));
			}
			if (tv_order_edit != null) {
				// optType 2 marks the edit action, whose button label switches between 编辑 and 完成
				// below.
				tv_order_edit
						.setOnClickListener(new ImgClickListener(position, 2));
			}
			if (tv_order_del != null) {
				// optType 3 marks the delete action.
				tv_order_del
						.setOnClickListener(new ImgClickListener(position, 3));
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
				tv_order_money.setText("¥"
						+ (String) m_items.get(position).get("totalPrice"));
			}

			// Unlike the fields above, tv_order_edit and both layouts are used without a null
			// check, so the row layout must contain them.
			if ("1".equals((String) m_items.get(position).get("editflag"))) {

				tv_order_edit.setText("完成");
				ll_order_pay.setVisibility(View.GONE);
				ll_order_del.setVisibility(View.VISIBLE);
			} else {
				tv_order_edit.setText("编辑");

				ll_order_pay.setVisibility(View.VISIBLE);
				ll_order_del.setVisibility(View.GONE);
			}
		}
		return inflateView;

	}

	class ImgClickListener implements View.OnClickListener {
		private int position;
		private int mtype;

		public ImgClickListener(int pos, int type) {
			position = pos;
			mtype = type;
		}

		@Override
		public void onClick(View v) {
			Message msg = new Message();
			msg.what = m_msgID;
			Bundle newData = new Bundle();
			newData.putString("point", String.valueOf(position));
			newData.putString("optType", String.valueOf(mtype));
			// orderid is read from the row map at tap time and sent along with the position and
			// optType.
			newData.putString("orderid",
					(String) m_items.get(position).get("orderid"));
			msg.setData(newData);
			m_handler.sendMessage(msg);
		}
	}
}

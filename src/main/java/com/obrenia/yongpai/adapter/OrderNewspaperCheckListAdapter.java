/*
 * Binds a list of subscription rows, each a map of string values, to the
 * orderpaper_check_list_item row layout, showing cover image, name, copy count, month range and
 * total price. The caller owns the list passed to the constructor and can append to, replace or
 * clear it, and rows are read by position only when the list view asks for one. Tapping a row's
 * check image sends a Message with the caller's message id to the given Handler. The Message
 * carries the row position as a string under "point", and the handler decides what to do with that
 * row.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.obrenia.yongpai.utils.DateUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderNewspaperCheckListAdapter extends BaseAdapter {
	/**
	 * After construction this holds the caller's list itself, because the constructor replaces
	 * this initial ArrayList with the reference it is given.
	 */
	private List<Map<String, Object>> m_items = new ArrayList<Map<String, Object>>(); // 数据集合
	private LayoutInflater inflater = null;
	private Handler m_handler;
	private Context m_content;
	private BitmapUtils ImageLoader2;
	private BitmapDisplayConfig bc;
	/**
	 * Becomes msg.what of every click Message, so one Handler can tell this list's clicks from
	 * other messages.
	 */
	private int m_msgID;

	public OrderNewspaperCheckListAdapter(Context context,
			List<Map<String, Object>> data, Handler handler, int msgID) {
		m_items = data;
		m_content = context;
		m_handler = handler;
		m_msgID = msgID;
		ImageLoader2 = new BitmapUtils(context);
		bc = new BitmapDisplayConfig();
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
		// Swaps in the given list reference instead of appending, so later addItem or clearItems
		// calls act on the new list.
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
		// The row id is just the position, so ids shift when rows are added or removed before it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup group) {
		// A new row view is inflated on each call and convertView is not reused, so no listener or
		// text from an earlier position can linger in a row.
		View inflateView = null;
		if (inflater != null) {
			// 获得行布局
			inflateView = inflater.inflate(R.layout.orderpaper_check_list_item,
					null);

			ImageView iv_check_paper = (ImageView) inflateView
					.findViewById(R.id.iv_check_paper);
			if (iv_check_paper != null) {
				// The listener captures this call's position, and the message it sends carries
				// that index, which the handler must map back to its own list.
				iv_check_paper.setOnClickListener(new ImgClickListener(position));
			}
			ImageView iv_paper = (ImageView) inflateView
					.findViewById(R.id.iv_paper);
			TextView tv_paper_name = (TextView) inflateView
					.findViewById(R.id.tv_paper_name);
			TextView tv_paper_num = (TextView) inflateView
					.findViewById(R.id.tv_paper_num);
			TextView tv_paper_month = (TextView) inflateView
					.findViewById(R.id.tv_paper_month);
			TextView tv_paper_sum = (TextView) inflateView
					.findViewById(R.id.tv_paper_sum);

			if (iv_paper != null) {
				ImageLoader2.display(iv_paper,
						(String) m_items.get(position).get("imageurl"));
			}

			if (tv_paper_name != null) {
				tv_paper_name.setText((String) m_items.get(position).get(
						"papername"));
			}
			if (tv_paper_num != null) {
				// num is shown with a multiplication sign prefix, so "3" becomes "×3".
				tv_paper_num.setText("×"
						+ (String) m_items.get(position).get("num"));
			}
			if (tv_paper_month != null) {
				String monthBegin = (String) m_items.get(position).get(
						"monthbegin");
				String monthEnd = (String) m_items.get(position).get("monthend");
				String monthNum = (String) m_items.get(position).get("monthnum");
				// Both bounds are read in year-month-day form and reformatted to year and month
				// only, giving text like 从<begin>到<end>止，共<monthnum>个月. The month count is shown
				// as stored, not computed from the bounds.
				tv_paper_month
						.setText("从"
								+ DateUtils.parseDate2String(
										DateUtils.parseString2Date(monthBegin,
												"yyyy-M-d"), "yyyy年M月")
								+ "到"
								+ DateUtils.parseDate2String(
										DateUtils.parseString2Date(monthEnd,
												"yyyy-M-d"), "yyyy年M月") + "止，共"
								+ monthNum + "个月");
			}
			if (tv_paper_sum != null) {
				tv_paper_sum.setText("¥"
						+ (String) m_items.get(position).get("pricesum"));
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
			// The position is sent as a string under "point" rather than as an int, so the
			// receiver must parse it.
			newData.putString("point", String.valueOf(position));

			msg.setData(newData);
			m_handler.sendMessage(msg);
		}
	}
}

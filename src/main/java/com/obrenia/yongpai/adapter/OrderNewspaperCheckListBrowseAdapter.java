/*
 * Read-only variant of the checked-subscription list that binds the same row layout and map keys
 * as the check list adapter. It hides the check image and sets no click listeners, so it needs no
 * Handler or message id. Rows are read by position from the caller-owned list, which addItem and
 * clearItems change in place and addItems replaces.
 */
package com.obrenia.yongpai.adapter;

import android.content.Context;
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

public class OrderNewspaperCheckListBrowseAdapter extends BaseAdapter {
	private List<Map<String, Object>> m_items = new ArrayList<Map<String, Object>>(); // 数据集合
	private LayoutInflater inflater = null;
	private Context m_content;
	private BitmapUtils ImageLoader2;
	private BitmapDisplayConfig bc;

	public OrderNewspaperCheckListBrowseAdapter(Context context,
			List<Map<String, Object>> data) {
		// Keeps the caller's list reference, so changes the caller makes to it show after the list
		// view redraws.
		m_items = data;
		m_content = context;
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
		// Replaces the list reference rather than appending items.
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
		// Each call inflates a fresh row and ignores convertView, so every row is bound from
		// scratch.
		View inflateView = null;
		if (inflater != null) {
			// 获得行布局
			inflateView = inflater.inflate(R.layout.orderpaper_check_list_item,
					null);

			ImageView iv_check_paper = (ImageView) inflateView
					.findViewById(R.id.iv_check_paper);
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

			if (iv_check_paper != null) {
				// GONE rather than INVISIBLE, so the check image also takes no space in this
				// view-only row.
				iv_check_paper.setVisibility(View.GONE);
			}
			if (iv_paper != null) {
				ImageLoader2.display(iv_paper,
						(String) m_items.get(position).get("imageurl"));
			}

			if (tv_paper_name != null) {
				tv_paper_name.setText((String) m_items.get(position).get(
						"papername"));
			}
			if (tv_paper_num != null) {
				tv_paper_num.setText("×"
						+ (String) m_items.get(position).get("num"));
			}
			if (tv_paper_month != null) {
				String monthBegin = (String) m_items.get(position).get(
						"monthbegin");
				String monthEnd = (String) m_items.get(position).get("monthend");
				String monthNum = (String) m_items.get(position).get("monthnum");
				// Month bounds stored as year-month-day are shown as year and month only, and
				// monthnum is shown unchanged.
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
				// The total's color is set explicitly on every row before its ¥-prefixed text.
				tv_paper_sum.setTextColor(m_content.getResources().getColor(
						R.color.text_color));
				tv_paper_sum.setText("¥"
						+ (String) m_items.get(position).get("pricesum"));
			}

		}
		return inflateView;

	}

}

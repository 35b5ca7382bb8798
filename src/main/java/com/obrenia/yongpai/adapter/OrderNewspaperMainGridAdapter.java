/*
 * Binds newspaper catalogue entries to the grid item layout and reports taps on two icons to a
 * Handler. Each entry is a map holding display strings (name, yearly and monthly price, copy text,
 * month text, total text), a checked state, and either an image URL or a drawable id. getView
 * reuses cells through a ViewHolder stored as the view tag and rebinds every field and listener on
 * each call. Taps on the add icon and on the check icon build Messages whose what is msgID_add or
 * msgID_check, with the position and current checked value in the Bundle.
 */
package com.obrenia.yongpai.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.pailian.qianxinan.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderNewspaperMainGridAdapter extends BaseAdapter {
	private List<Map<String, Object>> m_items = new ArrayList<Map<String, Object>>(); // 数据集合
	private LayoutInflater inflater = null;
	private Handler m_handler;
	private Context m_content;
	private BitmapUtils ImageLoader2;
	private BitmapDisplayConfig bc;
	private int m_msgID_add;
	/**
	 * Separate ids let the handler tell an add tap from a check tap on the same cell.
	 */
	private int m_msgID_check;

	public OrderNewspaperMainGridAdapter(Context context,
			List<Map<String, Object>> data, Handler handler, int msgID_add,
			int msgID_check) {
		m_content = context;
		m_handler = handler;
		m_msgID_add = msgID_add;
		m_msgID_check = msgID_check;
		this.inflater = LayoutInflater.from(context);

		m_items = data;
		ImageLoader2 = new BitmapUtils(context);

		bc = new BitmapDisplayConfig();

		// One drawable serves as both the loading placeholder and the load-failed placeholder for
		// network cover images.
		Drawable d = m_content.getResources().getDrawable(
				R.drawable.db_tongyong);
		bc.setLoadFailedDrawable(d);
		bc.setLoadingDrawable(d);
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
		// Replaces the list reference rather than appending to it.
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
		ViewHolder mHolder = null;
		// Only a newly inflated cell runs findViewById, and recycled cells get their views from
		// the tag set below.
		if (convertView == null) {
			mHolder = new ViewHolder();
			// 获得行布局
			inflateView = inflater.inflate(R.layout.orderpaper_main_grid_item,
					null);
			mHolder.tv_paper_name = (TextView) inflateView
					.findViewById(R.id.tv_paper_name);
			mHolder.iv_checked = (ImageView) inflateView
					.findViewById(R.id.iv_checked);
			mHolder.iv_add = (ImageView) inflateView.findViewById(R.id.iv_add);
			mHolder.iv_paper = (ImageView) inflateView
					.findViewById(R.id.iv_paper);
			mHolder.tv_paper_year_price = (TextView) inflateView
					.findViewById(R.id.tv_paper_year_price);
			mHolder.tv_paper_month_price = (TextView) inflateView
					.findViewById(R.id.tv_paper_month_price);
			mHolder.tv_paper_num = (TextView) inflateView
					.findViewById(R.id.tv_paper_num);
			mHolder.tv_paper_monthnum = (TextView) inflateView
					.findViewById(R.id.tv_paper_monthnum);
			mHolder.tv_paper_pricesum = (TextView) inflateView
					.findViewById(R.id.tv_paper_pricesum);
			inflateView.setTag(mHolder);
		} else {
			inflateView = convertView;
			mHolder = (ViewHolder) inflateView.getTag();
		}
		// Listeners are reattached on every bind because a recycled cell may now show a different
		// position, and the new listener captures this position.
		if (mHolder.iv_add != null) {
			mHolder.iv_add.setOnClickListener(new ImgClickListener(position,
					m_msgID_add));
		}
		if (mHolder.iv_checked != null) {
			// checked "1" shows the normal check mark, "2" shows the grey one, and any other
			// value, including null, hides it. The check icon still gets a listener when it is
			// hidden.
			if ("1".equals((String) m_items.get(position).get("checked"))) {// 订阅
				mHolder.iv_checked.setImageResource(R.drawable.db_check);
				mHolder.iv_checked.setVisibility(View.VISIBLE);
			} else if ("2".equals((String) m_items.get(position).get("checked"))) {// 灰度订阅
				mHolder.iv_checked.setImageResource(R.drawable.db_check_grey);
				mHolder.iv_checked.setVisibility(View.VISIBLE);
			} else {
				mHolder.iv_checked.setVisibility(View.GONE);
			}
			mHolder.iv_checked.setOnClickListener(new ImgClickListener(
					position, m_msgID_check));
		}
		if (mHolder.tv_paper_name != null) {
			mHolder.tv_paper_name.setText((String) m_items.get(position).get(
					"papername"));
		}
		if (mHolder.iv_paper != null) {
			// 判断"imageurl"该key是否存在
			if (m_items.get(position).containsKey("imageurl")) {
				String tempImgUrl = (String) m_items.get(position).get(
						"imageurl");
				if (tempImgUrl != null && tempImgUrl.length() > 0) {
					ImageLoader2.configDefaultShowOriginal(false);
					// bc supplies the db_tongyong placeholder while the image loads and when
					// loading fails.
					ImageLoader2.display(mHolder.iv_paper, tempImgUrl, bc);

				} else {
					mHolder.iv_paper.setImageResource((Integer) m_items.get(
							position).get("imageurl_resid"));
				}
			} else {
				mHolder.iv_paper.setImageResource((Integer) m_items.get(
						position).get("imageurl_resid"));
			}
		}
		if (mHolder.tv_paper_year_price != null) {
			String text = (String) m_items.get(position).get("yprice");
			mHolder.tv_paper_year_price.setText(changeMoney(text));
		}
		if (mHolder.tv_paper_month_price != null) {
			String text = (String) m_items.get(position).get("mprice");
			mHolder.tv_paper_month_price.setText(changeMoney(text));
		}
		if (mHolder.tv_paper_num != null) {
			mHolder.tv_paper_num.setText((String) m_items.get(position).get(
					"num_text"));
		}
		if (mHolder.tv_paper_monthnum != null) {
			mHolder.tv_paper_monthnum.setText((String) m_items.get(position)
					.get("monthnum_text"));
		}
		if (mHolder.tv_paper_pricesum != null) {
			// pricesum_text must be present because toString is called on it, and an empty value
			// shows 0元 in text_color.
			if (TextUtils.isEmpty(m_items.get(position).get("pricesum_text")
					.toString())) {
				mHolder.tv_paper_pricesum.setText("0元");
				mHolder.tv_paper_pricesum.setTextColor(m_content
						.getResources().getColor(R.color.text_color));
			} else {
				mHolder.tv_paper_pricesum.setText((String) m_items.get(position)
						.get("pricesum_text"));
				// Only checked "0" keeps text_color, and any other value, including "1", "2" or
				// null, gives the total the bg_titlebar color.
				if ("0".equals((String) m_items.get(position).get("checked"))) {// 未订阅
					mHolder.tv_paper_pricesum.setTextColor(m_content
							.getResources().getColor(R.color.text_color));
				} else {// 已订阅
					mHolder.tv_paper_pricesum.setTextColor(m_content
							.getResources().getColor(R.color.bg_titlebar));

				}
			}
		}
		return inflateView;

	}

	/**
	 * Caches a cell's child views so that recycled cells skip the lookups.
	 */
	class ViewHolder {
		ImageView iv_checked;// 是否订阅
		ImageView iv_add;// 添加
		ImageView iv_paper;// 报纸图片
		TextView tv_paper_name;// 报纸名称
		TextView tv_paper_year_price;// 报纸年价格
		TextView tv_paper_month_price;// 报纸月价格
		TextView tv_paper_num;// 报纸份数
		TextView tv_paper_monthnum;// 报纸选择月数
		TextView tv_paper_pricesum;// 报纸最终总价格
	}

	/**
	 * Formats a numeric string with at most two decimals and no trailing zeros, then appends 元.
	 * For example, "30.00" gives 30元, "12.5" gives 12.5元 and "3.456" gives 3.46元. A null or
	 * non-numeric string makes Double.parseDouble throw.
	 */
	private String changeMoney(String s) {

		DecimalFormat df = new DecimalFormat("#.##");
		double temp = Double.parseDouble(s);
		return df.format(temp) + "元";
	}

	class ImgClickListener implements View.OnClickListener {
		private int position;
		private int tempID;

		public ImgClickListener(int pos, int id) {
			position = pos;
			tempID = id;
		}

		@Override
		public void onClick(View v) {
			Message msg = new Message();
			msg.what = tempID;
			Bundle newData = new Bundle();
			newData.putString("point", String.valueOf(position));
			// String.valueOf turns a missing checked value into the text "null". The value is read
			// at tap time, so it reflects any change made to the map after binding.
			newData.putString("checked",
					String.valueOf(m_items.get(position).get("checked")));

			msg.setData(newData);
			m_handler.sendMessage(msg);
		}
	}
}

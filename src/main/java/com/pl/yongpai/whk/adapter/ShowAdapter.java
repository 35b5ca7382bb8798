/*
 * Adapts a list of GoodsChildJson show times to rows of the item_whk_show layout. Each row shows
 * start time, end time with a suffix, and current price. The old market price is set only when it
 * differs from the current price. No view holder is kept: every call builds a new row.
 */
package com.pl.yongpai.whk.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pailian.qianxinan.R;
import com.pl.yongpai.whk.json.GoodsChildJson;

import java.util.List;

public class ShowAdapter extends BaseAdapter {
	private List<GoodsChildJson> list;
	private Context context;
	private LayoutInflater inflater;

	public ShowAdapter(List<GoodsChildJson> list, Context context) {
		super();
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		if (list != null && !list.isEmpty()) {
			return list.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is overwritten with a fresh inflation each time, so recycled rows are never
		// reused and every child view is looked up on each bind.
		convertView = inflater.inflate(R.layout.item_whk_show, null);

		TextView tvStart = (TextView) convertView.findViewById(R.id.tv_start);
		TextView tvEnd = (TextView) convertView.findViewById(R.id.tv_end);
		TextView tvNew = (TextView) convertView.findViewById(R.id.tv_current_price);
		TextView tvOld = (TextView) convertView.findViewById(R.id.tv_old_price);
		TextView tvBuy = (TextView) convertView.findViewById(R.id.tv_buy);

		GoodsChildJson goodsChildJson = list.get(position);
		tvStart.setText(goodsChildJson.getBeginHm());
		// The end time gets a fixed literal suffix appended directly after it.
		tvEnd.setText(goodsChildJson.getEndHm() + "散场");
		tvNew.setText(String.valueOf(goodsChildJson.getPrice()));
		// With equal prices the old price stays hidden. Otherwise its text becomes the market
		// price and its paint gets the strike-through flag.
		if (goodsChildJson.getPrice() == goodsChildJson.getMarketPrice()) {
			tvOld.setVisibility(View.GONE);
		} else {
			tvOld.setVisibility(View.GONE);
			tvOld.setText(String.valueOf(goodsChildJson.getMarketPrice()));
			tvOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		}
		return convertView;
	}

}

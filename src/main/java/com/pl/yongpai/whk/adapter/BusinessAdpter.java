/*
 * Adapts a list of ShopMallJson items to rows built from the item_whk_business layout. getCount
 * treats a null or empty list as zero rows. getItem and getView index the list directly, so
 * positions must stay below its size. getView builds or recovers a ViewHolder, then fills the
 * image, title, price and date views from the item at that position.
 */
package com.pl.yongpai.whk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pailian.qianxinan.R;
import com.pl.yongpai.helper.UIHelper;
import com.pl.yongpai.whk.json.ShopMallJson;

import java.util.List;

public class BusinessAdpter extends BaseAdapter {
	private List<ShopMallJson> list;
	private LayoutInflater inflater;
	private Context context;
	
	public BusinessAdpter(List<ShopMallJson> list, Context context) {
		super();
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		if(list != null && list.size() > 0) {
			return list.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A fresh row is inflated, and its four child views are looked up once, whenever there is
		// no recycled view or the recycled view has no object under the item_whk_business tag key.
		if(convertView == null || (convertView != null && convertView.getTag(R.layout.item_whk_business) == null)) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_whk_business, null);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_img);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_name);
			
			convertView.setTag(R.layout.item_whk_shopmall, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.layout.item_whk_business);
		}
		final ShopMallJson shopMallJson = list.get(position);
		// The thumbnail URL and a default drawable are passed to UIHelper.displayImage along with
		// the target ImageView.
		UIHelper.displayImage(context, holder.ivIcon, shopMallJson.getThumbnail(), R.drawable.default_news_img_1);
		holder.tvTitle.setText(shopMallJson.getTitle());
		
		// The price text depends on type. Type 1 joins low and high prices with a tilde, so 10 and
		// 20 show "10~20". Type 2 shows the paid price and type 3 the discount price. Any other
		// type leaves the price view as it is.
		switch (shopMallJson.getType()) {
		case 1:
			holder.tvPrice.setText(shopMallJson.getLow_price() + "~" + shopMallJson.getHeight_price());
			break;
		case 2:
			holder.tvPrice.setText(String.valueOf(shopMallJson.getPaid_price()));
			break;
		case 3:
			holder.tvPrice.setText(String.valueOf(shopMallJson.getDiscount_price()));
			break;

		default:
			break;
		}
		// Begin and end strings are joined by a single hyphen with no spaces.
		holder.tvDate.setText(shopMallJson.getBegin_date() + "-" + shopMallJson.getEnd_date());
		return convertView;
	}

	/**
	 * Caches the row's child views so they are looked up once per inflated row rather than on
	 * every bind.
	 */
	class ViewHolder{
		private ImageView ivIcon;
		private TextView tvTitle;
		private TextView tvPrice;
		private TextView tvDate;
	}
}

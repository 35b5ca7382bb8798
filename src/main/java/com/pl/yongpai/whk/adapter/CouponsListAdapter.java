/*
 * Adapts a list of CouponsJson items to rows of the item_fragment_coupons layout. A null or empty
 * list yields zero rows. Each bind picks an icon and price wording by coupon type, then fills
 * date, shop name and title. The ViewHolder is cached under the layout id as tag key, so only
 * views carrying that tag are reused.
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
import com.pl.yongpai.whk.json.CouponsJson;

import java.util.List;

public class CouponsListAdapter extends BaseAdapter {
	private Context context;
	private List<CouponsJson> list;
	private LayoutInflater inflater;

	public CouponsListAdapter(List<CouponsJson> list, Context context) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		if (list != null && !list.isEmpty()) {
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
	public View getView(int position, View view, ViewGroup arg2) {
		ViewHolder holder = null;
		// A recycled view is reused only if it carries a holder under this layout's key; otherwise
		// a row is inflated and its six views are looked up once.
		if (view == null || (view != null && view.getTag(R.layout.item_fragment_coupons) == null)) {
			view = inflater.inflate(R.layout.item_fragment_coupons, null);
			holder = new ViewHolder();

			holder.ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
			holder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
			holder.tvPrice = (TextView) view.findViewById(R.id.tv_price);
			holder.tvDate = (TextView) view.findViewById(R.id.tv_date);
			holder.tvAddress = (TextView) view.findViewById(R.id.tv_address);
			holder.view = view.findViewById(R.id.view);
			view.setTag(R.layout.item_fragment_coupons, holder);
		} else {
			holder = (ViewHolder) view.getTag(R.layout.item_fragment_coupons);
		}
		CouponsJson item = list.get(position);
		// Type 1 with price 50 shows "50元". Type 2 with the_price 10 shows "10元代金券". Type 3 with
		// discount 8 shows "8折". Any other type leaves icon and price text unchanged.
		switch (item.getType()) {
		case 1:
			holder.ivIcon.setImageResource(R.drawable.whk_menpiao_icon);
			holder.tvPrice.setText(String.valueOf(item.getPrice()) + "元");
			break;
		case 2:
			holder.ivIcon.setImageResource(R.drawable.whk_diyongquan_icon);
			holder.tvPrice.setText(String.valueOf(item.getThe_price()) + "元代金券");
			break;
		case 3:
			holder.ivIcon.setImageResource(R.drawable.whk_zhekouquan_icon);
			holder.tvPrice.setText(String.valueOf(item.getDiscount()) + "折");
			break;

		default:
			break;
		}
		// Dates are begin and end joined by a hyphen; the address line shows the shop name.
		holder.tvDate.setText(item.getBegin_date() + "-" + item.getEnd_date());
		holder.tvAddress.setText(item.getShop_name());
		holder.tvTitle.setText(item.getTitle());
		// Switches the view with id view to a software layer on every bind. This renders it
		// without hardware acceleration, which some drawing operations need.
		holder.view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		return view;
	}

	/**
	 * Holds the looked-up child views of one inflated row, including the plain view that gets the
	 * software layer.
	 */
	class ViewHolder {
		ImageView ivIcon;
		TextView tvAddress;
		TextView tvDate;
		TextView tvPrice;
		TextView tvTitle;
		View view;
	}
}

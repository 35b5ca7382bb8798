/*
 * Adapts a list of ShopRecordJson items to rows of the item_whk_record layout. Each row shows an
 * icon chosen by record type, plus price, pay time and title. A null or empty list gives zero
 * rows. The ViewHolder is cached under the layout id tag key.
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
import com.pl.yongpai.whk.json.ShopRecordJson;

import java.util.List;

public class ShopRecordAdapter extends BaseAdapter {
	private List<ShopRecordJson> list;
	private Context context;
	private LayoutInflater inflater;

	public ShopRecordAdapter(List<ShopRecordJson> list, Context context) {
		super();
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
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
		ViewHolder holder;
		// Reuses the recycled view only when it already holds a holder under the item_whk_record
		// key; otherwise a row is inflated and its four child views are cached.
		if (convertView != null && convertView.getTag(R.layout.item_whk_record) != null) {
			holder = (ViewHolder) convertView.getTag(R.layout.item_whk_record);
		} else {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_whk_record, null);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
			convertView.setTag(R.layout.item_whk_record, holder);
		}
		// Type 1 loads the record's thumbnail URL into the icon. Type 2 uses the fixed
		// whk_jilu_icon drawable. Any other type keeps whatever image the reused row already had.
		switch (list.get(position).getType()) {
		case 1:
			UIHelper.displayImage(context, holder.ivIcon, list.get(position).getThumbnail());
			break;
		case 2:
			holder.ivIcon.setImageResource(R.drawable.whk_jilu_icon);
			break;

		default:
			break;
		}
		// Price, pay time and title are each fetched again from the list by position and passed
		// straight to setText.
		holder.tvPrice.setText(list.get(position).getPrice());
		holder.tvDate.setText(list.get(position).getGmt_pay());
		holder.tvName.setText(list.get(position).getTitle());
		return convertView;
	}

	class ViewHolder {
		private ImageView ivIcon;
		private TextView tvName;
		private TextView tvPrice;
		private TextView tvDate;
	}

}

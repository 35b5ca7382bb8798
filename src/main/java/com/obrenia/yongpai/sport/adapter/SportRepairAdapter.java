/*
 * Shows repair venues as rows with a name, a combined area and address line, and a state label.
 * The public status field picks which label every row shows and is read on each getView call, so
 * after changing it the list must be redrawn. Rows are recycled through a ViewHolder stored as the
 * row's tag.
 */
package com.obrenia.yongpai.sport.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrenia.yongpai.sport.bean.RepairVenue;
import com.lidroid.xutils.BitmapUtils;
import com.pailian.qianxinan.R;

import java.util.List;

public class SportRepairAdapter extends BaseAdapter {
	/**
	 * Only the value 1 selects the second label; every other value, including the default 0, gives
	 * the first.
	 */
	public int status;     //0:只显示维修标识     1:显示立即报修按钮
	private Context mContext;
	private BitmapUtils ImageLoader2;
	private List<RepairVenue> list;
	
	public SportRepairAdapter(Context mContext, List<RepairVenue> list) {
		super();
		this.mContext = mContext;
		this.list = list;
		ImageLoader2 = new BitmapUtils(mContext);
	}

	@Override
	public int getCount() {
		return list.size();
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
		ViewHolder viewHolder = null;
		// Inflates and caches the three text views only for a new row; a recycled row reuses its
		// tagged holder.
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sport_repair, null);
			viewHolder.tv_sport_repaire_name = (TextView)convertView.findViewById(R.id.tv_sport_repaire_name);
			viewHolder.tv_sport_repaire_addr = (TextView)convertView.findViewById(R.id.tv_sport_repaire_addr);
			viewHolder.tv_sport_repair_state = (TextView)convertView.findViewById(R.id.tv_sport_repair_state);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		RepairVenue venue = list.get(position);
		// Both branches set the same green border; they differ only in the label text and whether
		// the state view is enabled, which is true for any status except 1.
		if(status != 1){
			viewHolder.tv_sport_repair_state.setBackgroundResource(R.drawable.border_sport_green);
			viewHolder.tv_sport_repair_state.setText("正常");
			viewHolder.tv_sport_repair_state.setEnabled(true);
		}else{
			viewHolder.tv_sport_repair_state.setBackgroundResource(R.drawable.border_sport_green);
			viewHolder.tv_sport_repair_state.setText("报修");
			viewHolder.tv_sport_repair_state.setEnabled(false);
		}
		viewHolder.tv_sport_repaire_name.setText(venue.getName());
		// Area and address are joined with no separator; a null part shows up as the text "null",
		// as Java string concatenation does.
		viewHolder.tv_sport_repaire_addr.setText(venue.getAreaName() + venue.getAddress());
		return convertView;
	}
	
	private class ViewHolder{
		TextView  tv_sport_repaire_name;    //维修厂名称
		TextView  tv_sport_repaire_addr;     //维修厂地址
		TextView  tv_sport_repair_state;     //维修订单状态
	}
	

}

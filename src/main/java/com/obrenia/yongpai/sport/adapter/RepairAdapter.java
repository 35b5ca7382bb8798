/*
 * Shows repair orders as list rows, each with a fixed picture and a fixed in-repair state label.
 * The caller's list is held by reference and read directly by getCount, getItem and getView. Rows
 * are recycled: a new row is inflated only when the list offers none, and its widget lookups are
 * cached in a ViewHolder stored as the row's tag.
 */
package com.obrenia.yongpai.sport.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrenia.yongpai.sport.bean.LocalRepairOrder;
import com.lidroid.xutils.BitmapUtils;
import com.pailian.qianxinan.R;

import java.util.List;

/**
 * 维修
 */
public class RepairAdapter extends BaseAdapter {
	private List<LocalRepairOrder> lists;
	private BitmapUtils ImageLoader2;
	private Context mContext;
	
	public RepairAdapter(Context mContext,List<LocalRepairOrder> lists){
		this.mContext = mContext;
		this.lists = lists;
		ImageLoader2 = new BitmapUtils(mContext);
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A recycled convertView already carries its ViewHolder tag, so the findViewById lookups
		// run once per inflated row.
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sport_repair_order, null);
			viewHolder.iv_repair_pic = (ImageView)convertView.findViewById(R.id.iv_repair_pic);
			viewHolder.tv_sport_repaire_name = (TextView)convertView.findViewById(R.id.tv_sport_repaire_name);
			viewHolder.tv_sport_repaire_addr = (TextView)convertView.findViewById(R.id.tv_sport_repaire_addr);
			viewHolder.tv_sport_repair_state = (TextView)convertView.findViewById(R.id.tv_sport_repair_state);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		LocalRepairOrder order = lists.get(position);
		// Picture and state text are the same for every order, so only the name and address differ
		// between rows.
		viewHolder.iv_repair_pic.setImageResource(R.drawable.baoxiudingdan);
		viewHolder.tv_sport_repair_state.setText("维修中");
		viewHolder.tv_sport_repaire_name.setText(order.getName());
		viewHolder.tv_sport_repaire_addr.setText(order.getAddress());
		return convertView;
	}
	
	private class ViewHolder{
		ImageView iv_repair_pic;  //维修订单图片
		TextView  tv_sport_repaire_name;    //维修厂名称
		TextView  tv_sport_repaire_addr;     //维修厂地址
		TextView  tv_sport_repair_state;     //维修订单状态
	}

}

/*
 * Shows complaint records as list rows: number, river name, and handling state in a color taken
 * from the record. Each row also has a thumbnail loaded through a caller-supplied BitmapUtils,
 * plus the topic, contents and complaint time. Child views are found once per inflated row and
 * kept in a ViewContainer in the tag.
 */
package com.obrenia.yongpai.adapter.environment;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrenia.yongpai.adapter.ViewHolder;
import com.obrenia.yongpai.bean.environment.TsInfoBean;
import com.lidroid.xutils.BitmapUtils;
import com.pailian.qianxinan.R;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class RiverWayComplaintAdapter extends ArrayAdapter<TsInfoBean> {
	private List<TsInfoBean> m_items = new ArrayList<TsInfoBean>();
	private int mResource;
	/**
	 * The loader is supplied by the caller; this adapter only calls display on it.
	 */
	private BitmapUtils m_bu;
	public RiverWayComplaintAdapter(Context context, int resource, List<TsInfoBean> objects, BitmapUtils bu) {
		super(context, resource, objects);
		this.mResource = resource;
		this.m_items = objects;
		this.m_bu = bu;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewContainer viewContainer;
		if (convertView == null) {
			viewContainer = new ViewContainer();
			convertView = LayoutInflater.from(getContext()).inflate(mResource, null);
			viewContainer.tv_No = (TextView) ViewHolder.get(convertView, R.id.tv_No);
			viewContainer.tv_river_name = (TextView) ViewHolder.get(convertView, R.id.tv_river_name);
			viewContainer.tv_state = (TextView) ViewHolder.get(convertView, R.id.tv_state);
			viewContainer.iv_item_image = (ImageView) ViewHolder.get(convertView, R.id.iv_item_image);
			viewContainer.tv_item_title =(TextView) ViewHolder.get(convertView, R.id.tv_item_title);
			viewContainer.tv_item_value = (TextView) ViewHolder.get(convertView, R.id.tv_item_value);
			viewContainer.tv_item_time = (TextView) ViewHolder.get(convertView, R.id.tv_item_time);
			convertView.setTag(viewContainer);
		} else {
			viewContainer = (ViewContainer) convertView.getTag();
		}
		
		// A fixed label prefix with the record ID appended as is.
		viewContainer.tv_No.setText("编号:"+m_items.get(position).getID());
		viewContainer.tv_river_name.setText(m_items.get(position).getRiverName());
		viewContainer.tv_state.setText(m_items.get(position).getHandleState());
		// The record's color string goes to Color.parseColor, so it must be a form that method
		// accepts, such as #RRGGBB, or parseColor throws IllegalArgumentException. An empty value
		// falls back to black, and because both branches set a color, a recycled row never keeps
		// the previous row's color.
		if(!StringUtils.isEmpty(m_items.get(position).getColor())){
			viewContainer.tv_state.setTextColor(Color.parseColor(m_items.get(position).getColor()));
		}else{
			viewContainer.tv_state.setTextColor(Color.parseColor("#000000"));
		}
		// An empty thumbnail path is passed to the loader as null instead of as the empty string.
		if (!StringUtils.isEmpty(m_items.get(position).getTb())) {
			m_bu.display(viewContainer.iv_item_image,m_items.get(position).getTb());
		}else{
			m_bu.display(viewContainer.iv_item_image,null);
		}
		viewContainer.tv_item_title.setText(m_items.get(position).getTopic());
		viewContainer.tv_item_value.setText(m_items.get(position).getContents());
		viewContainer.tv_item_time.setText(m_items.get(position).getComplainTime());
		return convertView;
	}

	static class ViewContainer {
		TextView tv_No;
		TextView tv_river_name;
		TextView tv_state;
		ImageView iv_item_image;
		TextView tv_item_title;
		TextView tv_item_value;
		TextView tv_item_time;
	}
}

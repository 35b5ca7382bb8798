/*
 * Fills complaint rows from TsInfoBean items with number, river name, handling state, image, topic
 * and content. Row widgets are cached in a ViewContainer tag and reused, and images load through
 * the BitmapUtils given to the constructor.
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

/**
 * 投诉的item
 */
public class RiverWayTsAdapter extends ArrayAdapter<TsInfoBean> {

	private List<TsInfoBean> m_items = new ArrayList<TsInfoBean>();
	private int mResource;
	private BitmapUtils m_bu;
	
	public RiverWayTsAdapter(Context context, int resource,
			List<TsInfoBean> objects, BitmapUtils bu) {
		super(context, resource, objects);
		this.mResource = resource;
		this.m_items = objects;
		this.m_bu = bu;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewContainer container = null;
		View view;
		if (convertView == null) {
			container = new ViewContainer();
			view = LayoutInflater.from(getContext()).inflate(mResource, null);
			container.tv_No = ViewHolder.get(view, R.id.tv_No);
			container.tv_river_name = ViewHolder.get(view, R.id.tv_river_name);
			container.tv_state = ViewHolder.get(view, R.id.tv_state);
			container.iv_item_image = ViewHolder.get(view, R.id.iv_item_image);
			container.tv_item_title = ViewHolder.get(view, R.id.tv_item_title);
			container.tv_item_value = ViewHolder.get(view, R.id.tv_item_value);
			view.setTag(container);
		} else {
			view = convertView;
			container = (ViewContainer) view.getTag();
		}
		
		// The ID is prefixed with 编号:, so ID 12 shows as "编号:12".
		container.tv_No.setText("编号:" + m_items.get(position).getID());
		container.tv_river_name.setText(m_items.get(position).getRiverName());
		container.tv_state.setText(m_items.get(position).getHandleState());
		// A non-empty color string is parsed for the state text, and an empty one falls back to
		// black, so a reused row never keeps the last state color.
		if(!StringUtils.isEmpty(m_items.get(position).getColor())){
			container.tv_state.setTextColor(Color.parseColor(m_items.get(position).getColor()));
		}else{
			container.tv_state.setTextColor(Color.parseColor("#000000"));
		}
		
		// Unlike a null-only check, the empty test here sends both null and empty image strings to
		// the null branch, so display is still called for every row.
		if(!StringUtils.isEmpty(m_items.get(position).getTb())){
			m_bu.display(container.iv_item_image, m_items.get(position).getTb());
		}else{
			m_bu.display(container.iv_item_image, null);
		}
		container.tv_item_title.setText(m_items.get(position).getTopic());
		container.tv_item_value.setText(m_items.get(position).getContents());
		
		return view;
	}

	static class ViewContainer {
		TextView tv_No;//编号
		TextView tv_river_name;//河流名称
		TextView tv_state;//投诉状态
		ImageView iv_item_image;//图片
		TextView tv_item_title;//标题
		TextView tv_item_value;//内容
	}
}

/*
 * Shows water quality rows for SzInfoBean items: a colored circle, the quality level name, the
 * river name and the river level. The circle appears only when the item's color string parses;
 * otherwise it stays hidden and the texts are still filled.
 */
package com.obrenia.yongpai.adapter.environment;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obrenia.yongpai.adapter.ViewHolder;
import com.obrenia.yongpai.bean.environment.SzInfoBean;
import com.obrenia.yongpai.view.BottomView;
import com.pailian.qianxinan.R;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class RiverWaySzAdapter extends ArrayAdapter<SzInfoBean> {

	private List<SzInfoBean> m_items = new ArrayList<SzInfoBean>();
	private int mResource;

	public RiverWaySzAdapter(Context context, int resource,
			List<SzInfoBean> objects) {
		super(context, resource, objects);
		this.mResource = resource;
		this.m_items = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewContainer container = null;
		View view;
		if (convertView == null) {
			container = new ViewContainer();
			view = LayoutInflater.from(getContext()).inflate(mResource, null);
			container.bv_circle = ViewHolder.get(view, R.id.bv_circle);
			container.tv_river_szLevel = ViewHolder.get(view, R.id.tv_river_szLevel);
			container.tv_river_name = ViewHolder.get(view, R.id.tv_river_name);
			container.tv_river_Level = ViewHolder.get(view, R.id.tv_river_Level);
			view.setTag(container);
		} else {
			view = convertView;
			container = (ViewContainer) view.getTag();
		}
		
		// The circle is hidden first so a reused row never keeps the last row's circle when this
		// item has no usable color.
		container.bv_circle.setVisibility(View.INVISIBLE);
		if(!StringUtils.isEmpty(m_items.get(position).getM_in_color())){
			// An unparseable color string throws inside the try, and the exception is caught here,
			// so the circle stays invisible and the row still renders.
			try{
				container.bv_circle.setColor(Color.parseColor(m_items.get(position).getM_in_color()));
				container.bv_circle.setVisibility(View.VISIBLE);
			}catch(Exception e){
				e.printStackTrace();
			}
			
		}
		
		container.tv_river_szLevel.setText(m_items.get(position).getM_in_name());
		container.tv_river_name.setText(m_items.get(position).getRiverName());
		// The word 河道 is appended to whatever getLevel returns, through string concatenation.
		container.tv_river_Level.setText(m_items.get(position).getLevel() + "河道");

		return view;
	}

	static class ViewContainer {
		BottomView bv_circle; //河道状态
		TextView tv_river_szLevel; //水质等级
		TextView tv_river_name;//河流名称
		TextView tv_river_Level; //河流等级
	}
}

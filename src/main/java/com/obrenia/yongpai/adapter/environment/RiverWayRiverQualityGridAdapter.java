/*
 * Shows water quality indicators as name and value pairs in a grid, one map per cell. The list is
 * sized, indexed and bound directly, with a fixed cell layout and a ViewContainer tag for reuse.
 */
package com.obrenia.yongpai.adapter.environment;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrenia.yongpai.adapter.ViewHolder;
import com.pailian.qianxinan.R;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 河道水质 之 指标名称与数值
 */
public class RiverWayRiverQualityGridAdapter extends BaseAdapter {
	
	private List<Map<String,Object>> m_items = new ArrayList<Map<String,Object>>();
	private LayoutInflater inflater = null;
	private Context m_content;
	
	public RiverWayRiverQualityGridAdapter(Context content,
			List<Map<String, Object>> list) {
		this.m_content = content;
		inflater = LayoutInflater.from(content);
		this.m_items = list;
	}

	@Override
	public int getCount() {

		return m_items.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewContainer container = null;
		View view;
		if(convertView == null){
			container = new ViewContainer();
			view = inflater.inflate(R.layout.riverway_quality_grid_item, null);
			container.tv_item_name = ViewHolder.get(view, R.id.tv_item_name);
			container.tv_item_value = ViewHolder.get(view, R.id.tv_item_value);
			view.setTag(container);
		}else{
			view = convertView;
			container = (ViewContainer)view.getTag();
		}
		
		// Each map is read by the keys name, value and color, and each value is cast to String, so
		// other value types fail at this cast.
		container.tv_item_name.setText((String)m_items.get(position).get("name"));
		container.tv_item_value.setText((String)m_items.get(position).get("value"));
		// An empty color falls back to the title color resource; otherwise the string goes to
		// Color.parseColor, so "#FF0000" gives a red value.
		if(StringUtils.isEmpty((String)m_items.get(position).get("color"))){
			container.tv_item_value.setTextColor(m_content.getResources().getColor(R.color.text_color_title));
		}else{
			container.tv_item_value.setTextColor(Color.parseColor((String)m_items.get(position).get("color")));
		}
		
		return view;
	}
	
	static class ViewContainer{
		TextView tv_item_name;
		TextView tv_item_value;
	}
}

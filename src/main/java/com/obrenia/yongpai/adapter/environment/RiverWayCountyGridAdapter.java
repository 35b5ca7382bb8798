/*
 * Draws a grid of counties from maps with "county" and "flag" entries, giving the cell whose flag
 * is "1" a blue background and every other cell a white one. The list is kept by reference, so
 * count and items follow it directly.
 */
package com.obrenia.yongpai.adapter.environment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrenia.yongpai.adapter.ViewHolder;
import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RiverWayCountyGridAdapter extends BaseAdapter {
	

	/**
	 * Each map holds String values under "county" and "flag"; any other value type fails the casts
	 * in getView.
	 */
	private List<Map<String, Object>> m_items = new ArrayList<Map<String, Object>>();
	private LayoutInflater inflater = null;
	private Context m_content;
	private int mResource;
	
	public RiverWayCountyGridAdapter(Context context, int resource, List<Map<String, Object>> objects){
		m_content = context;
		inflater = LayoutInflater.from(m_content);
		m_items = objects;
		this.mResource = resource;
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
		final ViewContainer viewContainer;
		if (convertView == null) {
			viewContainer = new ViewContainer();
			convertView = inflater.inflate(mResource, null);
			viewContainer.rl_item = (RelativeLayout) ViewHolder.get(convertView, R.id.rl_item);
			viewContainer.tv_item_name = (TextView) ViewHolder.get(convertView, R.id.tv_item_name);
			convertView.setTag(viewContainer);
		} else {
			viewContainer = (ViewContainer) convertView.getTag();
		}	
		
		viewContainer.tv_item_name.setText((String)m_items.get(position).get("county"));
		// flag must be a non-null String, and "1" picks the blue background. Both branches set a
		// color, so a recycled cell drops an earlier highlight.
		if(((String)m_items.get(position).get("flag")).equals("1")){
			viewContainer.rl_item.setBackgroundColor(m_content.getResources().getColor(R.color.blue));
		}else{
			// White comes from the expandtabview library's resources, not this app's R.
			viewContainer.rl_item.setBackgroundColor(m_content.getResources().getColor(com.ht.expandtabview.R.color.white));
		}
		return convertView;
	}

	static class ViewContainer {
		RelativeLayout rl_item;
		TextView tv_item_name;
	}
	
}

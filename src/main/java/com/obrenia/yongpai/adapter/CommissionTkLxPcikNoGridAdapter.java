/*
 * Fills a grid with one text cell per map, showing the map's "name" value. It keeps a ViewHolder
 * in each cell's tag so that recycled cells skip findViewById.
 */
package com.obrenia.yongpai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommissionTkLxPcikNoGridAdapter extends BaseAdapter{
	
	private Context m_content = null;
	private List<Map<String, Object>> m_items = new ArrayList<Map<String, Object>>();
	private LayoutInflater inflater = null;
	
	public CommissionTkLxPcikNoGridAdapter(Context c, List<Map<String, Object>> list)
	{
		m_content = c;
		inflater = LayoutInflater.from(c);
		// The caller's list is kept by reference, so addItem and clearItems change that list too;
		// none of the mutators notify the grid.
		this.m_items = list;
	}
	
	public void addItem(Map<String, Object> item)
	{
		m_items.add(item);
	}
	
	public void addItems(List<Map<String, Object>> items)
	{
		// Replaces the list reference instead of appending to it.
		m_items = items;
	}
	
	public void clearItems()
	{
		m_items.clear();
	}
	
	@Override
	public int getCount() {
		return m_items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return m_items.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		
		if (convertView == null)
		{
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_pickno, null);
			// 获取控件对象
			viewHolder.tv_tklx_no = (TextView) convertView.findViewById(R.id.tv_tklx_no);
			// 将设置好的布局保存到缓存中，并将其设置在Tag里，以便后面方便取出Tag
			convertView.setTag(viewHolder);
			
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// 设置布局中控件要显示的视图
		if (viewHolder.tv_tklx_no != null)
		{
			// The "name" value must be a String or null; any other type fails the cast.
			viewHolder.tv_tklx_no.setText((String)m_items.get(position).get("name"));
		}
		
		return convertView;
	}
	
    class ViewHolder {
        TextView tv_tklx_no;
    }

}

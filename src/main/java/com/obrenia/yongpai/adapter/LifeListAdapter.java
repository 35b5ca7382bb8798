/*
 * Lists groups, each row showing the group's "name" and an embedded OtherGridView of that group's
 * entries. m_subitems runs parallel to m_items: row n uses m_subitems.get(n), so it must hold at
 * least as many lists as there are groups. Tapping a grid cell packs that entry's id, url, name
 * and category into a Bundle. It sends the Bundle to the constructor's handler as a Message whose
 * what is the constructor's msgID.
 */
package com.obrenia.yongpai.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrenia.yongpai.widget.drag_grid.OtherGridView;
import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LifeListAdapter extends BaseAdapter{
	
	private Context m_content = null;
	private List<Map<String, Object>> m_items = new ArrayList<Map<String, Object>>();
	private LayoutInflater inflater = null;
	@SuppressWarnings("rawtypes")
	private List<List<Map<String, Object>>> m_subitems = new ArrayList<List<Map<String, Object>>>();
	private int m_msgID;
	private Handler m_handler;
	
	@SuppressWarnings("rawtypes")
	public LifeListAdapter(Context context, List<Map<String, Object>> list, List<List<Map<String, Object>>> sublist, Handler handler, int msgID)
	{
		// Both lists are kept by reference, so the add and clear methods below change the caller's
		// lists, and none of them notify.
		m_items = list;
		m_subitems = sublist;
		m_content = context;
		m_handler = handler;
		m_msgID = msgID;
		inflater = LayoutInflater.from(context);
	}
	
	public void addItem(Map<String, Object> item)
	{
		m_items.add(item);
	}
	
	public void addItems(List<Map<String, Object>> items)
	{
		m_items = items;
	}
	
	public void clearItems()
	{
		m_items.clear();
	}
	
	@SuppressWarnings("rawtypes")
	public void addSubItem(List<Map<String, Object>> item)
	{
		m_subitems.add(item);
	}

	@SuppressWarnings("rawtypes")
	public void addSubItemByGroupPosition(int groupPosition, List<Map<String, Object>> item)
	{
		// Replaces an existing group's list; the index must already exist in m_subitems, or set
		// throws.
		m_subitems.set(groupPosition, item);
	}

	@SuppressWarnings("rawtypes")
	public void addSubItems(List<List<Map<String, Object>>> subitems)
	{
		m_subitems = subitems;
	}

	public void clearSubItems()
	{
		m_subitems.clear();
	}

	@SuppressWarnings("unchecked")
	public void clearSubItem(int groupix)
	{
		// Empties the group's list in place; a LifeGridAdapter already bound to that list sees it
		// empty on its next refresh.
		m_subitems.get(groupix).clear();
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

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		
		if (convertView == null)
		{
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_life, null);
			// 获取控件对象
			viewHolder.textView = (TextView) convertView.findViewById(R.id.typename);
			viewHolder.gridView = (OtherGridView) convertView.findViewById(R.id.itemGridView);
			// 将设置好的布局保存到缓存中，并将其设置在Tag里，以便后面方便取出Tag
			convertView.setTag(viewHolder);
			
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// 设置布局中控件要显示的视图
		if (viewHolder.textView != null)
		{
			viewHolder.textView.setText((String)m_items.get(position).get("name"));
		}
		
		// 设置布局中控件要显示的视图
		if(viewHolder.gridView != null)
		{
			// A new grid adapter and click listener are made on every bind, so a recycled row
			// always shows and reports the group at its current position.
			LifeGridAdapter adapter = new LifeGridAdapter(m_content, m_subitems.get(position));
			viewHolder.gridView.setOnItemClickListener(new GirdOnItemClickListener(position));
			viewHolder.gridView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			viewHolder.gridView.postInvalidate();
		}
		
		return convertView;
	}
	
	/**
	 * position is the group row captured at bind time, and position2 in onItemClick is the cell
	 * index within that group's grid. For example, the third cell of the second group reads
	 * m_subitems.get(1).get(2).
	 */
	class GirdOnItemClickListener implements android.widget.AdapterView.OnItemClickListener {
		private int position;
		
		public GirdOnItemClickListener(int pos) {
			position = pos;
		}
		
		@SuppressWarnings("unchecked")
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position2, long arg3) {
			Message msg= new Message();
			msg.what = m_msgID;
			
			Bundle data = new Bundle();
			data.putString("id", (String)m_subitems.get(position).get(position2).get("id"));
			data.putString("url", (String)m_subitems.get(position).get(position2).get("url"));
			data.putString("name", (String)m_subitems.get(position).get(position2).get("name"));
			data.putString("category", (String)m_subitems.get(position).get(position2).get("category"));
			
			msg.setData(data);
			
			m_handler.sendMessage(msg);
		}
		
	}

    class ViewHolder {
        TextView textView;
        OtherGridView gridView;
    }

}

/*
 * Shows nearby points of interest as rows with a name, an address and a check mark, using the
 * layout resource passed to the constructor. That layout must contain tv_near_name,
 * tv_near_address and tv_near_checked. Rows are recycled through a ViewContainer in the tag.
 */
package com.obrenia.yongpai.adapter.interact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obrenia.yongpai.adapter.ViewHolder;
import com.obrenia.yongpai.bean.interact.LocationNearPoisBean;
import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.List;

public class LocationNearAdapter extends ArrayAdapter<LocationNearPoisBean>
{
	private int mResource;
	private List<LocationNearPoisBean> m_items = new ArrayList<LocationNearPoisBean>();
	
	public LocationNearAdapter(Context context, int textViewResourceId,
			List<LocationNearPoisBean> objects)
	{
		super(context, textViewResourceId, objects);
		this.mResource = textViewResourceId;
		this.m_items = objects;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewContainer container = null;
		if (convertView == null)
		{
			container = new ViewContainer();
			convertView = LayoutInflater.from(getContext()).inflate(mResource, null);
			container.tv_near_name = ViewHolder.get(convertView, R.id.tv_near_name);
			container.tv_near_address = ViewHolder.get(convertView, R.id.tv_near_address);
			container.tv_near_checked = ViewHolder.get(convertView, R.id.tv_near_checked);
			convertView.setTag(container);
		}
		else
		{
			container = (ViewContainer) convertView.getTag();
		}
		
		container.tv_near_name.setText(m_items.get(position).getName());
		container.tv_near_address.setText(m_items.get(position).getAddress());
		// Unchecked rows get empty text so that a recycled row drops its old check mark.
		if (m_items.get(position).getNear_checked() == 1)
		{
			container.tv_near_checked.setText("√");
		}
		else
		{
			container.tv_near_checked.setText("");
		}
		// Rows whose uid is exactly "00" or "01" hide the address. A null uid throws
		// NullPointerException here.
		if (m_items.get(position).getUid().equals("00") || m_items.get(position).getUid().equals("01"))
		{
			container.tv_near_address.setVisibility(View.GONE);
		}
		else
		{
			container.tv_near_address.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	static class ViewContainer
	{
		TextView tv_near_name;
		TextView tv_near_address;
		TextView tv_near_checked;
	}
}

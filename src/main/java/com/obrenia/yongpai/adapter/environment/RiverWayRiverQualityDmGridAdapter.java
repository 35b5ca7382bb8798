/*
 * Shows the order value of each RiverQualityBean in a grid cell, reusing the cached text view of a
 * recycled cell and inflating the given layout otherwise.
 */
package com.obrenia.yongpai.adapter.environment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obrenia.yongpai.adapter.ViewHolder;
import com.obrenia.yongpai.bean.environment.RiverQualityBean;
import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 河道水质 之 顺序
 */
public class RiverWayRiverQualityDmGridAdapter extends ArrayAdapter<RiverQualityBean> {
	
	private List<RiverQualityBean> m_items = new ArrayList<RiverQualityBean>();
	private int mResource;

	public RiverWayRiverQualityDmGridAdapter(Context context, int resource,
			List<RiverQualityBean> objects) {
		super(context, resource, objects);
		this.mResource = resource;
		this.m_items = objects;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent){

		View view;
		ViewContainer container = null;
		if(convertView == null){
			container = new ViewContainer();
			view = LayoutInflater.from(getContext()).inflate(mResource, null);
			container.tv_item_name = ViewHolder.get(view, R.id.tv_item_name);
			view.setTag(container);
			
		}else{
			view = convertView;
			container = (ViewContainer)view.getTag();
		}
		
		// getDmOrder is passed straight to setText, so each cell shows exactly the order text of
		// the bean at that position.
		container.tv_item_name.setText(m_items.get(position).getDmOrder());
		
		return view;
	}
	
	static class ViewContainer{
		TextView tv_item_name;
	}

}

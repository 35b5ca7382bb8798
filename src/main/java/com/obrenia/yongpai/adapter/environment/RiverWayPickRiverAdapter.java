/*
 * Shows one river name per row for a list of RiverListSubBean items, inflating the given layout
 * only when no recycled row is passed in and keeping the name view in a ViewContainer tag.
 */
package com.obrenia.yongpai.adapter.environment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obrenia.yongpai.adapter.ViewHolder;
import com.obrenia.yongpai.bean.environment.RiverListSubBean;
import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.List;

public class RiverWayPickRiverAdapter extends ArrayAdapter<RiverListSubBean> {

	private List<RiverListSubBean> m_items = new ArrayList<RiverListSubBean>();
	private int mResource;

	public RiverWayPickRiverAdapter(Context context, int resource,
			List<RiverListSubBean> objects) {
		super(context, resource, objects);
		this.mResource = resource;
		this.m_items = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewContainer container = null;
		View view;
		// On reuse the tag must hold the ViewContainer set here, so the cast below only works for
		// rows this adapter inflated.
		if (convertView == null) {
			container = new ViewContainer();
			view = LayoutInflater.from(getContext()).inflate(mResource, null);
			container.tv_river_name = ViewHolder.get(view, R.id.tv_river_name);
			view.setTag(container);
		} else {
			view = convertView;
			container = (ViewContainer) view.getTag();
		}
		
		container.tv_river_name.setText(m_items.get(position).getRiverName());

		return view;
	}

	static class ViewContainer {
		TextView tv_river_name;//河流名称
	}
}

/*
 * Lists news items by title only, graying the titles already read and using the title color for
 * the rest.
 */
package com.obrenia.yongpai.adapter.environment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obrenia.yongpai.adapter.ViewHolder;
import com.obrenia.yongpai.bean.environment.NewsDynamicInfoBean;
import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.List;

public class RiverWayKnowledgeAdapter extends ArrayAdapter<NewsDynamicInfoBean> {
	private List<NewsDynamicInfoBean> m_items = new ArrayList<NewsDynamicInfoBean>();
	private int mResource;
	public RiverWayKnowledgeAdapter(Context context, int resource, List<NewsDynamicInfoBean> objects) {
		super(context, resource, objects);
		this.m_items = objects;
		this.mResource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewContainer viewContainer;
		if (convertView == null) {
			viewContainer = new ViewContainer();
			convertView = LayoutInflater.from(getContext()).inflate(mResource, null);
			viewContainer.tv_item_title =(TextView) ViewHolder.get(convertView, R.id.tv_item_title);
			convertView.setTag(viewContainer);
		} else {
			viewContainer = (ViewContainer) convertView.getTag();
		}
		
		viewContainer.tv_item_title.setText(m_items.get(position).getTitle());
		// ismDbReadStatus picks the color, and both branches set one, so a recycled row never
		// carries the previous item's color.
		if(m_items.get(position).ismDbReadStatus()){
			viewContainer.tv_item_title.setTextColor(getContext().getResources().getColor(
                    R.color.text_color_gray));
		}else{
			viewContainer.tv_item_title.setTextColor(getContext().getResources().getColor(
                    R.color.text_color_title));
		}
		return convertView;
	}

	static class ViewContainer {
		TextView tv_item_title;
	}
}

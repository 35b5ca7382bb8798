/*
 * Fills a grid of complaint images, with each cell loading one TsImageInfoBean's picture name
 * through the caller's BitmapUtils.
 */
package com.obrenia.yongpai.adapter.environment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.obrenia.yongpai.adapter.ViewHolder;
import com.obrenia.yongpai.bean.environment.TsImageInfoBean;
import com.lidroid.xutils.BitmapUtils;
import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.List;

public class RiverWayComplaintGridAdapter extends ArrayAdapter<TsImageInfoBean> {
	private List<TsImageInfoBean> m_items = new ArrayList<TsImageInfoBean>();
	private int mResource;
	private BitmapUtils m_bu;
	public RiverWayComplaintGridAdapter(Context context, int resource, List<TsImageInfoBean> objects, BitmapUtils bu) {
		super(context, resource, objects);
		this.mResource = resource;
		this.m_items = objects;
		this.m_bu = bu;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewContainer viewContainer;
		if (convertView == null) {
			viewContainer = new ViewContainer();
			convertView = LayoutInflater.from(getContext()).inflate(mResource, null);
			viewContainer.iv_item_image = (ImageView) ViewHolder.get(convertView, R.id.iv_item_image);
			convertView.setTag(viewContainer);
		} else {
			viewContainer = (ViewContainer) convertView.getTag();
		}
		
		// ArrayAdapter counts the same list, so getView runs only for positions that exist; the
		// null branch covers a null or empty list.
		if(m_items != null && m_items.size() > 0){
			m_bu.display(viewContainer.iv_item_image,m_items.get(position).getPicName());
		}else{
			m_bu.display(viewContainer.iv_item_image,null);
		}
		return convertView;
	}

	static class ViewContainer {
		ImageView iv_item_image;
	}
}

/*
 * Shows each collected item's title in a row inflated from the layout resource given to the
 * constructor, which must contain a tv_collection_title TextView. A fresh view is inflated on
 * every call instead of reusing convertView.
 */
package com.obrenia.yongpai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obrenia.yongpai.bean.Collection;
import com.pailian.qianxinan.R;

import java.util.List;

public class CollectionAdapter extends ArrayAdapter<Collection>{
	
	/** 自定义布局 */
	private int mResource;
	
	public CollectionAdapter(Context context, int resource, List<Collection> objects){
		super(context, resource, objects);
		this.mResource=resource;
	}
	
	/**
	 * Shared field that holds the title view of whichever row was built last.
	 */
	private TextView title;//标题
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 获得Collection对象
		Collection collection=getItem(position);
		// 转化自定义布局,因为自定义布局更加具有弹性 也就是说高度和宽度都可以自定义
		// 而且其他属性，如padding等都可以根据需求自己定义
		View view = LayoutInflater.from(getContext()).inflate(mResource, null);
		// 获取自定义布局上的标题控件
		title = (TextView) view.findViewById(R.id.tv_collection_title);
	
		// 重新绑值
		title.setText(collection.getTitle());
	
		return view;
	}

}

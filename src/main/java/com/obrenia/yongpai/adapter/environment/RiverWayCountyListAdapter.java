/*
 * Lists rivers with a name, two value lines and a collect toggle, and reports taps on the toggle
 * to an OnItemArrowClickListener by position. Which fields fill the value lines depends on whether
 * the record's ID contains an underscore. The toggle's icon, label and color follow the record's
 * collection flag. This adapter never changes that flag itself, so a new look appears only after
 * the data changes and rows are rebound.
 */
package com.obrenia.yongpai.adapter.environment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrenia.yongpai.adapter.ViewHolder;
import com.obrenia.yongpai.bean.environment.RiverQueryListBean;
import com.pailian.qianxinan.R;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class RiverWayCountyListAdapter extends ArrayAdapter<RiverQueryListBean> {
	private List<RiverQueryListBean> m_items = new ArrayList<RiverQueryListBean>();
	private int mResource;
	private OnItemArrowClickListener mListener;
	public RiverWayCountyListAdapter(Context context, int resource, List<RiverQueryListBean> objects, OnItemArrowClickListener listener) {
		super(context, resource, objects);
		this.mResource = resource;
		this.m_items = objects;
		this.mListener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewContainer viewContainer;
		if (convertView == null) {
			viewContainer = new ViewContainer();
			convertView = LayoutInflater.from(getContext()).inflate(mResource, null);
			viewContainer.tv_item_title = (TextView) ViewHolder.get(convertView, R.id.tv_item_title);
			viewContainer.tv_item_value = (TextView) ViewHolder.get(convertView, R.id.tv_item_value);
			viewContainer.tv_item_value2 = (TextView) ViewHolder.get(convertView, R.id.tv_item_value2);
			viewContainer.ll_item_collection = (LinearLayout) ViewHolder.get(convertView, R.id.ll_item_collection);
			viewContainer.iv_item_collection = (ImageView) ViewHolder.get(convertView, R.id.iv_item_collection);
			viewContainer.tv_item_collection = (TextView) ViewHolder.get(convertView, R.id.tv_item_collection);
			convertView.setTag(viewContainer);
		} else {
			viewContainer = (ViewContainer) convertView.getTag();
		}
		viewContainer.tv_item_title.setText(m_items.get(position).getRiverName());
		
		// IDs without "_" show level, then town; IDs with "_" put town in the first line and clear
		// the second. For example, ID "12" gives level and town, while "12_3" gives town and an
		// empty line.
		if(!m_items.get(position).getID().contains("_")){
			viewContainer.tv_item_value.setText(m_items.get(position).getLevel());
			viewContainer.tv_item_value2.setText(m_items.get(position).getTown());
		}else{
			viewContainer.tv_item_value.setText(m_items.get(position).getTown());
			viewContainer.tv_item_value2.setText("");
		}
		
		// Collected rows show river_collect with the cancel label in gray; the others show
		// river_collect_n with the collect label in blue.
		if(m_items.get(position).ismCollectionFlag()){
			viewContainer.iv_item_collection.setImageResource(R.drawable.river_collect);
			viewContainer.tv_item_collection.setText("取消");
			viewContainer.tv_item_collection.setTextColor(getContext().getResources().getColor(
                    R.color.text_color_gray));
		}else{
			viewContainer.iv_item_collection.setImageResource(R.drawable.river_collect_n);
			viewContainer.tv_item_collection.setText("收藏");
			viewContainer.tv_item_collection.setTextColor(getContext().getResources().getColor(
                    R.color.blue));
		}
		// Visibility depends only on town: with an empty town the second line is hidden whichever
		// ID branch ran.
		if(StringUtils.isEmpty(m_items.get(position).getTown())){
			viewContainer.tv_item_value2.setVisibility(View.GONE);
		}else{
			viewContainer.tv_item_value2.setVisibility(View.VISIBLE);
		}
		
		// A new listener on every bind captures this position, so a recycled row reports the item
		// it now shows.
		viewContainer.ll_item_collection.setOnClickListener(new ImgClickListener(position));
		return convertView;
	}
	
	class ImgClickListener implements View.OnClickListener {
		private int position;

		public ImgClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			mListener.doCollection(this.position);
		}
	}
	
	static class ViewContainer {
		TextView tv_item_title;
		TextView tv_item_value;
		TextView tv_item_value2;
		TextView tv_item_collection;
		ImageView iv_item_collection;
		LinearLayout ll_item_collection;
	}
	
	/**
	 * Receives the position of the row whose collect area was tapped.
	 */
	public interface OnItemArrowClickListener{
		void doCollection(int position);
	}
}

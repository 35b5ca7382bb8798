/*
 * Fills notice list rows from NewsDynamicInfoBean items with an image, title and time, reusing
 * each row's cached ViewContainer when the list hands back a recycled view. Images are loaded
 * through the BitmapUtils given to the constructor.
 */
package com.obrenia.yongpai.adapter.environment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrenia.yongpai.adapter.ViewHolder;
import com.obrenia.yongpai.bean.environment.NewsDynamicInfoBean;
import com.lidroid.xutils.BitmapUtils;
import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知
 */
public class RiverWayNoticeAdapter extends ArrayAdapter<NewsDynamicInfoBean>{

	private List<NewsDynamicInfoBean> m_items = new ArrayList<NewsDynamicInfoBean>();
	private int mResource;
	private BitmapUtils m_bu;
	
	public RiverWayNoticeAdapter(Context context, int resource,
			List<NewsDynamicInfoBean> objects, BitmapUtils bu) {
		super(context, resource, objects);
		this.mResource = resource;
		this.m_items = objects;
		this.m_bu = bu;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewContainer container = null;
		View view;
		// Widgets are looked up only when a row is first inflated; a recycled row gets its holder
		// back from the tag.
		if (convertView == null) {
			container = new ViewContainer();
			view = LayoutInflater.from(getContext()).inflate(mResource, null);
			container.iv_item_image = ViewHolder.get(view, R.id.iv_item_image);
			container.tv_item_title = ViewHolder.get(view, R.id.tv_item_title);
			container.tv_item_time = ViewHolder.get(view, R.id.tv_item_time);
			view.setTag(container);
		} else {
			view = convertView;
			container = (ViewContainer) view.getTag();
		}
		
		// The null branch still calls display, so each row gives its image view to m_bu whatever
		// the item holds.
		if(m_items.get(position).getTb() != null){
			m_bu.display(container.iv_item_image, m_items.get(position).getTb());
		}else{
			m_bu.display(container.iv_item_image, null);
		}
		container.tv_item_title.setText(m_items.get(position).getTitle());
		container.tv_item_time.setText(m_items.get(position).getAddtime());
		
		// Both colors are set explicitly because a recycled row would otherwise keep the title
		// color of the row it showed before.
		if(m_items.get(position).ismDbReadStatus()){
			container.tv_item_title.setTextColor(getContext().getResources().getColor(R.color.text_color_gray));
		}else{
			container.tv_item_title.setTextColor(getContext().getResources().getColor(R.color.text_color_title));
		}
		
		return view;
	}

	static class ViewContainer {
		ImageView iv_item_image; //图片
		TextView tv_item_title; //标题
		TextView tv_item_time; //时间
	}
}

/*
 * Fills news list rows from NewsDynamicInfoBean items: getView reuses a recycled row when one is
 * given, else inflates the layout and caches its widgets in a ViewContainer tag, then writes
 * image, title, time, county and read-state color. The list handed to ArrayAdapter is the same
 * reference kept in m_items, so the counted rows and the positions read here come from one list.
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
import com.obrenia.yongpai.bean.environment.NewsDynamicInfoBean;
import com.lidroid.xutils.BitmapUtils;
import com.pailian.qianxinan.R;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 河长资讯
 */
public class RiverWayNewsAdapter extends ArrayAdapter<NewsDynamicInfoBean> {

	private List<NewsDynamicInfoBean> m_items = new ArrayList<NewsDynamicInfoBean>();
	private int mResource;
	private BitmapUtils m_bu;
	
	public RiverWayNewsAdapter(Context context, int resource,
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
		// A null convertView means there is no row to reuse, so the widgets are looked up once and
		// stored as the tag; later calls only read the tag back.
		if (convertView == null) {
			container = new ViewContainer();
			view = LayoutInflater.from(getContext()).inflate(mResource, null);
			container.iv_item_image = ViewHolder.get(view, R.id.iv_item_image);
			container.tv_item_title = ViewHolder.get(view, R.id.tv_item_title);
			container.tv_item_time = ViewHolder.get(view, R.id.tv_item_time);
			container.ll_county = ViewHolder.get(view, R.id.ll_county);
			container.tv_county = ViewHolder.get(view, R.id.tv_county);
			view.setTag(container);
		} else {
			view = convertView;
			container = (ViewContainer) view.getTag();
		}
		
		// Only null is tested, so an empty string still goes to display as the image uri; both
		// branches call display, so every row passes its image view to m_bu.
		if(m_items.get(position).getTb() != null){
			m_bu.display(container.iv_item_image, m_items.get(position).getTb());
		}else{
			m_bu.display(container.iv_item_image, null);
		}
		container.tv_item_title.setText(m_items.get(position).getTitle());
		container.tv_item_time.setText(m_items.get(position).getAddtime());
		
		// Visibility is set in both branches because a recycled row may still show the previous
		// row's county block.
		if(StringUtils.isEmpty(m_items.get(position).getCounty())){
			container.ll_county.setVisibility(View.GONE);
		}else{
			container.ll_county.setVisibility(View.VISIBLE);
		}
		container.tv_county.setText(m_items.get(position).getCounty());
		
		// Read items get a gray title and unread ones the title color; setting both keeps a reused
		// row from keeping the last color.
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
		LinearLayout ll_county; //所属区县布局
		TextView tv_county; //所属区县
	}

}

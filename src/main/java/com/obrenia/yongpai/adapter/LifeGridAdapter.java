/*
 * Fills a grid with one cell per map, showing the map's "name" text and, when the map has an "img"
 * key, loading that image through xUtils BitmapUtils. One loader and display config are built in
 * the constructor and shared by all cells. The config shows the default news image both while
 * loading and when loading fails. Cells are recycled through a ViewHolder kept in the view tag.
 */
package com.obrenia.yongpai.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LifeGridAdapter extends BaseAdapter{
	
	private Context m_content = null;
	private List<Map<String, Object>> m_items = new ArrayList<Map<String, Object>>();
	private LayoutInflater inflater = null;
	private BitmapUtils ImageLoader2;
	private BitmapDisplayConfig displayConfig;
	
	public LifeGridAdapter(Context c, List<Map<String, Object>> list)
	{
		m_content = c;
		inflater = LayoutInflater.from(c);
		// The caller's list is kept by reference; this adapter never modifies it.
		this.m_items = list;
		
		ImageLoader2 = new BitmapUtils(m_content);
		displayConfig = new BitmapDisplayConfig();
		Drawable defaultDrawable = m_content.getResources().getDrawable(R.drawable.default_news_img_1);
		displayConfig.setLoadFailedDrawable(defaultDrawable);
		displayConfig.setLoadingDrawable(defaultDrawable);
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		
		if (convertView == null)
		{
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_grid_life, null);
			// 获取控件对象
			viewHolder.textView = (TextView) convertView.findViewById(R.id.circle_itemname);
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.circle_itemimg);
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
		if (viewHolder.imageView != null)
		{
			if(m_items.get(position).containsKey("img"))
			{
				ImageLoader2.configDefaultShowOriginal(false);
				// The "img" value is cast to String, so it must be a String or the cast fails.
				ImageLoader2.display(viewHolder.imageView, (String)m_items.get(position).get("img"), displayConfig);
			}
		}
		
		return convertView;
	}
	
    class ViewHolder {
        TextView textView;
        ImageView imageView;
    }

}

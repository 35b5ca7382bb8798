/*
 * Shows News items as rows with a title and an image. getView inflates a row only when no recycled
 * view is given and caches the two views in a ViewHolder stored as the row's tag. On every call it
 * sets the title and starts loading the item's tb1 image through one shared BitmapUtils, with a
 * default picture for loading and failure.
 */
package com.obrenia.yongpai.zhukun.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrenia.yongpai.bean.News;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.pailian.qianxinan.R;

import java.util.List;

/**
 * 专题新闻适配器
 * 
 */
public class TopicNewsAdapter extends ArrayAdapter<News>{

	private BitmapUtils ImageLoader2;
	private BitmapDisplayConfig bc;
	private int mResourceId; 
	
	public TopicNewsAdapter(Context context, int resource,
			List<News> objects) {
		super(context, resource,objects);
		mResourceId = resource;
		ImageLoader2 = new BitmapUtils(context);
		bc = new BitmapDisplayConfig();
		// One drawable serves both as the placeholder while loading and as the image after a
		// failed load.
		Drawable default_img = context.getResources().getDrawable(R.drawable.default_news_img_1);
		bc.setLoadFailedDrawable(default_img);
		bc.setLoadingDrawable(default_img);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final View view;
		if (null == convertView) {
			holder = new ViewHolder();
			view = LayoutInflater.from(getContext()).inflate(mResourceId,null);
			holder.title = (TextView) view.findViewById(R.id.tv_title);
			holder.imageView = (ImageView) view.findViewById(R.id.img_topicnews);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		
		News news = getItem(position);
		holder.title.setText(news.getTitle());
		// This runs for every row, recycled ones included, so each row always requests the image
		// of its current item.
		ImageLoader2.display(holder.imageView,news.getTb1(),bc);
		
		return view;
	}

	public final class ViewHolder {
		public TextView title;
		public ImageView imageView;
	}
}

/*
 * Fills article rows from GbWoxieList items using the same holder as the recommendation list,
 * built with flag 1 so the name view is hidden. Each getView call rewrites title, time, praise and
 * comment counts. It also installs a fresh listener holding the item's url and gid, which starts
 * GbxxWoxieDetailActivity with both as extras.
 */
package com.obrenia.yongpai.zhukun.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.obrenia.yongpai.zhukun.Activity.gbxx.GbxxWoxieDetailActivity;
import com.obrenia.yongpai.zhukun.Model.GbWoxieList;

import java.util.List;

public class GbwoxieAdapter extends ArrayAdapter<GbWoxieList> {
	private int mResource;
	private Context mContext;

	public GbwoxieAdapter(Context context, int resource,
			List objects) {
		super(context, resource, objects);
		mResource = resource;
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GbWoxieList woxie = getItem(position);
		GbJiaoliuViewHolder holder = null;
		if (null == convertView) {
			convertView = LayoutInflater.from(getContext()).inflate(mResource,
					null);
			// Flag 1 hides the name view once at creation; setData below never touches that view.
			holder = new GbJiaoliuViewHolder(getContext(), convertView, 1);
			convertView.setTag(holder);
		} else {
			holder = (GbJiaoliuViewHolder) convertView.getTag();
		}
		setData(woxie, holder);
		
		// A new listener is built on each call so a recycled row carries the current item's url
		// and id; it also replaces the flag-based listener the holder set.
		convertView.setOnClickListener(new MyOnClickListener(woxie.getUrl(),woxie.getGid()));
		return convertView;
	}

	private void setData(GbWoxieList woxie, GbJiaoliuViewHolder holder) {
		holder.getTv_title().setText(woxie.getTitle() + "");
		holder.getTv_time().setText(woxie.getArticletime() + "");
		holder.getTv_praise_count().setText(woxie.getPraise() + "");
		holder.getTv_comment_count().setText(woxie.getPinlun() + "");
	}
	class MyOnClickListener implements View.OnClickListener{
		String url;
		String id;
		public MyOnClickListener(String url,String id) {
			this.url = url;
			this.id = id;
		}
		
		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(mContext,GbxxWoxieDetailActivity.class);
			intent.putExtra("woxie_url", url);
			intent.putExtra("woxie_id", id);
			mContext.startActivity(intent);
		}
		
	}
}

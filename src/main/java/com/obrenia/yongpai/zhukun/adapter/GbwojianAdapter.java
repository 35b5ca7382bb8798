/*
 * Fills recommendation rows from GbRecommentList items. Rows are reused through a
 * GbJiaoliuViewHolder built with flag 0, and setData writes all five text views on each call. A
 * new click listener carrying the item's recommendid then replaces any earlier one on the row, so
 * the detail screen gets the id of the item shown now.
 */
package com.obrenia.yongpai.zhukun.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.obrenia.yongpai.zhukun.Activity.gbxx.GbxxWojianDetailActivity;
import com.obrenia.yongpai.zhukun.Model.GbRecommentList;

import java.util.List;

public class GbwojianAdapter extends ArrayAdapter<GbRecommentList> {
	private Context mContext;
	private int mResource;

	public GbwojianAdapter(Context context, int resource,
			List objects) {
		super(context, resource, objects);
		mResource = resource;
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GbRecommentList wojian = getItem(position);
		GbJiaoliuViewHolder holder = null;
		if (null == convertView) {
			convertView = LayoutInflater.from(getContext()).inflate(mResource,
					null);
			holder = new GbJiaoliuViewHolder(getContext(), convertView, 0);
			convertView.setTag(holder);
		} else {
			holder = (GbJiaoliuViewHolder) convertView.getTag();
		}
		setData(holder, wojian);
		// This is set on every call, not only at inflation, so a recycled row opens the item it
		// currently shows; it also replaces the listener without extras that the holder attached.
		convertView.setOnClickListener(new MyWoJianOnClickListener(wojian.getRecommendid()));
		return convertView;
	}

	public void setData(GbJiaoliuViewHolder holder, GbRecommentList wojian) {
		// The name view is filled here because flag 0 leaves it visible.
		holder.getTv_recomment_name().setText("推荐人:"+wojian.getNickname());
		holder.getTv_title().setText(wojian.getTitle() + "");
		holder.getTv_time().setText(wojian.getAddtime() + "");
		holder.getTv_comment_count().setText(wojian.getPinlun() + "");
		holder.getTv_praise_count().setText(wojian.getPraise() + "");
	}
	class MyWoJianOnClickListener implements View.OnClickListener{
		String id ;
		public MyWoJianOnClickListener(String wojianId) {
			id = wojianId;
		}
		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(mContext,GbxxWojianDetailActivity.class);
			// The recommendation id travels under the key "wojian_id".
			intent.putExtra("wojian_id", id);
			mContext.startActivity(intent);
		}
		
	}
}

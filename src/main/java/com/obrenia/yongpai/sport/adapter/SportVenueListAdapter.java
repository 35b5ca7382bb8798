/*
 * Shows venues as rows with a square picture, a star rating, the address, the distance and up to
 * two optional labels. Pictures are loaded asynchronously by xUtils BitmapUtils, with a fallback
 * image if loading fails. Every row is first reset to blank labels and then filled from the
 * venue's label items, so a recycled row never shows another venue's labels. The picture size is
 * computed once from the screen width and applied to each newly inflated row.
 */
package com.obrenia.yongpai.sport.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrenia.yongpai.sport.bean.LabelItem;
import com.obrenia.yongpai.sport.bean.VenueItem;
import com.obrenia.yongpai.sport.view.Star;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.widget.RatioImageView;
import com.lidroid.xutils.BitmapUtils;
import com.pailian.qianxinan.R;

import java.util.List;

public class SportVenueListAdapter extends BaseAdapter {
	private Context mContext;
	private List<VenueItem> venueList;
	private BitmapUtils ImageLoader2;
	/**
	 * One fifth of the screen width in pixels, truncated; for a 1080-pixel screen this is 216.
	 */
	private int width_iv;
	public SportVenueListAdapter(Context mContext, List<VenueItem> venueList) {
		super();
		this.venueList = venueList;
		this.mContext = mContext;
		ImageLoader2 = new BitmapUtils(mContext);
		// Shown in place of any picture that fails to load.
		ImageLoader2.configDefaultLoadFailedImage(YongpaiUtils.getDrawable(mContext,R.drawable.default_news_img_1));
		width_iv = (int)(YongpaiUtils.getScreenWidth(mContext)*0.2);
	}

	@Override
	public int getCount() {
		return venueList.size();
	}

	@Override
	public Object getItem(int position) {
		return venueList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sport_venue, null);
			viewHolder.iv = (RatioImageView)convertView.findViewById(R.id.iv);
			// The 1:1 ratio and the equal width and height make the picture square, sized width_iv
			// on each side.
			viewHolder.iv.setScale(1,1);
			viewHolder.iv.getLayoutParams().width = width_iv;
			viewHolder.iv.getLayoutParams().height = width_iv;
			viewHolder.tv_title = (TextView)convertView.findViewById(R.id.tv_title);
			viewHolder.star = (Star)convertView.findViewById(R.id.star);
			viewHolder.tv_address = (TextView)convertView.findViewById(R.id.tv_address);
			viewHolder.tv_distance = (TextView)convertView.findViewById(R.id.tv_distance);
			viewHolder.tv_time = (TextView)convertView.findViewById(R.id.tv_time);
			viewHolder.tv_onSale = (TextView)convertView.findViewById(R.id.tv_onSale);
			viewHolder.iv_time = (ImageView)convertView.findViewById(R.id.iv_time);
			viewHolder.iv_onSale = (ImageView)convertView.findViewById(R.id.iv_onSale);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		VenueItem venueItem = venueList.get(position);
		// The picture is requested again on every bind, so a recycled row shows this venue's image
		// and not the previous one.
		ImageLoader2.display(viewHolder.iv, venueItem.getImgUrl());
		viewHolder.tv_title.setText(venueItem.getName());
		String score = venueItem.getScore();
		// An empty score shows no stars. A non-numeric score throws
		// NumberFormatException.
		if(!TextUtils.isEmpty(score)){
			double starNum = Double.valueOf(score);
			viewHolder.star.setStarNum(starNum);
		}else{
			viewHolder.star.setStarNum(0);
		}
		viewHolder.tv_address.setText(venueItem.getAddress());
		viewHolder.tv_distance.setText(venueItem.getDistance());
		// These four resets are needed because a recycled row would otherwise keep labels from the
		// venue it showed before.
		viewHolder.tv_time.setText("");
		viewHolder.tv_onSale.setText("");
		viewHolder.iv_time.setImageDrawable(null);
		viewHolder.iv_onSale.setImageDrawable(null);
		List<LabelItem> items = venueItem.getItems();
		if((items != null) && !(items.isEmpty())){
			// Labels are applied in list order, so if two share a type the later one wins; types
			// other than 0 and 1 are ignored.
			for (LabelItem item : items) {
				int type = item.getType();
				switch (type) {
				// Type 0 fills the time label and its icon.
				case 0:
					viewHolder.tv_time.setText(item.getText());
				String timeImgUrl = item.getImgUrl();
				// The icon is loaded only when the label has a URL. Otherwise the view stays
				// empty.
				if(!TextUtils.isEmpty(timeImgUrl)){
					ImageLoader2.display(viewHolder.iv_time, timeImgUrl);
				}
					break;
				// Type 1 fills the on-sale label and its icon, loaded only when a URL is present,
				// as for type 0.
				case 1:
					viewHolder.tv_onSale.setText(item.getText());
				String onSaleImgUrl = item.getImgUrl();
				if(!TextUtils.isEmpty(onSaleImgUrl)){
					ImageLoader2.display(viewHolder.iv_onSale, onSaleImgUrl);
				}
					break;
				
				}
			}
		}
		return convertView;
	}
	
	class ViewHolder{
		public RatioImageView iv;
		public TextView tv_title;
		public Star star;
		public TextView tv_address;
		public TextView tv_distance;
		public TextView tv_time;
		public TextView tv_onSale;
		public ImageView  iv_time;
		public ImageView iv_onSale;
	}

}

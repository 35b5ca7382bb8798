/*
 * Binds each unfinished cache entry to a row showing a thumbnail, title, downloaded and total
 * size, a status, a progress bar and a checkbox used in edit mode. It holds the activity's list by
 * reference: the activity changes entries and calls notifyDataSetChanged to redraw. The edit-mode
 * flag is set by the activity before a redraw. Rows are recycled, with their child views cached in
 * a ViewHolder stored as the view's tag.
 */
package com.obrenia.yongpai.videoCache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.widget.RatioGifImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.pailian.qianxinan.R;

import java.util.List;

public class VideoCachingAdapter extends BaseAdapter {

	private List<VideoCacheGbxxBean> cachingList;
	private Context mContext;
	/**
	 * Loads the thumbnails. The callback below draws the loaded bitmap, or the default news image
	 * when loading fails.
	 */
	private BitmapUtils ImageLoader2;
	private BitmapLoadCallBack<ImageView> bitmapLoadCallBack;
	private boolean isEditorMode;
	
	public VideoCachingAdapter(Context context,List<VideoCacheGbxxBean> cachingList){
		mContext = context;
		this.cachingList = cachingList;
		ImageLoader2 = new BitmapUtils(context);
		bitmapLoadCallBack = new DefaultBitmapLoadCallBack<ImageView>(){
			@Override
		    public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {  
		       container.setImageBitmap(bitmap);
		    }  
			@Override
		    public void onLoadFailed(ImageView container, String uri, Drawable drawable) {  
				container.setImageResource(R.drawable.default_news_img_1); 
		    }  
		};
	}

	@Override
	public int getCount() {
		return cachingList.size();
	}

	@Override
	public Object getItem(int position) {
		return cachingList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		
		// A new row is inflated only when there is no recycled view to reuse. The holder saves the
		// findViewById lookups for later reuse.
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_video_caching, null);
			holder.iv_item_video_caching = (RatioGifImageView) convertView.findViewById(R.id.iv_item_video_caching);
			holder.tv_item_video_caching_title = (TextView) convertView.findViewById(R.id.tv_item_video_caching_title);
			holder.tv_item_video_caching_size = (TextView) convertView.findViewById(R.id.tv_item_video_caching_size);
			holder.tv_item_video_caching_status = (TextView) convertView.findViewById(R.id.tv_item_video_caching_status);
			holder.sb_video_caching = (SeekBar) convertView.findViewById(R.id.sb_video_caching);
			holder.cb_item_caching = (CheckBox) convertView.findViewById(R.id.cb_item_video_caching);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		VideoCacheGbxxBean bean = cachingList.get(position);
		// When there is no image URL, loading is skipped and the default image is shown directly.
		if(bean.getVideoImg()!=null){
			YongpaiUtils.displayImageSuportGif(ImageLoader2, holder.iv_item_video_caching, bean.getVideoImg(),bitmapLoadCallBack);
		}else{
			holder.iv_item_video_caching.setImageResource(R.drawable.default_news_img_1);
		}
		holder.tv_item_video_caching_title.setText(bean.getTitle());
		// Shows the same "current M/total M" format that the presenter builds for live progress
		// updates.
		holder.tv_item_video_caching_size.setText(YongpaiUtils.byteToM(bean.getCurrentSize())+"M/"+YongpaiUtils.byteToM(bean.getTotalSize())+"M");
		// 0 shows "waiting" and 1 shows "paused". Any other value leaves whatever text the
		// recycled row already had.
		if(0==bean.getIsPause()){
			holder.tv_item_video_caching_status.setText("下载等待");
		}else if(1==bean.getIsPause()){
			holder.tv_item_video_caching_status.setText("暂停缓存");
		}
		// Progress as a percentage, computed in long: 5 of 20 bytes gives 25. It is 0 while the
		// total is not known.
		holder.sb_video_caching.setProgress(bean.getTotalSize()>0 ? (int)((bean.getCurrentSize()*100L)/bean.getTotalSize()) : 0);
		// Set on every bind, because a recycled row still carries the previous entry's checkbox
		// state.
		holder.cb_item_caching.setChecked(bean.isChecked());
		if(isEditorMode){
			holder.cb_item_caching.setVisibility(View.VISIBLE);
		}else{
			holder.cb_item_caching.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * Holds one row's child views, so a recycled row skips the lookups.
	 */
	class ViewHolder{
		RatioGifImageView iv_item_video_caching;
		TextView tv_item_video_caching_title;
		TextView tv_item_video_caching_size;
		TextView tv_item_video_caching_status;
		SeekBar sb_video_caching;
		CheckBox cb_item_caching;
	}

	public boolean isEditorMode() {
		return isEditorMode;
	}

	public void setEditorMode(boolean isEditorMode) {
		this.isEditorMode = isEditorMode;
	}

}

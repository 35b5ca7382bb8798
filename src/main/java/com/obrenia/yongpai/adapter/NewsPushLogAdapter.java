/*
 * Lists push-history entries with the single-small-image news layout, reusing row views through a
 * holder tagged under R.layout.item_news. Each row resets its label, then branches on the entry's
 * mode type and body-url flag: ordinary entries show the label and comment count, while the rest
 * hide the count and still show the label. Labels are drawn by YongpaiUtils.inflateNewsLable, and
 * the thumbnail is loaded through YongpaiUtils.displayImageSuportGif with a callback that falls
 * back to the default news image.
 */
package com.obrenia.yongpai.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrenia.yongpai.bean.NewsPushLog;
import com.obrenia.yongpai.utils.DateUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.pailian.qianxinan.R;

import java.util.List;

public class NewsPushLogAdapter extends BaseAdapter {
	
	private Context context;
	
	private BitmapUtils ImageLoader2;
	
	private BitmapLoadCallBack<ImageView> bitmapLoadCallBack; 
	
	/**
	 * Held by reference; getCount and getView read it directly, so changes take effect on the next
	 * notify.
	 */
	private List<NewsPushLog> list;

	public NewsPushLogAdapter(Context context, BitmapUtils ImageLoader2,List<NewsPushLog> list) {
		this.context = context;
		this.ImageLoader2=ImageLoader2;
		this.list = list;
		
		bitmapLoadCallBack=new DefaultBitmapLoadCallBack<ImageView>(){
			@Override
			public void onLoadCompleted(ImageView container, String uri,
					Bitmap bitmap, BitmapDisplayConfig config,
					BitmapLoadFrom from) {
				container.setImageBitmap(bitmap);
			}

			@Override
			public void onLoadFailed(ImageView container, String uri,
					Drawable drawable) {
				container.setImageResource(R.drawable.default_news_img_1);
			}	    	
	    };
		
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup paret) {
		ViewHolder holder;
		// A recycled view without a holder under this key is not reused, and a fresh row is
		// inflated.
		if (convertView != null
				&& convertView.getTag(R.layout.item_news) != null) {
			holder = (ViewHolder) convertView.getTag(R.layout.item_news);
		} else {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_news, paret, false);
			ImageView iv=(ImageView) convertView.findViewById(R.id.iv_news);
			TextView tv_title=(TextView) convertView.findViewById(R.id.tv_news_title);
			TextView tv_hot=(TextView) convertView.findViewById(R.id.tv_item_news_hot);
			TextView tv_comment=(TextView) convertView.findViewById(R.id.tv_item_news_comment);
			TextView tv_time=(TextView) convertView.findViewById(R.id.tv_item_news_time);
			// The trailing text after the count, shown and hidden together with tv_comment.
			TextView tv_news_comment_end=(TextView) convertView.findViewById(R.id.tv_news_comment_end);
			holder.iv=iv;
			holder.tv_title = tv_title;
			holder.tv_hot=tv_hot;
			holder.tv_comment=tv_comment;
			holder.tv_time=tv_time;
			holder.tv_news_comment_end=tv_news_comment_end;
			convertView.setTag(R.layout.item_news, holder);
		}
		
		NewsPushLog log=list.get(position);
		
		// Reset before branching, because a recycled row may still show a previous entry's label.
		holder.tv_hot.setVisibility(View.GONE);

		// The count is shown only when neither flag equals 1. For example, mode type 2 with
		// body-url flag 0 shows it, while mode type 1 or body-url flag 1 hides it.
		if(1!=log.getModeType()&&1!=log.getEnablebodyurl()){
			if(TextUtils.isEmpty(log.getLabel())){
				holder.tv_hot.setVisibility(View.GONE);
			}else{
				holder.tv_hot.setVisibility(View.VISIBLE);
				// The label colour is passed for both colour arguments.
				YongpaiUtils.inflateNewsLable(holder.tv_hot,log.getLabel(), log.getLableColor(), log.getLableColor(), 1);
			}
			
			holder.tv_comment.setVisibility(View.VISIBLE);
			holder.tv_news_comment_end.setVisibility(View.VISIBLE);
			// String.valueOf renders the count as plain decimal text.
			holder.tv_comment.setText(String.valueOf(log.getNewsComments()));
		}else{
			// INVISIBLE rather than GONE keeps the row's layout width, so the time does not shift.
			holder.tv_comment.setVisibility(View.INVISIBLE);
			holder.tv_news_comment_end.setVisibility(View.INVISIBLE);

			if(TextUtils.isEmpty(log.getLabel())){
				holder.tv_hot.setVisibility(View.GONE);
			}else{
				holder.tv_hot.setVisibility(View.VISIBLE);
				YongpaiUtils.inflateNewsLable(holder.tv_hot,log.getLabel(), log.getLableColor(), log.getLableColor(), 1);
			}
			if(!TextUtils.isEmpty(log.getTag()))
				holder.tv_time.setText(log.getTag());
		}
		
		// Loads the first thumbnail URL through the GIF-aware helper, using this adapter's
		// fallback callback.
		YongpaiUtils.displayImageSuportGif(ImageLoader2, holder.iv, log.getTb1(), bitmapLoadCallBack);
		
		holder.tv_title.setText(log.getTitle());
		
		holder.tv_time.setText(log.getTime());
		
		return convertView;
	}

	/** 新闻单小图 */
	class ViewHolder {
		public TextView tv_title;
		public ImageView iv;
		public TextView tv_hot;
		public TextView tv_comment;
		public TextView tv_news_comment_end;
		public TextView tv_time;
	}

	/**
	 * Parses a "yyyy-MM-dd HH:mm:ss" string to epoch millis, then formats it through
	 * DateUtils.getRefreshTime.
	 */
	private String DateStringToOffTimeString(String str){
		long time=DateUtils.parseString2Date(str,"yyyy-MM-dd HH:mm:ss").getTime();
		return DateUtils.getRefreshTime(time);
	}
}

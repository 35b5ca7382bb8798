/*
 * Feeds a news list view with one channel's stories, optionally preceded by a single guide row at
 * position 0. The guide row exists when the guide list is non-empty or the channel tag is
 * "lianzheng". That flag is set in the constructor and again in notifyDataSetChanged, and while it
 * is set getCount, getItem and getView shift every news index by one. Position 0 is built by
 * starting an activity inside a LocalActivityManager and returning its window's decor view. Other
 * rows pick one of three layouts by display mode, reuse recycled views through holders stored
 * under layout-keyed tags, and grey out titles that statusList marks as read.
 */
package com.obrenia.yongpai.adapter;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrenia.yongpai.activity.probity.ProbityEntranceActivity;
import com.obrenia.yongpai.bean.ChannelItem;
import com.obrenia.yongpai.bean.News;
import com.obrenia.yongpai.bean.NewsAcross;
import com.obrenia.yongpai.bean.NewsStatus;
import com.obrenia.yongpai.utils.DataUtils;
import com.obrenia.yongpai.utils.DateUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.zhukun.Activity.DaoduActivity;
import com.obrenia.yongpai.zhukun.Model.DaoduNews;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.pailian.qianxinan.R;

import java.io.Serializable;
import java.util.List;

/**
 * 频道新闻列表
 */

public class NewsChannelAdapter extends BaseAdapter {

	/**
	 * Must be an Activity whenever a guide row is shown, because getView casts it to build the
	 * LocalActivityManager.
	 */
	private Context context;
	
	private ChannelItem channel;

	private List<News> newsList;
	
	/**
	 * Only its emptiness is read here, once in the constructor and again on each
	 * notifyDataSetChanged, so additions show up only after a notify; it must not be null.
	 */
	private List<DaoduNews> daoduList;
	
	/**
	 * Read-state records looked up by news id in getReadStatus to choose the title colour.
	 */
	private List<NewsStatus> statusList;

	/**
	 * defaultColor is used for unread titles and selectedColor for titles whose read status is 1.
	 */
	private int defaultColor,selectedColor;
	
	private NewsAcross across;
	
	private BitmapUtils ImageLoader2;
	
	/**
	 * Screen width minus 20dp; the big-image row sets its image height to two fifths of this.
	 */
	private int bigImgWidth;
	
	/** 是否含导读 */
	private boolean hasGuide=false;
	
	/**
	 * Manager hosting the currently embedded guide activity; it is destroyed before a new one is
	 * created, so at most one is alive from this adapter.
	 */
	private LocalActivityManager guideLam;
	
	/**
	 * bitmapLoadCallBack serves the small thumbnails, and bitmapLoadCallBack3 also resizes the big
	 * image's height on success and on failure.
	 */
	private BitmapLoadCallBack<ImageView> bitmapLoadCallBack; 
	private BitmapLoadCallBack<ImageView> bitmapLoadCallBack3; 

	public NewsChannelAdapter(Context context,BitmapUtils ImageLoader2,ChannelItem channel, List<News> newsList,List<DaoduNews> daoduList,List<NewsStatus> statusList,NewsAcross across) {
		this.newsList = newsList;
		this.daoduList=daoduList;
		this.statusList=statusList;
		hasGuide=!daoduList.isEmpty();
		if("lianzheng".equals(channel.getTag())){
			hasGuide=true;
		}
		this.context = context;
		this.channel=channel;
		this.ImageLoader2=ImageLoader2;
		this.across=across;
		defaultColor=context.getResources().getColor(R.color.text_color_title);
		selectedColor=context.getResources().getColor(R.color.text_color_gray);
		bigImgWidth=YongpaiUtils.getScreenWidth(context)-DataUtils.dp2px(context, 20);
		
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
	    
	    bitmapLoadCallBack3=new DefaultBitmapLoadCallBack<ImageView>(){
			@Override
			public void onLoadCompleted(ImageView container, String uri,
					Bitmap bitmap, BitmapDisplayConfig config,
					BitmapLoadFrom from) {
				// Integer division happens first: a 1080px screen at density 3 gives 1080-60=1020,
				// then (1020/5)*2 = 204*2 = 408px tall.
				container.getLayoutParams().height=(bigImgWidth/5)*2;
				container.setImageBitmap(bitmap);
			}

			@Override
			public void onLoadFailed(ImageView container, String uri,
					Drawable drawable) {
				container.getLayoutParams().height=(bigImgWidth/5)*2;
				container.setImageResource(R.drawable.default_news_img_1);
			}	    	
	    };
	}
	
	@Override
	public int getCount() {
		// A guide row adds one position in front of the news, for "lianzheng" as well.
		if(hasGuide){
			if("lianzheng".equals(channel.getTag()))
				return newsList.size()+1;
			else
				return newsList.size()+1;
		}else{
			return newsList.size();
		}
	}

	@Override
	public Object getItem(int arg0) {
		// Position 0 of a guide list returns a String (the channel name) for "lianzheng" or the
		// guide List otherwise, not a News, so callers must check the type.
		if(hasGuide){
			if(arg0==0){
				if("lianzheng".equals(channel.getTag()))
					return channel.getName();
				else
					return daoduList;
			}else
				return newsList.get(arg0-1);
		}else{
			return newsList.get(arg0);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup paret) {
		// The guide row ignores convertView and is rebuilt on every call, starting a fresh
		// embedded activity each time.
		if(position==0&&hasGuide){
			if(guideLam!=null){
				// Finishes the previously embedded activity so repeated binds of row 0 do not
				// leave it running.
				guideLam.dispatchDestroy(true);
			}
			if("lianzheng".equals(channel.getTag())){
				/** 廉情 */
				LocalActivityManager lam = new LocalActivityManager((Activity) context, true);  
				guideLam = lam;
				lam.dispatchCreate(new Bundle());
				Intent intent = new Intent(context, ProbityEntranceActivity.class); 
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// The id string keys the activity inside this manager; the two guide kinds use
				// different ids.
				Window window = lam.startActivity("subActivity2", intent);  
			    convertView = window.getDecorView();
			}else{
				/** 导读 */
				LocalActivityManager lam = new LocalActivityManager((Activity) context, true);  
				guideLam = lam;
			    lam.dispatchCreate(new Bundle());
			    Intent intent = new Intent(context, DaoduActivity.class); 
			    intent.putExtra("channel_id", channel.getId());
			    // The runtime list must implement Serializable (ArrayList does), otherwise this
			    // cast throws ClassCastException.
			    intent.putExtra("daoduList", (Serializable)daoduList);
			    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    Window window = lam.startActivity("subActivity", intent);  
			    convertView = window.getDecorView();
			}
		}else{
			News news;
			// With a guide row, list position n maps to newsList index n-1 for both channel kinds.
			if(hasGuide){
				if("lianzheng".equals(channel.getTag())){
					news = newsList.get(position-1);
				}else
					news = newsList.get(position-1);
			}
			else
				news = newsList.get(position);
			// Only display modes 1, 2 and 3 bind a row. Any other value gets an empty view.
			switch (news.getDisplaymode()) {
			case 1:
				convertView=inflateNews1(convertView, paret,news);
				break;
			case 2:
				convertView=inflateNews2(convertView, paret,news);
				break;
			case 3:
				convertView=inflateNews3(convertView, paret,news);
				break;
			default:
				convertView=new View(context);
				break;
			}
		}
		
		return convertView;
	}
	
	/** 单小图 */
	private View inflateNews1(View convertView, ViewGroup paret,News news){
		NewsViewHolder holder;
		if (convertView != null
				&& convertView.getTag(R.layout.item_news) != null) {
			holder = (NewsViewHolder) convertView.getTag(R.layout.item_news);
		} else {
			holder = new NewsViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_news, paret, false);
			ImageView iv=(ImageView) convertView.findViewById(R.id.iv_news);
			TextView tv_title=(TextView) convertView.findViewById(R.id.tv_news_title);
			TextView tv_hot=(TextView) convertView.findViewById(R.id.tv_item_news_hot);
			TextView tv_comment=(TextView) convertView.findViewById(R.id.tv_item_news_comment);
			TextView tv_time=(TextView) convertView.findViewById(R.id.tv_item_news_time);
			holder.iv=iv;
			holder.tv_title = tv_title;
			holder.tv_hot=tv_hot;
			holder.tv_comment=tv_comment;
			holder.tv_time=tv_time;
			convertView.setTag(R.layout.item_news, holder);
		}
		
		// The loader fetches the first thumbnail URL; a failed load falls back to the default news
		// image via the callback.
		ImageLoader2.display(holder.iv, news.getTb1(), bitmapLoadCallBack);
		holder.tv_title.setText(news.getTitle());
		
		if(TextUtils.isEmpty(news.getLabel())){
			holder.tv_hot.setVisibility(View.GONE);
		}else{
			holder.tv_hot.setVisibility(View.VISIBLE);
			holder.tv_hot.setText(news.getLabel());
			// The label colour is stored without '#': "ff0000" becomes "#ff0000". A malformed
			// value makes Color.parseColor throw IllegalArgumentException.
			holder.tv_hot.setTextColor(Color.parseColor("#"+news.getLabelColor()));
			holder.tv_hot.setBackgroundDrawable(createLableBg(news.getLabelColor()));
		}
		
		// A null comment count is shown as "0".
		holder.tv_comment.setText((news.getNewsComments()==null?0:news.getNewsComments())+"");
		holder.tv_time.setText(news.getTime());
		
		// Status 1 marks the story as read and dims the title; any other value, including "not
		// found" (0), keeps the default colour.
		if(1==getReadStatus(news.getNewsid())){
			holder.tv_title.setTextColor(selectedColor);
		}else{
			holder.tv_title.setTextColor(defaultColor);
		}
		return convertView;
	}
	
	/** 三小图 */
	private View inflateNews2(View convertView, ViewGroup paret,News news){
		NewsViewHolder2 holder;
		if (convertView != null
				&& convertView.getTag(R.layout.item_news2) != null) {
			holder = (NewsViewHolder2) convertView.getTag(R.layout.item_news2);
		} else {
			holder = new NewsViewHolder2();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_news2, paret, false);
			ImageView iv1=(ImageView) convertView.findViewById(R.id.iv_news1);
			ImageView iv2=(ImageView) convertView.findViewById(R.id.iv_news2);
			ImageView iv3=(ImageView) convertView.findViewById(R.id.iv_news3);
			TextView tv_title=(TextView) convertView.findViewById(R.id.tv_news_title);
			TextView tv_hot=(TextView) convertView.findViewById(R.id.tv_item_news_hot);
			ImageView tv_popularize=(ImageView) convertView.findViewById(R.id.tv_item_news_popularize);
			TextView tv_comment=(TextView) convertView.findViewById(R.id.tv_item_news_comment);
			TextView tv_time=(TextView) convertView.findViewById(R.id.tv_item_news_time);
			holder.iv1=iv1;
			holder.iv2=iv2;
			holder.iv3=iv3;
			holder.tv_title = tv_title;
			holder.tv_hot=tv_hot;
			holder.tv_popularize=tv_popularize;
			holder.tv_comment=tv_comment;
			holder.tv_time=tv_time;
			convertView.setTag(R.layout.item_news2, holder);
		}
		
		// Three thumbnails come from tb1, tb2 and tb3, each with the small-image callback.
		ImageLoader2.display(holder.iv1, news.getTb1(), bitmapLoadCallBack);
		ImageLoader2.display(holder.iv2, news.getTb2(), bitmapLoadCallBack);
		ImageLoader2.display(holder.iv3, news.getTb3(), bitmapLoadCallBack);
		holder.tv_title.setText(news.getTitle());
		
		if(TextUtils.isEmpty(news.getLabel())){
			holder.tv_hot.setVisibility(View.GONE);
		}else{
			holder.tv_hot.setVisibility(View.VISIBLE);
			holder.tv_hot.setText(news.getLabel());
			holder.tv_hot.setTextColor(Color.parseColor("#"+news.getLabelColor()));
			holder.tv_hot.setBackgroundDrawable(createLableBg(news.getLabelColor()));
		}
		
		holder.tv_comment.setText((news.getNewsComments()==null?0:news.getNewsComments())+"");
		holder.tv_time.setText(news.getTime());
		
		if(1==getReadStatus(news.getNewsid())){
			holder.tv_title.setTextColor(selectedColor);
		}else{
			holder.tv_title.setTextColor(defaultColor);
		}
		
		return convertView;
	}
	
	/** 大图 */
	private View inflateNews3(View convertView, ViewGroup paret,News news){
		NewsViewHolder2 holder;
		if (convertView != null
				&& convertView.getTag(R.layout.item_news3) != null) {
			holder = (NewsViewHolder2) convertView.getTag(R.layout.item_news3);
		} else {
			holder = new NewsViewHolder2();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_news3, paret, false);
			ImageView iv1=(ImageView) convertView.findViewById(R.id.iv_news1);
			TextView tv_title=(TextView) convertView.findViewById(R.id.tv_news_title);
			TextView tv_hot=(TextView) convertView.findViewById(R.id.tv_item_news_hot);
			ImageView tv_popularize=(ImageView) convertView.findViewById(R.id.tv_item_news_popularize);
			TextView tv_comment=(TextView) convertView.findViewById(R.id.tv_item_news_comment);
			TextView tv_time=(TextView) convertView.findViewById(R.id.tv_item_news_time);
			holder.iv1=iv1;
			holder.tv_title = tv_title;
			holder.tv_hot=tv_hot;
			holder.tv_popularize=tv_popularize;
			holder.tv_comment=tv_comment;
			holder.tv_time=tv_time;
			convertView.setTag(R.layout.item_news3, holder);
		}
		
		// This callback sets the image height to two fifths of bigImgWidth before showing the
		// bitmap or the fallback.
		ImageLoader2.display(holder.iv1, news.getTb1(), bitmapLoadCallBack3);
		holder.tv_title.setText(news.getTitle());
		
		if(TextUtils.isEmpty(news.getLabel())){
			holder.tv_hot.setVisibility(View.GONE);
		}else{
			holder.tv_hot.setVisibility(View.VISIBLE);
			holder.tv_hot.setText(news.getLabel());
			holder.tv_hot.setTextColor(Color.parseColor("#"+news.getLabelColor()));
			holder.tv_hot.setBackgroundDrawable(createLableBg(news.getLabelColor()));
		}
		
		// A row with an ad id hides the comment count; INVISIBLE keeps its space so the time stays
		// in place.
		if(null==news.getAdid()){
			int count;
			if(news.getNewsComments()==null){
				count=0;
			}else{
				count=news.getNewsComments();
			}
			holder.tv_comment.setVisibility(View.VISIBLE);
			holder.tv_comment.setText(count+"");
		}else{
			holder.tv_comment.setVisibility(View.INVISIBLE);
		}
		holder.tv_time.setText(news.getTime());
		
		if(1==getReadStatus(news.getNewsid())){
			holder.tv_title.setTextColor(selectedColor);
		}else{
			holder.tv_title.setTextColor(defaultColor);
		}
		
		return convertView;
	}
	
	public boolean isHasGuide() {
		return hasGuide;
	}

	@Override
	public void notifyDataSetChanged() {
		// Recomputed before super so the list view reads the new count and row-0 type on the same
		// notify.
		hasGuide=!daoduList.isEmpty();
		if("lianzheng".equals(channel.getTag())){
			hasGuide=true;
		}
		super.notifyDataSetChanged();
	}

	/** 获取已阅读状态 */
	private int getReadStatus(String newsid){
		// Linear scan that returns the first record matching the id, or 0 when none matches; every
		// record's news id must be non-null.
		for(NewsStatus status:statusList){
			if(status.getNewsid().equals(newsid))
				return status.getStatus_read();
		}
		return 0;
	}
	
	/** 新闻单小图 */
	class NewsViewHolder {
		public TextView tv_title;
		public ImageView iv;
		public TextView tv_hot;
		public TextView tv_comment;
		public TextView tv_time;
	}
	
	/** 新闻三小图 或 大图 */
	class NewsViewHolder2 {
		public TextView tv_title;
		public ImageView iv1,iv2,iv3;
		public TextView tv_hot;
		public ImageView tv_popularize;
		public TextView tv_comment;
		public TextView tv_time;
	}

	private String DateStringToOffTimeString(String str){
		// Parses a "yyyy-MM-dd HH:mm:ss" string to epoch millis, then formats it through
		// DateUtils.getRefreshTime.
		long time=DateUtils.parseString2Date(str,"yyyy-MM-dd HH:mm:ss").getTime();
		return DateUtils.getRefreshTime(time);
	}
	
	/**
	 * Returns null for an empty colour, which clears the label background.
	 */
	private Drawable createLableBg(String color){
		if(!TextUtils.isEmpty(color)){
			GradientDrawable drawable=new GradientDrawable();
			// The alpha byte is zero, so the fill is fully transparent and only the outline shows.
			drawable.setColor(0x000000);
			drawable.setCornerRadius(5);
			// A 1px outline in the label colour around a 5px corner radius, matching the label's
			// text colour.
			drawable.setStroke(1, Color.parseColor("#"+color));
			return drawable;
		}
		return null;
	}
}

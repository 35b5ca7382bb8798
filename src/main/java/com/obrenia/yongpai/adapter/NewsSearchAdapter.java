/*
 * Supplies the rows of a list of news results: an optional guide row at position 0, then one row
 * per News item. Each item is bound to a layout chosen by its mode type and display mode. getView
 * picks the branch, and each inflate method either reuses a recycled view whose holder is stored
 * under that layout's tag key or inflates a fresh one. It then fills images, the
 * keyword-highlighted title, label, comment count, time and read state. The guide row hosts a
 * DaoduActivity window through a LocalActivityManager, and notifyDataSetChanged(String) brings
 * hasGuide and the highlight keyword in line with the caller's current lists and keyword.
 */
package com.obrenia.yongpai.adapter;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrenia.yongpai.activity.CommonWebViewActivity;
import com.obrenia.yongpai.bean.ChannelItem;
import com.obrenia.yongpai.bean.News;
import com.obrenia.yongpai.bean.NewsAcross;
import com.obrenia.yongpai.bean.NewsStatus;
import com.obrenia.yongpai.live.LivePageActivity;
import com.obrenia.yongpai.live.bean.Live;
import com.obrenia.yongpai.live.jsonBean.NewsLiveJson;
import com.obrenia.yongpai.readStatus.ReadStatusHelper2;
import com.obrenia.yongpai.utils.DataUtils;
import com.obrenia.yongpai.utils.DateUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.videoplayer.ListVideoUtil2;
import com.obrenia.yongpai.vr.bean.Vr;
import com.obrenia.yongpai.widget.RatioGifImageView;
import com.obrenia.yongpai.zhukun.Activity.DaoduActivity;
import com.obrenia.yongpai.zhukun.Activity.NewsDetailActivity;
import com.obrenia.yongpai.zhukun.Activity.NewsSearchActivity;
import com.obrenia.yongpai.zhukun.Model.DaoduNews;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.pailian.qianxinan.R;
import com.pl.yongpai.widget.BgImageView;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Holds the list objects passed in rather than copies, so changes the caller makes to newsList or
 * daoduList appear after a notify call.
 */
public class NewsSearchAdapter extends BaseAdapter {
	private long lastNewsItemClickTime;
	
	/**
	 * True when position 0 is the guide row; it shifts every news index by one in getCount,
	 * getItem and getView, and is recomputed from daoduList in the constructor and in
	 * notifyDataSetChanged(String).
	 */
	private boolean hasGuide = false;
	/**
	 * Created on the first guide-row bind and kept, so later binds start the hosted activity again
	 * through the same manager instead of building a new one.
	 */
	private LocalActivityManager guideManager;
	private Context context;
	private ChannelItem channel;
	private List<News> newsList;
	private ListVideoUtil2 listVideoUtil;
	private List<DaoduNews> daoduList;
	private List<NewsStatus> statusList;
	/**
	 * Title colours resolved once from resources in the constructor.
	 */
	private int defaultColor;
	private int selectedColor;
	/**
	 * Loader shared by every image in the rows; the two callbacks built in the constructor decide
	 * what a finished or failed load does to the target view.
	 */
	private BitmapUtils imageLoader2;
	private BitmapLoadCallBack<ImageView> bitmapLoadCallBack;
	private BitmapLoadCallBack<ImageView> bitmapLoadCallBack3;
	private NewsAcross across;
	public int playingPositon = -1;
	/**
	 * Text to highlight in titles; null or empty turns highlighting off, and
	 * notifyDataSetChanged(String) replaces it.
	 */
	private String keyWord;
	private ReadStatusHelper2 readStatusHelper;
	/**
	 * Width for the wide single-image rows: screen width less 20dp, e.g. 1080px minus 60px (20dp
	 * at density 3) gives 1020px.
	 */
	private int bigImgWidth;
	/**
	 * daoduList must not be null, because its isEmpty() sets hasGuide immediately; context must
	 * also be an Activity whenever a guide row will be shown, since getView casts it.
	 */
	public NewsSearchAdapter(Context context, BitmapUtils imageLoader2,
			ChannelItem channel, String keyWord, List<News> newsList, List<DaoduNews> daoduList,
			NewsAcross across,ReadStatusHelper2 readStatusHelper, ListVideoUtil2 listVideoUtil) {
		super();
		this.keyWord = keyWord;
		this.newsList = newsList;
		this.daoduList = daoduList;
		statusList = statusList;
		this.listVideoUtil = listVideoUtil;
		hasGuide = !daoduList.isEmpty();
		this.context = context;
		this.channel = channel;
		this.imageLoader2 = imageLoader2;
		this.across = across;
		this.readStatusHelper = readStatusHelper;
		this.defaultColor = context.getResources().getColor(R.color.text_color_title);
		this.selectedColor = context.getResources().getColor(R.color.text_color_gray);
		this.bigImgWidth = YongpaiUtils.getScreenWidth(context) - DataUtils.dp2px(context, 20);
		// Used for small thumbnails: success shows the bitmap, failure falls back to the default
		// news image, and the view's size is left alone.
		this.bitmapLoadCallBack = new DefaultBitmapLoadCallBack<ImageView>() {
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
		// Used by the wide single-image rows (news mode 3, live mode 3 and both VR rows): both
		// outcomes set the height to two fifths of bigImgWidth, matching the 5:2 scale those rows
		// set. Integer division runs first, so 1020/5*2 = 204*2 = 408px, and any remainder of the
		// division by 5 is dropped before doubling.
		this.bitmapLoadCallBack3 = new DefaultBitmapLoadCallBack<ImageView>() {
			@Override
			public void onLoadCompleted(ImageView container, String uri,
					Bitmap bitmap, BitmapDisplayConfig config,
					BitmapLoadFrom from) {
				container.getLayoutParams().height = (bigImgWidth/5*2);
				container.setImageBitmap(bitmap);
			}

			@Override
			public void onLoadFailed(ImageView container, String uri,
					Drawable drawable) {
				container.getLayoutParams().height = (bigImgWidth/5*2);
				container.setImageResource(R.drawable.default_news_img_1);
			}
		};
	}

	/**
	 * Adds one row for the guide when hasGuide is set, e.g. 8 news items plus a guide give 9 rows,
	 * and an empty newsList with a guide still gives 1.
	 */
	@Override
	public int getCount() {
		if (hasGuide) {
			return newsList.size()+1;
		} else {
			return newsList.size();
		}
	}

	/**
	 * Position 0 with a guide returns the whole guide list rather than one element, so callers
	 * must check the type; other positions map to newsList index position-1, or to position itself
	 * when there is no guide.
	 */
	@Override
	public Object getItem(int position) {
		if (hasGuide) {
			if (position == 0) {
				return daoduList;
			} else {
				return newsList.get(position-1);
			}
		} else {
			return newsList.get(position);
		}
	}

	/**
	 * The id is the row position, so ids shift by one when the guide row appears or disappears.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Non-guide rows map the position to a newsList index and route on getModeType(): types 0 and
	 * 1 branch further on display mode 1 to 3, while types 3, 4 and 5 each have one layout. For
	 * any other mode type or display mode, the view passed in is returned unchanged, and it may be
	 * null.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The guide row never reuses convertView. The first call builds a LocalActivityManager that
		// later calls share, and each call returns the decor view of a freshly started
		// DaoduActivity that replaces the previous one. The context must be an Activity for the
		// cast to work.
		if (position == 0 && hasGuide) {
			if (guideManager == null) {
				// dispatchCreate with an empty Bundle moves the new manager into the created state
				// before its first startActivity call.
				guideManager = new LocalActivityManager((Activity) context, true);
				guideManager.dispatchCreate(new Bundle());
			}
			LocalActivityManager manager = guideManager;
			Intent intent = new Intent(context, DaoduActivity.class);
			intent.putExtra("channel_id", channel.getId());
			// The guide list travels as an extra through a Serializable cast, so the runtime list
			// object must be serializable.
			intent.putExtra("daoduList", (Serializable)daoduList);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			convertView = manager.startActivity("subActivity", intent).getDecorView();
		} else {
			// Example: with a guide, adapter position 3 reads newsList index 2; without one it
			// reads index 3.
			int newsListPosition = position;
			if (hasGuide) {
				newsListPosition = position-1;
			}
			News news = newsList.get(newsListPosition);
			if (0 == news.getModeType()){//新闻	
				// A null display mode falls back to 1, the single-thumbnail layout.
				int displaymode = 1;
				if (null != news.getDisplaymode()) {
					displaymode = news.getDisplaymode();
				}
				switch (displaymode) {
				case 1:
					convertView = inflateNews1(convertView,parent,news);
					break;
				case 2:
					convertView = inflateNews2(convertView,parent,news);
					break;
				case 3:
					convertView = inflateNews3(convertView,parent,news);
					break;
					
				default:
					break;
				}
			}else if (1 == news.getModeType()) {//直播
				switch (news.getDisplaymode()) {
				case 1:
					convertView = inflateLive1(convertView, parent, news);
					break;
				case 2:
					convertView = inflateLive2(convertView, parent, news);
					break;
				case 3:
					convertView = inflateLive3(convertView, parent, news);
					break;
				default:
					break;
				}
			}else if(3 == news.getModeType()){//视频
				// Passes the adapter position, not the newsList index, so positions given to the
				// video helper count the guide row.
				convertView = inflateVideoNews(convertView, parent, position, news);
			}else if (4 == news.getModeType()){//vr
				convertView = inflateVrNews(convertView, parent, news);
			}else if(5 == news.getModeType()){
				convertView = inflateVrBitmapNews(convertView, parent, news);
			}
		}
		return convertView;
	}

	/**
	 * Refreshes the list after the caller has changed the shared lists or the keyword. hasGuide is
	 * recomputed first so getCount sees the current guide list; the plain notifyDataSetChanged()
	 * updates neither hasGuide nor the keyword.
	 */
	public void notifyDataSetChanged(String keyword) {
		this.hasGuide = !daoduList.isEmpty();
		this.keyWord = keyword;
		super.notifyDataSetChanged();
	}
	
	/**
	 * Rows are tagged under their own layout id, so a recycled view from another layout has no
	 * holder under this key and is replaced by a fresh inflation instead of failing a cast. The
	 * bind loads the thumbnail, highlights the keyword in the title, then shows the label, comment
	 * count, time and read state.
	 */
	private View inflateNews1(View _convertView, ViewGroup parent,News news) {
		View convertView = _convertView;
		NewsViewHolder holder = null;
		if (convertView == null || convertView.getTag(R.layout.item_news) == null) {
			holder = new NewsViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_news, parent, false);
			ImageView iv = (ImageView) convertView.findViewById(R.id.iv_news);
			TextView tv_title = (TextView) convertView.findViewById(R.id.tv_news_title);
			TextView tv_hot = (TextView) convertView.findViewById(R.id.tv_item_news_hot);
			TextView tv_comment = (TextView) convertView.findViewById(R.id.tv_item_news_comment);
			TextView tv_news_comment_end = (TextView) convertView.findViewById(R.id.tv_news_comment_end);
			TextView tv_time = (TextView) convertView.findViewById(R.id.tv_item_news_time);
			holder.iv = iv;
			holder.tv_title = tv_title;
			holder.tv_hot = tv_hot;
			holder.tv_comment = tv_comment;
			holder.tv_time = tv_time;
			holder.tv_news_comment_end = tv_news_comment_end;
			convertView.setTag(R.layout.item_news,holder);
		} else {
			holder = (NewsViewHolder) convertView.getTag(R.layout.item_news);
		}
		// Loads tb1 through the GIF-capable helper; a failed load shows the default news image
		// through bitmapLoadCallBack.
		YongpaiUtils.displayImageSuportGif(imageLoader2, holder.iv, news.getTb1(), bitmapLoadCallBack);
		// String.replace is literal and case-sensitive and covers every occurrence, e.g. title
		// "Rain in city" with keyword "city" becomes "Rain in <font color='#CD3333'>city</font>",
		// which Html.fromHtml renders in that red.
		if (keyWord != null && !keyWord.isEmpty()) {
			holder.tv_title.setText(Html.fromHtml(news.getTitle().replace(keyWord,
					"<font color='#CD3333'>" + keyWord + "</font>")));
		}
		// A null or empty label removes the label view with GONE; otherwise YongpaiUtils styles it
		// from the item's label text, colour, background colour and model.
		if (TextUtils.isEmpty(news.getLabel())) {
			holder.tv_hot.setVisibility(View.GONE);
		} else {
			holder.tv_hot.setVisibility(View.VISIBLE);
			YongpaiUtils.inflateNewsLable(holder.tv_hot, news.getLabel(), news.getLabelColor(), news.getLabelbgcolor(), news.getLabel_model());
		}
		// Ads and items whose enablebodyurl is non-zero hide the count with INVISIBLE, which keeps
		// its space, while its trailing label is removed with GONE; otherwise a null count is
		// shown as "0".
		if (news.getAdid() != null || news.getEnablebodyurl()!=0) {
			holder.tv_comment.setVisibility(View.INVISIBLE);
			holder.tv_news_comment_end.setVisibility(View.GONE);
		}else{
			holder.tv_comment.setVisibility(View.VISIBLE);
			holder.tv_news_comment_end.setVisibility(View.VISIBLE);
			holder.tv_comment.setText(news.getNewsComments()==null ? String.valueOf(0) : String.valueOf(news.getNewsComments()));
		}
		// An empty time collapses the time view so it takes no space.
		if (!TextUtils.isEmpty(news.getTime())) {
			holder.tv_time.setVisibility(View.VISIBLE);
			holder.tv_time.setText(news.getTime());
		} else {
			holder.tv_time.setVisibility(View.GONE);
		}
		// Read state is looked up by news id and applied to the title view.
		readStatusHelper.setViewReadStatus(news.getNewsid(), holder.tv_title);
		return convertView;
	}

	/**
	 * Three-thumbnail variant: tb1 to tb3 fill three views with the small-image callback. For ads
	 * or body-url items only the count itself is hidden, since this method sets no trailing label
	 * view.
	 */
	private View inflateNews2(View _convertView, ViewGroup parent,News news) {
		View convertView = _convertView;
		NewsViewHolder2 holder = null;
		if (convertView == null || convertView.getTag(R.layout.item_news2) == null) {
			holder = new NewsViewHolder2();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_news2, parent, false);
			ImageView iv1 = (ImageView) convertView.findViewById(R.id.iv_news1);
			ImageView iv2 = (ImageView) convertView.findViewById(R.id.iv_news2);
			ImageView iv3 = (ImageView) convertView.findViewById(R.id.iv_news3);
			TextView tv_title = (TextView) convertView.findViewById(R.id.tv_news_title);
			TextView tv_hot = (TextView) convertView.findViewById(R.id.tv_item_news_hot);
			ImageView tv_popularize = (ImageView) convertView.findViewById(R.id.tv_item_news_popularize);
			TextView tv_comment = (TextView) convertView.findViewById(R.id.tv_item_news_comment);
			TextView tv_time = (TextView) convertView.findViewById(R.id.tv_item_news_time);
			holder.iv1 = iv1;
			holder.iv2 = iv2;
			holder.iv3 = iv3;
			holder.tv_title = tv_title;
			holder.tv_hot = tv_hot;
			holder.tv_popularize = tv_popularize;
			holder.tv_comment = tv_comment;
			holder.tv_time = tv_time;
			convertView.setTag(R.layout.item_news2,holder);
		} else {
			holder = (NewsViewHolder2) convertView.getTag(R.layout.item_news2);
		}
		YongpaiUtils.displayImageSuportGif(imageLoader2, holder.iv1, news.getTb1(), bitmapLoadCallBack);
		YongpaiUtils.displayImageSuportGif(imageLoader2, holder.iv2, news.getTb2(), bitmapLoadCallBack);
		YongpaiUtils.displayImageSuportGif(imageLoader2, holder.iv3, news.getTb3(), bitmapLoadCallBack);
		if (keyWord != null && !keyWord.isEmpty()) {
			holder.tv_title.setText(Html.fromHtml(news.getTitle().replace(keyWord,
					"<font color='#CD3333'>" + keyWord + "</font>")));
		}
		if (TextUtils.isEmpty(news.getLabel())) {
			holder.tv_hot.setVisibility(View.GONE);
		} else {
			holder.tv_hot.setVisibility(View.VISIBLE);
			YongpaiUtils.inflateNewsLable(holder.tv_hot, news.getLabel(), news.getLabelColor(), news.getLabelbgcolor(), news.getLabel_model());
		}
		if (news.getAdid() != null || news.getEnablebodyurl()!=0) {
			holder.tv_comment.setVisibility(View.INVISIBLE);
		}else{
			holder.tv_comment.setVisibility(View.VISIBLE);
			holder.tv_comment.setText(news.getNewsComments()==null ? String.valueOf(0) : String.valueOf(news.getNewsComments()));
		}
		if (!TextUtils.isEmpty(news.getTime())) {
			holder.tv_time.setVisibility(View.VISIBLE);
			holder.tv_time.setText(news.getTime());
		} else {
			holder.tv_time.setVisibility(View.GONE);
		}
		readStatusHelper.setViewReadStatus(news.getNewsid(), holder.tv_title);
		return convertView;
	}

	/**
	 * Single wide image whose 5:2 scale is set once at inflation, so a recycled view keeps it
	 * without setting it again. The image loads through bitmapLoadCallBack3, which also fixes its
	 * height to two fifths of bigImgWidth.
	 */
	private View inflateNews3(View _convertView, ViewGroup parent,News news) {
		View convertView = _convertView;
		NewsViewHolder2 holder = null;
		if (convertView == null || convertView.getTag(R.layout.item_news3) == null) {
			holder = new NewsViewHolder2();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_news3, parent, false);
			ImageView iv1 = (ImageView) convertView.findViewById(R.id.iv_news1);
			TextView tv_title = (TextView) convertView.findViewById(R.id.tv_news_title);
			TextView tv_hot = (TextView) convertView.findViewById(R.id.tv_item_news_hot);
			ImageView tv_popularize = (ImageView) convertView.findViewById(R.id.tv_item_news_popularize);
			TextView tv_comment = (TextView) convertView.findViewById(R.id.tv_item_news_comment);
			TextView tv_item_news_comment_end = (TextView) convertView.findViewById(R.id.tv_item_news_comment_end);
			TextView tv_time = (TextView) convertView.findViewById(R.id.tv_item_news_time);
			// The layout's iv_news1 must be a RatioGifImageView for the setScale cast that
			// follows.
			holder.iv1 = iv1;
			((RatioGifImageView) holder.iv1).setScale(5, 2);
			holder.tv_title = tv_title;
			holder.tv_hot = tv_hot;
			holder.tv_popularize = tv_popularize;
			holder.tv_comment = tv_comment;
			holder.tv_item_news_comment_end = tv_item_news_comment_end;
			holder.tv_time = tv_time;
			convertView.setTag(R.layout.item_news3,holder);
		} else {
			holder = (NewsViewHolder2) convertView.getTag(R.layout.item_news3);
		}
		YongpaiUtils.displayImageSuportGif(imageLoader2, holder.iv1, news.getTb1(), bitmapLoadCallBack3);
		if (keyWord != null && !keyWord.isEmpty()) {
			holder.tv_title.setText(Html.fromHtml(news.getTitle().replace(keyWord,
					"<font color='#CD3333'>" + keyWord + "</font>")));
		}
		if (TextUtils.isEmpty(news.getLabel())) {
			holder.tv_hot.setVisibility(View.GONE);
		} else {
			holder.tv_hot.setVisibility(View.VISIBLE);
			YongpaiUtils.inflateNewsLable(holder.tv_hot, news.getLabel(), news.getLabelColor(), news.getLabelbgcolor(), news.getLabel_model());
		}
		// In this layout both the count and its trailing label stay in place as INVISIBLE.
		if (news.getAdid() != null || news.getEnablebodyurl()!=0) {
			holder.tv_comment.setVisibility(View.INVISIBLE);
			holder.tv_item_news_comment_end.setVisibility(View.INVISIBLE);
		}else{
			holder.tv_comment.setVisibility(View.VISIBLE);
			holder.tv_item_news_comment_end.setVisibility(View.VISIBLE);
			holder.tv_comment.setText(news.getNewsComments()==null ? String.valueOf(0) : String.valueOf(news.getNewsComments()));
		}
		if (!TextUtils.isEmpty(news.getTime())) {
			holder.tv_time.setVisibility(View.VISIBLE);
			holder.tv_time.setText(news.getTime());
		} else {
			holder.tv_time.setVisibility(View.GONE);
		}
		readStatusHelper.setViewReadStatus(news.getNewsid(), holder.tv_title);
		return convertView;
	}
	
	/**
	 * Null input does nothing. A null enablebodyurl is written back onto the item as 0 before the
	 * check. A value of 1 opens the item's url in CommonWebViewActivity with empty title and type.
	 * Any other value opens NewsDetailActivity with the id, titles, first thumbnail, url, flag and
	 * topic id as extras.
	 */
	private void actionStartNews(News news) {
		if (news != null) {
			if (news.getEnablebodyurl() == null) {
				news.setEnablebodyurl(0);
			}
			if (news.getEnablebodyurl()!= 1) {
				Intent intent = new Intent(context, NewsDetailActivity.class);
				intent.putExtra("news_id", news.getNewsid());
				intent.putExtra("news_title", news.getTitle());
				intent.putExtra("news_sub_title", news.getSubtitle());
				intent.putExtra("news_img",news.getTb1());
				intent.putExtra("news_url", news.getUrl());
				intent.putExtra("news_enablebodyurl", news.getEnablebodyurl());
				intent.putExtra("topic_news_id", news.getTopicid());
				context.startActivity(intent);
			}else{
				Intent intent = new Intent(context, CommonWebViewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", news.getUrl());
				bundle.putString("title", "");
				bundle.putString("type", "");
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		}
	}
	
	/**
	 * Lets callers turn list positions into newsList indexes using the same one-row offset.
	 */
	public boolean isHasGuide() {
		return hasGuide;
	}

	/**
	 * The cover is a BgImageView created in code and kept on the holder, so each recycled row
	 * keeps one cover that the video helper can place in fl_video. Each bind registers the
	 * position with the helper and sets a new listener on the play button, so the button refers to
	 * this row's position and news.
	 */
	private View inflateVideoNews(View _convertView, ViewGroup parent,final int position,final News news) {
		View convertView = _convertView;
		VideoViewHolder holder = null;
		if (convertView == null || convertView.getTag(R.layout.item_news_video) == null) {
			holder = new VideoViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_news_video, parent, false);
			TextView tv_title = (TextView) convertView.findViewById(R.id.tv_news_title);
			TextView tv_hot = (TextView) convertView.findViewById(R.id.tv_item_news_hot);
			ImageView tv_popularize = (ImageView) convertView.findViewById(R.id.tv_item_news_popularize);
			TextView tv_comment = (TextView) convertView.findViewById(R.id.tv_item_news_comment);
			ImageView tv_item_news_comment_end = (ImageView) convertView.findViewById(R.id.tv_item_news_comment_end);
			TextView tv_time = (TextView) convertView.findViewById(R.id.tv_item_news_time);
			FrameLayout fl_video = (FrameLayout) convertView.findViewById(R.id.fl_video);
			ImageView iv_video_start = (ImageView) convertView.findViewById(R.id.iv_video_start);
			holder.tv_title = tv_title;
			holder.tv_hot = tv_hot;
			holder.tv_popularize = tv_popularize;
			holder.tv_comment = tv_comment;
			holder.tv_item_news_comment_end = tv_item_news_comment_end;
			holder.fl_video = fl_video;
			holder.iv_video_start = iv_video_start;
			holder.tv_time = tv_time;
			holder.iv_video_over = new BgImageView(context);
			holder.iv_video_over.setScaleType(ImageView.ScaleType.CENTER_CROP);
			convertView.setTag(R.layout.item_news_video,holder);
		} else {
			holder = (VideoViewHolder) convertView.getTag(R.layout.item_news_video);
		}
		// The cover loads through display() directly, with no callback, unlike the images in the
		// other rows.
		imageLoader2.display(holder.iv_video_over.imageView, news.getVideo_image());
		if (listVideoUtil != null) {
			listVideoUtil.addVideoPlayer(position, holder.iv_video_over, NewsSearchActivity.TAG, holder.fl_video, holder.iv_video_start);
		}
		holder.iv_video_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The list is refreshed before the play position and tag are recorded and playback
				// starts with the item's video url; with no helper the tap does nothing.
				if (listVideoUtil != null) {
					notifyDataSetChanged();
					listVideoUtil.setPlayPositionAndTag(position, NewsSearchActivity.TAG);
					listVideoUtil.startPlay(news.getVideo_url());
				}
			}
		});
		// The title is set as plain text here, without keyword highlighting.
		holder.tv_title.setText(news.getTitle());
		if (TextUtils.isEmpty(news.getLabel())) {
			holder.tv_hot.setVisibility(View.GONE);
		} else {
			holder.tv_hot.setVisibility(View.VISIBLE);
			YongpaiUtils.inflateNewsLable(holder.tv_hot, news.getLabel(), news.getLabelColor(), news.getLabelbgcolor(), news.getLabel_model());
		}
		// Counts of 10000 or more are shown in units of 万 using double division, e.g. 12345
		// becomes "1.2345万" and 10000 becomes "1.0万"; a null count hides both the count and its
		// icon.
		if (news.getNewsComments() != null) {
			holder.tv_item_news_comment_end.setVisibility(View.VISIBLE);
			holder.tv_comment.setVisibility(View.VISIBLE);
			int commentCount = news.getNewsComments();
			if (commentCount>=10000) {
				holder.tv_comment.setText(commentCount/10000.0+"万");
			}else{
				holder.tv_comment.setText(commentCount+"");
			}
		}else{
			holder.tv_item_news_comment_end.setVisibility(View.INVISIBLE);
			holder.tv_comment.setVisibility(View.INVISIBLE);
		}
		if (!TextUtils.isEmpty(news.getTime())) {
			holder.tv_time.setVisibility(View.VISIBLE);
			holder.tv_time.setText(news.getTime());
		} else {
			holder.tv_time.setVisibility(View.GONE);
		}
		readStatusHelper.setViewReadStatus(news.getNewsid(), holder.tv_title);
		return convertView;
	}

	/**
	 * Holder for video rows; here the comment end is an ImageView, unlike in the text-based
	 * holders.
	 */
	class VideoViewHolder{
		public TextView tv_title,tv_hot,tv_comment,tv_time;
		public ImageView tv_popularize,tv_item_news_comment_end;
		public ImageView iv_video_start;
		public FrameLayout fl_video;
		public BgImageView iv_video_over;
	}

	/**
	 * Wide 5:2 cover taken from the item's Vr object; when Vr is missing or has no image url, no
	 * load is started. This layout shows no comment count.
	 */
	private View inflateVrNews(View _convertView, ViewGroup parent,News news) {
		View convertView = _convertView;
		NewsViewHolder2 holder = null;
		if (convertView == null || convertView.getTag(R.layout.item_news_vr) == null) {
			holder = new NewsViewHolder2();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_news_vr, parent, false);
			ImageView iv1 = (ImageView) convertView.findViewById(R.id.iv_news1);
			TextView tv_title = (TextView) convertView.findViewById(R.id.tv_news_title);
			ImageView tv_popularize = (ImageView) convertView.findViewById(R.id.tv_item_news_popularize);
			TextView tv_time = (TextView) convertView.findViewById(R.id.tv_item_news_time);
			TextView tv_hot = (TextView) convertView.findViewById(R.id.tv_item_news_hot);
			holder.iv1 = iv1;
			((RatioGifImageView) holder.iv1).setScale(5, 2);
			holder.tv_title = tv_title;
			holder.tv_popularize = tv_popularize;
			holder.tv_time = tv_time;
			holder.tv_hot = tv_hot;
			convertView.setTag(R.layout.item_news_vr,holder);
		} else {
			holder = (NewsViewHolder2) convertView.getTag(R.layout.item_news_vr);
		}
		Vr vr = news.getVr();
		if (vr != null && !TextUtils.isEmpty(vr.getVideo_image())) {
			YongpaiUtils.displayImageSuportGif(imageLoader2, holder.iv1, vr.getVideo_image(), bitmapLoadCallBack3);	
		}
		if (keyWord != null && !keyWord.isEmpty()) {
			holder.tv_title.setText(Html.fromHtml(news.getTitle().replace(keyWord,
					"<font color='#CD3333'>" + keyWord + "</font>")));
		}
		if (TextUtils.isEmpty(news.getLabel())) {
			holder.tv_hot.setVisibility(View.GONE);
		} else {
			holder.tv_hot.setVisibility(View.VISIBLE);
			YongpaiUtils.inflateNewsLable(holder.tv_hot, news.getLabel(), news.getLabelColor(), news.getLabelbgcolor(), news.getLabel_model());
		}
		if (!TextUtils.isEmpty(news.getTime())) {
			holder.tv_time.setVisibility(View.VISIBLE);
			holder.tv_time.setText(news.getTime());
		} else {
			holder.tv_time.setVisibility(View.GONE);
		}
		readStatusHelper.setViewReadStatus(news.getNewsid(), holder.tv_title);
		return convertView;
	}

	/**
	 * Same binding as inflateVrNews over the item_news_vr_bitmap layout, used for mode type 5.
	 */
	private View inflateVrBitmapNews(View _convertView, ViewGroup parent,News news) {
		View convertView = _convertView;
		NewsViewHolder2 holder = null;
		if (convertView == null || convertView.getTag(R.layout.item_news_vr_bitmap) == null) {
			holder = new NewsViewHolder2();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_news_vr_bitmap, parent, false);
			ImageView iv1 = (ImageView) convertView.findViewById(R.id.iv_news1);
			TextView tv_title = (TextView) convertView.findViewById(R.id.tv_news_title);
			ImageView tv_popularize = (ImageView) convertView.findViewById(R.id.tv_item_news_popularize);
			TextView tv_time = (TextView) convertView.findViewById(R.id.tv_item_news_time);
			TextView tv_hot = (TextView) convertView.findViewById(R.id.tv_item_news_hot);
			holder.iv1 = iv1;
			((RatioGifImageView) holder.iv1).setScale(5, 2);
			holder.tv_title = tv_title;
			holder.tv_popularize = tv_popularize;
			holder.tv_time = tv_time;
			holder.tv_hot = tv_hot;
			convertView.setTag(R.layout.item_news_vr_bitmap,holder);
		} else {
			holder = (NewsViewHolder2) convertView.getTag(R.layout.item_news_vr_bitmap);
		}
		Vr vr = news.getVr();
		if (vr != null && !TextUtils.isEmpty(vr.getVideo_image())) {
			YongpaiUtils.displayImageSuportGif(imageLoader2, holder.iv1, vr.getVideo_image(), bitmapLoadCallBack3);	
		}
		if (keyWord != null && !keyWord.isEmpty()) {
			holder.tv_title.setText(Html.fromHtml(news.getTitle().replace(keyWord,
					"<font color='#CD3333'>" + keyWord + "</font>")));
		}
		if (TextUtils.isEmpty(news.getLabel())) {
			holder.tv_hot.setVisibility(View.GONE);
		} else {
			holder.tv_hot.setVisibility(View.VISIBLE);
			YongpaiUtils.inflateNewsLable(holder.tv_hot, news.getLabel(), news.getLabelColor(), news.getLabelbgcolor(), news.getLabel_model());
		}
		if (!TextUtils.isEmpty(news.getTime())) {
			holder.tv_time.setVisibility(View.VISIBLE);
			holder.tv_time.setText(news.getTime());
		} else {
			holder.tv_time.setVisibility(View.GONE);
		}
		readStatusHelper.setViewReadStatus(news.getNewsid(), holder.tv_title);
		return convertView;
	}
	
	/**
	 * Live rows put the label in tv_status and show the item's tag string, not its time, in
	 * tv_time; they show no comment count.
	 */
	private View inflateLive1(View _convertView, ViewGroup parent,final News news) {
		View convertView = _convertView;
		LiveViewHolder holder = null;
		if (convertView == null || convertView.getTag(R.layout.item_live) == null) {
			holder = new LiveViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_live, parent, false);
			ImageView iv = (ImageView) convertView.findViewById(R.id.iv_live);
			TextView tv_title = (TextView) convertView.findViewById(R.id.tv_news_title);
			TextView tv_status = (TextView) convertView.findViewById(R.id.tv_item_live_status);
			TextView tv_time = (TextView) convertView.findViewById(R.id.tv_item_live_time);
			holder.iv = iv;
			holder.tv_title = tv_title;
			holder.tv_status = tv_status;
			holder.tv_time = tv_time;
			convertView.setTag(R.layout.item_live,holder);
		} else {
			holder = (LiveViewHolder) convertView.getTag(R.layout.item_live);
		}
		YongpaiUtils.displayImageSuportGif(imageLoader2, holder.iv, news.getTb1(), bitmapLoadCallBack);
		if (keyWord != null && !keyWord.isEmpty()) {
			holder.tv_title.setText(Html.fromHtml(news.getTitle().replace(keyWord, "<font color='#CD3333'>" + keyWord + "</font>")));
		}
		if (TextUtils.isEmpty(news.getLabel())) {
			holder.tv_status.setVisibility(View.GONE);
		} else {
			holder.tv_status.setVisibility(View.VISIBLE);
			YongpaiUtils.inflateNewsLable(holder.tv_status, news.getLabel(), news.getLabelColor(), news.getLabelbgcolor(), news.getLabel_model());
		}
		// An empty tag collapses the view that shows it.
		if (!TextUtils.isEmpty(news.getTag())) {
			holder.tv_time.setVisibility(View.VISIBLE);
			holder.tv_time.setText(news.getTag());
		} else {
			holder.tv_time.setVisibility(View.GONE);
		}
		readStatusHelper.setViewReadStatus(news.getNewsid(), holder.tv_title);
		return convertView;
	}
	
	/**
	 * Three-thumbnail live layout filled from tb1 to tb3 with the small-image callback.
	 */
	private View inflateLive2(View _convertView, ViewGroup parent,final News news) {
		View convertView = _convertView;
		LiveViewHolder2 holder = null;
		if (convertView == null || convertView.getTag(R.layout.item_live2) == null) {
			holder = new LiveViewHolder2();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_live2, parent, false);
			ImageView iv1 = (ImageView) convertView.findViewById(R.id.iv_live1);
			ImageView iv2 = (ImageView) convertView.findViewById(R.id.iv_live2);
			ImageView iv3 = (ImageView) convertView.findViewById(R.id.iv_live3);
			TextView tv_title = (TextView) convertView.findViewById(R.id.tv_news_title);
			TextView tv_status = (TextView) convertView.findViewById(R.id.tv_item_live_status);
			TextView tv_time = (TextView) convertView.findViewById(R.id.tv_item_live_time);
			holder.iv1 = iv1;
			holder.iv2 = iv2;
			holder.iv3 = iv3;
			holder.tv_title = tv_title;
			holder.tv_status = tv_status;
			holder.tv_time = tv_time;
			convertView.setTag(R.layout.item_live2,holder);
		} else {
			holder = (LiveViewHolder2) convertView.getTag(R.layout.item_live2);
		}
		YongpaiUtils.displayImageSuportGif(imageLoader2, holder.iv1, news.getTb1(), bitmapLoadCallBack);
		YongpaiUtils.displayImageSuportGif(imageLoader2, holder.iv2, news.getTb2(), bitmapLoadCallBack);
		YongpaiUtils.displayImageSuportGif(imageLoader2, holder.iv3, news.getTb3(), bitmapLoadCallBack);
		if (keyWord != null && !keyWord.isEmpty()) {
			holder.tv_title.setText(Html.fromHtml(news.getTitle().replace(keyWord, "<font color='#CD3333'>" + keyWord + "</font>")));
		}
		if (TextUtils.isEmpty(news.getLabel())) {
			holder.tv_status.setVisibility(View.GONE);
		} else {
			holder.tv_status.setVisibility(View.VISIBLE);
			YongpaiUtils.inflateNewsLable(holder.tv_status, news.getLabel(), news.getLabelColor(), news.getLabelbgcolor(), news.getLabel_model());
		}
		if (!TextUtils.isEmpty(news.getTag())) {
			holder.tv_time.setVisibility(View.VISIBLE);
			holder.tv_time.setText(news.getTag());
		} else {
			holder.tv_time.setVisibility(View.GONE);
		}
		readStatusHelper.setViewReadStatus(news.getNewsid(), holder.tv_title);
		return convertView;
	}
	
	/**
	 * Single wide live image with the 5:2 scale and the bitmapLoadCallBack3 height rule; only iv1
	 * of the shared holder is filled.
	 */
	private View inflateLive3(View _convertView, ViewGroup parent,final News news) {
		View convertView = _convertView;
		LiveViewHolder2 holder = null;
		if (convertView == null || convertView.getTag(R.layout.item_live3) == null) {
			holder = new LiveViewHolder2();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_live3, parent, false);
			ImageView iv1 = (ImageView) convertView.findViewById(R.id.iv_live1);
			TextView tv_title = (TextView) convertView.findViewById(R.id.tv_news_title);
			TextView tv_status = (TextView) convertView.findViewById(R.id.tv_item_live_status);
			TextView tv_time = (TextView) convertView.findViewById(R.id.tv_item_live_time);
			holder.iv1 = iv1;
			((RatioGifImageView) holder.iv1).setScale(5, 2);
			holder.tv_title = tv_title;
			holder.tv_status = tv_status;
			holder.tv_time = tv_time;
			convertView.setTag(R.layout.item_live3,holder);
		} else {
			holder = (LiveViewHolder2) convertView.getTag(R.layout.item_live3);
		}
		YongpaiUtils.displayImageSuportGif(imageLoader2, holder.iv1, news.getTb1(), bitmapLoadCallBack3);
		if (keyWord != null && !keyWord.isEmpty()) {
			holder.tv_title.setText(Html.fromHtml(news.getTitle().replace(keyWord, "<font color='#CD3333'>" + keyWord + "</font>")));
		}
		if (TextUtils.isEmpty(news.getLabel())) {
			holder.tv_status.setVisibility(View.GONE);
		} else {
			holder.tv_status.setVisibility(View.VISIBLE);
			YongpaiUtils.inflateNewsLable(holder.tv_status, news.getLabel(), news.getLabelColor(), news.getLabelbgcolor(), news.getLabel_model());
		}
		if (!TextUtils.isEmpty(news.getTag())) {
			holder.tv_time.setVisibility(View.VISIBLE);
			holder.tv_time.setText(news.getTag());
		} else {
			holder.tv_time.setVisibility(View.GONE);
		}
		readStatusHelper.setViewReadStatus(news.getNewsid(), holder.tv_title);
		return convertView;
	}
	
	/**
	 * Wraps a non-empty live id in a new Live sent as the "live" extra to LivePageActivity; a null
	 * or empty id does nothing.
	 */
	private void actionStartLive(String liveid) {
		if (!TextUtils.isEmpty(liveid)) {
			Intent intent = new Intent(context, LivePageActivity.class);
			Live live = new Live();
			live.setLiveid(liveid);
			intent.putExtra("live", live);
			context.startActivity(intent);
		}
	}
	
	/**
	 * Parses a "yyyy-MM-dd HH:mm:ss" string and passes its epoch milliseconds to
	 * DateUtils.getRefreshTime, returning that text.
	 */
	@SuppressWarnings("unused")
	private String DateStringToOffTimeString(String dateString) {
		String time = "";
		Date date = DateUtils.parseString2Date(dateString, "yyyy-MM-dd HH:mm:ss");
		time = DateUtils.getRefreshTime(date.getTime());
		return time;
	}
	
	/**
	 * Holder for item_news: one thumbnail plus the text views of a single-image row.
	 */
	class NewsViewHolder {
		public ImageView iv;
		public TextView tv_title,tv_hot,tv_comment,tv_news_comment_end;
		public TextView tv_time;
	}
	
	/**
	 * Shared by inflateNews2, inflateNews3 and both VR methods; each fills only the views its
	 * layout has and leaves the rest null.
	 */
	class NewsViewHolder2 {
		public ImageView iv1,iv2,iv3;
		public TextView tv_title,tv_hot,tv_comment,tv_item_news_comment_end;
		public TextView tv_time;
		public ImageView tv_popularize;
	}
	
	/**
	 * Holder for the single-thumbnail live layout.
	 */
	class LiveViewHolder{
		public ImageView iv;
		public TextView tv_status,tv_title;
		public TextView tv_time;
	}
	
	/**
	 * Shared by the three-image and wide live layouts; the wide one fills only iv1.
	 */
	class LiveViewHolder2{
		public ImageView iv1,iv2,iv3;
		public TextView tv_status,tv_title;
		public TextView tv_time;
	}
	
	/**
	 * Base click listener that carries a live JSON object and a news item, so subclasses can read
	 * both in onClick.
	 */
	abstract class OnMyClickLisenter implements View.OnClickListener{
		public NewsLiveJson newsLiveJson;
		public News news;
		public OnMyClickLisenter(NewsLiveJson newsLiveJson,News news) {
			super();
			this.newsLiveJson = newsLiveJson;
			this.news = news;
		}
	}
}

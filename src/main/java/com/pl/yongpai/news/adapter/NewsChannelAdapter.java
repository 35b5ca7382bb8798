/*
 * Feeds a list of News items to an Android list as rows, picking one of nine row layouts per item.
 * getView looks at modeType, and for modes 0 and 1 also at displaymode, then hands off to one
 * inflate method. Each inflate method reuses the recycled row only if that row carries a holder
 * stored under the same layout id. Otherwise it inflates the layout and stores a fresh holder. It
 * then fills in the title, label, time or tag, the comment count where the layout has one, and the
 * read status. Video rows also pass their cover, container and play button to the VideoCreater.
 */
package com.pl.yongpai.news.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrenia.yongpai.bean.News;
import com.obrenia.yongpai.readStatus.ReadStatusHelper2;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.vr.bean.Vr;
import com.obrenia.yongpai.widget.RatioGifImageView;
import com.pailian.qianxinan.R;
import com.pl.yongpai.helper.UIHelper;
import com.pl.yongpai.news.interfaces.VideoCreater;
import com.pl.yongpai.widget.BgImageView;

import java.util.List;

/**
 * Each row's holder is stored as a view tag keyed by its layout's resource id. A recycled row
 * built from another layout has no tag under that key, so it is inflated again rather than bound
 * to the wrong holder type.
 */
public class NewsChannelAdapter extends BaseAdapter {

	/** A VideoCreater given as (position, cover view, play button, video container). */
	public interface OnNewsItemClickListener extends VideoCreater {
		/**
		 * The view arguments are in a different order from VideoCreater.addVideo, and the default
		 * method below maps between the two orders.
		 */
		void onNewItemVideoplayer(int position, View cover, View playButton, FrameLayout container);

		/**
		 * Passes convertView as the cover, img as the play button and parent as the container. So
		 * when inflateVideoNews calls addVideo, the listener gets the BgImageView cover, the
		 * iv_video_start button and the fl_video frame, in that order.
		 */
		default void addVideo(int pos, View convertView, FrameLayout parent, ImageView img) {
			onNewItemVideoplayer(pos, convertView, img, parent);
		}
	}

	private Context mContext;
	/**
	 * Holds the caller's list by reference, not a copy. A change to that list shows up in getCount
	 * and getView, and the list should be refreshed with notifyDataSetChanged.
	 */
	private List<News> newsList;
	private String keyWord;
	/**
	 * May be null. Every inflate method checks it before marking the title's read status.
	 */
	private ReadStatusHelper2 readStatusHelper;
	/**
	 * May be null. In that case video rows are bound without a player hook.
	 */
	private VideoCreater videoCreater;

	/**
	 * The read-status helper and video creator may both be null. The list itself must not be null,
	 * because getCount calls size() on it directly.
	 */
	public NewsChannelAdapter(Context context, List<News> list, ReadStatusHelper2 readStatusHelper, VideoCreater videoCreater) {
		this.newsList = list;
		this.readStatusHelper = readStatusHelper;
		this.videoCreater = videoCreater;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		// With an empty list the adapter reports no rows, and getView is never asked for one.
		return newsList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the News object unchanged. An index outside the list throws the list's own
		// IndexOutOfBoundsException.
		return newsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it follows the row's index, not the item. An insertion
		// above a row gives that row a new id.
		return position;
	}

	/**
	 * Chooses a layout from modeType first, then from displaymode for modes 0 and 1. Mode 0 uses
	 * the news layouts, 1 live, 3 video, 4 VR and 5 VR bitmap. Any other value gets an empty
	 * view.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The layout is chosen on every call from the item at this position, so one recycled view
		// can come back here for a different layout type.
		News news = newsList.get(position);
		if (news.getModeType() == 0) {
			// A null displaymode counts as 1. For example, modeType 0 with no displaymode goes to
			// inflateNews1 and the single-image news layout.
			int displaymode = news.getDisplaymode() == null ? 1 : news.getDisplaymode();
			switch (displaymode) {
			case 1:
				convertView = inflateNews1(convertView, parent, news);
				break;
			case 2:
				convertView = inflateNews2(convertView, parent, news);
				break;
			case 3:
				convertView = inflateNews3(convertView, parent, news);
				break;
			default:
				// A displaymode outside 1 to 3 gives a blank, untagged View. When that view is
				// recycled, it fails every tag check and forces a fresh inflation.
				convertView = new View(mContext);
				break;
			}
		} else if (1 == news.getModeType()) {
			// Live items default to displaymode 1 in the same way, which selects item_live.
			int displaymode = news.getDisplaymode() == null ? 1 : news.getDisplaymode();
			switch (displaymode) {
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
				convertView = new View(mContext);
				break;
			}
		} else if (3 == news.getModeType()) {
			// Only the video branch needs the position, because it forwards it to the
			// VideoCreater.
			convertView = inflateVideoNews(convertView, parent, position, news);
		} else if (4 == news.getModeType()) {
			convertView = inflateVrNews(convertView, parent, news);
		} else if (5 == news.getModeType()) {
			convertView = inflateVrBitmapNews(convertView, parent, news);
		} else {
			// The value 2 and any value above 5 fall here and render as an empty view.
			convertView = new View(mContext);
		}
		return convertView;
	}

	/**
	 * 视频
	 */
	private View inflateVideoNews(View convertView, ViewGroup parent, int position, News news) {
		// Binds a video row. It builds the cover image in code, hands cover, container and play
		// button to the VideoCreater, and always hides the comment count.
		VideoViewHolder holder = null;
		// A row is reused only if it was inflated from item_news_video. That is known because the
		// holder is stored under that same layout id.
		if (convertView == null || convertView.getTag(R.layout.item_news_video) == null) {
			holder = new VideoViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_news_video, parent, false);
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

			// The cover view is not in the layout XML. It is created once per holder, and recycled
			// rows reuse the same instance.
			holder.iv_video_over = new BgImageView(mContext);
			holder.iv_video_over.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The holder is stored under the layout id, not with plain setTag, so each layout's
			// check in this adapter sees only its own holder.
			convertView.setTag(R.layout.item_news_video, holder);
		} else {
			holder = (VideoViewHolder) convertView.getTag(R.layout.item_news_video);
		}

		// The cover picture is set through the BgImageView's inner imageView field before the view
		// goes to the VideoCreater. So the cover is already set when the creator gets it.
		UIHelper.displayImage(mContext, holder.iv_video_over.imageView, news.getVideo_image(), 0);
		// This runs on every bind, including recycled rows, so the creator is called again each
		// time a video row scrolls into view.
		if (videoCreater != null) {
			videoCreater.addVideo(position, holder.iv_video_over, holder.fl_video, holder.iv_video_start);
		}

		holder.tv_title.setText(news.getTitle());

		// The label TextView is removed with GONE when there is no label text. Otherwise
		// YongpaiUtils styles it using the label's colour, background colour and model.
		if (TextUtils.isEmpty(news.getLabel())) {
			holder.tv_hot.setVisibility(View.GONE);
		} else {
			holder.tv_hot.setVisibility(View.VISIBLE);
			YongpaiUtils.inflateNewsLable(holder.tv_hot, news.getLabel(), news.getLabelColor(), news.getLabelbgcolor(), news.getLabel_model());
		}

		// video items never show the comment count
		holder.tv_item_news_comment_end.setVisibility(View.INVISIBLE);
		holder.tv_comment.setVisibility(View.INVISIBLE);

		// A missing time hides the view with GONE, so a recycled row does not keep showing the
		// time of the item it held before.
		if (!TextUtils.isEmpty(news.getTime())) {
			holder.tv_time.setVisibility(View.VISIBLE);
			holder.tv_time.setText(news.getTime());
		} else {
			holder.tv_time.setVisibility(View.GONE);
		}
		
		// Runs last, after the title text is set, so the read styling is applied to the current
		// title.
		if(readStatusHelper != null){
			readStatusHelper.setViewReadStatus(news.getNewsid(), holder.tv_title);
		}

		return convertView;
	}

	/**
	 * vr
	 */
	private View inflateVrNews(View convertView, ViewGroup parent, News news) {
		NewsViewHolder2 holder = null;
		// Binds a VR row in the item_news_vr layout. iv_news1 in that layout must be a
		// RatioGifImageView, or the cast below throws a ClassCastException.
		if (convertView == null || convertView.getTag(R.layout.item_news_vr) == null) {
			holder = new NewsViewHolder2();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_news_vr, parent, false);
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
			// setScale(5, 2) runs only when the view is inflated. A recycled row keeps the scale
			// it already has.
			convertView.setTag(R.layout.item_news_vr, holder);
		} else {
			holder = (NewsViewHolder2) convertView.getTag(R.layout.item_news_vr);
		}

		// The image is loaded only when a Vr object with a non-empty video image exists. Otherwise
		// the image is cleared.
		Vr vr = news.getVr();
		if (vr != null && !TextUtils.isEmpty(vr.getVideo_image())) {
			UIHelper.displayImage(mContext, holder.iv1, vr.getVideo_image());
		} else {
			// Clearing the drawable stops a recycled row from still showing the picture of the
			// item it held before.
			holder.iv1.setImageDrawable(null);
		}
		holder.tv_title.setText(news.getTitle());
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
		if(readStatusHelper != null){
			readStatusHelper.setViewReadStatus(news.getNewsid(), holder.tv_title);
		}

		return convertView;
	}

	/**
	 * vr bitmap
	 */
	private View inflateVrBitmapNews(View convertView, ViewGroup parent, News news) {
		NewsViewHolder2 holder = null;
		// Uses the same holder type and binding as inflateVrNews, but with the item_news_vr_bitmap
		// layout, so the two row kinds are never recycled into each other.
		if (convertView == null || convertView.getTag(R.layout.item_news_vr_bitmap) == null) {
			holder = new NewsViewHolder2();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_news_vr_bitmap, parent, false);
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
			convertView.setTag(R.layout.item_news_vr_bitmap, holder);
		} else {
			holder = (NewsViewHolder2) convertView.getTag(R.layout.item_news_vr_bitmap);
		}

		Vr vr = news.getVr();
		// The picture is set only when a Vr with a non-empty video image exists. In every other
		// case this method does not touch iv1.
		if (vr != null && !TextUtils.isEmpty(vr.getVideo_image())) {
			UIHelper.displayImage(mContext, holder.iv1, vr.getVideo_image());
		}
		holder.tv_title.setText(news.getTitle());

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

		if(readStatusHelper != null){
			readStatusHelper.setViewReadStatus(news.getNewsid(), holder.tv_title);
		}

		return convertView;
	}

	/**
	 * Binds the single-image news row. The image comes from getTb1, and the comment count is shown
	 * only for plain news items.
	 */
	private View inflateNews1(View convertView, ViewGroup parent, News news) {
		NewsViewHolder holder = null;
		// item_news uses NewsViewHolder, which has a TextView-typed comment suffix field, while
		// the other news layouts use NewsViewHolder2.
		if (convertView == null || convertView.getTag(R.layout.item_news) == null) {
			holder = new NewsViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_news, parent, false);
			ImageView iv = (ImageView) convertView.findViewById(R.id.iv_news);
			TextView tv_title = (TextView) convertView.findViewById(R.id.tv_news_title);
			TextView tv_hot = (TextView) convertView.findViewById(R.id.tv_item_news_hot);
			TextView tv_comment = (TextView) convertView.findViewById(R.id.tv_item_news_comment);
			TextView tv_new_comment_end = (TextView) convertView.findViewById(R.id.tv_news_comment_end);
			TextView tv_time = (TextView) convertView.findViewById(R.id.tv_item_news_time);

			holder.iv = iv;
			holder.tv_title = tv_title;
			holder.tv_hot = tv_hot;
			holder.tv_comment = tv_comment;
			holder.tv_news_comment_end = tv_new_comment_end;
			holder.tv_time = tv_time;
			convertView.setTag(R.layout.item_news, holder);
		} else {
			holder = (NewsViewHolder) convertView.getTag(R.layout.item_news);
		}

		UIHelper.displayImage(mContext, holder.iv, news.getTb1());
		holder.tv_title.setText(news.getTitle());

		if (TextUtils.isEmpty(news.getLabel())) {
			holder.tv_hot.setVisibility(View.GONE);
		} else {
			holder.tv_hot.setVisibility(View.VISIBLE);
			YongpaiUtils.inflateNewsLable(holder.tv_hot, news.getLabel(), news.getLabelColor(), news.getLabelbgcolor(), news.getLabel_model());
		}

		// The count shows only when adid is null and enablebodyurl is null or 0. For example, an
		// item with adid set, or with enablebodyurl 1, hides both views.
		if (news.getAdid() == null && (news.getEnablebodyurl() == null || news.getEnablebodyurl() == 0)) {
			holder.tv_comment.setVisibility(View.VISIBLE);
			holder.tv_news_comment_end.setVisibility(View.VISIBLE);
			// A null comment count is shown as "0". Otherwise the number is turned into text with
			// String.valueOf.
			holder.tv_comment.setText(news.getNewsComments() == null ? String.valueOf(0) : String.valueOf(news.getNewsComments()));
		} else {
			// INVISIBLE rather than GONE keeps the views' space, so rows with and without counts
			// keep the same layout.
			holder.tv_comment.setVisibility(View.INVISIBLE);
			holder.tv_news_comment_end.setVisibility(View.INVISIBLE);
		}
		if (!TextUtils.isEmpty(news.getTime())) {
			holder.tv_time.setVisibility(View.VISIBLE);
			holder.tv_time.setText(news.getTime());
		} else {
			holder.tv_time.setVisibility(View.GONE);
		}
		if (readStatusHelper != null) {
			readStatusHelper.setViewReadStatus(news.getNewsid(), holder.tv_title);
		}
		return convertView;
	}

	/**
	 * Binds the three-image news row, filling iv1 to iv3 from getTb1 to getTb3 in order.
	 */
	private View inflateNews2(View convertView, ViewGroup parent,
			News news) {
		NewsViewHolder2 holder = null;
		if (convertView == null || convertView.getTag(R.layout.item_news2) == null) {
			holder = new NewsViewHolder2();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_news2, parent, false);
			ImageView iv1 = (ImageView) convertView.findViewById(R.id.iv_news1);
			ImageView iv2 = (ImageView) convertView.findViewById(R.id.iv_news2);
			ImageView iv3 = (ImageView) convertView.findViewById(R.id.iv_news3);
			TextView tv_title = (TextView) convertView.findViewById(R.id.tv_news_title);
			TextView tv_hot = (TextView) convertView.findViewById(R.id.tv_item_news_hot);
			ImageView tv_popularize = (ImageView) convertView.findViewById(R.id.tv_item_news_popularize);
			TextView tv_comment = (TextView) convertView.findViewById(R.id.tv_item_news_comment);
			TextView tv_time = (TextView) convertView.findViewById(R.id.tv_item_news_time);
			TextView tv_item_news_comment_end = (TextView) convertView.findViewById(R.id.tv_news_comment_end);

			holder.iv1 = iv1;
			holder.iv2 = iv2;
			holder.iv3 = iv3;
			holder.tv_title = tv_title;
			holder.tv_hot = tv_hot;
			holder.tv_popularize = tv_popularize;
			holder.tv_comment = tv_comment;
			holder.tv_time = tv_time;
			holder.tv_item_news_comment_end = tv_item_news_comment_end;
			convertView.setTag(R.layout.item_news2, holder);
		} else {
			holder = (NewsViewHolder2) convertView.getTag(R.layout.item_news2);
		}

		// All three images are set on every bind, so a recycled row never keeps an old picture in
		// any of the three slots.
		UIHelper.displayImage(mContext, holder.iv1, news.getTb1());
		UIHelper.displayImage(mContext, holder.iv2, news.getTb2());
		UIHelper.displayImage(mContext, holder.iv3, news.getTb3());
		holder.tv_title.setText(news.getTitle());

		if (TextUtils.isEmpty(news.getLabel())) {
			holder.tv_hot.setVisibility(View.GONE);
		} else {
			holder.tv_hot.setVisibility(View.VISIBLE);
			YongpaiUtils.inflateNewsLable(holder.tv_hot, news.getLabel(), news.getLabelColor(), news.getLabelbgcolor(), news.getLabel_model());
		}

		// Uses the same ad and enablebodyurl rule as inflateNews1 to decide whether the comment
		// count appears.
		if (news.getAdid() == null && (news.getEnablebodyurl() == null || news.getEnablebodyurl() == 0)) {
			holder.tv_comment.setVisibility(View.VISIBLE);
			holder.tv_item_news_comment_end.setVisibility(View.VISIBLE);
			holder.tv_comment.setText(news.getNewsComments() == null ? String.valueOf(0) : String.valueOf(news.getNewsComments()));
		} else {
			holder.tv_comment.setVisibility(View.INVISIBLE);
			holder.tv_item_news_comment_end.setVisibility(View.INVISIBLE);
		}

		if (!TextUtils.isEmpty(news.getTime())) {
			holder.tv_time.setVisibility(View.VISIBLE);
			holder.tv_time.setText(news.getTime());
		} else {
			holder.tv_time.setVisibility(View.GONE);
		}
		
		if(readStatusHelper != null){
			readStatusHelper.setViewReadStatus(news.getNewsid(), holder.tv_title);
		}
		return convertView;
	}

	/**
	 * Binds the large single-image news row. Only iv1 is filled, so iv2 and iv3 stay null in this
	 * layout's NewsViewHolder2.
	 */
	private View inflateNews3(View convertView, ViewGroup parent, News news) {
		NewsViewHolder2 holder = null;
		if (convertView == null || convertView.getTag(R.layout.item_news3) == null) {
			holder = new NewsViewHolder2();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_news3, parent, false);
			ImageView iv1 = (ImageView) convertView.findViewById(R.id.iv_news1);
			TextView tv_title = (TextView) convertView.findViewById(R.id.tv_news_title);
			TextView tv_hot = (TextView) convertView.findViewById(R.id.tv_item_news_hot);
			ImageView tv_popularize = (ImageView) convertView.findViewById(R.id.tv_item_news_popularize);
			TextView tv_comment = (TextView) convertView.findViewById(R.id.tv_item_news_comment);
			// This layout's comment suffix has the id tv_item_news_comment_end, while item_news2
			// uses tv_news_comment_end. Both end up in the same holder field.
			TextView tv_item_news_comment_end = (TextView) convertView.findViewById(R.id.tv_item_news_comment_end);
			TextView tv_time = (TextView) convertView.findViewById(R.id.tv_item_news_time);

			holder.iv1 = iv1;
			((RatioGifImageView) holder.iv1).setScale(5, 2);
			holder.tv_title = tv_title;
			holder.tv_hot = tv_hot;
			holder.tv_popularize = tv_popularize;
			holder.tv_comment = tv_comment;
			holder.tv_item_news_comment_end = tv_item_news_comment_end;
			holder.tv_time = tv_time;
			convertView.setTag(R.layout.item_news3, holder);
		} else {
			holder = (NewsViewHolder2) convertView.getTag(R.layout.item_news3);
		}

		UIHelper.displayImage(mContext, holder.iv1, news.getTb1());
		holder.tv_title.setText(news.getTitle());

		if (TextUtils.isEmpty(news.getLabel())) {
			holder.tv_hot.setVisibility(View.GONE);
		} else {
			holder.tv_hot.setVisibility(View.VISIBLE);
			YongpaiUtils.inflateNewsLable(holder.tv_hot, news.getLabel(), news.getLabelColor(), news.getLabelbgcolor(), news.getLabel_model());
		}

		if (news.getAdid() == null && (news.getEnablebodyurl() == null || news.getEnablebodyurl() == 0)) {
			holder.tv_comment.setVisibility(View.VISIBLE);
			holder.tv_item_news_comment_end.setVisibility(View.VISIBLE);
			holder.tv_comment.setText(news.getNewsComments() == null ? String.valueOf(0) : String.valueOf(news.getNewsComments()));
		} else {
			holder.tv_comment.setVisibility(View.INVISIBLE);
			holder.tv_item_news_comment_end.setVisibility(View.INVISIBLE);
		}
		if (!TextUtils.isEmpty(news.getTime())) {
			holder.tv_time.setVisibility(View.VISIBLE);
			holder.tv_time.setText(news.getTime());
		} else {
			holder.tv_time.setVisibility(View.GONE);
		}
		if (readStatusHelper != null) {
			readStatusHelper.setViewReadStatus(news.getNewsid(), holder.tv_title);
		}
		return convertView;
	}

	/**
	 * Binds the single-image live row. The label goes into tv_status, and the item's tag, not its
	 * time, goes into tv_time.
	 */
	private View inflateLive1(View convertView, ViewGroup parent,News news) {
		LiveViewHolder holder = null;
		if (convertView == null || convertView.getTag(R.layout.item_live) == null) {
			holder = new LiveViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_live, parent, false);
			ImageView iv1 = (ImageView) convertView.findViewById(R.id.iv_live);
			TextView tv_title = (TextView) convertView.findViewById(R.id.tv_news_title);
			TextView tv_status = (TextView) convertView.findViewById(R.id.tv_item_live_status);
			TextView tv_time = (TextView) convertView.findViewById(R.id.tv_item_live_time);

			holder.iv = iv1;
			holder.tv_title = tv_title;
			holder.tv_status = tv_status;
			holder.tv_time = tv_time;
			convertView.setTag(R.layout.item_live, holder);
		} else {
			holder = (LiveViewHolder) convertView.getTag(R.layout.item_live);
		}

		// Live rows take their picture from getTb1 just like news rows. The picture is set before
		// the text.
		UIHelper.displayImage(mContext, holder.iv, news.getTb1());
		holder.tv_title.setText(news.getTitle());

		// tv_status holds the label and is hidden with GONE when the label is empty. This matches
		// how tv_hot is handled in the news rows.
		if(TextUtils.isEmpty(news.getLabel())){
			holder.tv_status.setVisibility(View.GONE);
		}else{
			holder.tv_status.setVisibility(View.VISIBLE);
			YongpaiUtils.inflateNewsLable(holder.tv_status, news.getLabel(), news.getLabelColor(), news.getLabelbgcolor(), news.getLabel_model());
		}
		// tv_time shows the item's tag, not its time. It is cleared when the tag is
		// empty.
		if(!TextUtils.isEmpty(news.getTag())){
			holder.tv_time.setText(news.getTag());
		} else {
			holder.tv_time.setText("");
		}
		
		if(readStatusHelper != null){
			readStatusHelper.setViewReadStatus(news.getNewsid(), holder.tv_title);
		}
		return convertView;
	}

	/**
	 * Binds the three-image live row. Tag and label are handled the same way as in inflateLive1.
	 */
	private View inflateLive2(View convertView, ViewGroup parent,News news) {
		LiveViewHolder2 holder = null;
		if (convertView == null || convertView.getTag(R.layout.item_live2) == null) {
			holder = new LiveViewHolder2();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_live2, parent, false);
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
			convertView.setTag(R.layout.item_live2, holder);
		} else {
			holder = (LiveViewHolder2) convertView.getTag(R.layout.item_live2);
		}
		// The three live images come from getTb1 to getTb3, matching the three-image news row.
		UIHelper.displayImage(mContext, holder.iv1, news.getTb1());
		UIHelper.displayImage(mContext, holder.iv2, news.getTb2());
		UIHelper.displayImage(mContext, holder.iv3, news.getTb3());
		holder.tv_title.setText(news.getTitle());
		
		if(TextUtils.isEmpty(news.getLabel())){
			holder.tv_status.setVisibility(View.GONE);
		}else{
			holder.tv_status.setVisibility(View.VISIBLE);
			YongpaiUtils.inflateNewsLable(holder.tv_status, news.getLabel(), news.getLabelColor(), news.getLabelbgcolor(), news.getLabel_model());
		}
		if(!TextUtils.isEmpty(news.getTag())){
			holder.tv_time.setText(news.getTag());
		} else {
			// The tag is blanked rather than hidden, so the view keeps its space in the row.
			holder.tv_time.setText("");
		}
		
		if(readStatusHelper != null){
			readStatusHelper.setViewReadStatus(news.getNewsid(), holder.tv_title);
		}
		return convertView;
	}

	/**
	 * Binds the large single-image live row. It reuses LiveViewHolder2 but fills only iv1, so iv2
	 * and iv3 stay null for this layout.
	 */
	private View inflateLive3(View convertView, ViewGroup parent, News news) {
		LiveViewHolder2 holder = null;
		if (convertView == null || convertView.getTag(R.layout.item_live3) == null) {
			holder = new LiveViewHolder2();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_live3, parent, false);
			ImageView iv1 = (ImageView) convertView.findViewById(R.id.iv_live1);
			TextView tv_title = (TextView) convertView.findViewById(R.id.tv_news_title);
			TextView tv_status = (TextView) convertView.findViewById(R.id.tv_item_live_status);
			TextView tv_time = (TextView) convertView.findViewById(R.id.tv_item_live_time);

			// Like the VR and large news rows, the layout's iv_live1 must be a RatioGifImageView
			// for this cast. The scale is set only at inflation.
			holder.iv1 = iv1;
			((RatioGifImageView) holder.iv1).setScale(5, 2);
			holder.tv_title = tv_title;
			holder.tv_status = tv_status;
			holder.tv_time = tv_time;
			convertView.setTag(R.layout.item_live3, holder);
		} else {
			holder = (LiveViewHolder2) convertView.getTag(R.layout.item_live3);
		}
		UIHelper.displayImage(mContext, holder.iv1, news.getTb1());
		holder.tv_title.setText(news.getTitle());

		if(TextUtils.isEmpty(news.getLabel())){
			holder.tv_status.setVisibility(View.GONE);
		}else{
			holder.tv_status.setVisibility(View.VISIBLE);
			YongpaiUtils.inflateNewsLable(holder.tv_status, news.getLabel(), news.getLabelColor(), news.getLabelbgcolor(), news.getLabel_model());
		}
		if(!TextUtils.isEmpty(news.getTag())){
			holder.tv_time.setText(news.getTag());
		} else {
			holder.tv_time.setText("");
		}
		if(readStatusHelper != null){
			readStatusHelper.setViewReadStatus(news.getNewsid(), holder.tv_title);
		}
		
		return convertView;
	}

	/**
	 * Asks the list to redraw, then stores key in keyWord. Calling plain notifyDataSetChanged
	 * leaves keyWord as it was.
	 */
	public void notifyDataSetChanged(String key) {
		super.notifyDataSetChanged();
		this.keyWord = key;
	}

	/**
	 * Holds the views of item_news. Its comment suffix is a TextView, unlike the ImageView used in
	 * VideoViewHolder.
	 */
	class NewsViewHolder {
		public ImageView iv;
		public TextView tv_title;
		public TextView tv_hot;
		public TextView tv_comment;
		public TextView tv_news_comment_end;
		public TextView tv_time;
	}

	/**
	 * Shared by item_news2, item_news3, item_news_vr and item_news_vr_bitmap. Fields a layout does
	 * not set, such as iv2 and iv3 for the single-image layouts, remain null.
	 */
	class NewsViewHolder2 {
		public ImageView iv1;
		public ImageView iv2;
		public ImageView iv3;
		public TextView tv_title;
		public TextView tv_hot;
		public ImageView tv_popularize;
		public TextView tv_comment;
		public TextView tv_time;
		public TextView tv_item_news_comment_end;
	}

	/**
	 * Holds the views of item_live. tv_time carries the item's tag text.
	 */
	class LiveViewHolder {
		public ImageView iv;
		public TextView tv_title;
		public TextView tv_status;
		public TextView tv_time;
	}

	/**
	 * Shared by item_live2 and item_live3. Only item_live2 fills iv2 and iv3.
	 */
	class LiveViewHolder2 {
		public ImageView iv1;
		public ImageView iv2;
		public ImageView iv3;
		public TextView tv_status;
		public TextView tv_title;
		public TextView tv_time;
	}

	/**
	 * Holds the views of item_news_video. All fields except iv_video_over come from the layout.
	 */
	class VideoViewHolder {
		public FrameLayout fl_video;
		public TextView tv_title;
		public TextView tv_hot;
		public ImageView tv_item_news_comment_end;
		public TextView tv_comment;
		public TextView tv_time;
		public ImageView tv_popularize;
		public ImageView iv_video_start;
		/**
		 * Created in inflateVideoNews rather than looked up in the layout. The VideoCreater
		 * receives it as the cover view.
		 */
		public BgImageView iv_video_over;

	}

}

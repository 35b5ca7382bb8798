/*
 * Binds a list of HotpostBean posts to list rows. Each row shows the author icon, nickname, circle
 * name, time, an optional tag, title, body, comment and praise counts, and an image area. getView
 * inflates interact_hotpost_item only when no recycled row is given, caches the child views in a
 * ViewContainer stored as the row's tag, and then rebinds the content on each call. One
 * BitmapUtils instance loads every picture; a single image is sized from its stated width and
 * height against the screen, while several images fill up to three square thumbnails. Taps go
 * through small listener classes that capture the row position and call the
 * OnItemInnerClickListener given to the constructor.
 */
package com.obrenia.yongpai.adapter.interact;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrenia.yongpai.adapter.ViewHolder;
import com.obrenia.yongpai.bean.interact.HotpostBean;
import com.obrenia.yongpai.bean.interact.HotpostimageBean;
import com.obrenia.yongpai.utils.DataUtils;
import com.obrenia.yongpai.utils.DateUtils;
import com.lidroid.xutils.BitmapUtils;
import com.pailian.qianxinan.R;
import com.ta.utdid2.android.utils.StringUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class InteractHotpostAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this default with the caller's list reference, so changes the
	 * caller makes to that list appear on the next getView pass.
	 */
	private List<HotpostBean> m_items = new ArrayList<HotpostBean>();
	private OnItemInnerClickListener m_listener;
	/**
	 * One loader is shared by all rows; any image that fails to load shows default_news_img_1.
	 */
	private BitmapUtils ImageLoader2;
	private Context m_content;
	private LayoutInflater inflater = null;

	/**
	 * Screen size in pixels is read once at construction and used only for image sizing in
	 * getView.
	 */
	private int m_screen_width = 0;
	private int m_screen_height = 0;

	/**
	 * content must be an Activity, because it is cast to one for the screen size; any other
	 * Context throws ClassCastException here. listener is called by every click handler without a
	 * null check.
	 */
	public InteractHotpostAdapter(Context content, List<HotpostBean> items,
			OnItemInnerClickListener listener) {
		m_content = content;
		m_items = items;
		m_listener = listener;

		inflater = LayoutInflater.from(m_content);

		m_screen_width = DataUtils.getWindowsWidth((Activity) m_content);
		m_screen_height = DataUtils.getWindowsHeight((Activity) m_content);

		ImageLoader2 = new BitmapUtils(m_content);
		ImageLoader2
				.configDefaultLoadFailedImage(R.drawable.default_news_img_1);
	}

	/**
	 * Each callback receives the row index into m_items as it was when that row was last bound.
	 */
	public interface OnItemInnerClickListener {
		public void doCircle(int position);

		/**
		 * bFlag is true when the post had at least one comment at bind time.
		 */
		public void doPost(int position, boolean bFlag);

		public void doPraise(int position);
		
		/**
		 * subposition is the index of the tapped image within the post: 0 for a single image, 0 to
		 * 2 for thumbnails.
		 */
		public void doImgClick(int position,int subposition);
	}

	/**
	 * Holds the looked-up child views of one row so recycled rows skip the lookups.
	 */
	public static class ViewContainer {

		CircleImageView iv_hotpost_icon;
		TextView tv_hotpost_nickname;
		LinearLayout ll_circle_show;
		TextView tv_hotpost_circlename;
		TextView tv_hotpost_time;

		TextView tv_hotpost_tag;

		TextView tv_hotpost_title;
		TextView tv_hotpost_body;

		LinearLayout ll_hotpost_images;
		LinearLayout ll_hotpost_pinglun_area;
		TextView tv_hotpost_pinglun_num;
		ImageView iv_hotpost_pinglun;
		ImageView iv_hotpost_dianzang;
		TextView tv_hotpost_dianzang_num;
		LinearLayout ll_hotpost_dianzang_area;

		LinearLayout ll_image_one;
		ImageView iv_hotpost_image_item;

		LinearLayout ll_image_more;
		LinearLayout ll_image_more_one;

		ImageView iv_hotpost_image_item1;
		ImageView iv_hotpost_image_item2;
		ImageView iv_hotpost_image_item3;

		public ImageView getIv_hotpost_image_item1() {
			return iv_hotpost_image_item1;
		}

		public ImageView getIv_hotpost_image_item2() {
			return iv_hotpost_image_item2;
		}

		public ImageView getIv_hotpost_image_item3() {
			return iv_hotpost_image_item3;
		}

		public ImageView getIv_hotpost_image_item() {
			return iv_hotpost_image_item;
		}
		/**
		 * Shows the total image count when a post has more than three images.
		 */
		TextView tv_img_coount;

	}

	@Override
	public int getCount() {
		return m_items.size();
	}

	@Override
	public Object getItem(int position) {
		return m_items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index doubles as the id, so ids do not follow items when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewContainer viewContainer;
		if (convertView == null) {
			viewContainer = new ViewContainer();
			// Inflated without a parent, so the root view's layout params from the XML are not
			// applied at this point.
			convertView = inflater.inflate(R.layout.interact_hotpost_item, null);

			viewContainer.iv_hotpost_icon = (CircleImageView) ViewHolder
					.get(convertView, R.id.iv_hotpost_icon);
			viewContainer.tv_hotpost_nickname = (TextView) ViewHolder.get(
					convertView, R.id.tv_hotpost_nickname);
			viewContainer.ll_circle_show = (LinearLayout) ViewHolder.get(
					convertView, R.id.ll_circle_show);
			viewContainer.tv_hotpost_circlename = (TextView) ViewHolder.get(
					convertView, R.id.tv_hotpost_circlename);
			viewContainer.tv_hotpost_time = (TextView) ViewHolder.get(
					convertView, R.id.tv_hotpost_time);
			viewContainer.tv_hotpost_tag = (TextView) ViewHolder.get(
					convertView, R.id.tv_hotpost_tag);
			viewContainer.tv_hotpost_title = (TextView) ViewHolder.get(
					convertView, R.id.tv_hotpost_title);
			viewContainer.tv_hotpost_body = (TextView) ViewHolder.get(
					convertView, R.id.tv_hotpost_body);
			viewContainer.ll_hotpost_images = (LinearLayout) ViewHolder.get(
					convertView, R.id.ll_hotpost_images);
			viewContainer.ll_hotpost_pinglun_area = (LinearLayout) ViewHolder
					.get(convertView, R.id.ll_hotpost_pinglun_area);
			viewContainer.tv_hotpost_pinglun_num = (TextView) ViewHolder.get(
					convertView, R.id.tv_hotpost_pinglun_num);
			viewContainer.iv_hotpost_dianzang = (ImageView) ViewHolder.get(
					convertView, R.id.iv_hotpost_dianzang);
			viewContainer.tv_hotpost_dianzang_num = (TextView) ViewHolder.get(
					convertView, R.id.tv_hotpost_dianzang_num);
			viewContainer.ll_hotpost_dianzang_area = (LinearLayout) ViewHolder
					.get(convertView, R.id.ll_hotpost_dianzang_area);

			viewContainer.ll_image_one = (LinearLayout) ViewHolder.get(
					convertView, R.id.ll_image_one);
			viewContainer.iv_hotpost_image_item = (ImageView) ViewHolder.get(
					convertView, R.id.iv_hotpost_image_item);

			viewContainer.ll_image_more = (LinearLayout) ViewHolder.get(
					convertView, R.id.ll_image_more);
			viewContainer.ll_image_more_one = (LinearLayout) ViewHolder.get(
					convertView, R.id.ll_image_more_one);

			viewContainer.iv_hotpost_image_item1 = (ImageView) ViewHolder.get(
					convertView, R.id.iv_hotpost_image_item1);
			viewContainer.iv_hotpost_image_item2 = (ImageView) ViewHolder.get(
					convertView, R.id.iv_hotpost_image_item2);
			viewContainer.iv_hotpost_image_item3 = (ImageView) ViewHolder.get(
					convertView, R.id.iv_hotpost_image_item3);
			viewContainer.tv_img_coount=(TextView) ViewHolder.get(
					convertView, R.id.tv_img_coount);
			// The tag lets the else branch find the cached views when this row is recycled.
			convertView.setTag(viewContainer);
		} else {
			viewContainer = (ViewContainer) convertView.getTag();
		}

		ImageLoader2.display(viewContainer.iv_hotpost_icon, m_items
				.get(position).getIcon());
		viewContainer.tv_hotpost_nickname.setText(m_items.get(position)
				.getNickname());

		viewContainer.tv_hotpost_circlename.setText(m_items.get(position)
				.getCircleName());

		viewContainer.tv_hotpost_time.setText(m_items.get(position).getTime());

		// Tag 0 hides the label; 1 and 2 show one of two fixed labels.
		if (0 == m_items.get(position).getTag()) {
			viewContainer.tv_hotpost_tag.setVisibility(View.GONE);
		} else if (1 == m_items.get(position).getTag()) {
			viewContainer.tv_hotpost_tag.setVisibility(View.VISIBLE);
			viewContainer.tv_hotpost_tag.setText("热");
		} else if (2 == m_items.get(position).getTag()) {
			viewContainer.tv_hotpost_tag.setVisibility(View.VISIBLE);
			viewContainer.tv_hotpost_tag.setText("置顶");
		}

		// An empty title or body hides its view instead of leaving a blank line.
		if (StringUtils.isEmpty(m_items.get(position).getTitle())) {
			viewContainer.tv_hotpost_title.setVisibility(View.GONE);
		} else {
			viewContainer.tv_hotpost_title.setVisibility(View.VISIBLE);
			viewContainer.tv_hotpost_title.setText(m_items.get(position).getTitle());
		}

		if (StringUtils.isEmpty(m_items.get(position).getBody())) {
			viewContainer.tv_hotpost_body.setVisibility(View.GONE);
		} else {
			viewContainer.tv_hotpost_body.setVisibility(View.VISIBLE);
			viewContainer.tv_hotpost_body.setText(m_items.get(position).getBody());
		}

		viewContainer.tv_hotpost_pinglun_num.setText(String
				.valueOf(m_items.get(position).getPinglun()));

		// The comment area always gets a listener; the flag tells doPost whether any comments
		// exist.
		if (m_items.get(position).getPinglun() > 0) {
			viewContainer.ll_hotpost_pinglun_area
					.setOnClickListener(new Im4ClickListener(position, true));
		} else {
			viewContainer.ll_hotpost_pinglun_area
					.setOnClickListener(new Im4ClickListener(position, false));
		}

		// An is_praise value of 1 selects the pressed praise icon; any other value selects the
		// normal one.
		if (m_items.get(position).getIs_praise() == 1) {
			viewContainer.iv_hotpost_dianzang
					.setImageResource(R.drawable.dianzan_p);
		} else {
			viewContainer.iv_hotpost_dianzang
					.setImageResource(R.drawable.dianzan_n);
		}

		viewContainer.tv_hotpost_dianzang_num.setText(String
				.valueOf(m_items.get(position).getPraise()));

		// With no images the whole image block is hidden; the inner visibility settings only take
		// effect once it is shown again.
		if (null == m_items.get(position).getImages()
				|| m_items.get(position).getImages().size() == 0) {
			viewContainer.ll_hotpost_images.setVisibility(View.GONE);
			viewContainer.ll_image_more.setVisibility(View.GONE);
			viewContainer.ll_image_one.setVisibility(View.VISIBLE);
		} else {
			viewContainer.ll_hotpost_images.setVisibility(View.VISIBLE);

			if (m_items.get(position).getImages().size() == 1) {
				viewContainer.ll_image_more.setVisibility(View.GONE);
				viewContainer.ll_image_one.setVisibility(View.VISIBLE);

				// Bounds are the screen minus 40dp of width and 100dp of height; the image may use
				// at most 3/5 of the width bound and 2/5 of the height bound.
				int max_w = m_screen_width - DataUtils.dp2px(m_content, 40);
				int max_h = m_screen_height - DataUtils.dp2px(m_content, 100);

				// Width and height arrive as strings; a non-numeric value throws
				// NumberFormatException here.
				int bitmap_w = Integer.parseInt(m_items.get(position)
						.getImages().get(0).getImg_w());
				int bitmap_h = Integer.parseInt(m_items.get(position)
						.getImages().get(0).getImg_h());

				ViewGroup.LayoutParams params2 = viewContainer.iv_hotpost_image_item
						.getLayoutParams();

				int orig_w = bitmap_w;
				int orig_h = bitmap_h;

				// crop unless the image is shown at its own size
				boolean bWide = true;

				// Example: a 1080x1920 screen at density 3 gives max_w 960 and max_h 1620, so the
				// box is at most 576 wide and 648 high. A 400x300 image fits and is shown at
				// 400x300. A 500x900 image keeps width 500 with height capped at 648. A 1200x800
				// image gets width 576 and height 576*800/1200=384.
				if (orig_w <= (3 * max_w / 5) && orig_h <= (2 * max_h / 5)) {
					params2.width = orig_w;
					params2.height = orig_h;
					bWide = false;
				} else if (orig_w <= (3 * max_w / 5)) {
					params2.width = orig_w;
					params2.height = 2 * max_h / 5;
				} else {
					params2.width = 3 * max_w / 5;
					// Keeps the aspect ratio at the capped width; the height is then clamped to
					// the 2/5 limit.
					params2.height = params2.width * bitmap_h / bitmap_w;

					if (2 * max_h / 5 <= params2.height) {
						params2.height = 2 * max_h / 5;
					}
				}

				viewContainer.iv_hotpost_image_item.setLayoutParams(params2);

				// When a size was capped, CENTER_CROP fills the box and trims overflow; at native
				// size, CENTER draws the bitmap without scaling.
				if (bWide) {
						viewContainer.iv_hotpost_image_item.setScaleType(ImageView.ScaleType.CENTER_CROP);
						
				} else {
					
					viewContainer.iv_hotpost_image_item.setScaleType(ImageView.ScaleType.CENTER);
				}
				
				// A single image always reports sub-index 0.
				viewContainer.iv_hotpost_image_item.setOnClickListener(new Img3ClickListener(position,0));
				ImageLoader2.display(viewContainer.iv_hotpost_image_item,
						m_items.get(position).getImages().get(0).getImage());

			} else {
				// All thumbnails and the count label are hidden first, so a recycled row does not
				// keep slots from the post it showed before.
				viewContainer.ll_image_one.setVisibility(View.GONE);
				viewContainer.ll_image_more.setVisibility(View.VISIBLE);
				viewContainer.ll_image_more_one.setVisibility(View.GONE);
				
				viewContainer.iv_hotpost_image_item1.setVisibility(View.GONE);
				viewContainer.iv_hotpost_image_item2.setVisibility(View.GONE);
				viewContainer.iv_hotpost_image_item3.setVisibility(View.GONE);
				
				viewContainer.tv_img_coount.setVisibility(View.GONE);

				// Each thumbnail side is (screen width - 45dp) / 3, e.g. (1080 - 135) / 3 = 315
				// pixels at density 3.
				int mPadding=DataUtils.dp2px(m_content, 45);
				
				for (int i = 0; i < m_items.get(position).getImages().size(); i++) {
				
					// The fourth image stops the loop. A post with 5 images shows three thumbnails
					// and the label "5张"; with exactly 2 images the third slot stays hidden.
					if(i==3){
						viewContainer.tv_img_coount.setVisibility(View.VISIBLE);
						viewContainer.tv_img_coount.setText(String.valueOf(m_items.get(position).getImages().size())+"张");
						
						break;
					}else{if(i==0){
						// The thumbnail row is shown once the first image is reached.
						viewContainer.ll_image_more_one.setVisibility(View.VISIBLE);
					}}
					
					// Each index up to 2 fills its own ImageView with the same square size, click
					// index and image URL.
					switch (i) {
					case 0:
						ViewGroup.LayoutParams params3 = viewContainer.iv_hotpost_image_item1
								.getLayoutParams();
						params3.height = (m_screen_width-mPadding) / 3;
						params3.width = (m_screen_width-mPadding) / 3;
						viewContainer.iv_hotpost_image_item1
								.setLayoutParams(params3);	
						viewContainer.iv_hotpost_image_item1.setOnClickListener(new Img3ClickListener(position,i));
						viewContainer.iv_hotpost_image_item1
								.setVisibility(View.VISIBLE);
						ImageLoader2.display(viewContainer.iv_hotpost_image_item1,
								m_items.get(position).getImages().get(i).getImage());

						break;
					case 1:
						ViewGroup.LayoutParams params4 = viewContainer.iv_hotpost_image_item2
								.getLayoutParams();
						params4.height = (m_screen_width-mPadding) / 3;
						params4.width = (m_screen_width-mPadding) / 3;
						viewContainer.iv_hotpost_image_item2
								.setLayoutParams(params4);	
						viewContainer.iv_hotpost_image_item2.setOnClickListener(new Img3ClickListener(position,i));
						viewContainer.iv_hotpost_image_item2
								.setVisibility(View.VISIBLE);
						ImageLoader2.display(viewContainer.iv_hotpost_image_item2,
								m_items.get(position).getImages().get(i).getImage());

						break;
					case 2:
						ViewGroup.LayoutParams params5 = viewContainer.iv_hotpost_image_item3
								.getLayoutParams();
						params5.height = (m_screen_width-mPadding) / 3;
						params5.width = (m_screen_width-mPadding) / 3;
						viewContainer.iv_hotpost_image_item3
								.setLayoutParams(params5);	
						viewContainer.iv_hotpost_image_item3.setOnClickListener(new Img3ClickListener(position,i));
						viewContainer.iv_hotpost_image_item3
								.setVisibility(View.VISIBLE);
						ImageLoader2.display(viewContainer.iv_hotpost_image_item3,
								m_items.get(position).getImages().get(i).getImage());

						break;
					default:
						break;
					}				
				}

			}

		}

		// These listeners are recreated on each bind because a recycled row may now stand for a
		// different position.
		viewContainer.ll_circle_show.setOnClickListener(new ImgClickListener(
				position));
		viewContainer.ll_hotpost_dianzang_area
				.setOnClickListener(new Img2ClickListener(position));

		return convertView;
	}

	/**
	 * Forwards a tap on the praise area to doPraise with the captured row.
	 */
	class Img2ClickListener implements View.OnClickListener {

		private int position;

		public Img2ClickListener(int nposition) {
			position = nposition;
		}

		@Override
		public void onClick(View v) {
			m_listener.doPraise(position);
		}
	}
	
	/**
	 * Forwards an image tap with both the row and the image index.
	 */
	class Img3ClickListener implements View.OnClickListener {

		private int position;
		private int subposition;
		public Img3ClickListener(int nposition,int nsubposition) {
			position = nposition;
			subposition = nsubposition;
		}

		@Override
		public void onClick(View v) {
			m_listener.doImgClick(position,subposition);
		}
	}

	/**
	 * Forwards a tap on the circle area to doCircle.
	 */
	class ImgClickListener implements View.OnClickListener {

		private int position;

		public ImgClickListener(int nposition) {
			position = nposition;
		}

		@Override
		public void onClick(View v) {
			m_listener.doCircle(position);
		}
	}

	/**
	 * Forwards a tap on the comment area, passing the flag captured when the row was bound.
	 */
	class Im4ClickListener implements View.OnClickListener {

		private int position;
		private boolean bFlag = false;

		public Im4ClickListener(int nposition, boolean abFlag) {
			position = nposition;
			bFlag = abFlag;
		}

		@Override
		public void onClick(View v) {
			m_listener.doPost(position, bFlag);
		}
	}

	/**
	 * Parses a "yyyy-MM-dd HH:mm:ss" string to a Date and passes its epoch milliseconds to
	 * DateUtils.getRefreshTime for a display string.
	 */
	private String DateStringToOffTimeString(String date) {
		return DateUtils.getRefreshTime(DateUtils.parseString2Date(date, "yyyy-MM-dd HH:mm:ss").getTime());
	}
}

/*
 * Binds a list of HotpostBean posts to list rows and reuses each row's looked-up child views
 * through a ViewContainer kept in the view's tag. getView fills in the avatar, nickname, time, tag
 * label, title, body, comment count and praise state. It then lays out the post's images, either
 * as one image sized to the screen or as up to three square thumbnails with a total-count label.
 * Taps on the praise area and on images go to the OnItemInnerClickListener given to the
 * constructor, along with the row position and, for images, the image index. The constructor casts
 * its Context to Activity to read the window size once, so it must be given an Activity.
 */
package com.obrenia.yongpai.adapter.interact;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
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

public class InteractPostAdapter extends BaseAdapter
{
	/**
	 * The constructor stores the caller's list reference as is, so getCount and getView always
	 * read whatever that list holds at call time.
	 */
	private List<HotpostBean> m_items = new ArrayList<HotpostBean>();
	private LayoutInflater inflater = null;
	private OnItemInnerClickListener m_listener;
	/**
	 * Window width and height in pixels, read once in the constructor and used only to size image
	 * views.
	 */
	private int m_screen_width = 0;
	private int m_screen_height = 0;
	private Context m_content;
	/**
	 * xUtils loader that displays images by URL in the given views and falls back to
	 * default_news_img_1 when loading fails.
	 */
	private BitmapUtils ImageLoader2;
	
	public InteractPostAdapter(Context m_content, List<HotpostBean> m_items, OnItemInnerClickListener listener)
	{
		this.m_content = m_content;
		this.m_items = m_items;
		this.m_listener = listener;
		this.inflater = LayoutInflater.from(m_content);
		
		// A Context that is not an Activity makes this cast throw ClassCastException.
		Activity mat = (Activity) m_content;
		m_screen_width = DataUtils.getWindowsWidth(mat);
		m_screen_height = DataUtils.getWindowsHeight(mat);
		
		ImageLoader2 = new BitmapUtils(m_content);
		ImageLoader2.configDefaultLoadFailedImage(R.drawable.default_news_img_1);
	}
	
	@Override
	public int getCount()
	{
		return m_items.size();
	}
	
	@Override
	public Object getItem(int position)
	{
		return m_items.get(position);
	}
	
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Rows are recycled. A fresh row is inflated and its children are looked up only once,
		// then stored in the tag. Because of this, the code below must set every changing view's
		// text and visibility on each call, or a recycled row keeps the previous post's state.
		ViewContainer container = null;
		if (convertView == null)
		{
			container = new ViewContainer();
			convertView = inflater.inflate(R.layout.interact_hotpost_item, null);
			container.iv_hotpost_icon = ViewHolder.get(convertView, R.id.iv_hotpost_icon);
			container.tv_hotpost_nickname = ViewHolder.get(convertView, R.id.tv_hotpost_nickname);
			container.ll_circle_show = ViewHolder.get(convertView, R.id.ll_circle_show);
			container.tv_circle_from = ViewHolder.get(convertView, R.id.tv_circle_from);
			container.tv_hotpost_circlename = ViewHolder.get(convertView, R.id.tv_hotpost_circlename);
			container.tv_hotpost_time = ViewHolder.get(convertView, R.id.tv_hotpost_time);
			container.tv_hotpost_tag = ViewHolder.get(convertView, R.id.tv_hotpost_tag);
			container.tv_hotpost_title = ViewHolder.get(convertView, R.id.tv_hotpost_title);
			container.tv_hotpost_body = ViewHolder.get(convertView, R.id.tv_hotpost_body);
			container.ll_hotpost_images = ViewHolder.get(convertView, R.id.ll_hotpost_images);
			container.iv_hotpost_pinglun = ViewHolder.get(convertView, R.id.iv_hotpost_pinglun);
			container.tv_hotpost_pinglun_num = ViewHolder.get(convertView, R.id.tv_hotpost_pinglun_num);
			container.iv_hotpost_dianzang = ViewHolder.get(convertView, R.id.iv_hotpost_dianzang);
			container.tv_hotpost_dianzang_num = ViewHolder.get(convertView, R.id.tv_hotpost_dianzang_num);
			container.ll_hotpost_dianzang_area = ViewHolder.get(convertView, R.id.ll_hotpost_dianzang_area);
			container.ll_image_one = ViewHolder.get(convertView, R.id.ll_image_one);
			container.iv_hotpost_image_item = ViewHolder.get(convertView, R.id.iv_hotpost_image_item);
			container.ll_image_more = ViewHolder.get(convertView, R.id.ll_image_more);
			container.ll_image_more_one = ViewHolder.get(convertView, R.id.ll_image_more_one);
			container.iv_hotpost_image_item1 = ViewHolder.get(convertView, R.id.iv_hotpost_image_item1);
			container.iv_hotpost_image_item2 = ViewHolder.get(convertView, R.id.iv_hotpost_image_item2);
			container.iv_hotpost_image_item3 = ViewHolder.get(convertView, R.id.iv_hotpost_image_item3);
			container.tv_img_coount = ViewHolder.get(convertView, R.id.tv_img_coount);
			convertView.setTag(container);
		}
		else
		{
			container = (ViewContainer) convertView.getTag();
		}
		
		ImageLoader2.display(container.iv_hotpost_icon, m_items.get(position).getIcon());
		container.tv_hotpost_nickname.setText(m_items.get(position).getNickname());
		// The circle label and the circle name are hidden on every row, although the name text is
		// still set.
		container.tv_circle_from.setVisibility(View.GONE);
		container.tv_hotpost_circlename.setText(m_items.get(position).getCircleName());
		container.tv_hotpost_circlename.setVisibility(View.GONE);
		container.tv_hotpost_time.setText(m_items.get(position).getTime());
		
		// Tag 0 hides the label, 1 shows "热" and 2 shows "置顶".
		if (m_items.get(position).getTag() == 0)
		{
			container.tv_hotpost_tag.setVisibility(View.GONE);
		}
		else
		{
			if (1 == m_items.get(position).getTag())
			{
				container.tv_hotpost_tag.setVisibility(View.VISIBLE);
				container.tv_hotpost_tag.setText("热");
			}
			else if (2 == m_items.get(position).getTag())
			{
				container.tv_hotpost_tag.setVisibility(View.VISIBLE);
				container.tv_hotpost_tag.setText("置顶");
			}
		}
		// An empty title or body hides its view instead of leaving a blank line.
		if (StringUtils.isEmpty(m_items.get(position).getTitle()))
		{
			container.tv_hotpost_title.setVisibility(View.GONE);
		}
		else
		{
			container.tv_hotpost_title.setVisibility(View.VISIBLE);
			container.tv_hotpost_title.setText(m_items.get(position).getTitle());
		}
		if (StringUtils.isEmpty(m_items.get(position).getBody()))
		{
			container.tv_hotpost_body.setVisibility(View.GONE);
		}
		else
		{
			container.tv_hotpost_body.setVisibility(View.VISIBLE);
			container.tv_hotpost_body.setText(m_items.get(position).getBody());
		}
		container.tv_hotpost_pinglun_num.setText(String.valueOf(m_items.get(position).getPinglun()));
		
		// Only the value 1 counts as praised by the current user, and any other value shows the
		// unpraised icon.
		if (m_items.get(position).getIs_praise() == 1)
		{
			container.iv_hotpost_dianzang.setImageResource(R.drawable.dianzan_p);
		}
		else
		{
			container.iv_hotpost_dianzang.setImageResource(R.drawable.dianzan_n);
		}
		container.tv_hotpost_dianzang_num.setText(String.valueOf(m_items.get(position).getPraise()));
		
		// A null or empty image list hides the whole image area.
		if (m_items.get(position).getImages() == null || m_items.get(position).getImages().size() == 0)
		{
			container.ll_hotpost_images.setVisibility(View.GONE);
			container.ll_image_more.setVisibility(View.GONE);
			container.ll_image_one.setVisibility(View.VISIBLE);
		}
		else
		{
			container.ll_hotpost_images.setVisibility(View.VISIBLE);
			if (m_items.get(position).getImages().size() == 1)
			{
				container.ll_image_more.setVisibility(View.GONE);
				container.ll_image_one.setVisibility(View.VISIBLE);
				
				// The area available to one image is the window minus 40dp in width and 100dp in
				// height. The image may use at most 3/5 of that width and 2/5 of that height.
				// Multiplying before dividing keeps the integer rounding to a single step.
				int m_layout_witdh = m_screen_width - DataUtils.dp2px(m_content, 40);
				int m_layout_height = m_screen_height - DataUtils.dp2px(m_content, 100);
				// The image width and height come as strings, and a non-numeric value makes
				// parseInt throw NumberFormatException.
				int img_w = Integer.parseInt(m_items.get(position).getImages().get(0).getImg_w());
				int img_h = Integer.parseInt(m_items.get(position).getImages().get(0).getImg_h());
				LayoutParams lp = container.iv_hotpost_image_item.getLayoutParams();
				// Example with an area of 960x1620: the caps are 576 and 648. A 400x300 image fits
				// both caps, so it is shown at its own size and centered without scaling.
				if (img_w <= m_layout_witdh * 3 / 5 && img_h <= m_layout_height * 2 / 5)
				{
					lp.width = img_w;
					lp.height = img_h;
					//原图显示
					
					container.iv_hotpost_image_item.setLayoutParams(lp);
					container.iv_hotpost_image_item.setScaleType(ScaleType.CENTER);
				}
				else
				{
					// The image fits the width cap but is too tall. For example, 400x1000 keeps
					// width 400, its height is capped at 648, and it is center-cropped.
					if (img_w <= m_layout_witdh * 3 / 5)
					{
						lp.width = img_w;
						lp.height = m_layout_height * 2 / 5;
						
						container.iv_hotpost_image_item.setLayoutParams(lp);
						container.iv_hotpost_image_item.setScaleType(ScaleType.CENTER_CROP);
					}
					else
					{
						// The image is too wide. The width is capped and the height follows the
						// aspect ratio. The division by img_w is only reached when img_w exceeds
						// the width limit, so img_w is never zero here. Example: 1200x900 becomes
						// 576x432 and is cropped. For 1200x2400, the computed 1152 exceeds 648, so
						// the height is capped at 648 and the image cropped.
						lp.width = m_layout_witdh * 3 / 5;
						if (m_layout_height * 2 / 5 > lp.width * img_h / img_w)
						{
							lp.height = lp.width * img_h / img_w ;
							
							container.iv_hotpost_image_item.setLayoutParams(lp);
							container.iv_hotpost_image_item.setScaleType(ScaleType.CENTER_CROP);
						}
						else
						{
							lp.height = m_layout_height * 2 / 5;
							
							container.iv_hotpost_image_item.setLayoutParams(lp);
							container.iv_hotpost_image_item.setScaleType(ScaleType.CENTER_CROP);
						}
					}
				}
				
				// The single image always reports index 0.
				container.iv_hotpost_image_item.setOnClickListener(new Img3ClickListener(position, 0));
				
				ImageLoader2.display(container.iv_hotpost_image_item, m_items.get(position).getImages().get(0).getImage());
			}
			else
			{
				// All three thumbnails and the count label are hidden first, and the loop then
				// shows only the ones this post fills. This clears what a recycled row showed for
				// a post with more images.
				container.ll_image_one.setVisibility(View.GONE);
				container.ll_image_more.setVisibility(View.VISIBLE);
				container.ll_image_more_one.setVisibility(View.GONE);
				container.iv_hotpost_image_item1.setVisibility(View.GONE);
				container.iv_hotpost_image_item2.setVisibility(View.GONE);
				container.iv_hotpost_image_item3.setVisibility(View.GONE);
				container.tv_img_coount.setVisibility(View.GONE);
				
				// Each thumbnail is a square of (window width − 45dp) / 3. For example, if 45dp is
				// 135px on a 1080px-wide window, each thumbnail is 315x315.
				int margin_num = DataUtils.dp2px(m_content, 45);
				for (int i = 0; i < m_items.get(position).getImages().size(); i++)
				{
					if (i == 0)
					{
						container.ll_image_more_one.setVisibility(View.VISIBLE);
					}
					else if (i == 3)
					{
						// The loop reaches index 3 only when there are more than three images. It
						// then shows the total with "张" and stops, so at most three thumbnails
						// load. Seven images show three thumbnails and "7张", while exactly two or
						// three images leave the label hidden.
						container.tv_img_coount.setVisibility(View.VISIBLE);
						container.tv_img_coount.setText(String.valueOf(m_items.get(position).getImages().size()) + "张");
						break;
					}
					
					switch (i)
					{
					case 0:
						LayoutParams lp0 = container.iv_hotpost_image_item1.getLayoutParams();
						lp0.height = (m_screen_width - margin_num) / 3;
						lp0.width = (m_screen_width - margin_num) / 3;
						container.iv_hotpost_image_item1.setLayoutParams(lp0);
						container.iv_hotpost_image_item1.setOnClickListener(new Img3ClickListener(position, i));
						container.iv_hotpost_image_item1.setVisibility(View.VISIBLE);
						
						ImageLoader2.display(container.iv_hotpost_image_item1, m_items.get(position).getImages().get(i).getImage());
						break;
					case 1:
						LayoutParams lp1 = container.iv_hotpost_image_item2.getLayoutParams();
						lp1.height = (m_screen_width - margin_num) / 3;
						lp1.width = (m_screen_width - margin_num) / 3;
						container.iv_hotpost_image_item2.setLayoutParams(lp1);
						container.iv_hotpost_image_item2.setOnClickListener(new Img3ClickListener(position, i));
						container.iv_hotpost_image_item2.setVisibility(View.VISIBLE);
						
						ImageLoader2.display(container.iv_hotpost_image_item2, m_items.get(position).getImages().get(i).getImage());
						break;
					case 2:
						LayoutParams lp2 = container.iv_hotpost_image_item3.getLayoutParams();
						lp2.height = (m_screen_width - margin_num) / 3;
						lp2.width = (m_screen_width - margin_num) / 3;
						container.iv_hotpost_image_item3.setLayoutParams(lp2);
						container.iv_hotpost_image_item3.setOnClickListener(new Img3ClickListener(position, i));
						container.iv_hotpost_image_item3.setVisibility(View.VISIBLE);
						
						ImageLoader2.display(container.iv_hotpost_image_item3, m_items.get(position).getImages().get(i).getImage());
						break;
					}
				}
			}
		}
		
		// New listeners are made on every bind so that the captured position matches the post now
		// shown in this recycled row.
		container.ll_hotpost_dianzang_area.setOnClickListener(new ImgClickListener(position));
		return convertView;
	}
	
	/**
	 * Parses a "yyyy-MM-dd HH:mm:ss" string to epoch milliseconds and returns DateUtils'
	 * relative-time text for it.
	 */
	private String DateStringToOffTimeString(String indDateString)
	{
		long indDateM = DateUtils.parseString2Date(indDateString, "yyyy-MM-dd HH:mm:ss").getTime();
		return DateUtils.getRefreshTime(indDateM);
	}
	
	/**
	 * Holds the child views of one row so that getView does not look them up again on reuse. The
	 * getters expose the image views outside the adapter.
	 */
	public static class ViewContainer
	{
		CircleImageView iv_hotpost_icon;
		TextView tv_hotpost_nickname;
		LinearLayout ll_circle_show;
		TextView tv_circle_from;
		TextView tv_hotpost_circlename;
		TextView tv_hotpost_time;
		TextView tv_hotpost_tag;
		TextView tv_hotpost_title;
		TextView tv_hotpost_body;
		LinearLayout ll_hotpost_images;
		ImageView iv_hotpost_pinglun;
		TextView tv_hotpost_pinglun_num;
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
		TextView tv_img_coount;
		public ImageView getIv_hotpost_image_item1()
		{
			return iv_hotpost_image_item1;
		}
		public ImageView getIv_hotpost_image_item2()
		{
			return iv_hotpost_image_item2;
		}
		public ImageView getIv_hotpost_image_item3()
		{
			return iv_hotpost_image_item3;
		}
		public ImageView getIv_hotpost_image_item()
		{
			return iv_hotpost_image_item;
		}
		
	}
	
	/**
	 * The host's callbacks. doPraise gets the row position, and doImgClick gets the row position
	 * and the image index from 0 to 2. The listener must be non-null by the time a tap happens.
	 */
	public interface OnItemInnerClickListener
	{
		void doPraise(int position);
		void doImgClick(int position, int subposition);
	}
	
	/**
	 * Captures the row position at bind time and forwards a praise tap.
	 */
	class ImgClickListener implements OnClickListener
	{
		private int position;
		
		public ImgClickListener(int position)
		{
			this.position = position;
		}
		
		@Override
		public void onClick(View v)
		{
			m_listener.doPraise(position);
		}
	}
	
	/**
	 * Captures the row position and the image index at bind time and forwards an image tap.
	 */
	class Img3ClickListener implements OnClickListener
	{
		private int position;
		private int subposition;
		
		public Img3ClickListener(int position, int subposition)
		{
			this.position = position;
			this.subposition = subposition;
		}
		
		@Override
		public void onClick(View v)
		{
			m_listener.doImgClick(position, subposition);
		}
	}
}

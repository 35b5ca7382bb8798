/*
 * Adapts a list of live-feed messages for a ListView, with an optional header view placed at
 * position 0 ahead of them. getView hands each message to inflateView, which binds the avatar,
 * role, label, name, time and text to a row whose views are cached in a ViewHolder tag.
 * inflateView then calls inflateImaeGroupMix to rebuild the row's media area as a stack of
 * thumbnails. Tapping a thumbnail either starts VideoStandardActivity or passes a list of photos
 * to openImage, which starts MyGalleryActivity. One BitmapUtils instance loads every image the
 * adapter shows.
 */
package com.obrenia.yongpai.live;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrenia.yongpai.live.bean.LiveMessage;
import com.obrenia.yongpai.live.bean.LiveMessageImage;
import com.obrenia.yongpai.live.jsonBean.LiveMessageJson;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.widget.RatioImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.pailian.qianxinan.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class LiveDetaileAdapter extends BaseAdapter {
	/**
	 * Thumbnails per row in inflateImaeGroup; for example, 7 images give 3 rows, and the last row
	 * has 1 filled cell and 2 empty ones.
	 */
	private static final int COLUMNUMBER = 3;
	/**
	 * Shared by the avatar and thumbnail loads; any failed load shows the default image set in the
	 * constructor.
	 */
	private BitmapUtils ImageLoader2;
	
	/**
	 * The caller's list is kept by reference, so the adapter reads whatever that list holds at
	 * layout time.
	 */
	private List<LiveMessageJson> mMessageList;
	private Context mContext;
	/**
	 * When non-null, the header takes position 0 and shifts every message index up by one.
	 */
	private View mHeaderView;

	public LiveDetaileAdapter(Context context, List<LiveMessageJson> mMessageList, View headerView) {
		mContext = context;
		this.mMessageList = mMessageList;
		this.mHeaderView = headerView;
		
		ImageLoader2 = new BitmapUtils(context);
		ImageLoader2.configDefaultLoadFailedImage(R.drawable.default_news_img_1);
	}

	@Override
	public int getCount() {
		// For example, 5 messages plus a header give a count of 6.
		return mHeaderView == null ? mMessageList.size() : mMessageList.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		if (mHeaderView != null) {
			if (position == 0) {
				// The header position returns the Integer 0, not a message object.
				return position;
			}
			
			return mMessageList.get(position - 1);
		}
		return mMessageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (mHeaderView != null) {
			if (position == 0) {
				return mHeaderView;
			}
			// Position 1 maps to message 0 because the header takes position 0.
			return inflateView(convertView, parent, mMessageList.get(position - 1));
		}
		
		return inflateView(convertView, parent, mMessageList.get(position));
	}

	private View inflateView(View convertView, final ViewGroup parent, LiveMessageJson messageJson){
		final LiveMessage live_message = messageJson.getLive_message();
		final List<LiveMessageImage> live_message_images_list = messageJson.getLive_message_images_list();
		ViewHolder holder = null;
		// Only a recycled view that carries a ViewHolder tag is reused; any other view causes a
		// fresh row to be inflated.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_live_message, null);
			CircleImageView circle_live_message = (CircleImageView) convertView.findViewById(R.id.circle_live_message);
			TextView tv_live_message_type = (TextView) convertView.findViewById(R.id.tv_live_message_type);
			TextView tv_live_message_time = (TextView) convertView.findViewById(R.id.tv_live_message_time);
			TextView tv_live_message_lable = (TextView) convertView.findViewById(R.id.tv_live_message_lable);
			TextView tv_live_message_name = (TextView) convertView.findViewById(R.id.tv_live_message_name);
			LinearLayout ll_live_message = (LinearLayout) convertView.findViewById(R.id.ll_live_message);
			TextView tv_live_message_des = (TextView) convertView.findViewById(R.id.tv_live_message_des);
			holder.circleImageView = circle_live_message;
			holder.tv_type = tv_live_message_type;
			holder.tv_lable = tv_live_message_lable;
			holder.tv_time = tv_live_message_time;
			holder.tv_name = tv_live_message_name;
			holder.ll = ll_live_message;
			holder.tv_des = tv_live_message_des;
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		ImageLoader2.display(holder.circleImageView, live_message.getIcon());
		// Integer.valueOf throws NumberFormatException when the type is not numeric text.
		int type = Integer.valueOf(live_message.getType());
		//类型0显示记者，否则显示直播员
		holder.tv_type.setText(type == 0 ? "记者" : "直播员");
		if (TextUtils.isEmpty(live_message.getLabel())) {
			holder.tv_lable.setVisibility(View.GONE);
		}else{
			holder.tv_lable.setVisibility(View.VISIBLE);
			holder.tv_lable.setText(live_message.getLabel());
			// The label background is built from the message's own label color.
			holder.tv_lable.setBackgroundDrawable(YongpaiUtils.createLableBg(live_message.getLabelColor()));
		}
		holder.tv_name.setText(live_message.getNickname());
		// Drops the first 11 characters, so a date-time string with a 10-character date and a
		// space shows only its time part; a shorter string throws StringIndexOutOfBoundsException.
		holder.tv_time.setText(live_message.getCreate_time().substring(11));
		holder.tv_des.setText(live_message.getContent());
		
		//显示视频或图片列表
		if (live_message_images_list != null && !live_message_images_list.isEmpty()) {
			holder.ll.setVisibility(View.VISIBLE);
			// Rows are recycled, so the media area is rebuilt on every bind instead of being
			// appended to.
			inflateImaeGroupMix(live_message_images_list, holder.ll);
		}else{
			holder.ll.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * 单张大图布局
	 */
	private void inflateBigImage(List<LiveMessageImage> images, LinearLayout layout){
		// Clears views left over from a recycled row before adding this message's image.
		layout.removeAllViews();
		RatioImageView view = new RatioImageView(mContext);
		view.setScaleType(ImageView.ScaleType.FIT_XY);
		final LiveMessageImage image = images.get(0);
		ImageLoader2.display(view, image.getThumbnail(), new BitmapLoadCallBack<RatioImageView>(){

			@Override
			public void onLoadCompleted(RatioImageView container, String uri, Bitmap bitmap,
					BitmapDisplayConfig config, BitmapLoadFrom from) {
				// Gives the view the bitmap's width and height so it keeps the image's aspect
				// ratio.
				container.setScale(bitmap.getWidth(), bitmap.getHeight());
				container.setImageBitmap(bitmap);
			}

			@Override
			public void onLoadFailed(RatioImageView container, String uri, Drawable drawable) {
				// On failure, the failure drawable's minimum size sets the aspect ratio instead.
				container.setScale(drawable.getMinimumWidth(), drawable.getMinimumHeight());
				container.setImageDrawable(drawable);
			}
			
		});
		
		layout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// Index 0 makes the gallery open on the single image shown.
		view.setOnClickListener(new OnLiveMessageImageClickListener(images, 0) {
			@Override
			public void onClick(View v) {
				openImage(imageList, currentIndex);
			}
		});
	}
	
	/**
	 * 组装图片分组
	 */
	private void inflateImaeGroup(List<LiveMessageImage> images, LinearLayout layout){
		layout.removeAllViews();
		LinearLayout sub = null;
		for(int i = 0; i < images.size(); i++){
			// Column of image i; for example, i = 4 falls in column 1 of the second row.
			final int index = i % COLUMNUMBER;
			//每组的第一个元素
			if ( index == 0) {
				sub = new LinearLayout(mContext);
				// Dividers are only configured from API 11 on; on older devices the cells sit
				// without a divider drawable.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					sub.setOrientation(LinearLayout.HORIZONTAL);
					sub.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
					sub.setDividerDrawable(YongpaiUtils.getDrawable(mContext, R.drawable.divider_y_transparent));
				}
				
				// Each new row is filled with all three cells up front, so a short last row keeps
				// equal cell widths.
				for(int j = 0; j < COLUMNUMBER; j++){
					RatioImageView view = new RatioImageView(mContext);
					view.setScale(1, 1);
					view.setScaleType(ImageView.ScaleType.FIT_XY);
					sub.addView(view, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
				}
				layout.addView(sub);
			}
			
			final LiveMessageImage image = images.get(i);
			// sub is never null here, because i = 0 always has column 0 and creates the first row.
			RatioImageView view = (RatioImageView) sub.getChildAt(index);
			ImageLoader2.display(view, image.getThumbnail());
			// The listener keeps the full list and this image's absolute position i, not its
			// column.
			view.setOnClickListener(new OnLiveMessageImageClickListener(images, i) {
				@Override
				public void onClick(View v) {
					openImage(imageList, currentIndex);
				}
			});
		}
	}
	
	private void inflateImaeGroupMix(List<LiveMessageImage> images, LinearLayout layout) {
		layout.removeAllViews();
		LayoutInflater layoutInflater = LayoutInflater.from(mContext);
		View subView = null;
		int index = 0;
		for(int i = 0; i < images.size(); i++){
			LiveMessageImage image = images.get(i);
			//统一使用单图布局
			image.setMode(1);
			ImageView view = null;
			ImageView start_image = null;
			if (1 == image.getMode()) {
				subView = layoutInflater.inflate(R.layout.item_live_message_image_1, null);
				view = (ImageView) subView.findViewById(R.id.item_live_image);
				start_image = (ImageView) subView.findViewById(R.id.item_live_start);
				layout.addView(subView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				// Resets the pair counter so a later pair starts on a fresh row.
				index = 0;
			}else{
				//每组的第一个元素
				if ( index % 2 == 0) {
					subView = layoutInflater.inflate(R.layout.item_live_message_image_3, null);
					layout.addView(subView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				}
				
				// Cell 0 or 1 of the current pair row gets this image.
				View view2 = ((LinearLayout) subView).getChildAt(index % 2);
				view = (ImageView) view2.findViewById(R.id.item_live_image);
				start_image = (ImageView) view2.findViewById(R.id.item_live_start);
				index ++;
			}
			
			// The play overlay appears only for entries that have a video URL.
			if (!TextUtils.isEmpty(image.getVideo_url())) {
				start_image.setVisibility(View.VISIBLE);
			}else{
				start_image.setVisibility(View.GONE);
			}
			YongpaiUtils.displayImageSuportGif(ImageLoader2, view, image.getThumbnail(), null);
			view.setOnClickListener(new OnLiveMessageImageClickListener(images, i) {
				@Override
				public void onClick(View v) {
					// The image is looked up at click time from the list and position captured
					// when the row was bound.
					LiveMessageImage image = imageList.get(currentIndex);
					if (!TextUtils.isEmpty(image.getVideo_url())) {
						// A video entry opens the player with its video URL and its full image
						// URL.
						Intent intent = new Intent(mContext, VideoStandardActivity.class);
						intent.putExtra("url", image.getVideo_url());
						intent.putExtra("imageUrl", image.getImage());
						mContext.startActivity(intent);
					}else{
						List<LiveMessageImage> lists = new ArrayList<LiveMessageImage>();
						//只保留非视频图片，并重新计算当前图片的下标
						int index = 0;
						for (int j = 0; j < imageList.size(); j++) {
							LiveMessageImage image2 = imageList.get(j);
							if (TextUtils.isEmpty(image2.getVideo_url())) {
								lists.add(image2);
								// Matching is by thumbnail string, so if two photos share a
								// thumbnail, the later one's index wins.
								if (image.getThumbnail().equals(image2.getThumbnail())) {
									index = lists.size() - 1;
								}
							}
						}
						
						openImage(lists, index);
					}
				}
			});
		}
	}
	
	/**
	 * 查看图片详细
	 */
	private void openImage(List<LiveMessageImage> images, int index){
		// The gallery receives a GalleryImage in the "data" extra, holding the start index and one
		// entry per image.
		GalleryImage image = new GalleryImage();
		image.setCurrentIndex(index);
		List<GalleryImage.MyImage> list = new ArrayList<GalleryImage.MyImage>();
		for(int i = 0; i < images.size(); i++){
			// MyImage is an inner class, so each entry is created through the outer GalleryImage
			// instance.
			GalleryImage.MyImage myImage = image.new MyImage();
			// The gallery gets the full image URL, not the thumbnail.
			myImage.setUrl(images.get(i).getImage());
			list.add(myImage);
		}
		image.setUrls(list);
		Intent mIntent = new Intent();
		mIntent.putExtra("data", image);
		mIntent.setClass(mContext, MyGalleryActivity.class);
		mContext.startActivity(mIntent);
	}
	
	/**
	 * Holds the image list and position so that anonymous subclasses can read them in onClick.
	 */
	abstract class OnLiveMessageImageClickListener implements View.OnClickListener{
		public int currentIndex;
		public List<LiveMessageImage> imageList;
		
		public OnLiveMessageImageClickListener(List<LiveMessageImage> list,int index) {
			imageList = list;
			currentIndex = index;
		}
		
	}
	
	/**
	 * Cached in each row's tag so that rebinding a recycled row skips the findViewById lookups.
	 */
	class ViewHolder {
		public CircleImageView circleImageView;
		public TextView tv_time;
		public TextView tv_type;
		public TextView tv_lable;
		public TextView tv_name;
		public TextView tv_des;
		public LinearLayout ll;
	}
	
}

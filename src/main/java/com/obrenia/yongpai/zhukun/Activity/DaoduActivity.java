/*
 * Shows a full-screen carousel of guide news items passed in by actionStart. Each page has a
 * title, an optional label and a row of dots marking the current item, and tapping a page opens a
 * news detail screen. onCreate reads the channel id and the serialized list, builds the pages
 * through initDaodu and InflaterImages, and schedules guideChangeRunnable on the shared handler.
 * The pager holds daodu_total + 2 pages: page 0 copies the last item and page daodu_total + 1
 * copies the first, so positions 1..daodu_total map to list index position - 1. onPageSelected and
 * the runnable share autoDrag and delayed to tell automatic moves from swipes, and onDestroy stops
 * the runnable.
 */
package com.obrenia.yongpai.zhukun.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrenia.yongpai.bean.News;
import com.obrenia.yongpai.utils.UIHelper;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.view.PointView;
import com.obrenia.yongpai.zhukun.Model.DaoduNews;
import com.obrenia.yongpai.zhukun.adapter.DaoduAdapter;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.List;

public class DaoduActivity extends Activity implements ViewPager.OnPageChangeListener {
	/**
	 * Auto-advance interval in milliseconds, used while guideChangeRunnable moves the pages;
	 * HAND_DELAYED is the longer 10 s pause applied after a swipe.
	 */
	public static final  int AUTO_DELAYED=5*1000;
	public static final  int HAND_DELAYED=10*1000;
	/**
	 * Intent extra keys written by actionStart and read back in onCreate.
	 */
	public final static String ARG_CHANNLE_ID = "channel_id";
	public final static String ARG_DAODU_LIST= "daoduList";
	
	@ViewInject(R.id.daodu_shuoming_tv)
	private TextView daodu_tv;
	@ViewInject(R.id.daodu_shuoming_img)
	private TextView daodu_shuoming_img;
	@ViewInject(R.id.daodu_shuoming_lable)
	private ImageView daodu_shuoming_lable;
	@ViewInject(R.id.tvNewsChannelId)
	private TextView tvNewsChannelId;
	@ViewInject(R.id.newslist_daodu_viewpager)
	private ViewPager pager;
	@ViewInject(R.id.daodu_rl_shuoming)
	private RelativeLayout rl_shuoming;
	@ViewInject(R.id.newlist_daodu_dotlist)
	private ViewGroup dotlist;//点的标志。
	/**
	 * One dot per real item, not per pager page, so it is indexed by page position - 1.
	 */
	private PointView[] mPointViewList;//点的总数组
	private int daodu_total;
	private DaoduAdapter daoduAdapter;
	private BitmapUtils ImageLoader2;
	
	private Handler handler = new Handler();
	/**
	 * Current rescheduling delay; onPageSelected switches it between AUTO_DELAYED and
	 * HAND_DELAYED, and guideChangeRunnable reposts itself with it.
	 */
	private long delayed=AUTO_DELAYED;
	/**
	 * Set true by guideChangeRunnable just before it moves the pager and cleared by the next
	 * onPageSelected, so a selection seen while it is false counts as a swipe.
	 */
	private boolean autoDrag = true;//是自动还是手动
	private List<View> viewContainer = new ArrayList<>();
	private List<DaoduNews> daoduList;
	/**
	 * Overwritten in onCreate from the intent, where a missing extra yields 0.
	 */
	private int curColoumId=1;


	/**
	 * The list goes in through the Serializable overload of putExtra, so DaoduNews entries must be
	 * serializable for the intent to be delivered.
	 */
	public static void actionStart(Context context, int channel_id, ArrayList<DaoduNews> daoduList) {
		Intent intent = new Intent(context, DaoduActivity.class);
		intent.putExtra(ARG_CHANNLE_ID, channel_id);
		intent.putExtra(ARG_DAODU_LIST, daoduList);
		context.startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_daodu);
		ViewUtils.inject(this);
		curColoumId = getIntent().getIntExtra(ARG_CHANNLE_ID, 0);
		// The list is expected to be non-empty, because InflaterImages calls reFreshtv(0), which
		// reads the first entry.
		daoduList = (List<DaoduNews>) getIntent().getSerializableExtra(ARG_DAODU_LIST);
		daodu_total = daoduList.size();
		tvNewsChannelId.setText("channelId = "+curColoumId);
		ImageLoader2 = new BitmapUtils(this);
		initDaodu();
		
        //开启循环滚动
        handler.removeCallbacks(guideChangeRunnable);
        handler.postDelayed(guideChangeRunnable, delayed);
        
        LogUtils.d(this.getClass().getSimpleName()+"++++++++++++++ onCreate");

	}
	private void initDaodu(){
		// init must run before the adapter is built, since it replaces viewContainer; the adapter
		// gets that new list, which InflaterImages fills before calling notifyDataSetChanged.
		init();
		daoduAdapter = new DaoduAdapter(viewContainer);
		pager.setAdapter(daoduAdapter);
		pager.setOnPageChangeListener(this);
		InflaterImages();
	}
	private void init(){
		viewContainer = new ArrayList<>();
		dotlist.removeAllViews();
	}
	private String getColumnId(){
		return curColoumId+"";
	}
	private void InflaterImages(){
		View first = null, last = null;
		boolean foundFirst = false, foundLast = false;
		// The index resets build two views each for the first and last items. With 3 items, index
		// 0 stores the first copy and restarts at 0, which adds a second view of item 0, then item
		// 1 is added. Index 2 stores the last copy and steps back to 2, which adds a second view
		// of item 2. The list is then [0, 1, 2], and the stored views turn it into [2, 0, 1, 2,
		// 0].
		for(int index=0;index<daodu_total;index++){
			// Captured so each click listener opens the item it was built for, not the loop's
			// final value.
			final int tpos = index;
			View view = LayoutInflater.from(this).inflate(R.layout.layout_daodu, null);
			ImageView daoduimgview = (ImageView) view.findViewById(R.id.layout_daodu_img);
			ImageLoader2.display(daoduimgview, daoduList.get(index).getGuideimage(),
					new BitmapLoadCallBack<ImageView>() {
						@Override
						public void onLoadCompleted(ImageView arg0, String arg1,
								Bitmap bitmap, BitmapDisplayConfig arg3,
								BitmapLoadFrom arg4) {
							arg0.setImageBitmap(bitmap);
						}
						@Override
						public void onLoadFailed(ImageView arg0, String arg1,
												 Drawable arg2) {
							// A failed load shows a fixed drawable in place of the guide image.
							arg0.setImageDrawable(YongpaiUtils.getDrawable(DaoduActivity.this, R.drawable.gbxx_pai_01));
						}
					});
			
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Copies the listed fields of the tapped item into a new News object for
					// UIHelper.startNewsDetailActivity; a null entry does nothing.
					DaoduNews curNews = daoduList.get(tpos);
					if(curNews!=null){
						News news=new News();
						news.setNewsid(curNews.getNewsid());
						news.setModeType(curNews.getModeType());
						news.setTitle(curNews.getTitle());
						news.setVideo_image(curNews.getVideo_image());
						news.setVideo_url(curNews.getVideo_url());
						news.setVideo_news_forward_url(curNews.getVideo_news_forward_url());
						news.setUrl(curNews.getUrl());
						news.setEnablebodyurl(curNews.getEnablebodyurl());


						//进入详情页面


						UIHelper.startNewsDetailActivity(DaoduActivity.this, news);
					}
				}
			});
			// 首尾两页各多生成一份，用于循环滚动
			if (tpos == 0 && !foundFirst) {
				foundFirst = true;
				first = view;
				index = -1;
			} else if (tpos == daodu_total - 1 && !foundLast) {
				foundLast = true;
				last = view;
				index = daodu_total - 2;
			} else {
				viewContainer.add(view);
			}

		}		
		// Inserting at daodu_total appends, because the list holds exactly daodu_total views here;
		// the prepend then shifts every real page up by one.
		viewContainer.add(daodu_total, first);
		viewContainer.add(0, last);
		daoduAdapter.notifyDataSetChanged();
		initdots();
		reFreshtv(0);
		// Moving from page 0 to page 1 raises onPageSelected, which consumes the initial autoDrag
		// value of true, so this first selection is not counted as a swipe.
		pager.setCurrentItem(1);		
	}
	private void initdots() {
		int pow=1;
		final int density = getResources().getDisplayMetrics().densityDpi;
		final int baseDensity = DisplayMetrics.DENSITY_DEFAULT;
		// The division is done in float. At 480 dpi the radius is 480/160 = 3,
		// and 240 dpi gives 1.5. The dot cell is 7 times the radius, 21 px at 480 dpi.
		float realradius= ((float) pow*density/baseDensity);
		// Only real items get a dot; the first starts highlighted to match page 1.
		mPointViewList = new PointView[daodu_total];
		for (int i = 0; i < daodu_total; i++) {
			mPointViewList[i] = new PointView(this);
			mPointViewList[i].setColor("#88ffffff", "#ffffffff");
			mPointViewList[i].setRadius(realradius);
			mPointViewList[i].setCurrentNeedLarger(true);
			if (i==0) {
				mPointViewList[i].onToggle(true);
			}
			int wh = (int) (realradius * 7);
			dotlist.addView(mPointViewList[i], new RelativeLayout.LayoutParams(wh, wh));
		}
	}
	/**
	 * pos is a list index (page - 1); the label view is hidden when the item has no label text.
	 */
	private void reFreshtv(int pos){
		DaoduNews daodunews = daoduList.get(pos);
		
		daodu_tv.setText(daodunews.getTitle());
		if(TextUtils.isEmpty(daodunews.getLabel())){
			daodu_shuoming_img.setVisibility(View.GONE);
		}else{

			daodu_shuoming_img.setVisibility(View.VISIBLE);
			YongpaiUtils.inflateNewsLable(daodu_shuoming_img, daodunews.getLabel(),daodunews.getLabelColor(),daodunews.getLabelbgcolor(),daodunews.getLabel_model());

		}
	}
	private void reFreshdot(int position) {
		// Highlights only the dot at the given list index and clears all others.
		for (int i = 0; i < mPointViewList.length; i++) {
			if (i == position) {
				mPointViewList[i].onToggle(true);
			} else {
				mPointViewList[i].onToggle(false);
			}
		}
	}
	@Override
	public void onPageScrollStateChanged(int position) {

	}
	@Override
	public void onPageScrolled(int position, float f, int arg2) {

	}
	@Override
	public void onPageSelected(int position) {
		
		// A selection right after guideChangeRunnable moved the pager keeps the 5 s interval and
		// leaves the runnable's own repost in place; any other selection restarts the timer with
		// the 10 s pause.
		if (autoDrag) {
			autoDrag = false;
			delayed=AUTO_DELAYED;
		} else {
			delayed=HAND_DELAYED;
			handler.removeCallbacks(guideChangeRunnable);
			handler.postDelayed(guideChangeRunnable, delayed);

		}
		// A copy page jumps without animation to the real page showing the same item: with 3
		// items, page 0 goes to 3 and page 4 goes to 1. That jump raises onPageSelected again,
		// which refreshes the dot and text and, with autoDrag already cleared, reschedules with
		// the 10 s pause.
		if (position == 0) {
			int cur = daodu_total;
			pager.setCurrentItem(cur, false);
			return;
		} else if (position == daodu_total + 1) {
			int cur = 1;
			pager.setCurrentItem(cur, false);
			return;
		} else {
			final int tposition= position-1;
			reFreshdot(tposition);
			reFreshtv(tposition);
		}
	}
	//导读自动轮播任务
	private  Runnable guideChangeRunnable = new Runnable() {
		
		@Override
		public void run() {
			// Advances one page at a time up to the last real page, daodu_total, then scrolls back
			// to page 1, so the runnable never lands on a copy page; with 3 items it goes 1, 2, 3,
			// 1.
			int c = pager.getCurrentItem();
			int next=c;
			if(c<daoduList.size()){
				next = c+ 1;
			}else{
				next = 1;
			}
			autoDrag = true;
			pager.setCurrentItem(next, true);
			// setCurrentItem above already raised onPageSelected, so delayed is up to date when
			// the runnable reposts itself here.
			handler.postDelayed(this, delayed);
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the runnable from continuing to drive the pager after the activity is gone.
		handler.removeCallbacks(guideChangeRunnable);
        LogUtils.d(this.getClass().getSimpleName()+"+++++++++++++++ onPause");
	}
}

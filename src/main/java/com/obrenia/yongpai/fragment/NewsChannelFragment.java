/*
 * Shows a swipeable strip of promoted items for one channel, each page an image with a title and
 * an optional promotion tag. onCreateView builds the view and then reads the stored timestamp and
 * count for the channel from preferences. It posts the timestamp to the server, and the reply code
 * decides whether items come from the local database or from the response, which is also written
 * back to the database. Both paths fill the same parallel title, image and flag lists and then
 * call InflaterImages. InflaterImages builds pages and indicator dots. Page changes keep the dots
 * and the caption in step.
 */
package com.obrenia.yongpai.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obrenia.yongpai.utils.DBHelper;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.zhukun.BeanJson.DaoduJson;
import com.obrenia.yongpai.zhukun.Model.DaoduNews;
import com.obrenia.yongpai.zhukun.adapter.DaoduAdapter;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道
 */
public class NewsChannelFragment extends BaseFragment implements ViewPager.OnPageChangeListener{

	/**
	 * Bundle key that newInstance writes and onCreate reads.
	 */
	private static final String ARG_CHANNLE_ID = "channel_id";
	private int channelId;
	private HttpUtils hu;
	@ViewInject(R.id.newslist_daodu_viewpager)
	private ViewPager pager;
	private DaoduAdapter daoduAdapter;
	/**
	 * Timestamp last saved for this column and sent with the request; it is 0 when nothing has
	 * been saved yet.
	 */
	private long lastModify;
	private String columnId;
	private String spTimeKey;
	private String spCountKey;
	/**
	 * Index i in daodu_titles, daodu_is_pops and daodu_imgurls describes the same item, and
	 * viewContainer holds the page built for it.
	 */
	private List<View> viewContainer = new ArrayList<>();
	private List<String> daodu_titles = new ArrayList<>();
	private List<Integer> daodu_is_pops = new ArrayList<>();
	private List<String> daodu_imgurls = new ArrayList<>();
	@ViewInject(R.id.newlist_daodu_dotlist)
	private ViewGroup dotlist;
	/**
	 * One dot per page, indexed by page position so reFreshdot can highlight the selected one.
	 */
	private ImageView[] imageArry;
	private ImageView imageView;
	@ViewInject(R.id.daodu_shuoming_img)
	private ImageView daodu_shuoming_img;
	@ViewInject(R.id.daodu_shuoming_tv)
	private TextView daodu_tv;
	@ViewInject(R.id.daodu_rl_shuoming)
	private RelativeLayout rl_shuoming;
	@ViewInject(R.id.tvNewsChannelId)
	private TextView tvNewsChannelId;
	private int curColoumId=1;
	private DbUtils mdb;
	/**
	 * Upper bound on how many items are turned into pages, restored from preferences or taken from
	 * the server's total.
	 */
	private int daodu_total;
	private final String DBNAME_DAODU = "_daodu_";

	/**
	 * 返回一个新闻频道fragment
	 */
	public static NewsChannelFragment newInstance(int channelId) {
		NewsChannelFragment newsFM = new NewsChannelFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_CHANNLE_ID, channelId);
		newsFM.setArguments(args);
		return newsFM;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without arguments channelId keeps its default of 0.
		if (getArguments() != null) {
			channelId = getArguments().getInt(ARG_CHANNLE_ID);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_channel, container, false);
		ViewUtils.inject(this,mRootView);
		tvNewsChannelId.setText("channelId = "+channelId);
		// Client with an 8000 timeout and the app's user agent; it must exist before initDaodu
		// sends the request.
		hu = new HttpUtils(8000, YongpaiUtils.getUserAgent(getContext()));
		curColoumId =channelId;
		initDaodu();
		return mRootView;
	}
	private void initDaodu() {
		// Starts every build with empty lists and no dots, so a recreated view shows nothing from
		// an earlier build.
		init();
		columnId = getColumnId();
		mdb = DBHelper.getInstance(activity);
		// Must run before the request, because it sets lastModify and the two preference keys that
		// getDaoduFromJson writes to.
		getLastModifyData(columnId);
		sendRequestForDaodu(columnId, lastModify);
		// The adapter wraps the viewContainer list that InflaterImages later appends to, so
		// notifyDataSetChanged reveals the added pages.
		daoduAdapter = new DaoduAdapter(viewContainer);
		pager.setAdapter(daoduAdapter);
		pager.setOnPageChangeListener(this);
	}
	private void init() {
		viewContainer = new ArrayList<>();
		daodu_titles = new ArrayList<>();
		daodu_is_pops = new ArrayList<>();
		daodu_imgurls = new ArrayList<>();
		dotlist.removeAllViews();
	}

	private String getColumnId() {
		return curColoumId + "";
	}

	private void getLastModifyData(String columnId) {
		// columnId是不是应该存为固定格式? daoduTimeN
		spTimeKey = "daoduTime" + columnId;
		spCountKey = "daoduCount" + columnId;
		lastModify = sp.getLong(spTimeKey, 0);
		daodu_total = sp.getInt(spCountKey,0);
	}

	private void sendRequestForDaodu(String columnId, long lastModify) {
		RequestParams rp = new RequestParams();
		rp.addBodyParameter("channelId", columnId);
		rp.addBodyParameter("lastModify", lastModify + "");
		hu.send(HttpRequest.HttpMethod.POST, "http://api.newsapp.example/news/api/qianxinan/get_news_ads", rp,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> info) {
						try {
							DaoduJson json = new Gson().fromJson(
									info.result, DaoduJson.class);
							// Reply code 100 loads the stored copy, 101 replaces it with the
							// response data, and 200 or any other code changes nothing; parse
							// failures are caught and only printed.
							int ret = Integer.parseInt(json.getRet());
							switch (ret) {
							case 200:
								break;
							case 100:
								getDaoduFromLocalDb();
								break;
							case 101:
								getDaoduFromJson(json);
								break;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}


					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.showMessage(activity, "导读区网络请求发生故障");
					}
				});
	}


	private void getDaoduFromLocalDb() {
		List<DaoduNews> localdaoduNews = null;
		try {
			// Reads the rows that getDaoduFromJson saved with this channelId.
			localdaoduNews = mdb
					.findAll(Selector.from(DaoduNews.class).where("channelId", "=", channelId));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If the query failed, no pages are built and the lists stay empty.
		if (localdaoduNews == null) {
			return;
		}
		// 填充资源
		for (int j = 0; j < localdaoduNews.size(); j++) {
			DaoduNews news = localdaoduNews.get(j);
			String title = news.getTitle(); // 导读标题
			String imgurl = news.getGuideimage(); // 导读图片
			int is_pop = news.getIs_popularize(); // 是否为推广
			daodu_titles.add(title);
			daodu_imgurls.add(imgurl);
			daodu_is_pops.add(is_pop);
		}
		// Pages are capped by daodu_total as restored from preferences.
		InflaterImages();
	}

	private void getDaoduFromJson(DaoduJson json) {
		daodu_total = json.getTotal();
		// Saving the count and the server's timestamp means the next request sends this timestamp
		// instead of 0.
		sp.put(spCountKey,daodu_total);
		sp.put(spTimeKey,json.getLastModify());
		// 填充资源
		List<DaoduNews> daoduNews = json.getData();
		try {
			// Old rows for the channel are removed first so the saved set matches the latest
			// response.
			mdb.delete(DaoduNews.class, WhereBuilder.b("channelId", "=", channelId));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Takes the smaller of the total and the list size: with a total of 5 and 3 entries, 3
		// items are kept.
		for (int i = 0; i < daodu_total && i < daoduNews.size(); i++) {
			DaoduNews news = daoduNews.get(i);
			String title = news.getTitle(); // 导读标题
			String imgurl = news.getGuideimage(); // 导读图片
			int is_pop = news.getIs_popularize(); // 是否为推广
			daodu_titles.add(title);
			daodu_imgurls.add(imgurl);
			daodu_is_pops.add(is_pop);
			// Tagging each row with the channel lets getDaoduFromLocalDb find it later.
			news.setChannelId(channelId);
			try {
				mdb.save(news);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		InflaterImages();
	}

	private void InflaterImages() {
		// 填充布局资源
		for (int i = 0; i < daodu_total && i < daodu_imgurls.size(); i++) {
			final View topnews_view = LayoutInflater.from(activity)
					.inflate(R.layout.layout_daodu, null);
			final ImageView topimg = (ImageView) topnews_view
					.findViewById(R.id.layout_daodu_img);
			bu.display(topimg, daodu_imgurls.get(i));
			viewContainer.add(topnews_view);
			daoduAdapter.notifyDataSetChanged();
		}
		// 动态添加圆点
		initdots();
		// 第一页的时候 刷新TextView
		reFreshtv(0);
	}

	private void initdots() {
		// Dots are sized from the pages just built, one per page.
		imageArry = new ImageView[viewContainer.size()];
		for (int i = 0; i < viewContainer.size(); i++) {
			imageView = new ImageView(activity);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(30, 30));
			// These are the params passed to addView, so the dot is laid out 10 by 10 with 10 px
			// side margins.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(10, 10));
			params.leftMargin = 10;
			params.rightMargin = 10;
			imageArry[i] = imageView;
			// The first dot starts highlighted to match page 0, which reFreshtv(0) captions below.
			if (i == 0) {
				imageView.setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				imageView.setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
			dotlist.addView(imageView, params);
		}
	}

	private void reFreshtv(int data) {
		// Guards an index past the list, for example reFreshtv(0) when no items were loaded.
		if (data >= daodu_titles.size()) {
			return;
		}
		daodu_tv.setText(daodu_titles.get(data));
		daodu_shuoming_img.setImageResource(R.drawable.tuiguang);
		// A non-zero promotion flag shows the tag image; zero removes it from the layout.
		daodu_shuoming_img.setVisibility(daodu_is_pops.get(data) != 0 ? View.VISIBLE : View.GONE);
	}

	private void reFreshdot(int index) {
		for (int i = 0; i < imageArry.length; i++) {
			if (i == index) {
				imageArry[i]
						.setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				imageArry[i]
						.setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Dots and caption both follow the selected index, which matches list positions because
		// pages were added in list order.
		reFreshdot(position);
		reFreshtv(position);
	}

	@Override
	public void refreshView() {
		
	}

	@Override
	public void refreshData() {
		
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}

/*
 * Shows a paged, pull-to-refresh list of pushed news loaded through AssistApi.get_push_news_log,
 * converting each NewsPushLog into a News so NewsChannelAdapter can render it. refresh() reloads
 * page 1 and replaces the rows, while loadMore(), fired by the footer click or by reaching the
 * last row, requests the next page and appends it. The success, failure and offline paths all end
 * in onLoadComplete, which stops the pull indicator, resets the footer and redraws the list.
 * ListVideoHelper plays videos inside rows and receives the activity's scroll, lifecycle and back
 * events. A "news.top" broadcast jumps the list back to its first row.
 */
package com.obrenia.yongpai.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrenia.yongpai.api.AssistApi;
import com.obrenia.yongpai.bean.News;
import com.obrenia.yongpai.bean.NewsPushLog;
import com.obrenia.yongpai.beanJson.PageJson;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.UIHelper;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.vr.bean.Vr;
import com.obrenia.yongpai.widget.XFooterView;
import com.obrenia.yongpai.zhukun.Activity.NewsDetailActivity;
import com.obrenia.yongpai.zhukun.Apis.ActionCallBackListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;
import com.pl.yongpai.helper.ListVideoHelper;
import com.pl.yongpai.news.adapter.NewsChannelAdapter;
import com.pl.yongpai.news.interfaces.VideoCreater;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class NewsPushLogActivity extends BaseActivity {

	@ViewInject(R.id.lv_news)
	private PullToRefreshListView lv_news;

	@ViewInject(R.id.video_full_container)
	private FrameLayout video_full_container;

	private XFooterView footer;
	private List<News> list = new ArrayList<News>();
	private AssistApi assistApi;
	private NewsChannelAdapter mAdapter;
	/**
	 * Last page requested. Refresh resets it to 1, and a load-more pre-increments it before the
	 * request, then decrements it again when that page comes back empty or fails, so the next
	 * attempt asks for the same page. For example, after pages 1 and 2 have loaded it is 2; a
	 * failed load asks for 3 and then returns to 2.
	 */
	private int pageNo = 1;
	public static int REQUESTCODE = 1201;
	public static String TAG = "NewsPushLogActivity";

	private Handler handler = new Handler();

	private ListVideoHelper listVideoHelper;

	/**
	 * Broadcast actions registered in onCreate and matched in handleReceiver.
	 */
	private String actions[] = new String[] { "news.top" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_log);
		ViewUtils.inject(this);
		assistApi = new AssistApi(this);
		// Created before initView because the adapter's VideoCreater callback and the scroll
		// listener both call into it. Its notify callback redraws mAdapter, which initView assigns
		// right afterwards.
		listVideoHelper = new ListVideoHelper(this, video_full_container, TAG, false, false, new ListVideoHelper.OnListVideoLisenter() {
			@Override
			public void notifyDataSetChanged() {
				mAdapter.notifyDataSetChanged();
			}
		});
		initView();
        registerReceiver(actions);
	}
    private void initBu(){
        // One drawable, default_news_img_1, serves as both the loading and the load-failed image
        // in a config that is then set as the default on bu.
        BitmapDisplayConfig config = new BitmapDisplayConfig();
        Drawable drawable = YongpaiUtils.getDrawable(this, R.drawable.default_news_img_1);
        config.setLoadFailedDrawable(drawable);
        config.setLoadingDrawable(drawable);
        bu.configDefaultDisplayConfig(config);
    }


    @Override
    protected void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);
		String action = intent.getAction();
		if("news.top".equals(action)){//滚到顶部
			// Only scrolls when there is at least one row to select.
			if(list != null && list.size() > 0)
				lv_news.getRefreshableView().setSelection(0);
		}
    }

	
	private void initView(){
        initBu();
		final ListView lv = lv_news.getRefreshableView();
		
		footer = new XFooterView(NewsPushLogActivity.this);
		// The footer starts hidden in state 0. Load-more sets state 2 before requesting, and
		// onLoadComplete puts it back to 0, so isLoading() reflects a request in flight.
		footer.setState(0);
		footer.hide();

		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignored while a load-more or pull refresh is still running, so only one request
				// at a time changes pageNo and the list.
				if (footer.isLoading() || lv_news.isRefreshing()) {
					return;
				} else {
					footer.setState(2);
					loadMore();
				}
			}
		});

		// Added as a non-selectable footer, so item clicks on it are not delivered as rows.
		lv.addFooterView(footer, null, false);
		mAdapter = new NewsChannelAdapter(NewsPushLogActivity.this, list, null, new VideoCreater() {

			@Override
			public void addVideo(int postion, View view, FrameLayout video_layout, ImageView video_ad) {
				// postion is used directly as a list index, with no header offset.
				News news = list.get(postion);
				if(news != null && listVideoHelper != null ) {
					listVideoHelper.onVideoItemClick(postion, view, video_layout, video_ad, news.getTitle(), news.getVideo_url());
				}
			}
		});
		lv_news.setAdapter(mAdapter);
		lv_news.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull refresh does not start while a load-more is in progress.
				if (!footer.isLoading()){
					refresh();
				}
			}
		});
		lv_news.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				if (footer.isLoading() || lv_news.isRefreshing()) {
					return;
				} else {
					footer.show();
					footer.setState(2);
					loadMore();
				}
			}
		});
		lv_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				long currentTime = System.currentTimeMillis();
				// Debounce: clicks within one second of the last accepted click are dropped. A
				// click at 5000 ms is accepted, one at 5800 ms is dropped, and one at 6100 ms is
				// accepted.
				if(currentTime - lastNewsItemClickTime > 1 * 1000L) {
					lastNewsItemClickTime = currentTime;
					// Position 0 is skipped, and header views are subtracted to get the list
					// index. With one header, position 3 opens list.get(2); indices outside the
					// list are ignored.
					if(position != 0) {
						int newPosition = position - lv.getHeaderViewsCount();
						if (list != null && newPosition >= 0 && newPosition < list.size()) {
							News news = list.get(newPosition);
							UIHelper.startNewsDetailActivity(NewsPushLogActivity.this, news.getNewsid(), news.getModeType(), news.getEnablebodyurl(), news.getUrl());
						}
					}
				}
			}
		});
		lv_news.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The header count lets the helper map visible positions onto list indices.
				listVideoHelper.onVideoScroll(firstVisibleItem, visibleItemCount, lv.getHeaderViewsCount());
			}
		});
		// First load, run once the adapter and listeners are in place.
		refresh();
	}

	public void refresh() {
		if (YongpaiUtils.isNetworkConnected(this))
			freshNewsList();
		else
			new Thread(new Runnable() {
				@Override
				public void run() {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							ToastUtils.showMessage(NewsPushLogActivity.this,R.string.toast_error_network);
							onLoadComplete();
						}
					}, 1000);
				}
			}).start();
	}

	public void loadMore(){
		if(YongpaiUtils.isNetworkConnected(this))
		loadMoreNewsList();
		else {
			ToastUtils.showMessage(NewsPushLogActivity.this,R.string.toast_error_network );
			onLoadComplete();
		}
	}

	private void freshNewsList(){
		// A refresh always starts again from page 1, twenty items per page.
		pageNo = 1;//刷新把页数重置为1
		assistApi.get_push_news_log(pageNo,20,new ActionCallBackListener<List<NewsPushLog>>() {
			@Override
			public void onSuccess(List<NewsPushLog> data) {
				// A null or empty first page leaves the current rows in place rather than clearing
				// them.
				if (data != null && !data.isEmpty()) {
					list.clear();
					list.addAll(getNewsList(data));

				}
				onLoadComplete();
			}

			@Override
			public void onFailure(int errorEvent, String message) {
				LogUtils.w(message);
				// Error 101 shows the server's own message; any other error shows the generic
				// connection toast.
				if (101 == errorEvent)ToastUtils.showMessage(NewsPushLogActivity.this,message);
				else ToastUtils.showMessage(NewsPushLogActivity.this,R.string.toast_error_connect);
				onLoadComplete();
			}
		});

	}

	@Nullable
	private PageJson<List<News>> getListFromJson(String json) {
		// TypeToken keeps the generic arguments of PageJson<List<News>>, which Gson cannot recover
		// from a plain Class.
		Type type = new TypeToken<PageJson<List<News>>>() {}.getType();
		return new Gson().fromJson(json, type);
	}

	private void loadMoreNewsList(){
		// Pre-increment, so the request goes out for the page after the last one loaded.
		assistApi.get_push_news_log(++pageNo, 20, new ActionCallBackListener<List<NewsPushLog>>() {
			@Override
			public void onSuccess(List<NewsPushLog> data) {
				if (data != null && !data.isEmpty()) {
					list.addAll(getNewsList(data));
				} else {
					// No more data: step back so pageNo still names the last page that held rows.
					--pageNo;
				}
				onLoadComplete();

			}

			@Override
			public void onFailure(int errorEvent, String message) {
				LogUtils.w(message);
				--pageNo;
				if (101 == errorEvent)ToastUtils.showMessage(NewsPushLogActivity.this,message);
				else ToastUtils.showMessage(NewsPushLogActivity.this,R.string.toast_error_connect);
				onLoadComplete();
			}
		});
	}

	/**
	 * Each step has its own try block, so a failure in one still lets the rest run. A failure is
	 * logged through its cause.
	 */
	private void onLoadComplete() {
		if (lv_news != null)
			try {
				lv_news.onRefreshComplete();
			} catch (Exception e) {
				LogUtils.w(e.getCause());
			}
		if (footer != null)
			try {
				footer.setState(0);
			} catch (Exception e) {
				LogUtils.w(e.getCause());
			}
		if (mAdapter != null)
			try {
			mAdapter.notifyDataSetChanged();
			} catch (Exception e) {
			LogUtils.w(e.getCause());
			}
	}

	@Override
	protected String initTitleCenterString() {
		return "推送新闻";
	}

	@Override
	protected View initTitleRightButton() {
		return null;
	}


	
    /**
     * Time of the last accepted item click. It starts at 0, so the first click always passes the
     * one-second check.
     */
    private long lastNewsItemClickTime;

	@Override
	public void onResume() {
		super.onResume();
		listVideoHelper.onResume();
		// Page statistics start here and are closed by the matching onPageEnd in onPause.
		StatService.onPageStart(this, this.getClass().getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		listVideoHelper.onPause();
		StatService.onPageEnd(this, this.getClass().getSimpleName());
	}

	public void actionStart(News item){
		if(item != null){
			// A missing enablebodyurl is treated as 0. Any value other than 1 opens
			// NewsDetailActivity for a result with REQUESTCODE; 1 opens the url in
			// CommonWebViewActivity with empty title and type.
			if(item.getEnablebodyurl() == null){
				item.setEnablebodyurl(0);
			}
			if(item.getEnablebodyurl() != 1){//不是跳转url
				Intent intent = new Intent(NewsPushLogActivity.this,NewsDetailActivity.class);
				intent.putExtra("news_id", item.getNewsid());
				intent.putExtra("news_title", item.getTitle());
				intent.putExtra("news_sub_title",item.getSubtitle());
				intent.putExtra("news_img", item.getTb1());
				intent.putExtra("news_url", item.getUrl());
				intent.putExtra("news_enablebodyurl",item.getEnablebodyurl());
				intent.putExtra("topic_news_id", item.getTopicid());
				startActivityForResult(intent, REQUESTCODE);
			}else{//是跳转url
				Intent i = new Intent(NewsPushLogActivity.this, CommonWebViewActivity.class);
				Bundle b = new Bundle();
				b.putString("url", item.getUrl());
				b.putString("title", "");
				b.putString("type", "");
				i.putExtras(b);
				startActivity(i);
			}

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == NewsDetailActivity.RESULTCODE){
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private List<News> getNewsList(List<NewsPushLog> newsPushLogList){
		// Copies each NewsPushLog field by field, in the same order as the input. bodyurl becomes
		// the News url, the lable colour goes into labelColor, and tb1 also becomes the video
		// image of a new Vr. A null input yields an empty list.
		List<News> newsList = new ArrayList<News>();
		if(newsPushLogList != null){
			for(int i = 0;i<newsPushLogList.size();i++)
			{
				NewsPushLog newsPushLog = newsPushLogList.get(i);
				News news = new News();
				news.setNewsid(newsPushLog.getNewsid());
				news.setTitle(newsPushLog.getTitle());
				news.setTime(newsPushLog.getTime());
				news.setNewsComments(newsPushLog.getNewsComments());
				news.setModeType(newsPushLog.getModeType());
				news.setLabelColor(newsPushLog.getLableColor());
				news.setLabel(newsPushLog.getLabel());
				news.setTag(newsPushLog.getTag());
				news.setEnablebodyurl(newsPushLog.getEnablebodyurl());
				news.setUrl(newsPushLog.getBodyurl());
				news.setTb1(newsPushLog.getTb1());
				news.setVideo_image(newsPushLog.getVideo_image());
				news.setVideo_url(newsPushLog.getVideo_url());
				Vr vr = new Vr();
				vr.setVideo_image(newsPushLog.getTb1());
				news.setVr(vr);
				newsList.add(news);
			}
		}
		return newsList;
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the video helper after the base class has finished its own teardown.
		listVideoHelper.onDestory();
	}

	@Override
	public void onBackPressed() {
		// When the helper reports that it handled the back press, the activity stays open.
		if (listVideoHelper.onBackPressed())
			return;
		super.onBackPressed();
	}

}

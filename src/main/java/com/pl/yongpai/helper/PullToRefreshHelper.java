/*
 * Connects a pull-to-refresh list to a caller's listener. Pulling down resets paging and calls
 * refresh. Reaching the last item or tapping the footer calls loadMore with the current page
 * number. Item taps are reported with header rows subtracted. The caller must answer each load
 * with onloadCompelte, which advances the page, or setNoMoreData, which stops automatic loads
 * until the next refresh. The time of the last refresh is stored per tag through SpUtils so the
 * pull header can show it.
 */
package com.pl.yongpai.helper;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrenia.yongpai.utils.DateUtils;
import com.obrenia.yongpai.widget.XFooterView;
import com.pl.base.utils.SpUtils;

public class PullToRefreshHelper {
	protected Context mContext;
	protected PullToRefreshListView lv_news;
	/**
	 * Starts at 1, is reset to 1 on every refresh and only grows in onloadCompelte. For example, a
	 * refresh sets it to 1, the caller's load ends with onloadCompelte, and the next loadMore
	 * receives 2.
	 */
	private int pageNo = 1;
	/**
	 * Stored from the constructor but not read anywhere else in this class.
	 */
	private int pageSize = 20;
	protected String tag;
	/**
	 * 用于记录是否加载完毕
	 */
	private boolean isNoMoreData = false;
	
	/**
	 * 下拉刷新模式
	 */
	private int freshMode;
	/**
	 * The inner ListView of the pull-to-refresh widget; the headers and the footer are attached to
	 * it, not to the wrapper.
	 */
	private ListView lv;
	private View[] headers;
	private XFooterView footer;
	private BaseAdapter adapter;
	private PullToRefreshListener listener;
	
	/**
	 * Kept in step with setMode; while true, reaching the last item loads nothing, but a footer
	 * tap can still call loadMore.
	 */
	private boolean isFooterDisable;
	
	/**
	 * 
	 * @param context
	 *            上下文
	 * @param pullToRefreshListView
	 *            展示用的listView
	 * @param adapter
	 *            用于填充数据
	 * @param headers
	 *            列表头部的view
	 * @param pageSize
	 *            显示新闻的条数
	 * @param tag
	 *            唯一标识，用来记录下拉刷新时间
	 * @param listener
	 *            刷新、加载和点击的回调
	 */
	public PullToRefreshHelper(Context context,PullToRefreshListView pullToRefreshListView
			,BaseAdapter adapter, View[] headers, int pageSize,String tag,PullToRefreshListener listener) {
		
		// Only headers and listener may be null, and every use of listener below checks it first.
		if(context==null||pullToRefreshListView==null||adapter==null||TextUtils.isEmpty(tag)){
			throw new RuntimeException("除了headers和listener，其他参数不能为空，tag需要保证唯一性，用来刷新下拉时间");
		}
		mContext = context;
		lv_news = pullToRefreshListView;
		this.pageSize = pageSize;
		this.adapter = adapter;
		this.headers = headers;
		this.tag = tag;
		this.listener = listener;
		lv = lv_news.getRefreshableView();
		// Must run last, because it reads listener, headers and adapter, which are assigned above.
		initPullToRefresh();
	}

	protected void initPullToRefresh() {
		footer = new XFooterView(mContext);
		// The footer starts in state 0 and hidden; it is shown only when a load is triggered by
		// reaching the last item.
		footer.setState(0);
		footer.hide();
		footer.setOnClickListener((v) -> {
			// Ignoring taps while the footer is loading or the list is refreshing keeps a load and
			// a refresh from running at once.
			if (footer.isLoading()|| lv_news.isRefreshing()) {
				return;
			}
			footer.setState(2);
			if(listener!=null){
				// A footer tap asks for pageNo, as reaching the last item does.
				listener.loadMore(pageNo);
			}
		});
		
		// The footer and headers are added before setAdapter, as older Android versions require;
		// passing false keeps them from being selectable.
		lv.addFooterView(footer, null, false);
		if (headers!= null && headers.length > 0) {
			for (int i=0;i<headers.length;i++) {
				lv.addHeaderView(headers[i], null, false);
			}
		}
		lv_news.setAdapter(adapter);
		lv_news.setOnItemClickListener((parent, v, position, id) -> {
			// Converts the list position to an adapter index. With two headers, raw position 2
			// becomes item 0, and taps on headers give negative values, which are dropped.
			position = position - lv_news.getRefreshableView().getHeaderViewsCount();
	        if(position>=0){
	        	if(listener!=null){
	        		listener.onItemClick(v,position);
	        	}
	        }
		});
		lv_news.setOnPullEventListener((base,state,mode) -> {
			if (PullToRefreshBase.State.PULL_TO_REFRESH == state) {
					 // Reads the time saved by the refresh handler or setLastFreshTime under the
					 // same key; a tag that has never refreshed yields 0L.
					 long time = (long) SpUtils.get(mContext, "news_local_lastmodify_" + tag, 0L);
					 lv_news.getLoadingLayoutProxy().setLastUpdatedLabel(DateUtils.getRefreshTime(time) + "刷新");
			}
		});

		lv_news.setOnRefreshListener(base -> {
			// A refresh is ignored while a load-more is still running.
			if (footer.isLoading()) {
				return;
			}
			// Resets paging and the no-more flag, then records the time before the listener starts
			// reloading.
			pageNo = 1;
			isNoMoreData=false;
			SpUtils.put(mContext, "news_local_lastmodify_" + tag,
					System.currentTimeMillis());
			if(listener!=null){
				listener.refresh();
			}
		});
		lv_news.setOnLastItemVisibleListener(() -> {
			if(isFooterDisable){
				return;
			}
			// isNoMoreData stops repeated loads at the end of the data until a refresh clears it.
			if (footer.isLoading()|| lv_news.isRefreshing()|| isNoMoreData) {
				return;
			}
			footer.show();
			footer.setState(2);
			if(listener!=null){
				listener.loadMore(pageNo);
			}
		});
	}
	
	/**
	 * 将footer设置为没有加载更多的状态
	 */
	public void setNoMoreData(){
			// A hidden footer cannot be tapped, so after this call no path calls loadMore until a
			// refresh resets the flag.
			footer.setState(3);
			footer.hide();
			isNoMoreData = true;
	}

	/**
	 * 刷新加载完毕
	 */
	public void onloadCompelte() {
			// Advances the page only here, so a load that fails without this call asks for the
			// same page again.
			pageNo++;
			footer.hide();
			footer.setState(0);
			// onRefreshComplete is delayed by 500 ms, which keeps the header visible briefly even
			// when data arrives instantly.
			lv_news.postDelayed(() -> lv_news.onRefreshComplete(), 500);
	}
	
	public void setRefreshing(boolean refreshing){
		// Delayed by the same 500 ms as onRefreshComplete.
		lv_news.postDelayed(() ->
			lv_news.setRefreshing(refreshing)
		   ,500);
	}

	/**
	 * 手动设置listView最后一次更新的时间
	 */
	public void setLastFreshTime() {
			SpUtils.put(mContext, "news_local_lastmodify_" + tag,
					System.currentTimeMillis());
	}

	public void setMode(PullToRefreshBase.Mode mode) {
		lv_news.setMode(mode);
		// Any mode other than DISABLED enables loading at the last item again.
		if(mode==PullToRefreshBase.Mode.DISABLED){
			isFooterDisable = true;
		}else{
			isFooterDisable = false;
		}
	}
	
	public interface PullToRefreshListener{
		void loadMore(int pageNo);
		void onItemClick(View view,int position);
		void refresh();
	}
}

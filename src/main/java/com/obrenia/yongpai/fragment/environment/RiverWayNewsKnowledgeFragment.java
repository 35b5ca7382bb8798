/*
 * Shows a pull-to-refresh, paged list of items fetched from the news service with the category
 * parameter 环保知识, and remembers locally which items have been opened. Pull-down goes back to page
 * 1 and reloads the stored read records. Pull-up asks for the next page. Each response passes a
 * staleness check in onFinished before loadData merges it into m_items, which the adapter renders.
 * Tapping a row marks it read in memory, stores a record with type 2, and opens the item's page in
 * RiverWayWebviewActivity.
 */
package com.obrenia.yongpai.fragment.environment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.obrenia.yongpai.activity.environment.RiverWayWebviewActivity;
import com.obrenia.yongpai.adapter.environment.RiverWayKnowledgeAdapter;
import com.obrenia.yongpai.bean.environment.NewsDynamicInfoBean;
import com.obrenia.yongpai.bean.environment.NewsReadStatusDb;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.beanJson.environment.RiverNewsDynamicInfoJson;
import com.obrenia.yongpai.fragment.CommonFragment;
import com.obrenia.yongpai.http.InvokeRequest;
import com.obrenia.yongpai.http.InvokeRequestListener;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.widget.OtherListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 环保知识Fragment
 * 
 */
public class RiverWayNewsKnowledgeFragment extends CommonFragment {

	@ViewInject(R.id.sv_content)
	private PullToRefreshScrollView sv_content;
	@ViewInject(R.id.lv_news)
	private OtherListView lv_news;
	@ViewInject(R.id.ll_no_record)
	private LinearLayout ll_no_record;

	private RiverWayKnowledgeAdapter adapter;

	@SuppressWarnings("unused")
	private String lastModify;
	/**
	 * This is the same list instance the adapter is built with, so every change below is followed
	 * by notifyDataSetChanged.
	 */
	private List<NewsDynamicInfoBean> m_items = new ArrayList<NewsDynamicInfoBean>();
	private List<NewsReadStatusDb> m_status = new ArrayList<NewsReadStatusDb>(); // 本地阅读状态
	/**
	 * Holds the next page to request, not the last one loaded; it starts at 1 and advances only
	 * after a non-empty page arrives.
	 */
	private int pageindex = 1; // 页码
	private int pagesize = 10;
	/**
	 * Page count reported by the server; it stays -1 until the first successful response, so
	 * pull-up is never blocked before then.
	 */
	private long pageTotal = -1;

	private static final int NoData = 100;

	/**
	 * Reacts only to NoData, closing the pull indicator after the "no more data" toast.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == NoData) {
				setRefreshComplete();
			}
		}
	};

	@Override
	public View setFragmentView(LayoutInflater inflater, ViewGroup container) {
		View mainView = inflater.inflate(
				R.layout.fragment_river_way_news_dynamic, container, false);
		ViewUtils.inject(this, mainView);
		return mainView;
	}

	@Override
	public void initView() {
		hu.configTimeout(20000); // 设置连接超时时间

		adapter = new RiverWayKnowledgeAdapter(m_contenx,
				R.layout.riverway_knowledge_item, m_items);
		lv_news.setAdapter(adapter);
		lv_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The flag is set in memory before saving so the row redraws as read at once,
				// without waiting for a reload.
				if (m_items != null && position < m_items.size()) {
					m_items.get(position).setmDbReadStatus(true);
					adapter.notifyDataSetChanged();
					doSaveToDb(position);
				}

				doJumpNewsActivity(position);
			}
		});

		sv_content
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						refresh(true);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// With pageTotal 3, loading pages 1 to 3 leaves pageindex at 4; since 4 >
						// 3, the toast is shown and no request is made.
						if (pageTotal > -1 && pageindex > pageTotal) {
							doNoDataToast();
							return;
						}
						refresh(false);
					}
				});

		refresh(true);
	}

	private void doSaveToDb(int position) {
		if (m_items != null && position < m_items.size()) {
			NewsReadStatusDb nrsdb = new NewsReadStatusDb();
			nrsdb.setNewsid(m_items.get(position).getNewsid());
			// Type 2 keeps these records apart from those saved by the notice list, which uses
			// type 1.
			nrsdb.setType(2);
			try {
				db.saveOrUpdate(nrsdb);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	private void getStatusFromDb() {
		m_status.clear();
		try {
			WhereBuilder builder = WhereBuilder.b("type", "=", 2);
			// Replaces m_status with the query result; if the query throws, the list cleared above
			// stays empty, so no read marks are applied.
			m_status = db.findAll(Selector.from(NewsReadStatusDb.class).where(
					builder));
		} catch (DbException e) {
			e.printStackTrace();
		}
		// A null result becomes an empty list so later size and contains calls always have a list.
		if (m_status == null) {
			m_status = new ArrayList<NewsReadStatusDb>();
		}
	}

	private void doJumpNewsActivity(int position) {
		if (m_items != null && position < m_items.size()) {
			Intent intent = new Intent(m_contenx, RiverWayWebviewActivity.class);
			String url = "http://203.0.113.10:8080/shjTest/pad/public/news.html?newid="
					+ m_items.get(position).getNewsid();
			intent.putExtra("url", url);
			intent.putExtra("title", m_items.get(position).getTitle());
			startActivity(intent);
		}
	}

	/**
	 * isFirst true restarts from page 1 and reloads the read records; false keeps pageindex for
	 * the next page. Without a network the pull indicator is simply closed.
	 */
	private void refresh(boolean isFirst) {
		if (isNetConnect(true)) {
			if (isFirst) {
				getStatusFromDb();
				pageindex = 1;
			}
			doRequestNewsDynamic();
		} else {
			setRefreshComplete();
		}
	}

	private void doRequestNewsDynamic() {
		int cpagesize = pagesize;
		// Captured so the callback can tell whether pageindex moved while this request was in
		// flight.
		final int cpageindex = pageindex;
		RequestParams params = new RequestParams("UTF-8");
		params.addBodyParameter("page", String.valueOf(cpageindex));
		params.addBodyParameter("pageNumber", String.valueOf(cpagesize));
		params.addBodyParameter("type", "环保知识");

		new InvokeRequest<RiverNewsDynamicInfoJson>(
				new InvokeRequestListener() {
					@Override
					public void onClosePress() {
					}

					@Override
					public void onFinished(boolean isSuccess, BaseJson result) {
						// For example, a pull-down that resets pageindex to 1 while page 3 is
						// loading gives 3 != 1, so page 3's result is dropped instead of being
						// appended to the fresh list.
						if (cpageindex != pageindex) {
							setRefreshComplete();
							return;
						}
						RiverNewsDynamicInfoJson json = (RiverNewsDynamicInfoJson) result;
						if (isSuccess) {
							// A non-zero ret only shows the server message; pageTotal and the list
							// are still taken from the response.
							if (!json.getRet().equals("0")) {
								if (!StringUtils.isEmpty(json.getMsg())) {
									ToastUtils.showMessage(m_contenx,
											json.getMsg());
								}
							}
							pageTotal = json.getPagesum();
							loadData(json.getNewslist());
						} else {
							setRefreshComplete();
						}
					}
				}).send(hu, "http://203.0.113.10:8080/shjTest/getNewsList!publical", params,
				RiverNewsDynamicInfoJson.class);
	}

	private void loadData(List<NewsDynamicInfoBean> newslist) {
		doCheckData(newslist);

		boolean isEmpty = false;
		// On page 1 the old rows are cleared first, and an empty first page sets isEmpty so the
		// no-record view is shown.
		if (pageindex == 1) {
			m_items.clear();
			adapter.notifyDataSetChanged();
			if (newslist != null && !newslist.isEmpty()) {
				pageindex++;
			} else {
				isEmpty = true;
			}
		} else {
			// An empty later page leaves pageindex unchanged, so the next pull-up requests the
			// same page again.
			if (newslist != null && !newslist.isEmpty()) {
				pageindex++;
			}
		}

		if (!isEmpty) {
			if (ll_no_record.getVisibility() == View.VISIBLE) {
				ll_no_record.setVisibility(View.GONE);
			}
			if (newslist != null) {
				m_items.addAll(newslist);
			}
			adapter.notifyDataSetChanged();
		} else {
			if (ll_no_record.getVisibility() == View.GONE && getView() != null) {
				ViewGroup.LayoutParams lp = ll_no_record.getLayoutParams();
				// The no-record view is sized to the fragment's measured height; getView() is
				// checked first because it can be null.
				lp.height = getView().getMeasuredHeight();
				ll_no_record.setLayoutParams(lp);
				ll_no_record.setVisibility(View.VISIBLE);
			}
		}
		setRefreshComplete();
	}

	// 根据数据库状态，重置阅读状态
	private void doCheckData(List<NewsDynamicInfoBean> newslist) {

		if (newslist != null && newslist.size() > 0 && m_status != null
				&& m_status.size() > 0) {
			for (NewsDynamicInfoBean info : newslist) {
				NewsReadStatusDb nrsdb = new NewsReadStatusDb();
				nrsdb.setNewsid(info.getNewsid());
				nrsdb.setType(2);

				// contains uses NewsReadStatusDb's equals, so a match depends on how that class
				// compares news id and type.
				if (m_status.contains(nrsdb)) {
					info.setmDbReadStatus(true);
				}
			}
		}

	}

	private void doNoDataToast() {
		ToastUtils.showMessage(m_contenx, "无更多数据");
		// Closes the pull indicator 500 ms later through the handler rather than at once.
		handler.sendEmptyMessageDelayed(NoData, 500);
	}

	private void setRefreshComplete() {
		sv_content.onRefreshComplete();
	}
}

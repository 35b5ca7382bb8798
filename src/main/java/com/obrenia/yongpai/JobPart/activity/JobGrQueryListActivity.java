/*
 * Runs a paged job search built from up to four Intent extras, with pull-to-refresh for page 1 and
 * load-more at the end of the list. initData sets up the footer and listeners, joins the extras
 * into queryCode and starts the first fetch. refresh resets index to 1 and loadMore advances it,
 * and each clears jobGrQueryListCompleted first. Every fetch runs on a new thread and reports
 * through mHandler, which sets the flag back, updates the list and footer, and ends the refresh
 * animation. On failure the handler steps index back so the same page is requested again.
 */
package com.obrenia.yongpai.JobPart.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrenia.yongpai.JobPart.Apis.ActionCallBackListener;
import com.obrenia.yongpai.JobPart.Apis.JobApis;
import com.obrenia.yongpai.JobPart.adapter.JobQueryListAdapter;
import com.obrenia.yongpai.JobPart.bean.GanweiDetailBean;
import com.obrenia.yongpai.utils.DateUtils;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.widget.XFooterView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.List;

public  class JobGrQueryListActivity extends JobBaseActivity implements
		JobQueryListAdapter.OnLastPositonListener {

	@ViewInject(R.id.lv_job_area_query)
	PullToRefreshListView lv_area_query;
	public static final int ADD_GANGWEI = 101;
	public static final int ADD_FAIL = 102;

	JobQueryListAdapter adapter;
	List<GanweiDetailBean> jobList = new ArrayList<GanweiDetailBean>();
	private int index = 1;
	/**
	 * True when no fetch is in flight. refresh and loadMore set it false, the handler sets it
	 * true, and every load trigger checks it.
	 */
	private boolean jobGrQueryListCompleted = true;

	int sex;
	String gzCode;
	String xlLevel;
	String areaCode;

	// 上拉加载更多
	private XFooterView footer;
	// 拉动刷新
	private boolean isRefresh = true;

	String queryCode;

	/**
	 * Set on any failed fetch and never cleared afterwards; only Toloadmore checks it.
	 */
	private boolean hasLoadAll;

	private Handler handler = new Handler();

	/**
	 * Created on the main thread, so the list, footer and refresh view are only touched there even
	 * though results arrive on fetch threads.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Checks isShowing because the dialog is shown only for the first fetch, not for a
			// refresh or a load more.
			if (pd != null&&pd.isShowing()) {
				pd.dismiss();
			}
			
			jobGrQueryListCompleted = true;
			switch (msg.what) {
			case ADD_GANGWEI:
				showGanweiData((List<GanweiDetailBean>) msg.obj);
				onLoadComplete();
				break;
			case ADD_FAIL:
				ToastUtils.showMessage(JobGrQueryListActivity.this,
						msg.obj.toString());
				// A failed page is requested again by the next load more.
				if (index > 1) {
					index--;
				}
				onLoadComplete();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * isRefresh is true for the first fetch and for a pull refresh. It chooses between replacing
	 * and appending rows and is cleared after every result. An empty or null page leaves jobList
	 * unchanged: on load more it hides the footer and reports that there is nothing more, while on
	 * refresh the old rows stay.
	 */
	private void showGanweiData(List<GanweiDetailBean> lists) {
		if (lists != null && lists.size() > 0) {
			if (isRefresh) {
				jobList.clear();
			}
			jobList.addAll(lists);
			if (!isRefresh) {
				footer.setState(0);
			}
			adapter.notifyDataSetChanged();
		} else {
			if (!isRefresh) {
				footer.setState(3);
				footer.hide();
				ToastUtils.showMessage(this, "没有更多");
			}
		}
		isRefresh = false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_area_query_list);
		ViewUtils.inject(this);
		initData();
	}

	private void initData() {

		footer = new XFooterView(this);
		footer.setState(0);
		footer.hide();
		// Added before setAdapter, which ListView requires on older platform versions. The null
		// data and false argument make the footer row unselectable.
		lv_area_query.getRefreshableView().addFooterView(footer, null, false);
		lv_area_query.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.divider_x));
		adapter = new JobQueryListAdapter(this, R.layout.item_query_list,
				jobList);
		adapter.setmListener(this);
		lv_area_query.setAdapter(adapter);
		lv_area_query
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (!footer.isLoading()
								&& jobGrQueryListCompleted) {
							isRefresh = true;
							refresh();
						}
					}

				});
		lv_area_query
				.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
					@Override
					public void onPullEvent(
							PullToRefreshBase<ListView> refreshView,
							PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
						switch (state) {
							case PULL_TO_REFRESH:
								// Reads the time stored after the last successful fetch; the value
								// is 0 when none has been saved yet.
								long lastModify = sp.getLong(
										"jobgrquery_lastmodify_", 0L);
								lv_area_query
										.getLoadingLayoutProxy()
										.setLastUpdatedLabel(
												DateUtils
														.getRefreshTime(lastModify)
														+ "刷新");
								break;
							default:
								break;
						}
					}
				});
		lv_area_query
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					// Starts a load more only when no footer load, pull refresh or fetch is
					// running, so the two paths never fetch at the same time.
					@Override
					public void onLastItemVisible() {
						// 加载更多
						if (!footer.isLoading()
								&& !lv_area_query.isRefreshing()
								&& jobGrQueryListCompleted) {
							footer.show();// 显示脚布局
							footer.setState(2); // 设置加载更多数据中样式
							loadMore();
						}
					}

				});
		sex = getIntent().getIntExtra("sex", 0);
		gzCode = getIntent().getStringExtra("gongzhong_code");
		xlLevel = getIntent().getStringExtra("xueli_level");
		areaCode = getIntent().getStringExtra("area_code");

		StringBuilder queryCodeBuilder = new StringBuilder();

		// Zero means no sex filter and adds nothing. Fields are joined by ※ in a fixed order, so a
		// missing value leaves an empty slot. For example, sex 1, no gzCode, xlLevel "3" and
		// areaCode "52" give 1※※3※52.
		if (sex != 0) {
			queryCodeBuilder.append(sex);
		}
		queryCodeBuilder.append("※");
		if (gzCode != null) {
			queryCodeBuilder.append(gzCode);
		}
		queryCodeBuilder.append("※");
		if (xlLevel != null) {
			queryCodeBuilder.append("" + xlLevel);
		}
		queryCodeBuilder.append("※");
		if (areaCode != null) {
			queryCodeBuilder.append("" + areaCode);
		}
		queryCode = queryCodeBuilder.toString();
		// Only the first fetch shows the dialog. isRefresh is still true at this point, so the
		// first results replace the empty list.
		pd.show();
		getGanweiList();
	}

	private void refresh() {
		if (YongpaiUtils.isNetworkConnected(this)) {
			jobGrQueryListCompleted = false;
			index = 1;
			getGanweiList();
		} else {
			// When offline, a background thread posts to the main-thread handler with a one-second
			// delay, and the toast and onLoadComplete then run on the main thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							ToastUtils.showMessage(JobGrQueryListActivity.this,
									R.string.toast_error_network);
							onLoadComplete();
						}
					}, 1000L);
				}
			}).start();
		}
	}

	private void loadMore() {
		if (YongpaiUtils.isNetworkConnected(this)) {
			jobGrQueryListCompleted = false;
			// Advanced before the request, so a failure has to step it back; the handler does this
			// when index is above 1.
			index++;
			getGanweiList();
		} else {
			ToastUtils.showMessage(JobGrQueryListActivity.this,
					R.string.toast_error_network);
			// An offline load more ends at once, leaving index and jobGrQueryListCompleted
			// unchanged.
			onLoadComplete();
		}
	}

	/**
	 * Ends the pull animation and returns the footer to state 0. Each step is wrapped so that one
	 * failing does not skip the other, and errors are only logged.
	 */
	private void onLoadComplete() {
		if (lv_area_query != null) {
			try {
				lv_area_query.onRefreshComplete();
			} catch (Exception e) {
				LogUtils.w(e.getCause());
			}

		}
		if (footer != null) {
			try {
				footer.setState(0);
			} catch (Exception e) {
				LogUtils.w(e.getCause());
			}
		}

	}

	/**
	 * Reads index and queryCode on the new thread when it runs, so the counter must be set before
	 * this is called.
	 */
	private void getGanweiList() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				apis.getGanweiList(JobApis.QUERY_TYPE.GR3, queryCode, index,
						new ActionCallBackListener<List<GanweiDetailBean>>() {

							@Override
							public void onSuccess(List<GanweiDetailBean> t) {
								Message msg = new Message();
								msg.what = ADD_GANGWEI;
								msg.obj = t;
								mHandler.sendMessage(msg);
								// Saved only on success, so the pull label shows the time of the
								// last successful fetch.
								sp.put("jobgrquery_lastmodify_",
										System.currentTimeMillis());
							}

							@Override
							public void onFailure(int errorEvent, String message) {
								Message msg = new Message();
								msg.what = ADD_FAIL;
								msg.obj = message;
								mHandler.sendMessage(msg);
								hasLoadAll = true;
							}
						});
			}
		}).start();
	}

	@Override
	protected String initTitleCenterString() {
		return "条件查询";
	}

	/**
	 * Adapter callback. It takes the same guarded load-more path as reaching the last row.
	 */
	@Override
	public void Toloadmore() {
		// Unlike the last-item listener, this path also stops once hasLoadAll has been set by a
		// failure.
		if (!hasLoadAll && !footer.isLoading()
				&& !lv_area_query.isRefreshing()
				&& jobGrQueryListCompleted) {
			footer.show();
			footer.setState(2);
			loadMore();
		}
	}

}

/*
 * Lists job entries for one area code passed in the Intent, loading them page by page from
 * JobApis. initData resets the page counter and the list, attaches the adapter and starts the
 * first fetch. Later pages are fetched when the adapter reports its last position through
 * Toloadmore. Each fetch runs on a new thread, and its callback posts a message to the main-thread
 * handler, which appends the page to jobList and refreshes the adapter. The isLoading and
 * hasLoadAll flags keep a second fetch from starting while one is running or after any failure.
 */
package com.obrenia.yongpai.JobPart.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.obrenia.yongpai.JobPart.Apis.ActionCallBackListener;
import com.obrenia.yongpai.JobPart.Apis.JobApis;
import com.obrenia.yongpai.JobPart.adapter.JobQueryListAdapter;
import com.obrenia.yongpai.JobPart.bean.GanweiDetailBean;
import com.obrenia.yongpai.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.List;

public class JobAreaQueryListActivity extends JobBaseActivity implements
		JobQueryListAdapter.OnLastPositonListener {

	@ViewInject(R.id.lv_job_area_query)
	com.handmark.pulltorefresh.library.PullToRefreshListView lv_area_query;
	/**
	 * Message codes for the handler below; they have the same values as the base class's
	 * GET_DATE_SUC and GET_DATE_FAIL but are routed by this class's own handler.
	 */
	public static final int ADD_GANGWEI = 101;
	public static final int ADD_FAIL = 102;
	public static final String AREA_CODE = "area_code";
	JobQueryListAdapter adapter;
	List<GanweiDetailBean> jobList = new ArrayList<GanweiDetailBean>();
	/**
	 * Next page to request; it starts at 1 and is advanced only on a successful fetch.
	 */
	int index = 1;
	/**
	 * Set on the first failed fetch and never cleared, so after any failure Toloadmore stops
	 * fetching.
	 */
	boolean hasLoadAll;
	/**
	 * Volatile because it is written on the fetch callback's thread and read by Toloadmore on the
	 * main thread.
	 */
	volatile boolean isLoading;
	String areaCode;

	/**
	 * Has the same name as the base class's protected mHandler and hides it, so messages here
	 * reach this handler and never the base getDataSuc or getDateFail hooks.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (pd != null) {
				pd.dismiss();
			}
			switch (msg.what) {
			case ADD_GANGWEI:
				// Appends rather than replaces: each successful page is added after the rows
				// already shown.
				showGanweiData((List<GanweiDetailBean>) msg.obj);
				break;
			case ADD_FAIL:
				ToastUtils.showMessage(JobAreaQueryListActivity.this,
						msg.obj.toString());
				break;

			default:
				break;
			}
		}
	};

	private void showGanweiData(List<GanweiDetailBean> lists) {
		jobList.addAll(lists);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_area_query_list);
		ViewUtils.inject(this);
		// May be null if the Intent lacks the extra; it is passed unchanged to the query.
		areaCode = getIntent().getStringExtra(AREA_CODE);
		initData();
	}

	private void initData() {
		// Shown before the first request and dismissed by the handler on either result.
		pd.show();
		index = 1;
		jobList.clear();
		adapter = new JobQueryListAdapter(this, R.layout.item_query_list,
				jobList);
		adapter.setmListener(this);
		lv_area_query.setAdapter(adapter);
		getGanweiList();
	}

	private void getGanweiList() {
		// Set before the thread starts, so a Toloadmore that arrives in the meantime sees a load
		// in progress.
		isLoading = true;
		new Thread(new Runnable() {

			@Override
			public void run() {
				apis.getGanweiList(JobApis.QUERY_TYPE.DQ, areaCode, index,
						new ActionCallBackListener<List<GanweiDetailBean>>() {

							@Override
							public void onSuccess(List<GanweiDetailBean> t) {
								// Advanced before the message is posted, so the counter already
								// points at the next page when isLoading clears.
								index++;
								isLoading = false;
								Message msg = new Message();
								msg.what = ADD_GANGWEI;
								msg.obj = t;
								mHandler.sendMessage(msg);
							}

							@Override
							public void onFailure(int errorEvent, String message) {
								Message msg = new Message();
								msg.what = ADD_FAIL;
								msg.obj = message;
								mHandler.sendMessage(msg);
								hasLoadAll = true;
								isLoading = false;
							}
						});
			}
		}).start();
	}

	@Override
	protected String initTitleCenterString() {
		return "按地区查询";
	}

	@Override
	public void Toloadmore() {
		if (!hasLoadAll && !isLoading) {
			getGanweiList();
		}
	}

}

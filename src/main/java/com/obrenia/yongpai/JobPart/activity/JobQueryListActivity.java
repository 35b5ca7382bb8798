/*
 * Shows one job category either as a list of its sub-categories or as a paged, pull-to-refresh
 * list of its jobs, and lets the user drill from the first view into the second. The category
 * arrives in the "ganwei" extra. A count of zero loads it straight as a job list; otherwise its
 * children are loaded first. Network calls run on new threads and hand their results to mHandler
 * as messages, and mHandler applies them on the main thread and sets jobQueryListCompleted back to
 * true. index, isRefresh and curCode are shared by refresh, the two load-more paths and the
 * child-click handler.
 */
package com.obrenia.yongpai.JobPart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrenia.yongpai.JobPart.Apis.ActionCallBackListener;
import com.obrenia.yongpai.JobPart.Apis.JobApis;
import com.obrenia.yongpai.JobPart.adapter.JobQueryListAdapter;
import com.obrenia.yongpai.JobPart.bean.GanweiDetailBean;
import com.obrenia.yongpai.JobPart.bean.GongZhongBean;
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

public class JobQueryListActivity extends JobBaseActivity implements JobQueryListAdapter.OnLastPositonListener
{
	@ViewInject(R.id.lv_job_query)
	PullToRefreshListView lv_job_query;
	@ViewInject(R.id.ll_job_gz)
	LinearLayout ll_job_gz;
	@ViewInject(R.id.fl_job_container)
	FrameLayout fl_job_container;
	@ViewInject(R.id.scrollview_job_gz)
	ScrollView scrollview_job_gz;
	private XFooterView footer;
	private JobQueryListAdapter adpter;
	private GongZhongBean ganwei;
	/**
	 * True when the sub-category view was shown first, so the back button can return to it from
	 * the job list.
	 */
	private boolean hasGz;
	private boolean is_from_gr;
	/**
	 * Holds SHOW_GZ or SHOW_GW; setContentVisible keeps it matched to the visible container.
	 */
	int flag = 0;
	/**
	 * Category code whose jobs are listed; refresh and both load-more paths request this code.
	 */
	private String curCode;
	/**
	 * Set by any failed job request and cleared only when a sub-category is tapped; while it is
	 * set, Toloadmore requests nothing.
	 */
	private boolean has_load_all;
	/** 第几页 **/
	private int index = 1;
	public static final int ADD_FAIL = 100;
	public static final int ADD_GONGZHONG = 101;
	public static final int ADD_GANGWEI = 102;
	/**
	 * False while a job request is out; the refresh and load-more listeners and Toloadmore skip
	 * while it is false.
	 */
	private boolean jobQueryListCompleted = true;
	/**
	 * Tells InitGanweiData to replace the list rather than append. It starts true, so the first
	 * page replaces, and it turns false after every job result.
	 */
	private boolean isRefresh = true;
	public static final int SHOW_GZ = 0;
	public static final int SHOW_GW = 1;
	private List<GanweiDetailBean> jobList = new ArrayList<GanweiDetailBean>();
	private List<GongZhongBean> gongzhongList = new ArrayList<GongZhongBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_query_list);
		ViewUtils.inject(this);
		initData();
	}

	private void initData()
	{
		ganwei = (GongZhongBean) getIntent().getSerializableExtra("ganwei");
		is_from_gr=getIntent().getBooleanExtra("is_from_gr", false);
		footer = new XFooterView(this);
		footer.setState(0);
		footer.hide();
		lv_job_query.getRefreshableView().addFooterView(footer, null, false);
		lv_job_query.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.divider_x));
		adpter = new JobQueryListAdapter(this, R.layout.item_query_list, jobList);
		adpter.setmListener(this);
		lv_job_query.setAdapter(adpter);
		lv_job_query.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// A pull is also ignored while any job request is out, because refresh would reset
				// index under it.
				if (footer.isLoading())
				{
					// 还在进行上拉加载时，不进行下拉刷新
					return;
				}
				else if (!jobQueryListCompleted)
				{
					return;
				}
				isRefresh = true;
				refresh();
			}
		});
		lv_job_query.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>()
		{
			@Override
			public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state,
					PullToRefreshBase.Mode direction)
			{
				String label;
				switch (state)
				{
				case PULL_TO_REFRESH:
					// The label shows the time since the last successful job fetch, which
					// getGanweiList's onSuccess stores.
					long lastmodify = sp.getLong("jobquery_lastmodify_", 0);
					label = DateUtils.getRefreshTime(lastmodify);
					lv_job_query.getLoadingLayoutProxy().setLastUpdatedLabel(label + "刷新");
					break;
				default:
					break;
				}
			}
		});
		lv_job_query.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener()
		{
			@Override
			public void onLastItemVisible()
			{
				// 当底部刷新或下拉刷新没有完成时，不进行操作
				if (footer.isLoading() || lv_job_query.isRefreshing())
				{
					return;
				}
				// 如果请求还未完成，不进行后续操作
				if (!jobQueryListCompleted)
				{
					return;
				}
				footer.show();
				footer.setState(2);
				loadMore();
			}
		});
		// A category with no children opens straight into its job list. Otherwise its children are
		// fetched, and the job list is reached only through a tap on one.
		if (ganwei.getCount() == 0)
		{
			pd.show();
			flag = SHOW_GW;
			hasGz = false;
			curCode = ganwei.getCode();
			getGanweiList(curCode);
		}
		else
		{
			getChildList(ganwei);
			flag = SHOW_GZ;
			hasGz = true;
		}
		setContentVisible(flag);
	}

	private void getChildList(final GongZhongBean ganwei)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// Results are posted as messages so that mHandler, created on the main thread with
				// the activity, updates the views.
				apis.getGanweiChild(ganwei.getCode(), new ActionCallBackListener<List<GongZhongBean>>()
				{
					@Override
					public void onSuccess(List<GongZhongBean> data)
					{
						Message msg = new Message();
						msg.what = ADD_GONGZHONG;
						msg.obj = data;
						mHandler.sendMessage(msg);

					}

					@Override
					public void onFailure(int errorEvent, String message) {
						Message msg = new Message();
						msg.what = ADD_FAIL;
						msg.obj = message;
						mHandler.sendMessage(msg);
					}
				});
			}
		}).start();
	}

	private void refresh()
	{
		if (YongpaiUtils.isNetworkConnected(this))
		{
			// Paging restarts at 1, and the onRefresh listener has already set isRefresh, so the
			// result replaces the list.
			jobQueryListCompleted = false;
			index = 1;
			getGanweiList(curCode);
		}
		else
		{
			// Without a network connection it waits one second on the main-thread handler, then
			// shows the error and ends the refresh indicator.
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					handler.postDelayed(new Runnable()
					{
						public void run()
						{
							ToastUtils.showMessage(JobQueryListActivity.this, R.string.toast_error_network);
							onLoadComplete();
						}
					}, 1000);
				}
			}).start();
		}
	}

	private void loadMore()
	{
		if (YongpaiUtils.isNetworkConnected(this))
		{
			jobQueryListCompleted = false;
			// The index is raised before the request. On failure mHandler lowers it again, so 3
			// goes back to 2.
			index++;
			getGanweiList(curCode);
		}
		else
		{
			ToastUtils.showMessage(this, R.string.toast_error_network);
			onLoadComplete();
		}
	}

	/**
	 * Ends both indicators: the pull header, and the footer, which is set back to state 0.
	 * Exceptions are logged, not rethrown.
	 */
	private void onLoadComplete()
	{
		if (lv_job_query != null)
		{
			try
			{
				lv_job_query.onRefreshComplete();
			}
			catch (Exception e)
			{
				LogUtils.w(e.getCause());
			}
		}
		if (footer != null)
		{
			try
			{
				footer.setState(0);
			}
			catch (Exception e)
			{
				LogUtils.w(e.getCause());
			}
		}
	}

	private void getGanweiList(final String code)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// index is read when the worker thread runs this call, not when getGanweiList is
				// invoked.
				apis.getGanweiList(JobApis.QUERY_TYPE.GW2, code, index, new ActionCallBackListener<List<GanweiDetailBean>>()
				{
					@Override
					public void onSuccess(List<GanweiDetailBean> data)
					{
						Message msg = new Message();
						msg.what = ADD_GANGWEI;
						msg.obj = data;
						mHandler.sendMessage(msg);
						sp.put("jobquery_lastmodify_", System.currentTimeMillis());
					}

					@Override
					public void onFailure(int errorEvent, String message)
					{
						Message msg = new Message();
						msg.what = ADD_FAIL;
						msg.obj = message;
						mHandler.sendMessage(msg);
						has_load_all = true;
					}
				});
			}
		}).start();
	}

	private Handler handler = new Handler();
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Every result, success or failure, closes the progress dialog shown by initData or a
			// child tap and re-enables requests.
			if (pd != null && pd.isShowing())
			{
				pd.dismiss();
			}
			jobQueryListCompleted = true;
			switch (msg.what)
			{
			case ADD_GONGZHONG:
				// The unchecked casts rely on each what code being sent only with its matching
				// list type, as both fetch methods do.
				InitGongzhongData((List<GongZhongBean>) msg.obj);
				break;
			case ADD_GANGWEI:
				InitGanweiData((List<GanweiDetailBean>) msg.obj);
				onLoadComplete();
				break;
			case ADD_FAIL:
				ToastUtils.showMessage(JobQueryListActivity.this, msg.obj.toString());
				// A failed page is requested again by the next load more.
				if (index > 1)
				{
					index--;
				}
				onLoadComplete();
				break;

			default:
				break;
			}
		}

	};

	@Override
	protected View initTitleLeftButton()
	{
		ImageView back = new ImageView(this);
		back.setImageResource(R.drawable.back_white_n);
		back.setScaleType(ImageView.ScaleType.CENTER);
		back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// From a job list reached by tapping a sub-category, back returns to the
				// sub-category view; otherwise it closes the screen.
				if (flag == SHOW_GW && hasGz)
				{
					setContentVisible(SHOW_GZ);
				}
				else
				{
					finish();
				}
			}
		});
		return back;
	}

	@Override
	protected String initTitleCenterString()
	{
		return "分类查询";
	}

	private void InitGanweiData(List<GanweiDetailBean> data)
	{

		// Example: after page 1, isRefresh is false, so a load more that returns 10 jobs appends
		// them. An empty or null result on a load more sets footer state 3, hides the footer and
		// shows a toast. An empty refresh leaves the list unchanged.
		if (data != null && data.size() > 0)
		{
			if (isRefresh)
			{
				jobList.clear();
			}
			jobList.addAll(data);
			if (!isRefresh)
			{
				footer.setState(0);
			}
			adpter.notifyDataSetChanged();
		}
		else
		{
			if (!isRefresh)
			{
				// 不是刷新加载
				footer.setState(3);
				footer.hide();
				ToastUtils.showMessage(this, "没有更多");
			}

		}
		isRefresh = false;
	}

	private void InitGongzhongData(List<GongZhongBean> data)
	{
		// Rows are appended without clearing, so each call adds to the rows already in ll_job_gz.
		gongzhongList.addAll(data);
		View child;
		for (int i = 0; i < data.size(); i++)
		{
			child = LayoutInflater.from(this).inflate(R.layout.item_job_child, null);
			((TextView) child.findViewById(R.id.tv_child_title)).setText(data.get(i).getTitle());
			child.setOnClickListener(new childItemClickListenr(data.get(i)));
			// When picking for a caller, a tap returns the item instead of drilling down, so the
			// arrow is hidden.
			if(is_from_gr){
				((ImageView)child.findViewById(R.id.iv_arrow)).setVisibility(View.INVISIBLE);
			}
			ll_job_gz.addView(child);
		}
	}

	class childItemClickListenr implements View.OnClickListener
	{
		GongZhongBean gongZhongBean;

		public childItemClickListenr(GongZhongBean gongZhongBean)
		{
			this.gongZhongBean = gongZhongBean;
		}

		@Override
		public void onClick(View v)
		{
			
			// Drills down: it shows the job list for this child, resets index, isRefresh and
			// has_load_all, and then loads page 1.
			if(!is_from_gr){
				setContentVisible(SHOW_GW);
				curCode = gongZhongBean.getCode();
				index = 1;
				has_load_all = false;
				isRefresh = true;
				pd.show();
				getGanweiList(gongZhongBean.getCode());
			}
			else{
				// Returns the chosen sub-category to the caller under the "gongzhong" key with
				// RESULT_OK.
				Intent resultIntent=new Intent();
				Bundle gongzhong=new Bundle();
				gongzhong.putSerializable("gongzhong", gongZhongBean);
				resultIntent.putExtras(gongzhong);
				setResult(RESULT_OK, resultIntent);
				finish();
			}

		}

	}

	/**
	 * Callback from the adapter when its last row is reached. It fetches curCode at the next
	 * index unless a failure has set has_load_all.
	 */
	@Override
	public void Toloadmore()
	{
		if (has_load_all == false && jobQueryListCompleted)
		{
			jobQueryListCompleted = false;
			index++;
			getGanweiList(curCode);
		}
	}

	/**
	 * Shows exactly one of the two containers and records the choice in flag, which the back
	 * button reads.
	 */
	private void setContentVisible(int flag)
	{
		this.flag = flag;
		if (flag == SHOW_GZ)
		{
			scrollview_job_gz.setVisibility(View.VISIBLE);
			lv_job_query.setVisibility(View.GONE);
		}
		else
		{
			scrollview_job_gz.setVisibility(View.GONE);
			lv_job_query.setVisibility(View.VISIBLE);

		}
	}
}

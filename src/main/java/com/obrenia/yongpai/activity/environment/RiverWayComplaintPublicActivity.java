/*
 * Shows a paged list of public complaints inside a pull-to-refresh scroll view. pageindex holds
 * the next page to request. Pulling down resets it to 1 and reloads, while pulling up asks for the
 * next page unless pageTotal shows the last page has already been loaded. Each response goes
 * through loadData, which clears the list on page 1, appends non-empty pages and advances
 * pageindex. Tapping a row opens RiverWayComplaintActivity with that row's ID and type.
 */
package com.obrenia.yongpai.activity.environment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.obrenia.yongpai.activity.CommonActivity;
import com.obrenia.yongpai.adapter.environment.RiverWayComplaintAdapter;
import com.obrenia.yongpai.bean.environment.TsInfoBean;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.beanJson.environment.RiverComplainListJson;
import com.obrenia.yongpai.http.InvokeRequest;
import com.obrenia.yongpai.http.InvokeRequestListener;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.widget.OtherListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 投诉建议公示列表界面
 * 
 */
public class RiverWayComplaintPublicActivity extends CommonActivity {
	// 智能控件
	@ViewInject(R.id.ll_parent_view)
	private LinearLayout ll_parent_view;
	@ViewInject(R.id.sv_content)
	private PullToRefreshScrollView sv_content;
	@ViewInject(R.id.lv_news)
	private OtherListView lv_news;
	// 常量
	private static final int NoData = 100;

	// 变量
	private RiverWayComplaintAdapter adapter;
	private List<TsInfoBean> m_items = new ArrayList<TsInfoBean>();// 数据源
	/**
	 * This holds the next page to request. It starts at 1 and advances only in loadData, when a
	 * page comes back non-empty.
	 */
	private int pageindex = 1;// 下一页
	private int pagesize = 10;
	/**
	 * A value of -1 means the page count is unknown until the first successful response sets it
	 * from the server's page sum.
	 */
	private long pageTotal = -1;
	private String lastModify;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_river_way_complaint_public);

	}

	@Override
	public void initView() {
		ViewUtils.inject(this);
		setRl_titleBackgroundColor(Color.parseColor("#24b562"));
		setTitleText("投诉建议公示");
		// The shared HTTP helper gets a 20 000 ms timeout before any request is sent.
		hu.configTimeout(20 * 1000);
		adapter = new RiverWayComplaintAdapter(m_contenx,
				R.layout.riverway_complaint_item, m_items, bu);
		lv_news.setAdapter(adapter);
		lv_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (m_items != null && position < m_items.size()) {
					adapter.notifyDataSetChanged();
				}
				// 选择条目，进入内容详情界面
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
						// For example, with pageTotal 3, loading page 3 leaves pageindex at 4.
						// Since 4 > 3, no request is sent and the toast is shown instead.
						if (pageTotal > -1 && pageindex > pageTotal) {
							doNoDataToast();
						} else {
							// 加载更多
							refresh(false);
						}
					}
				});
			// The first load runs as a pull-down, so it starts from page 1.
			refresh(true);// 请求加载数据
	}

	/**
	 * 跳转到投诉详情页面
	 *
	 * @param position
	 */
	private void doJumpNewsActivity(int position) {
		if (m_items != null && position < m_items.size()) {
			Intent intent = new Intent(m_contenx,
					RiverWayComplaintActivity.class);
			// The extra keys come from the detail activity's own constants, so sender and receiver
			// use the same names.
			intent.putExtra(RiverWayComplaintActivity.ID, m_items.get(position).getID());
			intent.putExtra(RiverWayComplaintActivity.TYPE, m_items.get(position).getType());
			startActivity(intent);

		}
	}

	// 刷新缓存，重新加载数据
	private void refresh(boolean isRefresh) {
		// With no connection, only the refresh indicator is ended, so the pull view does not keep
		// spinning.
		if (isNetConnect(true)) {
			if (isRefresh) {
				// 下拉刷新
				pageindex = 1;
			}
			doRequestNewsDynamic();
		} else {
			setRefreshComplete();
		}
	}

	/**
	 * 从网络加载数据
	 */
	private void doRequestNewsDynamic() {
		// 当前请求的页码
		int curIndex = pageindex;

		RequestParams params = new RequestParams("UTF-8");
		params.addBodyParameter("page", String.valueOf(curIndex));
		params.addBodyParameter("pageNumber", String.valueOf(pagesize));
		InvokeRequest<RiverComplainListJson> invoke = new InvokeRequest<RiverComplainListJson>(
				new InvokeRequestListener() {

					@Override
					public void onFinished(boolean success, BaseJson json) {

						RiverComplainListJson model = (RiverComplainListJson) json;
						if (success) {
							// 请求成功
							if (!model.getRet().equals("0")) {
								// Toast提示非空信息
								if (!StringUtils.isEmpty(model.getMsg())) {
									ToastUtils.showMessage(m_contenx,
											model.getMsg());
								}
							}
							// 设置最大的数据长度
							pageTotal = model.getPagesum();

							loadData(model.getTsList());

						} else {
							setRefreshComplete();

						}
						setRefreshComplete();
					}

					@Override
					public void onClosePress() {

					}
				});
		invoke.send(hu, "http://203.0.113.10:8080/shjTest/getComplainList!publical",
				params, RiverComplainListJson.class);

	}

	/**
	 * 通用方法用于设置加载在底部刷新后加载数据
	 * 数据为空提示>>>结束刷新界面
	 *
	 * @param list
	 */
	private void loadData(List<TsInfoBean> list) {
		boolean is_nodata = false;// 数据是否为空
		// On page 1 the list is emptied first, so a pull-down replaces the rows instead of
		// appending. For example, a non-empty first page moves pageindex to 2.
		if (pageindex == 1) {
			m_items.clear();
			// 刷缓新界面，加载新数据
			adapter.notifyDataSetChanged();
			if (list != null && (!list.isEmpty())) {
				pageindex = pageindex + 1;
			} else {
				// 如果数据为空
				is_nodata = true;
			}
		} else {
			// An empty later page leaves pageindex unchanged, so the next pull-up asks for the
			// same page again.
			if (list != null && (!list.isEmpty())) {
				pageindex++;
			} else {
				// 如果数据为空
				is_nodata = true;
			}

		}

		if (!is_nodata) {
			m_items.addAll(list);

			// 刷新数据
			adapter.notifyDataSetChanged();

		}
		setRefreshComplete();

	}

	/**
	 * 显示无更多数据的提示
	 */
	private void doNoDataToast() {
		ToastUtils.showMessage(m_contenx, "无更多数据");
		// The refresh indicator ends 500 ms later through the handler's NoData case, not at once.
		handler.sendEmptyMessageDelayed(NoData, 500);
	}

	// 消息队列
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NoData:
				setRefreshComplete();
				break;
			}
		}
	};

	/**
	 * 设置刷新完成
	 */
	private void setRefreshComplete() {
		// 刷新完成
		sv_content.onRefreshComplete();

	}

}

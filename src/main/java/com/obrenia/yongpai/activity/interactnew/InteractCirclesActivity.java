/*
 * Pages through the circle list twenty at a time, lets a logged-in user join a circle and opens a
 * circle's home on tap. A pull-down reloads from page 1. Reaching the last row asks for pageindex,
 * guarded by loading and by pageTotal from the previous answer. doRequestCircles fills m_items,
 * which the adapter shows, and advances pageindex only when a page has data. Joining updates the
 * tapped bean in place and flags circle_join_change in sp.
 */
package com.obrenia.yongpai.activity.interactnew;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrenia.yongpai.activity.CommonActivity;
import com.obrenia.yongpai.adapter.interact.InteractCirclefriendRecommendAdapter;
import com.obrenia.yongpai.bean.interact.CircleFriendRecommendBean;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.beanJson.interact.CirclesListJson;
import com.obrenia.yongpai.http.InvokeRequest;
import com.obrenia.yongpai.http.InvokeRequestListener;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子大厅：分页列出全部圈子，可逐个加入，点击进入圈子主页。
 * 加入成功后置 sp 的 circle_join_change，“大家在玩”页回来时据此刷新。
 */
public class InteractCirclesActivity extends CommonActivity {

	@ViewInject(R.id.lv_circles)
	private PullToRefreshListView lv_circles;
	@ViewInject(R.id.tv_circles_empty)
	private TextView tv_circles_empty;

	private final List<CircleFriendRecommendBean> m_items = new ArrayList<CircleFriendRecommendBean>();
	private InteractCirclefriendRecommendAdapter adapter;
	/**
	 * Next page to request, starting at 1.
	 */
	private int pageindex = 1;
	private final int pagesize = 20;
	/**
	 * -1 until the first answer arrives, so paging is not limited before then.
	 */
	private long pageTotal = -1;
	/**
	 * Value from the last answer, sent with every page after the first.
	 */
	private String lastModify;
	private boolean loading = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interact_circles);
	}

	@Override
	public void initView() {
		ViewUtils.inject(this);
		// Requests on hu time out after 20 seconds.
		hu.configTimeout(20 * 1000);
		setTitleText("圈子大厅");

		adapter = new InteractCirclefriendRecommendAdapter(m_contenx, R.layout.interact_circlefriend_item2, m_items,
				new InteractCirclefriendRecommendAdapter.OnItemJoinClickListener() {
					@Override
					public void doJoin(int position) {
						if (sp.getBoolean("isLogined", false)) {
							// Without a login the user is sent to the login screen instead. The
							// position is checked so a stale index cannot read past the list.
							if (position >= 0 && position < m_items.size()) {
								doRequestJoinCircle(m_items.get(position));
							}
						} else {
							jumpLoginActivity();
						}
					}
				});
		lv_circles.setAdapter(adapter);
		lv_circles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list view counts its header rows in position; with one header, a tap at
				// position 1 is item 0.
				int realPosition = position - lv_circles.getRefreshableView().getHeaderViewsCount();
				if (realPosition < 0 || realPosition >= m_items.size()) {
					return;
				}
				Intent intent = new Intent(InteractCirclesActivity.this, InteractCircleHomeActivity.class);
				intent.putExtra("circleId", m_items.get(realPosition).getId());
				startActivity(intent);
			}
		});
		lv_circles.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				refresh(true);
			}
		});
		lv_circles.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				if (loading || lv_circles.isRefreshing()) {
					return;
				}
				// Example: with pageTotal 3, after page 3 loads pageindex is 4, so no further
				// request is made.
				if (pageTotal > -1 && pageindex > pageTotal) {
					return;
				}
				refresh(false);
			}
		});
		pd.show();
		refresh(true);
	}

	private void refresh(boolean is_first) {
		if (!isNetConnect(true)) {
			// Without a network the pull-down spinner and the dialog are closed so nothing stays
			// spinning.
			lv_circles.onRefreshComplete();
			if (pd.isShowing()) pd.dismiss();
			return;
		}
		if (is_first) {
			pageindex = 1;
		}
		doRequestCircles();
	}

	private void doRequestCircles() {
		loading = true;
		// The requested page is captured so the callback works with it even if pageindex changes
		// meanwhile.
		final int index = pageindex;
		RequestParams params = new RequestParams("UTF-8");
		params.addBodyParameter("pageNo", String.valueOf(index));
		params.addBodyParameter("pageSize", String.valueOf(pagesize));
		// The first page, or any page before a lastModify has been received, sends 0.
		if (index == 1 || StringUtils.isEmpty(lastModify)) {
			params.addBodyParameter("lastModify", String.valueOf(0));
		} else {
			params.addBodyParameter("lastModify", lastModify);
		}
		params.addBodyParameter("userId", sp.getString("user_id", ""));
		params.addBodyParameter("token", sp.getString("token", ""));

		new InvokeRequest<CirclesListJson>(new InvokeRequestListener<CirclesListJson>() {
			@Override
			public void onFinished(boolean success, CirclesListJson json) {
				loading = false;
				lv_circles.onRefreshComplete();
				if (!success || json == null) {
					return;
				}
				if (json.getLastModify() != null) {
					lastModify = json.getLastModify();
				}
				pageTotal = json.getPageTotal();
				// A page-1 answer replaces the list; later pages are appended.
				if (index == 1) {
					m_items.clear();
				}
				List<CircleFriendRecommendBean> data = json.getData();
				if (data != null && !data.isEmpty()) {
					m_items.addAll(data);
					// An empty page leaves pageindex unchanged, so the next scroll to the end
					// requests the same page again.
					pageindex = index + 1;
				}
				adapter.notifyDataSetChanged();
				tv_circles_empty.setVisibility(m_items.isEmpty() ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onClosePress() {
				if (pd.isShowing()) pd.dismiss();
			}
		}).send(hu, "http://api.example/news/api/qianxinan/circle_column", params, CirclesListJson.class);
	}

	private void doRequestJoinCircle(final CircleFriendRecommendBean bean) {
		// Already joined circles send no request.
		if (1 == bean.getIsJoin()) {
			return;
		}
		pd.show();
		RequestParams params = new RequestParams("UTF-8");
		params.addBodyParameter("userId", sp.getString("user_id", ""));
		params.addBodyParameter("token", sp.getString("token", ""));
		params.addBodyParameter("ids", bean.getId());

		new InvokeRequest<BaseJson>(new InvokeRequestListener<BaseJson>() {
			@Override
			public void onFinished(boolean success, BaseJson json) {
				if (success) {
					if (json != null && !StringUtils.isEmpty(json.getMsg())) {
						ToastUtils.showMessage(m_contenx, json.getMsg());
					}
					// The bean is changed in place, adding one member, so the row updates without
					// reloading the list.
					bean.setIsJoin(1);
					bean.setJoin_people(bean.getJoin_people() + 1);
					sp.put("circle_join_change", true);
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onClosePress() {
				pd.hide();
			}
		}).send(hu, "https://api.example/news2/api/qianxinan/join_circle", params, BaseJson.class);
	}

	private void jumpLoginActivity() {
		Intent intent = new Intent(m_contenx, MyUserLoginActivity.class);
		// This extra is also set by the login broadcast in AppApplication.
		intent.putExtra("invoke_by_other_activity", true);
		startActivity(intent);
	}
}

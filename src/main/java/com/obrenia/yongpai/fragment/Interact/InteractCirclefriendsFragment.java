/*
 * Shows the user's joined circles as a paged list and a list of recommended circles that can be
 * joined one at a time or all at once, inside one pull-to-refresh scroll view. initView wires the
 * views and calls refresh(true). refresh calls doRequestCircleFriendList, whose callback stores
 * lastModify and pageTotal, fills the recommendations on page 1 only, then passes the page to
 * loadData, which advances pageindex. A successful join posts JoinSuccess to the handler, which
 * starts a refresh. onResume starts a refresh again when the login flag or the
 * "circle_join_change" flag in sp has changed, but only once first_load has been cleared.
 */
package com.obrenia.yongpai.fragment.Interact;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.obrenia.yongpai.activity.interactnew.InteractCircleHomeActivity;
import com.obrenia.yongpai.activity.interactnew.InteractCirclesActivity;
import com.obrenia.yongpai.adapter.interact.InteractCirclefriendAdapter;
import com.obrenia.yongpai.adapter.interact.InteractCirclefriendRecommendAdapter;
import com.obrenia.yongpai.bean.interact.CircleFriendBean;
import com.obrenia.yongpai.bean.interact.CircleFriendRecommendBean;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.beanJson.interact.CircleFriendListJson;
import com.obrenia.yongpai.fragment.CommonFragment;
import com.obrenia.yongpai.http.InvokeRequest;
import com.obrenia.yongpai.http.InvokeRequestListener;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.widget.OtherListView;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.List;

public class InteractCirclefriendsFragment extends CommonFragment {
	
	/**
	 * The adapters are built over m_items and m_items2 themselves, so the code changes those lists
	 * in place and then calls notifyDataSetChanged.
	 */
	private InteractCirclefriendAdapter adapter;
	private InteractCirclefriendRecommendAdapter adapter2;
	/**
	 * Login state cached when the view is set up; onResume compares it with the current
	 * "isLogined" value to decide whether to reload.
	 */
	private boolean is_login;
	
	private List<CircleFriendBean> m_items = new ArrayList<CircleFriendBean>();
	private List<CircleFriendRecommendBean> m_items2 = new ArrayList<CircleFriendRecommendBean>();
	
	/**
	 * Next page to request; reset to 1 for a full reload and raised only when a page comes back
	 * non-empty.
	 */
	private int pageindex = 1;
	private int pagesize = 10;
	/**
	 * -1 means no response has arrived yet, so the pull-up check cannot stop paging before the
	 * first load.
	 */
	private long pageTotal = -1;
	/**
	 * Taken from the last successful response that had one; it is sent with every page after the
	 * first.
	 */
	private String lastModify;
	/**
	 * Cleared only in the list request's onClosePress, so onResume does nothing until a list
	 * request has been closed.
	 */
	private boolean first_load = true;
	
	/**
	 * what codes for the handler: NoData ends the refresh indicator, JoinSuccess starts a new
	 * refresh.
	 */
	private static final int NoData = 100;
	private static final int JoinSuccess = 101;
	
	@ViewInject(R.id.sv_content) private PullToRefreshScrollView sv_content;
	
	@ViewInject(R.id.ll_circle_my_area) private LinearLayout ll_circle_my_area;
	@ViewInject(R.id.ll_circle_my_no_area) private LinearLayout ll_circle_my_no_area;
	@ViewInject(R.id.tv_go_join) private TextView tv_go_join;
	@ViewInject(R.id.lv_circle_my) private OtherListView lv_circle_my;
	
	@ViewInject(R.id.ll_circle_friends_recommend_area) private LinearLayout ll_circle_friends_recommend_area;
	@ViewInject(R.id.tv_circle_more_top) private TextView tv_circle_more_top;
    @ViewInject(R.id.tv_circle_join_all) private TextView tv_circle_join_all;
    @ViewInject(R.id.lv_circle_recommend) private OtherListView lv_circle_recommend;
    @ViewInject(R.id.tv_circle_more) private TextView tv_circle_more;
	
	@Override
	public View setFragmentView(LayoutInflater inflater, ViewGroup container) {
		View mview = inflater.inflate(R.layout.fragment_interact_circlefriends, container, false);
    	ViewUtils.inject(this, mview);
		return mview;
	}

	@Override
	public void initView() {
		hu.configTimeout(1000 * 20);
		// Read here so that onResume has a value to compare against.
		is_login = sp.getBoolean("isLogined", false);
		
		tv_circle_more_top.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		tv_circle_join_all.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_circle_more.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		
		lv_circle_my.setDivider(null);
		lv_circle_my.setDividerHeight(0);
		lv_circle_recommend.setDivider(null);
		lv_circle_recommend.setDividerHeight(0);
		
		ll_circle_my_area.setVisibility(View.VISIBLE);
		ll_circle_my_no_area.setVisibility(View.GONE);
		// Join-all and more stay hidden until loadRecommendData has seen the recommendations from
		// the server.
		tv_circle_join_all.setVisibility(View.GONE);
		tv_circle_more.setVisibility(View.GONE);
		
		ll_circle_friends_recommend_area.setVisibility(View.VISIBLE);
		
		tv_go_join.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each click handler reads "isLogined" again at click time, so the current value
				// decides between opening the screen and opening the login screen.
				boolean is_login = sp.getBoolean("isLogined", false);
				if (is_login){
					Intent intent = new Intent(getActivity(), InteractCirclesActivity.class);
	        		startActivity(intent);
				}else{
					jumpLoginActivity();
				}
			}
		});
		
		tv_circle_join_all.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean is_login = sp.getBoolean("isLogined", false);
				if (is_login){
					doJoinAllCircle();
				}else{
					jumpLoginActivity();
				}
			}
		});
		
		tv_circle_more_top.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean is_login = sp.getBoolean("isLogined", false);
				if (is_login){
					Intent intent = new Intent(getActivity(), InteractCirclesActivity.class);
	        		startActivity(intent);
				}else{
					jumpLoginActivity();
				}
			}
		});
		
		tv_circle_more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean is_login = sp.getBoolean("isLogined", false);
				if (is_login){
					Intent intent = new Intent(getActivity(), InteractCirclesActivity.class);
	        		startActivity(intent);
				}else{
					jumpLoginActivity();
				}
			}
		});
		
		sv_content.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				refresh(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Example: with pageTotal 3, loading page 3 raises pageindex to 4, and 4 > 3 gives
				// the no-data toast instead of a request.
				if (pageTotal > -1 && pageindex > pageTotal){
					doNoDataToast();
				}else{
					refresh(false);
				}
			}
		});
		
		adapter = new InteractCirclefriendAdapter(m_contenx, m_items);
		lv_circle_my.setAdapter(adapter);
		lv_circle_my.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes m_items for this list and m_items2 for the recommended
				// list.
				doJumpCircle(position, true);
			}
		});
		adapter2 = new InteractCirclefriendRecommendAdapter(m_contenx,
												R.layout.interact_circlefriend_item2,
												m_items2,
												new InteractCirclefriendRecommendAdapter.OnItemJoinClickListener() {
			
													@Override
													public void doJoin(int position) {
														boolean is_login = sp.getBoolean("isLogined", false);
														if (is_login){
															doJoinCircle(position);
														}else{
															jumpLoginActivity();
														}	
													}
												});
		lv_circle_recommend.setAdapter(adapter2);
		lv_circle_recommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				doJumpCircle(position, false);
			}
		});
		
		// First load, page 1.
		refresh(true);
	}
	
	private void jumpLoginActivity() {
        Intent intent = new Intent(m_contenx, MyUserLoginActivity.class);
        // Marks the login screen as started from another screen.
        intent.putExtra("invoke_by_other_activity", true);
        startActivity(intent);
	}
	
	private void doJumpCircle(int position, boolean is_myCircle) {
		if (is_myCircle){
			// The size check skips a click on a row whose item has already gone, for example after
			// the list was cleared by a refresh.
			if (m_items.size() > position){
				Intent intent = new Intent(getActivity(), InteractCircleHomeActivity.class);	
				intent.putExtra("circleId", m_items.get(position).getId());
				startActivity(intent);
			}
		}else{
			if (m_items2.size() > position){
				Intent intent = new Intent(getActivity(), InteractCircleHomeActivity.class);
				intent.putExtra("circleId", m_items2.get(position).getId());
				startActivity(intent);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		if (!first_load){
			boolean is_login1 = sp.getBoolean("isLogined", false);
			if (is_login1 != is_login){//状态有变化还是执行自动下拉刷新功能
				setAutoRefreshing();
				is_login = sp.getBoolean("isLogined", false);
			}else{
				if (is_login1){
					// The flag is reset once it has started a refresh, so the next resume does not
					// reload again.
					boolean circle_join_change = sp.getBoolean("circle_join_change", false);
					if (circle_join_change){
						setAutoRefreshing();
						sp.put("circle_join_change", false);
					}
				}
			}
		}
	}
	
	/**
	 * Joins the ids of recommended circles whose isJoin is not 1, with commas. Example: unjoined
	 * ids 5 and 8 give ",5,8", and substring(1) turns that into "5,8". If nothing is collected, a
	 * toast is shown and no request is sent.
	 */
	private void doJoinAllCircle() {
		String ids = "";
		for (CircleFriendRecommendBean bean : m_items2) {
			if (1 != bean.getIsJoin()){
				ids += "," + bean.getId();
			}
		}
		
		if (ids.length() > 0){
			doRequestJoinCircle(ids.substring(1));
		}else{
			ToastUtils.showMessage(m_contenx, "当前推荐圈子已经加人");
		}
	}

	private void doJoinCircle(int position) {
		// Guards against a position past the end of the list.
		if ((null == m_items2) || m_items2.size() <= position) return;
		doRequestJoinCircle(m_items2.get(position).getId());
	}
	
	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread that
	 * constructs the fragment; its messages and posted runnables run there and touch the views.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case NoData:
					setRefreshComplete();
					break;
				
				case JoinSuccess:
					// setRefreshing puts the view into the pull-to-refresh library's refreshing
					// state, which reaches onPullDownToRefresh and so reloads both lists from page
					// 1.
					sv_content.setRefreshing();
					break;
			}
		}
	};
	
	/**
	 * The new thread only schedules work; the setRefreshing call runs on the handler's thread
	 * about 1000 ms later.
	 */
	private void setAutoRefreshing() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						sv_content.setRefreshing();
					}
				}, 1000);
			}
		}).start();
	}
	
	private void doNoDataToast() {
    	ToastUtils.showMessage(m_contenx, "无更多数据");
    	// The refresh indicator is ended 500 ms after the toast instead of at once.
    	handler.sendEmptyMessageDelayed(NoData, 500);
    }
	
	private void refresh(boolean is_first) {
    	// When isNetConnect returns false, no request is sent and only the indicator is ended.
    	if (isNetConnect(true)){
    		if (is_first) pageindex = 1;
    		doRequestCircleFriendList();
    	}else{
    		setRefreshComplete();
    	}
    }
	
	private void doRequestCircleFriendList() {
    	// The page number is captured when the request is built; the callback reads the field
    	// pageindex itself.
    	int index = pageindex;
    	
    	RequestParams params = new RequestParams("UTF-8");
		params.addBodyParameter("pageNo", String.valueOf(index));
		params.addBodyParameter("pageSize", String.valueOf(pagesize));
		// Page 1 always sends "0" for lastModify, so a full reload does not depend on an older
		// value.
		if (index == 1){
			params.addBodyParameter("lastModify", String.valueOf(0));
		}else{
			params.addBodyParameter("lastModify", lastModify);
		}
		params.addBodyParameter("userId", sp.getString("user_id", ""));
		params.addBodyParameter("token", sp.getString("token", ""));
		
		new InvokeRequest<CircleFriendListJson>(new InvokeRequestListener<CircleFriendListJson>() {

			@Override
			public void onFinished(boolean success, CircleFriendListJson temp) {
				if (success){
					// A null lastModify in the response leaves the previous value in place.
					if (temp.getLastModify() != null){
						lastModify = temp.getLastModify();
					}
					
					pageTotal = temp.getPageTotal();
					
					// This must run before loadData, because loadData raises pageindex; afterwards
					// the page-1 check would fail and the recommendations would never be loaded.
					if (pageindex == 1){
						loadRecommendData(temp.getRecommend(), temp.getIs_more());
					}
					
					loadData(temp.getData());
				}else{
					// On failure neither list changes; only the indicator is ended.
					setRefreshComplete();
				}
			}

			@Override
			public void onClosePress() {
				first_load = false;
			}
			
		}).send(hu, "https://api.example/news2/api/qianxinan/get_send_ring", params, CircleFriendListJson.class);
    }
	
	private void doRequestJoinCircle(String ids) {
    	// The progress dialog stays up until onClosePress hides it.
    	pd.show();
    	RequestParams params = new RequestParams("UTF-8");
		params.addBodyParameter("userId", sp.getString("user_id", ""));
		params.addBodyParameter("token", sp.getString("token", ""));
		params.addBodyParameter("ids", ids);
		
		new InvokeRequest<BaseJson>(new InvokeRequestListener<BaseJson>() {

			@Override
			public void onFinished(boolean success, BaseJson temp) {
				// On failure nothing is reloaded, so the join states shown stay as they were.
				if (success){
					handler.sendEmptyMessage(JoinSuccess);
				}
			}

			@Override
			public void onClosePress() {
				pd.hide();
			}
			
		}).send(hu, "https://api.example/news2/api/qianxinan/join_circle", params, BaseJson.class);
    }
	
	/**
	 * Example: page 1 with 10 items clears m_items, adds the 10 and sets pageindex to 2. An empty
	 * page 1 shows the no-circle area instead. An empty later page leaves pageindex unchanged, so
	 * the next pull-up asks for the same page again.
	 */
	private void loadData(List<CircleFriendBean> list) {
		boolean no_data = false;
		if (pageindex == 1){
			m_items.clear();
			adapter.notifyDataSetChanged();
			if (list == null || list.isEmpty()) {
				no_data = true;
			}else{
				pageindex++;
			}
		}else{
			if (list != null && !list.isEmpty()) {
				pageindex++;
			}
		}
		
		
		if (no_data){
			ll_circle_my_area.setVisibility(View.GONE);
			ll_circle_my_no_area.setVisibility(View.VISIBLE);
		}else{
			ll_circle_my_no_area.setVisibility(View.GONE);
			ll_circle_my_area.setVisibility(View.VISIBLE);
			
			// A null list on a later page adds nothing, but the list area still stays visible.
			if (list != null) m_items.addAll(list);
			adapter.notifyDataSetChanged();
		}
		
		// Called in every branch, so each successful list response ends the pull indicator.
		setRefreshComplete();
    }
	
	/**
	 * Called only for page 1, so the recommendations are replaced each time, not added to.
	 * Join-all is shown when any item has isJoin 0, and the more link is shown when is_more is
	 * greater than 0. An empty or null list hides both.
	 */
	private void loadRecommendData(List<CircleFriendRecommendBean> list, int is_more) {
		boolean can_join_all = false;
		if (pageindex == 1){
			m_items2.clear();
			adapter2.notifyDataSetChanged();
		}
		
		if (list == null || list.isEmpty()) {
			tv_circle_join_all.setVisibility(View.GONE);
			tv_circle_more.setVisibility(View.GONE);
		}else{
			m_items2.addAll(list);
			adapter2.notifyDataSetChanged();
			
			for (CircleFriendRecommendBean bean : m_items2) {
				if (0 == bean.getIsJoin()){
					can_join_all = true;
					break;
				}
			}
			
			if (can_join_all){
				tv_circle_join_all.setVisibility(View.VISIBLE);
			}else{
				tv_circle_join_all.setVisibility(View.GONE);
			}
			
			if (is_more > 0){
				tv_circle_more.setVisibility(View.VISIBLE);
			}else{
				tv_circle_more.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Ends the pull-to-refresh indicator; the refresh, no-data, offline and failure paths all
	 * finish through here.
	 */
	private void setRefreshComplete() {
		sv_content.onRefreshComplete();
	}

}

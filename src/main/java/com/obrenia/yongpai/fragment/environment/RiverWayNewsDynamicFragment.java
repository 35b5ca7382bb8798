/*
 * Shows a paged list of news items fetched from the server, marks items the user has opened as
 * read, and opens a clicked item in a web view activity. Pulling down calls refresh(true), which
 * reloads read records and restarts at page 1. Pulling up calls refresh(false) for the next page
 * unless the reported page count has been passed. doRequestNewsDynamic posts the page request and
 * hands the reply to loadData, which sets read flags through doCheckData, fills m_items and
 * toggles the empty-state view. pageindex, pageTotal, m_items and m_status are shared between
 * these callbacks.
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
import com.obrenia.yongpai.adapter.environment.RiverWayNewsAdapter;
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

public class RiverWayNewsDynamicFragment extends CommonFragment {
	
	@ViewInject(R.id.sv_content)
	private PullToRefreshScrollView sv_content;//下拉刷新
	
	@ViewInject(R.id.ll_no_record)
	private LinearLayout ll_no_record;//无记录
	
	@ViewInject(R.id.lv_news)
	private OtherListView lv_news;//新闻列表
	
	/**
	 * This is the adapter's backing list, so it is cleared and appended in place rather than
	 * replaced.
	 */
	private List<NewsDynamicInfoBean> m_items = new ArrayList<NewsDynamicInfoBean>();//数据集
	
	/**
	 * Read records loaded by getStatusFromDb, reassigned on each reload and used only to flag
	 * incoming items in doCheckData.
	 */
	private List<NewsReadStatusDb> m_status = new ArrayList<NewsReadStatusDb>();//数据状态集
	
	private RiverWayNewsAdapter adapter;
	
	/**
	 * The page to request next; it starts at 1 and advances only after a non-empty page arrives.
	 */
	private int pageindex = 1;//页数
   
    private int pagesize = 10;//每页显示的数量
    
    private String lastModify;//最后修改时间
    
    /**
     * The page count from the last reply; it stays -1 until the first reply, so pull-up is not
     * blocked before then.
     */
    private long pageTotal = -1;
    
    @Override
	public View setFragmentView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_river_way_news_dynamic, container,false);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void initView() {
		
		hu.configTimeout(20000);
		adapter = new RiverWayNewsAdapter(m_contenx, R.layout.riverway_dynamic_item, m_items ,bu);
		lv_news.setAdapter(adapter);
		
		lv_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The read flag is set and redrawn before saving, so the row shows as read even if
				// the save fails; doJumpNewsActivity repeats the bounds check itself.
				if(m_items != null && position < m_items.size()) {
					NewsDynamicInfoBean infoBean = m_items.get(position);
					infoBean.setmDbReadStatus(true);
					adapter.notifyDataSetChanged();
					
					doSaveToDb(position);
				}
				doJumpNewsActivity(position);
			}
		});
		
		sv_content.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				refresh(true);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Example: with pageTotal 3, after pages 1 to 3 load pageindex is 4, so a pull-up
				// only shows the no-more-data toast, and the handler stops the spinner 500 ms
				// later.
				if(pageTotal > -1 && pageindex > pageTotal) {
					doNoDataToast();
					return;
				}
				refresh(false);
			}
		});
		// The first load runs as a pull-down, so read records are loaded before any page arrives.
		refresh(true);
	}

	/**
	 * Builds a type-0 record holding the item's news id and passes it to db.saveOrUpdate; a
	 * DbException is only printed.
	 */
	private void doSaveToDb(int position) {
		if(m_items != null && position < m_items.size()) {
			NewsReadStatusDb obj = new NewsReadStatusDb();
			obj.setNewsid(m_items.get(position).getNewsid());
			obj.setType(0);
			try {
				db.saveOrUpdate(obj);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void getStatusFromDb() {
		// If findAll throws, the cleared list stays; if it returns null, an empty list replaces
		// it, so m_status is never null afterwards.
		m_status.clear();
		try {
			WhereBuilder sqlWhere = WhereBuilder.b("type", "=", 0);
			m_status = db.findAll(Selector.from(NewsReadStatusDb.class).where(sqlWhere));
		} catch (DbException e) {
			e.printStackTrace();
		}
		if(m_status == null) {
			m_status = new ArrayList<NewsReadStatusDb>();
		}
	}

	private void doJumpNewsActivity(int position) {
		if(m_items != null && position < m_items.size()) {
			Intent intent = new Intent(m_contenx,RiverWayWebviewActivity.class);
			// The item's news id is appended as the newid query value of the address handed to the
			// web view.
			String url = "http://203.0.113.10:8080/shjTest/pad/public/news.html?newid=" + m_items.get(position).getNewsid();
			intent.putExtra("url", url);
			intent.putExtra("title", m_items.get(position).getTitle());
			startActivity(intent);
		}
	}
	
	private void refresh(boolean model) {
		if(isNetConnect(true)) {
			// A pull-down reloads read records and restarts at page 1, while a pull-up keeps the
			// current pageindex; with no connection only the spinner is stopped.
			if(model) {
				getStatusFromDb();
				pageindex = 1;
			}
			doRequestNewsDynamic();
		} else {
			setRefreshComplete();
		}
	}
	
	private void doRequestNewsDynamic() {
    	// Captures the page number sent, so the reply can be checked against the field when it
    	// arrives.
    	final int pageindex = this.pageindex;
		RequestParams params = new RequestParams("UTF-8");
		params.addBodyParameter("page",String.valueOf(pageindex));//页数
		params.addBodyParameter("pageNumber",String.valueOf(pagesize));//每页显示行数
		params.addBodyParameter("type", "新闻动态");
			new InvokeRequest<RiverNewsDynamicInfoJson>(new InvokeRequestListener() {
				@Override
				public void onFinished(boolean isSuccess,BaseJson json) {
					// A reply for a page that no longer matches is dropped apart from stopping the
					// spinner, for example a page-3 reply that arrives after a pull-down has reset
					// pageindex to 1.
					if(pageindex != RiverWayNewsDynamicFragment.this.pageindex) {
						setRefreshComplete();
						return;
					}
					RiverNewsDynamicInfoJson resultJson = (RiverNewsDynamicInfoJson) json;
					if(isSuccess) {
						// A ret other than "0" with a message shows a toast, but the list is still
						// loaded.
						if(!resultJson.getRet().equals("0") && !StringUtils.isEmpty(resultJson.getMsg())) {
							ToastUtils.showMessage(m_contenx, resultJson.getMsg());
						}
						pageTotal = resultJson.getPagesum();
						loadData(resultJson.getNewslist());
					} else {
						setRefreshComplete();
					}
				}
				@Override
				public void onClosePress() {
				}
			}).send(hu, "http://203.0.113.10:8080/shjTest/getNewsList!publical", params, RiverNewsDynamicInfoJson.class);
	}
	
    private void loadData(List<NewsDynamicInfoBean> array) {
		boolean model = false;
    	doCheckData(array);
    	// Page 1 clears the old rows first; an empty or null first page leaves model false, so the
    	// empty-state view is shown.
    	if(pageindex == 1) {
    		model = true;
    		m_items.clear();
			adapter.notifyDataSetChanged();
			
			if(array != null && !array.isEmpty()) {
				pageindex++;
			} else {
				model = false;
			}
    	} else {
    		// Later pages always take the append branch, so an empty later page keeps the existing
    		// rows and leaves pageindex unchanged.
    		if(array != null && !array.isEmpty()) {
				pageindex++;
			}
    		model = true;
    	}
    	
    	if(model) {
			if(ll_no_record.getVisibility() == View.VISIBLE) {
				ll_no_record.setVisibility(View.GONE);
			}
			if(array != null) {
				m_items.addAll(array);
			}
			adapter.notifyDataSetChanged();
		} else {
			// The empty-state view is sized to the fragment's measured height so it fills the
			// scroll area; this is skipped when the fragment has no view.
			if(ll_no_record.getVisibility() == View.GONE && getView() != null) {
				ViewGroup.LayoutParams layoutParams = ll_no_record.getLayoutParams();
				layoutParams.height = getView().getMeasuredHeight();
				ll_no_record.setLayoutParams(layoutParams);
				ll_no_record.setVisibility(View.VISIBLE);
			}
		}
    	setRefreshComplete();
	}

    private void doCheckData(List<NewsDynamicInfoBean> array) {
		// Marks a bean as read when m_status holds an equal record; matching relies on
		// NewsReadStatusDb's equals, because contains is called with a fresh object of news id and
		// type 0.
		if(array != null && array.size() > 0 && m_status != null && m_status.size() > 0) {
			for(NewsDynamicInfoBean bean : array) {
				NewsReadStatusDb obj = new NewsReadStatusDb();
				obj.setNewsid(bean.getNewsid());
				obj.setType(0);
				if(m_status.contains(obj)) {
					bean.setmDbReadStatus(true);
				}
			}
		}
	}

	private void doNoDataToast() {
    	ToastUtils.showMessage(m_contenx, "无更多数据");
		handler.sendEmptyMessageDelayed(NoData, 500);
    }
    
    private void setRefreshComplete() {
		sv_content.onRefreshComplete();
    }
    
	private static final int NoData = 100;
	/**
	 * Receives the delayed NoData message from doNoDataToast, so the pull-up spinner ends only
	 * after the toast has appeared.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NoData:
				setRefreshComplete();
				break;
			}
		}
	};
	
}

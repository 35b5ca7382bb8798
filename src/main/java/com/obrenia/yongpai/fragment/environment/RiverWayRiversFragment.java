/*
 * Shows one swipeable page per collected river, with four column tabs that swap the current page
 * between map, quality, check-list and complaint fragments. initView wires the tabs and the pager,
 * reads collected river ids through db, and posts them to the server. The reply goes to loadData,
 * which fills m_items and m_Updates, and then to initFragment, which builds one map fragment per
 * river. m_items, fragments and m_Updates are parallel lists indexed by pager position, and the
 * last two are handed to the adapter. onResume and doDelOrAddCollectionData request again only
 * when the stored collection differs from the cached one.
 */
package com.obrenia.yongpai.fragment.environment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrenia.yongpai.activity.environment.RiverWayHomeActivity;
import com.obrenia.yongpai.activity.environment.RiverWayRiverQueryActivity;
import com.obrenia.yongpai.adapter.environment.RiverWayFragmentAdapter;
import com.obrenia.yongpai.bean.environment.RiverCollectionDb;
import com.obrenia.yongpai.bean.environment.RiverListBean;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.beanJson.environment.RiverListJson;
import com.obrenia.yongpai.fragment.CommonFragment;
import com.obrenia.yongpai.http.InvokeRequest;
import com.obrenia.yongpai.http.InvokeRequestListener;
import com.obrenia.yongpai.utils.DataUtils;
import com.obrenia.yongpai.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class RiverWayRiversFragment extends CommonFragment {
	@ViewInject(R.id.ll_river)
	private LinearLayout ll_river;

	@ViewInject(R.id.rl_column1)private RelativeLayout rl_column1;
	@ViewInject(R.id.rl_column2)private RelativeLayout rl_column2;
	@ViewInject(R.id.rl_column3)private RelativeLayout rl_column3;
	@ViewInject(R.id.rl_column4)private RelativeLayout rl_column4;

	@ViewInject(R.id.tv_title_bar_1)private TextView tv_title_bar_1;
	@ViewInject(R.id.tv_title_bar_2)private TextView tv_title_bar_2;
	@ViewInject(R.id.tv_title_bar_3)private TextView tv_title_bar_3;
	@ViewInject(R.id.tv_title_bar_4)private TextView tv_title_bar_4;

	@ViewInject(R.id.tv_title_bar_line_1)private View tv_title_bar_line_1;
	@ViewInject(R.id.tv_title_bar_line_2)private View tv_title_bar_line_2;
	@ViewInject(R.id.tv_title_bar_line_3)private View tv_title_bar_line_3;
	@ViewInject(R.id.tv_title_bar_line_4)private View tv_title_bar_line_4;

	@ViewInject(R.id.mViewPager)private ViewPager mViewPager;
	private RiverWayFragmentAdapter adapter;
	private List<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * Page indexes are pager positions; -1 in pageLastIndex means there is no page to restore.
	 */
	private int pageCurrentIndex = 0;// 当前页面索引
	private int pageLastIndex = 0;// 前一个页面索引
	private int columnCurrentIndex = 0;// 当前栏目索引
	/**
	 * Starts at -1 so the first changeTab call only highlights a tab and has no previous tab to
	 * clear.
	 */
	private int columnLastIndex = -1;// 前一个栏目索引

	/**
	 * Rivers from the last server reply, in page order; fragments and m_Updates must keep the same
	 * length and order.
	 */
	private List<RiverListBean> m_items = new ArrayList<RiverListBean>();
	//更新的Fragment
	private List<Boolean> m_Updates = new ArrayList<Boolean>();

	/**
	 * Cached copy of the collection rows, compared with a fresh read in isSameRiverCollection.
	 */
	private List<RiverCollectionDb> collectionDbs = new ArrayList<RiverCollectionDb>();

	//是否第一次加载
	private boolean isFirstLoad = true;

	@Override
	public View setFragmentView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_river_way_rivers, container, false);
		ViewUtils.inject(this, view);
		return view;
	}
	@Override
	protected void iniBtn_leftOnClickListener() {
		if (null!=bt_titlebar_left){
			bt_titlebar_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((RiverWayHomeActivity)getActivity()).setCurrentTab(0);
				}
			});
		}
	}

	@Override
	protected void iniBtn_rightOnClickListener() {
		if (null!=bt_titlebar_right){
			bt_titlebar_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the river query screen, which takes no extras.
					Intent m_intent = new Intent(m_contenx, RiverWayRiverQueryActivity.class);
					startActivity(m_intent);
				}
			});
		}
	}

	@Override
	public void initView() {
		// Applied before doRequestRiverGZ below, so the first request uses this timeout.
		hu.configTimeout(20000);
		//判断是否有安装百度地图
		((RiverWayHomeActivity)getActivity()).isAvilible("com.baidu.BaiduMap");
		setRl_titleBackgroundColor( Color.parseColor("#24b562"));
		setImg_right_BackgroundResource(R.drawable.river_search_white);

		if(img_titlebar_right!=null && img_titlebar_right instanceof ImageView){
			ViewGroup.LayoutParams para;
			para = ((ImageView)img_titlebar_right).getLayoutParams();
			// Forces the search icon to a 20 dp square, converted to pixels for the screen
			// density.
			para.height = DataUtils.dp2px(m_contenx, 20.0F);
			para.width = DataUtils.dp2px(m_contenx, 20.0F);
			((ImageView)img_titlebar_right).setLayoutParams(para);
		}

		setBt_right_display(View.VISIBLE);

		setTitleText("河道信息");

		rl_column1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				columnCurrentIndex = 0;
				changeTab();

				// Without rivers, fragments is empty and fragments.get would throw, so only the
				// tab highlight changes.
				if(m_items.size() > 0){
					// Replaces the fragment on the visible page only; other pages keep their own
					// column.
					changePageViewFragment(
							(RiverWayRiverContainerBaseFragment) fragments
									.get(mViewPager.getCurrentItem()),
							columnCurrentIndex);
				}

			}
		});

		rl_column2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				columnCurrentIndex = 1;
				changeTab();

				if(m_items.size() > 0){
					changePageViewFragment(
							(RiverWayRiverContainerBaseFragment) fragments
									.get(mViewPager.getCurrentItem()),
							columnCurrentIndex);
				}
			}
		});


		rl_column3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				columnCurrentIndex = 2;
				changeTab();

				if(m_items.size() > 0){
					changePageViewFragment(
							(RiverWayRiverContainerBaseFragment) fragments
									.get(mViewPager.getCurrentItem()),
							columnCurrentIndex);
				}
			}
		});

		rl_column4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				columnCurrentIndex = 3;
				changeTab();

				if(m_items.size() > 0){
					changePageViewFragment(
							(RiverWayRiverContainerBaseFragment) fragments
									.get(mViewPager.getCurrentItem()),
							columnCurrentIndex);
				}
			}
		});

		adapter= new RiverWayFragmentAdapter (getChildFragmentManager(), fragments,m_Updates);

		// ViewPager raises limits below 1 to 1, so neighbouring pages are still kept.
		mViewPager.setOffscreenPageLimit(0);
		mViewPager.setAdapter(adapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// The title follows the selected river, and the tab bar resets to the map column.
				setTitleText(m_items.get(arg0).getRiverName());
				columnCurrentIndex = 0;
				changeTab();

				pageCurrentIndex = arg0;
				// Resets both the old and new pages to map fragments before pageLastIndex moves
				// on.
				changePageViewFragment(pageLastIndex,pageCurrentIndex);
				pageLastIndex = pageCurrentIndex;
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		getRiverCollectionFromDb();
		doRequestRiverGZ();

		changeTab();
		// Stays hidden until initFragment gets at least one river on the first load.
		ll_river.setVisibility(View.GONE);
	}

	//请求已关注的河道列表
	private void doRequestRiverGZ(){
		// Shown here and hidden again in onClosePress.
		pd.show();
		RequestParams rp = new RequestParams("UTF-8");
		// Sent as one comma-joined string, empty when nothing is collected.
		rp.addBodyParameter("riverID", getRiverIDArray());

		new InvokeRequest<RiverListJson>(new InvokeRequestListener() {
			@Override
			public void onFinished(boolean isFinish, BaseJson baseJson) {
				RiverListJson m_json = (RiverListJson) baseJson;
				if (isFinish) {
					// A non-"0" ret only shows the message; loadData still runs, and a null list
					// loads as empty.
					if (!m_json.getRet().equals("0")) {
						if (!StringUtils.isEmpty(m_json.getMsg())) {
							ToastUtils.showMessage(m_contenx, m_json.getMsg());
						}
					}

					loadData(m_json.getRiverList());
				} else {
					// On a failed call nothing is loaded, so the pages already shown stay as they
					// were.
					if (null != m_json && !StringUtils.isEmpty(m_json.getMsg())) {
						ToastUtils.showMessage(m_contenx, m_json.getMsg());
					}
				}
			}

			@Override
			public void onClosePress() {
				pd.hide();
			}
		}).send(hu, "http://203.0.113.10:8080/shjTest/getRiverOfGZ!publical", rp, RiverListJson.class);
	}

	//获得有关注的RiverID集合
	private String getRiverIDArray(){
		//riverID: 河道编号riverID是数组型字符串（例如"1,2,5"）
		String m_riverID = "";
		// Example: stored ids 1, 2 and 5 build ",1,2,5", and substring(1) strips the leading comma
		// to give "1,2,5".
		if(collectionDbs !=null && collectionDbs.size() > 0){
			for (RiverCollectionDb bean : collectionDbs) {
				m_riverID +=","+bean.getId();
			}
		}
		return m_riverID.length() > 0 ? m_riverID.substring(1) : m_riverID;
	}

	/**
	 * Replaces m_items and rebuilds m_Updates with one false flag per river, so both lists keep
	 * the same size.
	 */
	private void loadData(final List<RiverListBean> items) {
		m_items.clear();
		m_Updates.clear();
		if (items != null && !items.isEmpty()) {
			m_items.addAll(items);

			for(RiverListBean river:m_items){
				m_Updates.add(false);
			}
		}

		initFragment();
	}

	/**
	 * On the first load, map fragments are appended to the list given to the adapter. On later
	 * loads, fresh lists go to adapter.setFragments, and a page is chosen to show.
	 */
	private void initFragment(){
		if(isFirstLoad){
			for (RiverListBean river : m_items) {
				RiverWayRiverMapFragment fragment = new RiverWayRiverMapFragment();
				Bundle bundle = new Bundle();
				bundle.putSerializable("river", river);
				fragment.setArguments(bundle);
				fragments.add(fragment);
			}
			adapter.notifyDataSetChanged();

			// With no rivers the column index becomes -1, so later changeTab calls have no current
			// tab to highlight.
			if (m_items.size() > 0) {
				columnCurrentIndex = 0;
				changeTab();
				ll_river.setVisibility(View.VISIBLE);
				setTitleText(m_items.get(columnCurrentIndex).getRiverName());
			} else {
				columnCurrentIndex = -1;
			}

			isFirstLoad = false;
		}else{
			// These locals hide the fields of the same name, so only the adapter gets the new
			// lists.
			List<Fragment> fragments = new ArrayList<Fragment>();
			List<Boolean> m_Updates = new ArrayList<Boolean>();
			for (RiverListBean river : m_items) {
				RiverWayRiverMapFragment fragment = new RiverWayRiverMapFragment();
				Bundle bundle = new Bundle();
				bundle.putSerializable("river", river);
				fragment.setArguments(bundle);
				fragments.add(fragment);

				m_Updates.add(false);
			}
			adapter.setFragments(fragments,m_Updates);

			// Picks the page after a reload. Example: the user was on page 3 and now only 2 rivers
			// remain, so the second branch moves to page 1.
			if (adapter.getCount() == 0) {
				pageLastIndex = -1;
			} else if (this.pageLastIndex >= adapter.getCount()) {
				pageCurrentIndex = adapter.getCount() - 1;
				setTitleText(m_items.get(pageCurrentIndex).getRiverName());
				mViewPager.setCurrentItem(pageCurrentIndex);
				columnCurrentIndex = 0;
				changeTab();
				pageLastIndex = pageCurrentIndex;
			}else if(pageLastIndex != -1){
				setTitleText(m_items.get(pageLastIndex).getRiverName());
				mViewPager.setCurrentItem(pageLastIndex);
				columnCurrentIndex = 0;
				changeTab();
			}else if(adapter.getCount()>0){
				pageCurrentIndex = 0;
				setTitleText(m_items.get(pageCurrentIndex).getRiverName());
				mViewPager.setCurrentItem(pageCurrentIndex);
				columnCurrentIndex = 0;
				changeTab();
				pageLastIndex = pageCurrentIndex;
			}
		}
	}

	/**
	 * Repaints only when the column has changed; a second click on the same tab does nothing.
	 */
	private void changeTab() {
		if (columnLastIndex != columnCurrentIndex) {
			changeTabLastBg(columnLastIndex);
			changeTabCurrentBg(columnCurrentIndex);
			this.columnLastIndex = columnCurrentIndex;
		}
	}

	/**
	 * Indexes outside 0 to 3, such as -1, fall through the switch and change nothing.
	 */
	private void changeTabLastBg(int index) {
		switch (index) {
			case 0:
				tv_title_bar_1.setTextColor(getResources().getColor(
						R.color.orderpaper_tab_text_normal));
				tv_title_bar_line_1.setVisibility(View.GONE);
				break;
			case 1:
				tv_title_bar_2.setTextColor(getResources().getColor(
						R.color.orderpaper_tab_text_normal));
				tv_title_bar_line_2.setVisibility(View.GONE);
				break;
			case 2:
				tv_title_bar_3.setTextColor(getResources().getColor(
						R.color.orderpaper_tab_text_normal));
				tv_title_bar_line_3.setVisibility(View.GONE);
				break;
			case 3:
				tv_title_bar_4.setTextColor(getResources().getColor(
						R.color.orderpaper_tab_text_normal));
				tv_title_bar_line_4.setVisibility(View.GONE);
				break;
		}
	}

	private void changeTabCurrentBg(int index) {
		switch (index) {
			case 0:
				tv_title_bar_1.setTextColor(Color.parseColor("#24b562"));
				tv_title_bar_line_1.setVisibility(View.VISIBLE);
				break;
			case 1:
				tv_title_bar_2.setTextColor(Color.parseColor("#24b562"));
			tv_title_bar_line_2.setVisibility(View.VISIBLE);
				break;
			case 2:
				tv_title_bar_3.setTextColor(Color.parseColor("#24b562"));
				tv_title_bar_line_3.setVisibility(View.VISIBLE);
				break;
			case 3:
				tv_title_bar_4.setTextColor(Color.parseColor("#24b562"));
				tv_title_bar_line_4.setVisibility(View.VISIBLE);
				break;
		}
	}

	/**
	 * Rebuilds the page only if its current fragment shows a different column. Column 1 gives
	 * quality, 2 the check list, 3 complaints, and any other value the map. Each new fragment gets
	 * the same river as its argument.
	 */
	private void changePageViewFragment(RiverWayRiverContainerBaseFragment fragment,int index){
		if(mViewPager.getCurrentItem() != -1) {
			int tempIndex = mViewPager.getCurrentItem();
			if (fragment.getColumnIndex() != index) {
				switch (index) {
					case 1:
						RiverWayRiverQualityFragment vFragment = new RiverWayRiverQualityFragment();
						Bundle vBundle = new Bundle();
						vBundle.putSerializable("river", m_items.get(tempIndex));
						vFragment.setArguments(vBundle);
						fragments.set(tempIndex, vFragment);

						// Marks the position as replaced before notifyDataSetChanged below.
						m_Updates.set(tempIndex, true);
						break;
					case 2:
						RiverWayRiverCheckListFragment xFragment = new RiverWayRiverCheckListFragment();
						Bundle xBundle = new Bundle();
						xBundle.putSerializable("river", m_items.get(tempIndex));
						xFragment.setArguments(xBundle);
						fragments.set(tempIndex, xFragment);

						m_Updates.set(tempIndex, true);
						break;
					case 3:
						RiverWayRiverComplaintFragment yFragment = new RiverWayRiverComplaintFragment();
						Bundle yBundle = new Bundle();
						yBundle.putSerializable("river", m_items.get(tempIndex));
						yFragment.setArguments(yBundle);
						fragments.set(tempIndex, yFragment);

						m_Updates.set(tempIndex, true);
						break;
					default:
						RiverWayRiverMapFragment zFragment = new RiverWayRiverMapFragment();
						Bundle zBundle = new Bundle();
						zBundle.putSerializable("river", m_items.get(tempIndex));
						zFragment.setArguments(zBundle);
						fragments.set(tempIndex, zFragment);

						m_Updates.set(tempIndex, true);
						break;
				}

				adapter.notifyDataSetChanged();
			}
		}
	}

	//页面切换启用fragment
	private void changePageViewFragment(int changeLastPosition,int changeCurrentPosition){
		//原来位置变更为地图fragment
		boolean flag=false;
		// Positions of -1 or past the end of fragments are skipped, so a stale index cannot throw.
		if(changeLastPosition!=-1&&changeLastPosition<fragments.size()) {
			int columnIndex = ((RiverWayRiverContainerBaseFragment) fragments
					.get(changeLastPosition)).getColumnIndex();
			// Column 0 is the map, so map pages are left as they are.
			if (columnIndex != 0) {
				flag=true;
				RiverWayRiverMapFragment zFragment = new RiverWayRiverMapFragment();
				Bundle zBundle = new Bundle();
				zBundle.putSerializable("river", m_items.get(changeLastPosition));
				zFragment.setArguments(zBundle);
				fragments.set(changeLastPosition, zFragment);
				m_Updates.set(changeLastPosition, true);
			}
		}

		if(changeCurrentPosition!=-1&&changeCurrentPosition<fragments.size()) {
			//切换的位置，变更为地图fragment
			int columnIndex = ((RiverWayRiverContainerBaseFragment) fragments
					.get(changeCurrentPosition)).getColumnIndex();
			if (columnIndex != 0) {
				flag=true;
				RiverWayRiverMapFragment xFragment = new RiverWayRiverMapFragment();
				Bundle xBundle = new Bundle();
				xBundle.putSerializable("river", m_items.get(changeCurrentPosition));
				xFragment.setArguments(xBundle);
				fragments.set(changeCurrentPosition, xFragment);
				m_Updates.set(changeCurrentPosition, true);
			}
		}
		// Notifies the adapter only if a page was replaced.
		if(flag){
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Skipped on the first load, because initView has already sent the request.
		if(!isFirstLoad && !isSameRiverCollection()){
			doRequestRiverGZ();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result on to every page fragment in the list.
		for (Fragment fragment : fragments) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Clears the cache first, so a failed read leaves it empty; returns true only when the read
	 * finishes without an exception.
	 */
	private boolean getRiverCollectionFromDb(){
		boolean isExec = false;

		try {
			collectionDbs.clear();

			db.createTableIfNotExist(RiverCollectionDb.class);
			List<RiverCollectionDb> list = db.findAll(Selector.from(RiverCollectionDb.class));

			if (null != list && list.size() > 0) {
				collectionDbs.addAll(list);
			}
			isExec = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isExec;
	}

	/**
	 * Returns true when the stored rows and the cached rows match in membership and count.
	 * Example: cached [A, B] and stored [A] pass the contains loop, but the sizes differ, so the
	 * result is false. When they differ, the cache is reloaded as a side effect. An exception
	 * before any difference is found leaves the result true.
	 */
	private boolean isSameRiverCollection(){
		boolean isSame = true;

		try {
			List<RiverCollectionDb> list = db.findAll(Selector.from(RiverCollectionDb.class));

			if(null != list && list.size()>0){
				if(collectionDbs == null || collectionDbs.size() ==0){
					isSame = false;
				}else {
					for(RiverCollectionDb bean:list){
						// Membership depends on RiverCollectionDb's equals, which contains uses.
						if(!collectionDbs.contains(bean)){
							isSame = false;
							break;
						}
					}

					if(isSame){
						// The contains loop alone misses rows that were removed, so the sizes are
						// compared too.
						if(list.size() != collectionDbs.size()){
							isSame = false;
						}
					}
				}
			}else if(collectionDbs != null && collectionDbs.size() >0){
				isSame = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if(!isSame){
			getRiverCollectionFromDb();
		}

		return isSame;
	}

	/**
	 * Public entry point for re-syncing after a collection is added or removed; a request is sent
	 * only when the stored set has changed.
	 */
	public void doDelOrAddCollectionData() {
		if(!isSameRiverCollection()){
			doRequestRiverGZ();
		}
	}
}

/*
 * Shows a paged, pull-to-refresh list of repair venues filtered by two dropdown tabs, an area tree
 * and a repair type, and opens the repair form for an item when the current type allows it.
 * onCreate builds the list and the type dropdown, then asks the presenter for the area menu;
 * freshMenuArea builds the area dropdown, and freshMenu installs both tabs and loads page 1 for
 * the first area. Pulling down, scrolling to the end and changing either tab all call
 * presenter.freshVenueRepairLst with areaId and position_1, and each result comes back through
 * freshData, which replaces or appends repair_list. The footer's loading state is what lets
 * freshData tell an awaited next page from one left over from an earlier filter.
 */
package com.obrenia.yongpai.sport.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ht.expandtabview.DropItem;
import com.ht.expandtabview.DropdownView1;
import com.ht.expandtabview.DropdownView2;
import com.ht.expandtabview.ExpandTabView;
import com.obrenia.yongpai.interrupter.OnQxyItemClickListener;
import com.obrenia.yongpai.interrupter.UserEventInterrupter;
import com.obrenia.yongpai.sport.SportUtils;
import com.obrenia.yongpai.sport.adapter.SportRepairAdapter;
import com.obrenia.yongpai.sport.bean.DictItem;
import com.obrenia.yongpai.sport.bean.RepairVenue;
import com.obrenia.yongpai.sport.presenter.SportVenueRepairWayPresenter;
import com.obrenia.yongpai.sport.view.ISportVenueRepairWayView;
import com.obrenia.yongpai.utils.DateUtils;
import com.obrenia.yongpai.widget.XFooterView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SportRepairWayActivity extends BaseActivityV2 implements
		ISportVenueRepairWayView {

	@ViewInject(R.id.dropDownMenu)
	private ExpandTabView dropDownMenu;

	@ViewInject(R.id.pull_to_refresh)
	private PullToRefreshListView lv_repair;

	/**
	 * Footer row under the list; set to state 2 while a next page is requested, and back to 0 when
	 * data arrives or the filter changes.
	 */
	private XFooterView footer;

	private List<RepairVenue> repair_list;

	private SportRepairAdapter adapter;

	private SportVenueRepairWayPresenter presenter;

	private List<DictItem> group;

	private List<List<DictItem>> child;

	private DropItem[] arr_1;

	private DropdownView1 dropView_1;

	private DropdownView2 dropView_0;

	/**
	 * Last page number received in freshData; load-more asks for pageNo + 1.
	 */
	private int pageNo = 1;

	/**
	 * Total count reported with the last result; load-more stops once repair_list holds this many.
	 */
	private int totalNum;

	/**
	 * Index of the chosen repair type in R.array.spinner_sport_repairType, sent as the type filter
	 * and copied into adapter.status when data arrives.
	 */
	private int position_1;

	/**
	 * Id of the chosen area item; null until freshMenu picks the first group.
	 */
	private String areaId;
	
	private String user_id; // 用户id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sport_repair_way);
		ViewUtils.inject(this);
		user_id = sp.getString("user_id", null);//得到用户id
		presenter = new SportVenueRepairWayPresenter(this, this);
		initView();
		initSpinner();
	}

	private void initView() {
		ListView refreshableView = lv_repair.getRefreshableView();
		footer = new XFooterView(this);
		footer.setState(0);
		footer.hide();
		// Added as a non-selectable footer so it never receives item clicks.
		refreshableView.addFooterView(footer, null, false);
		// 始化adapter
		repair_list = new ArrayList<RepairVenue>();
		adapter = new SportRepairAdapter(mContext, repair_list);
		lv_repair.setAdapter(adapter);

		lv_repair
				.setOnPullEventListener(new OnPullEventListener<ListView>() {

					@Override
					public void onPullEvent(
							PullToRefreshBase<ListView> refreshView,
							State state, Mode direction) {
						// While pulling, the label shows the time freshData last stored under
						// "repair_way"; 0 is read when none has been stored.
						if (state == State.PULL_TO_REFRESH) {
							long lastRefreshTime = sp.getLong("repair_way", 0);
							lv_repair.getLoadingLayoutProxy().setLastUpdatedLabel(
									DateUtils.getRefreshTime(lastRefreshTime) + "刷新");
						}
					}
				});
		
		
		lv_repair.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// When the interrupter check fails, no request is made and the pull animation is
				// closed after one second; page 1 is also skipped while a next page is still
				// loading.
				if (UserEventInterrupter.check(SportRepairWayActivity.this
						.getClass().getSimpleName(), "onFresh", 60000)) {
					if (!footer.isLoading()) {
						presenter.freshVenueRepairLst(areaId, position_1, 1);
					}
				} else {
					lv_repair.postDelayed(new Runnable() {

						@Override
						public void run() {
							lv_repair.onRefreshComplete();
						}
					}, 1000);
				}
			}
		});

		lv_repair.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Load-more fires only when no page request is pending, no pull refresh is running
				// and the list is still short of totalNum; e.g. with 20 of 45 loaded it requests
				// pageNo + 1.
				if (!footer.isLoading() && !lv_repair.isRefreshing()
						&& repair_list.size() < totalNum) {
					footer.show();
					footer.setState(2);
					presenter.freshVenueRepairLst(areaId, position_1, pageNo + 1);
				}
			}
		});

		lv_repair.setOnItemClickListener(new OnQxyItemClickListener() {
			@Override
			public void onQxyItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// adapter.status holds the type index from the last load, so items open the repair
				// form only when that index is 1.
				if (adapter.status == 1) {
					Intent intent = new Intent(SportRepairWayActivity.this,
							SportPutRepairActivity.class);
					intent.putExtra("NAME",
							(Serializable) repair_list.get(position - lv_repair.getRefreshableView().getHeaderViewsCount()));
					startActivity(intent);
				}
			}
		});
		
	}

	private void initSpinner() {
		String[] venue_class = getResources().getStringArray(
				R.array.spinner_sport_repairType);
		arr_1 = new DropItem[venue_class.length];
		for (int i = 0; i < venue_class.length; i++) {
			DropItem item = new DropItem();
			// Ids are the array indices as strings; the selected index itself, not the id, becomes
			// position_1.
			item.setId(String.valueOf(i));
			item.setName(venue_class[i]);
			arr_1[i] = item;
		}
		dropView_1 = new DropdownView1(SportRepairWayActivity.this, arr_1);
		dropView_1.setOnSelectListener(new DropdownView1.OnSelectListener() {
			@Override
			public void getValue(int position) {
				position_1 = position;
				freshVenueList(1, arr_1[position_1].getName());
			}
		});

		// This is the presenter's menu request; its area data is expected back through
		// freshMenuArea.
		presenter.freshMenu();
	}

	@Override
	public void freshMenuArea(final List<DictItem> group,
			final List<List<DictItem>> child) {
		this.group = group;
		this.child = child;
		dropView_0 = new DropdownView2(SportRepairWayActivity.this);
		dropView_0.setData(SportUtils.dictToGroup(group), SportUtils.dictToChild(child));
		dropView_0.setOnSelectListener(new DropdownView2.OnSelectListener() {

			@Override
			public void getValue(int position_1, int position_2) {
				DictItem itme = null;
				// A position_2 of -1 means the group itself was chosen.
				if (-1 == position_2) {
					itme = group.get(position_1);
				} else {
					itme = child.get(position_1).get(position_2);
					// A child whose id equals its parent id stands for the whole group, so the
					// group item is used and the tab shows the group name.
					if (itme.getId().equals(itme.getParentId())) {
						itme = group.get(position_1);
					}
				}
				areaId = itme.getId();
				freshVenueList(0, itme.getName());

			}
		});

		freshMenu();
	}

	/**
	 * 刷新筛选数据
	 */
	private void freshMenu() {
		// Both dropdowns must exist before the tabs can be installed; dropView_1 is made in
		// initSpinner and dropView_0 in freshMenuArea.
		if (dropView_0 == null || dropView_1 == null) {
			return;
		}
		List<String> linList = new ArrayList<String>();
		List<View> viewlist = new ArrayList<View>();
		viewlist.add(dropView_0);
		viewlist.add(dropView_1);
		// Label order matches the view order above: tab 0 is the area and tab 1 the type, as
		// freshVenueList's index expects.
		linList.add("地区");
		linList.add("正常");

		dropDownMenu.setValue(linList, viewlist);
		if (group != null && !group.isEmpty()) {
			areaId = group.get(0).getId();
			// Picking the first group here starts the first load, as long as its name differs from
			// the tab's current title.
			freshVenueList(0, group.get(0).getName());
		}
	}

	/**
	 * 获得菜单刷新数据
	 */
	private void freshVenueList(int index, String title) {
		// The dropdown closes on every selection, but a reload happens only when the title
		// changes, so choosing the current item again requests nothing.
		dropDownMenu.onPressBack();
		if (!dropDownMenu.getTitle(index).equals(title)) {
			dropDownMenu.setTitle(title, index);
			// A next page still pending for the previous filter is dropped in freshData.
			footer.setState(0);
			presenter.freshVenueRepairLst(areaId, position_1, 1);
		}
	}

	@Override
	public void freshData(int totalNum, int pageNo, List<RepairVenue> list) {
		// A later page that arrives when no next page is awaited belongs to an earlier filter.
		if (pageNo > 1 && !footer.isLoading())
			return;
		this.totalNum = totalNum;
		this.pageNo = pageNo;
		// Page 1 replaces the list; later pages append to it.
		if (pageNo == 1) {
			repair_list.clear();
		}
		if (list != null && !list.isEmpty()) {
			repair_list.addAll(list);
		}

		footer.setState(0);
		// Everything is loaded, so the footer is hidden; e.g. 45 items held with totalNum 45.
		if (repair_list.size() >= totalNum) {
			footer.hide();
		}
		adapter.status = position_1;
		adapter.notifyDataSetChanged();
		sp.put("repair_way", System.currentTimeMillis());
		// onRefreshComplete is delayed by one second, also when this result came from load-more or
		// a tab change.
		lv_repair.postDelayed(new Runnable() {

			@Override
			public void run() {
				lv_repair.onRefreshComplete();
			}
		}, 1000);

	}

	@Override
	protected void onDestroy() {
		// Frees the interrupter entry under the same class-name key used by the refresh check.
		UserEventInterrupter.release(this.getClass().getSimpleName());
		super.onDestroy();
	}

	@Override
	protected String initTitleCenterString() {
		return "路径报修";
	}

	@Override
	protected int initTitleTextColor() {
		return com.ht.expandtabview.R.color.black;
	}

	@Override
	protected int initTitleBackGroundColor() {
		return R.color.sport_bg_title;
	}

	@Override
	protected boolean isBackButtonBlack() {
		return true;
	}

	@Override
	protected View initTitleRightButton() {
		return null;
	}

}

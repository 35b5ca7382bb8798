/*
 * Lists sports venues in a pull-to-refresh list, filtered by three dropdown menus, a search box
 * and the device position, and pages through results with SportVenueListPresenter. onCreate starts
 * the shared location helper and builds the request-type menu from a string array. It also asks
 * the presenter for menu data. freshMenuArea and freshMenuSportType build the other two menus, and
 * freshMenu installs all three once they exist and starts the first load. Every filter change goes
 * through freshVenueList and asks for page 1. Pull-to-refresh also reloads page 1, and reaching
 * the last item asks for pageNo+1. freshData merges the pages, using the footer's loading state to
 * decide whether a page above 1 is still expected.
 */
package com.obrenia.yongpai.sport.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ht.expandtabview.DropItem;
import com.ht.expandtabview.DropdownView1;
import com.ht.expandtabview.DropdownView2;
import com.ht.expandtabview.ExpandTabView;
import com.obrenia.yongpai.AppApplication;
import com.obrenia.yongpai.interrupter.OnQxyClickListener;
import com.obrenia.yongpai.interrupter.OnQxyItemClickListener;
import com.obrenia.yongpai.interrupter.UserEventInterrupter;
import com.obrenia.yongpai.sport.SportUtils;
import com.obrenia.yongpai.sport.adapter.SportVenueListAdapter;
import com.obrenia.yongpai.sport.bean.DictItem;
import com.obrenia.yongpai.sport.bean.VenueItem;
import com.obrenia.yongpai.sport.presenter.SportVenueListPresenter;
import com.obrenia.yongpai.sport.view.ISportVenueListView;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.widget.XFooterView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;
import com.pl.yongpai.helper.LocationHelper;

import java.util.ArrayList;
import java.util.List;

public class SportVenueListActivity extends BaseActivityV2
        implements ISportVenueListView {

    @ViewInject(R.id.back)
    private ImageView iv_back;

    @ViewInject(R.id.iv_clear)
    private ImageView iv_clear;

    @ViewInject(R.id.tv_position)
    private TextView tv_postion;

    @ViewInject(R.id.dropDownMenu)
    private ExpandTabView mDropDownMenu;

    @ViewInject(R.id.pull_to_refresh)
    private PullToRefreshListView pullToRefreshListView;

    @ViewInject(R.id.search)
    private EditText et_search;

    private DropdownView2 dropView_0;
    private DropdownView1 dropView_1;
    private DropdownView1 dropView_2;

    private LocationHelper locationHelper;
    private ListView lv;
    private XFooterView footer;
    private SportVenueListAdapter adapter;
    private SportVenueListPresenter presenter;

    private List<VenueItem> venueList;
    /**
     * Total count from the last accepted page; more pages are requested only while venueList is
     * shorter.
     */
    private int totalNum;
    /**
     * Last page accepted by freshData; the next-page request asks for this plus one.
     */
    private int pageNo = 1;
    /**
     * Both coordinates stay 0.0 until the first location callback and are sent with every request
     * as they are.
     */
    private double lon;
    private double lat;

    private String areaId;
    private String sportTypeId;
    private List<DictItem> group;
    private List<List<DictItem>> child;
    private List<DictItem> sportTypeList;
    /**
     * Index into arr_1 of the chosen request type, passed to the presenter with every request.
     */
    private int position_2;
    private DropItem[] arr_1;

    @Override
    protected String initTitleCenterString() {
        return null;
    }

    @Override
    protected View initTitleRightButton() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isHideTitlebar = true;
        setContentView(R.layout.activity_sport_venuelist);
        ViewUtils.inject(this);
        presenter = new SportVenueListPresenter(this, this);
        initView();
        initLocation();
        initSpinner();
        initData();
    }

    private void initView() {
        iv_back.setOnClickListener(new OnQxyClickListener() {
            @Override
            public void onQxyClick(View v) {
                YongpaiUtils.hidenSoftInput(SportVenueListActivity.this);
                finish();
            }
        });
        iv_clear.setOnClickListener(new OnQxyClickListener() {
            @Override
            public void onQxyClick(View v) {
                // Clears the keyword and reloads page 1 with the empty text.
                et_search.setText(null);
                et_search.clearFocus();
                freshVenueList(-1, null);
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s))
                    iv_clear.setVisibility(View.GONE);
                else
                    iv_clear.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        et_search.setOnEditorActionListener((v, actionId, event) -> {
            // Only the IME search action reloads; other actions return false and keep their
            // default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                et_search.clearFocus();
                YongpaiUtils.hidenSoftInput(SportVenueListActivity.this);
                freshVenueList(-1, null);
                return true;
            }
            return false;
        });
    }

    private void initData() {
        lv = pullToRefreshListView.getRefreshableView();
        footer = new XFooterView(this);
        footer.setState(0);
        footer.hide();
        // Added with isSelectable false, so taps on the footer give no item click.
        lv.addFooterView(footer, null, false);

        venueList = new ArrayList<>();
        adapter = new SportVenueListAdapter(this, venueList);
        pullToRefreshListView.setAdapter(adapter);
        pullToRefreshListView.setOnRefreshListener(refreshView -> {
            // When the check passes and no next page is loading, page 1 is reloaded with the
            // current filters, and freshData later closes the indicator. When it fails, the
            // indicator is just closed after 1000 ms.
            if (UserEventInterrupter.check(getClass().getSimpleName(), "onFresh", 1000 * 60)) {
                if (!footer.isLoading())
                    presenter.freshVenueLst(position_2, areaId, sportTypeId,
                            et_search.getText().toString(), lon, lat, 1);
            }else {
                pullToRefreshListView.postDelayed(
                        () -> pullToRefreshListView.onRefreshComplete(), 1000);
            }
        });

        pullToRefreshListView.setOnLastItemVisibleListener(
                () -> {
                    // The next page is requested only while idle, not refreshing and short of the
                    // total. For example, with totalNum 25, 20 items and pageNo 1, page 2 is
                    // requested.
                    if (!footer.isLoading() &&
                            !pullToRefreshListView.isRefreshing() &&
                            venueList.size() < totalNum){
                        footer.show();
                        footer.setState(2);
                        presenter.freshVenueLst(position_2,areaId,sportTypeId,
                                et_search.getText().toString(),lon,lat,pageNo+1);
                    }
                });

        /**
         *  listview点击事件处理
         */
        pullToRefreshListView.setOnItemClickListener(new OnQxyItemClickListener() {
            @Override
            public void onQxyItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {

                int headerViewsCount = pullToRefreshListView.getRefreshableView().getHeaderViewsCount();//获取headerview的个数
                // ListView positions count header views first, so they are subtracted to index
                // venueList.
                int position = itemPosition - headerViewsCount;
                //跳转至场馆详情
                Intent intent = new Intent(
                        SportVenueListActivity.this,
                        SportVenueDetailActivity.class);
                intent.putExtra(SportVenueDetailActivity.VENUE_ID,venueList.get(position).getVenueId());
                startActivity(intent);
            }
        });

    }

    private void initSpinner() {
        String[] requestTypes = getResources().getStringArray(R.array.spinner_sport_requestType);
        arr_1 = new DropItem[requestTypes.length];
        for (int i = 0; i < requestTypes.length; i++) {
            DropItem item = new DropItem();
            // Ids are the array indexes as strings, e.g. the third entry gets "2".
            item.setId(String.valueOf(i));
            item.setName(requestTypes[i]);
            arr_1[i] = item;
        }
        dropView_2 = new DropdownView1(this, arr_1);
        dropView_2.setOnSelectListener(position -> {
            position_2 = position;
            freshVenueList(2, arr_1[position_2].getName());
        });
        // The area and sport-type menus come back through freshMenuArea and freshMenuSportType.
        presenter.freshMenu();
    }

    @Override
    public void freshMenuArea(List<DictItem> group, List<List<DictItem>> child) {
        this.group = group;
        this.child = child;
        dropView_0 = new DropdownView2(this);
        dropView_0.setData(SportUtils.dictToGroup(group), SportUtils.dictToChild(child));
        dropView_0.setOnSelectListener((groupPosition, childPosition) -> {
            // childPosition -1 means a group was picked itself. A child named 全部 is swapped for
            // its group, so the whole area's id is used.
            DictItem item = childPosition == -1 ?
                    group.get(groupPosition) :
                    child.get(groupPosition).get(childPosition);
            if ("全部".equals(item.getName())) {
                item = group.get(groupPosition);
            }
            areaId = item.getId();
            freshVenueList(0, item.getName());
        });
        freshMenu();
    }

    @Override
    public void freshMenuSportType(List<DictItem> sportTypeList) {
        this.sportTypeList = sportTypeList;
        List<DropItem> dropItems = SportUtils.dictToGroup(this.sportTypeList);
        dropView_1 = new DropdownView1(this, dropItems.toArray(new DropItem[dropItems.size()]));
        dropView_1.setOnSelectListener(position -> {
            // The selected position indexes sportTypeList directly to get the id and the tab
            // title.
            sportTypeId = this.sportTypeList.get(position).getId();
            freshVenueList(1, this.sportTypeList.get(position).getName());
        });
        freshMenu();
    }

    @Override
    public void freshData(int total, int pageNo, List<VenueItem> list) {
        // A later page that arrives when no next page is awaited belongs to an earlier filter.
        if (pageNo > 1 && !footer.isLoading())
            return;
        this.totalNum = total;
        this.pageNo = pageNo;
        // Page 1 replaces the list and later pages append to it.
        if (pageNo == 1)
            venueList.clear();
        if (list != null && !list.isEmpty())
            venueList.addAll(list);
        footer.setState(0);
        // E.g. with totalNum 25, adding 5 items to 20 reaches 25, so the footer is hidden.
        if (venueList.size() >= totalNum)
            footer.hide();
        pullToRefreshListView.onRefreshComplete();
        adapter.notifyDataSetChanged();
    }

    private void freshMenu() {
        // The menus arrive through separate callbacks. The tabs are installed only when all three
        // exist, so whichever callback comes last does it.
        if (dropView_0 == null ||
                dropView_1 == null ||
                dropView_2 == null)
            return;

        List<String> titleList = new ArrayList<>();
        List<View> viewList = new ArrayList<>();
        viewList.add(dropView_0);
        viewList.add(dropView_1);
        viewList.add(dropView_2);
        // Title order matches viewList: 0 area, 1 sport type, 2 request type, the same indexes
        // freshVenueList receives.
        titleList.add("区域");
        titleList.add("全部项目");
        titleList.add("所有");

        // init mDropDownMenu
        mDropDownMenu.setValue(titleList, viewList);
        if (group == null || group.isEmpty()) {
            return;
        }
        // The first area group is the default filter. Its load runs unless its name already equals
        // the tab title.
        areaId = group.get(0).getId();
        freshVenueList(0, group.get(0).getName());
    }

    private void freshVenueList(int index, String buttonTitle) {
        // Any open dropdown is closed before the list reloads.
        mDropDownMenu.onPressBack();
        // Index -1 comes from search and clear; it always reloads page 1 and leaves the tab titles
        // alone.
        if (index == -1) {
            // A next page still pending for the previous filter is dropped in freshData.
            footer.setState(0);
            presenter.freshVenueLst(
                    position_2,
                    areaId,
                    sportTypeId,
                    et_search.getText().toString(),
                    lon, lat, 1);
            return;
        }
        // A menu pick reloads only when its name differs from the tab's current title; picking the
        // entry already shown does nothing.
        if (!mDropDownMenu.getTitle(index).equals(buttonTitle)) {
            mDropDownMenu.setTitle(buttonTitle, index);
            // A next page still pending for the previous filter is dropped in freshData. The
            // first load comes from onCreate, before initData has made the footer.
            if (footer != null)
                footer.setState(0);
            presenter.freshVenueLst(
                    position_2,
                    areaId,
                    sportTypeId,
                    et_search.getText().toString(),
                    lon, lat, 1);
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes to the dropdown menu first; the activity finishes only when onPressBack
        // returns false.
        if (!mDropDownMenu.onPressBack()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The helper is the application-wide locationService, so only this listener is removed and
        // the helper is not stopped here.
        locationHelper.unregisterListener(myListener);
        UserEventInterrupter.release(getClass().getSimpleName());
        super.onDestroy();
    }

    private void initLocation() {
        locationHelper = AppApplication.locationService;
        locationHelper.registerListener(myListener);
        locationHelper.start();
    }

    private BDAbstractLocationListener myListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            String currentCity = bdLocation.getAddress().city;
            String district = bdLocation.getAddress().district;
            // The helper is stopped once a city is known, so the position text is set at that
            // point.
            if (!TextUtils.isEmpty(currentCity)) {
                locationHelper.stop();
                tv_postion.setText("当前位置：" + currentCity + district);
            }
            // The coordinates update on every callback, even one without a city, and the next
            // request uses them.
            lat = bdLocation.getLatitude();
            lon = bdLocation.getLongitude();
        }
    };
}

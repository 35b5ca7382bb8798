/*
 * Shows the user's repair orders as a paged pull-to-refresh list, fetching pages of 20 through
 * SportRepairPresenter.freshMenu, which answers through showListView. A pull asks for page 1 again
 * and replaces the list, while reaching the last row asks for the next page and appends it.
 * loadingMore marks an outstanding load-more request, and totalNum decides whether another page
 * may exist. The time of the last loaded result is stored under "repair_order" and shown as the
 * refresh label on the next pull.
 */
package com.obrenia.yongpai.sport.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrenia.yongpai.interrupter.UserEventInterrupter;
import com.obrenia.yongpai.sport.adapter.RepairAdapter;
import com.obrenia.yongpai.sport.bean.LocalRepairOrder;
import com.obrenia.yongpai.sport.presenter.SportRepairPresenter;
import com.obrenia.yongpai.sport.view.IRepairListView;
import com.obrenia.yongpai.utils.DateUtils;
import com.obrenia.yongpai.widget.XFooterView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 报修记录界面
 */

public class SportRepairActivity extends BaseActivityV2 implements IRepairListView {

    @ViewInject(R.id.lv_repair)
    private PullToRefreshListView lv_repair;

    private RepairAdapter mAdapter;
    private List<LocalRepairOrder> repair_list;
    private SportRepairPresenter presenter;
    private String USER_ID;
    /**
     * Set in showListView: the rows shown, plus one while the last batch filled a whole page.
     */
    private int totalNum;
    /**
     * True from a load-more request until showListView receives its result; it makes showListView
     * append instead of replace.
     */
    private boolean loadingMore;
    private XFooterView footer;
    /**
     * Never changed here, so the first load and every pull-to-refresh request page 1.
     */
    private int pageNo = 1;
    private final static int pagetSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_repair);
        ViewUtils.inject(this);
        USER_ID = sp.getString("user_id", null);
        repair_list = new ArrayList<>();
        mAdapter = new RepairAdapter(mContext, repair_list);
        lv_repair.setAdapter(mAdapter);
        presenter = new SportRepairPresenter(this, this);
        // Initial load of the first page; loadingMore is false, so its result replaces the list.
        presenter.freshMenu(USER_ID, pageNo, pagetSize);
        initView();
    }

    private void initView() {

        ListView listView = lv_repair.getRefreshableView();
        footer = new XFooterView(this);
        footer.setState(0);
        footer.hide();
        // Added as a non-selectable footer and kept hidden until a load-more request starts.
        listView.addFooterView(footer, null, false);
        lv_repair.setOnPullEventListener((refreshView, state, direction) -> {
            if (state == PullToRefreshBase.State.PULL_TO_REFRESH) {
                // Written by showListView after each result; the default 0 is used before any load
                // has stored a time.
                long time = sp.getLong("repair_order", 0L);
                lv_repair.getLoadingLayoutProxy().setLastUpdatedLabel(DateUtils.getRefreshTime(time) + "刷新");
            }
        });
        lv_repair.setOnRefreshListener(refreshView -> {
            // When this check fails, no request is made and the refresh indicator is closed after
            // one second.
            if (UserEventInterrupter.check(this.getClass().getSimpleName(), "onFresh", 60000L)) {
                // A pull while a load-more request is running sends no new request.
                if (!footer.isLoading()) {
                    presenter.freshMenu(USER_ID, pageNo, pagetSize);
                }
            } else {
                lv_repair.postDelayed(() -> lv_repair.onRefreshComplete(), 1000);
            }
        });
        lv_repair.setOnLastItemVisibleListener(() -> {
            if (!footer.isLoading() && !lv_repair.isRefreshing()) {
                // After a full first page of 20, totalNum is 21, so 20 < 21 and another page is
                // fetched; after a short page, totalNum equals the list size and loading stops.
                if (repair_list.size() < totalNum) {
                    footer.show();
                    footer.setState(2);
                    loadingMore = true;
                    // The page is derived from the rows held: 20 rows give 20 / 20 + 1 = 2, and 40
                    // rows give page 3.
                    presenter.freshMenu(USER_ID, repair_list.size() / pagetSize + 1, pagetSize);
                }
            }
        });
    }

    @Override
    protected int initTitleBackGroundColor() {
        return R.color.sport_bg_title;
    }

    @Override
    protected String initTitleCenterString() {
        return "报修订单";
    }

    @Override
    protected View initTitleRightButton() {
        return null;
    }

    @Override
    protected int initTitleTextColor() {
        return com.ht.expandtabview.R.color.black;
    }

    @Override
    protected boolean isBackButtonBlack() {
        return true;
    }

    @Override
    public void showListView(List<LocalRepairOrder> list) {
        // A load-more result is appended; any other result replaces the whole list.
        if (!loadingMore && !repair_list.isEmpty() && repair_list != null) {
            repair_list.clear();
        }
        repair_list.addAll(list);
        // A full page of 20 sets totalNum one above the list size so another load-more is allowed;
        // a page of 12 sets it equal, which ends paging. If the total is an exact multiple of 20,
        // the next request comes back empty and then settles totalNum.
        totalNum = list.size() < pagetSize ? repair_list.size() : repair_list.size() + 1;
        if (loadingMore) {
            // Clears the load-more state so the footer hides and the next pull result replaces the
            // list again.
            loadingMore = false;
            footer.setState(0);
            footer.hide();
        }
        mAdapter.notifyDataSetChanged();
        // Records this load's time for the label shown on the next pull.
        sp.put("repair_order", System.currentTimeMillis());
        // Runs for both refresh and load-more results, closing the pull indicator one second after
        // the data is shown.
        lv_repair.postDelayed(() -> lv_repair.onRefreshComplete(), 1000);
    }


}

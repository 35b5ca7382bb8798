/*
 * Shows the user's venue orders in a pull-to-refresh list with four filter tabs: all, awaiting
 * payment, completed and refunding. The presenter is asked for the full order list on create, on
 * pull-to-refresh and on a footer tap. It answers through freshView, which rebuilds every filter
 * list from the new data and switches back to the all tab. Tab clicks send no request; they only
 * copy one of the cached lists into order_list, the list the adapter was built on. The time of the
 * last load is kept in sp under "venue_order" and shown in the pull header.
 */
package com.obrenia.yongpai.sport.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrenia.yongpai.sport.adapter.VenueOderAdapter;
import com.obrenia.yongpai.sport.bean.LocalOrderInfo;
import com.obrenia.yongpai.sport.presenter.SportVenueOrderPresenter;
import com.obrenia.yongpai.sport.view.ISportVenueOrderView;
import com.obrenia.yongpai.utils.DateUtils;
import com.obrenia.yongpai.widget.XFooterView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.List;

public class SportVenueOrderActivity extends BaseActivityV2 implements ISportVenueOrderView {
    /**
     * Backing list of the adapter; every change refills it in place with clear and addAll, so the
     * adapter keeps working on the same list object.
     */
    private List<LocalOrderInfo> order_list;
    /*全部订单*/
    private List<LocalOrderInfo> all_order_list;
    /*待付款*/
    private List<LocalOrderInfo> unpayed_list;
    /*已完成*/
    private List<LocalOrderInfo> payed_list;
    /*退款中*/
    private List<LocalOrderInfo> refund_list;
    @ViewInject(R.id.lv_venueorder)
    private PullToRefreshListView lv_venueorder;
    /**
     * Footer row added by initView; a tap on it reloads the orders unless the footer is already
     * loading or a pull refresh is running.
     */
    private XFooterView footer;
    private SportVenueOrderPresenter presenter;
    private String USER_ID;
    @ViewInject(R.id.tv_sport_allorder)
    private TextView tv_sport_allorder;
    @ViewInject(R.id.tv_sport_unpayed)
    private TextView tv_sport_unpayed;
    @ViewInject(R.id.tv_sport_payed)
    private TextView tv_sport_payed;
    @ViewInject(R.id.tv_sport_refund)
    private TextView tv_sport_refund;

    private VenueOderAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_venueorder);
        ViewUtils.inject(this);
        // The id is read once here; when no user id is stored, the null default is passed to the
        // presenter as it is.
        USER_ID = sp.getString("user_id",null);
        // All lists and the adapter must exist before getOrderList is called, since freshView
        // clears and fills them.
        all_order_list = new ArrayList<>();
        unpayed_list = new ArrayList<>();
        payed_list = new ArrayList<>();
        refund_list = new ArrayList<>();
        order_list = new ArrayList<>();
        mAdapter = new VenueOderAdapter(mContext,order_list);
        lv_venueorder.setAdapter(mAdapter);
        // Registers the four tab views; their clicks are handled by the switch in onClick.
        setOnClickListenter(new int[]{R.id.tv_sport_allorder,R.id.tv_sport_payed,R.id.tv_sport_refund,R.id.tv_sport_unpayed});
        presenter = new SportVenueOrderPresenter(this,this);
        presenter.getOrderList(USER_ID);
        initView();
    }

    private void initView() {
        ListView lv = lv_venueorder.getRefreshableView();
        footer = new XFooterView(this);
        footer.setState(0);
        footer.hide();
        footer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // This check keeps a footer tap from starting a second request on top of one that
                // is still running.
                if ((footer.isLoading()) || lv_venueorder.isRefreshing())
                    return;
                footer.setState(2);
                presenter.getOrderList(USER_ID);
            }

        });
        // Added as not selectable, so the footer row is not treated as a selectable list item; its
        // own click listener still handles taps.
        lv.addFooterView(footer, null, false);
        lv.setDivider(getResources().getDrawable(R.drawable.divider_x));
        lv_venueorder.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                // The label is refreshed only in the pull state, from the time freshView last
                // saved; 0 is used when no load has finished yet.
                if(state == PullToRefreshBase.State.PULL_TO_REFRESH) {

                    long start = sp.getLong("venue_order", 0);
                    lv_venueorder.getLoadingLayoutProxy().setLastUpdatedLabel(DateUtils.getRefreshTime
                            (start) + "刷新");
                }
            }
        });
        lv_venueorder.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull made while a footer load is in progress sends no request.
                if((footer.isLoading()))
                    return;
              presenter.getOrderList(USER_ID);
            }

        });
    }


    @Override
    protected void onClick(View v) {
        super.onClick(v);
        // Every tab case follows one pattern: highlight the tapped tab, grey the other three, and
        // copy that tab's cached list into order_list. Nothing is fetched, so a tab shows data
        // from the last freshView.
        switch (v.getId()){
            /*全部订单*/
            case R.id.tv_sport_allorder:
                tv_sport_allorder.setTextColor(mContext.getResources().getColor(R.color.sport_tx_click));
                tv_sport_payed.setTextColor(mContext.getResources().getColor(R.color.sport_tx_ready));
                tv_sport_refund.setTextColor(mContext.getResources().getColor(R.color.sport_tx_ready));
                tv_sport_unpayed.setTextColor(mContext.getResources().getColor(R.color.sport_tx_ready));
                order_list.clear();
                order_list.addAll(all_order_list);
                mAdapter.notifyDataSetChanged();
                break;
            /*已完成*/
            case R.id.tv_sport_payed:
                tv_sport_payed.setTextColor(mContext.getResources().getColor(R.color.sport_tx_click));
                tv_sport_allorder.setTextColor(mContext.getResources().getColor(R.color.sport_tx_ready));
                tv_sport_refund.setTextColor(mContext.getResources().getColor(R.color.sport_tx_ready));
                tv_sport_unpayed.setTextColor(mContext.getResources().getColor(R.color.sport_tx_ready));
                order_list.clear();
                order_list.addAll(payed_list);
                mAdapter.notifyDataSetChanged();
                break;
            /*退款中*/
            case R.id.tv_sport_refund:
                tv_sport_refund.setTextColor(mContext.getResources().getColor(R.color.sport_tx_click));
                tv_sport_allorder.setTextColor(mContext.getResources().getColor(R.color.sport_tx_ready));
                tv_sport_payed.setTextColor(mContext.getResources().getColor(R.color.sport_tx_ready));
                tv_sport_unpayed.setTextColor(mContext.getResources().getColor(R.color.sport_tx_ready));
                order_list.clear();
                order_list.addAll(refund_list);
                mAdapter.notifyDataSetChanged();
                break;
            /*待付款*/
            case R.id.tv_sport_unpayed:
                tv_sport_unpayed.setTextColor(mContext.getResources().getColor(R.color.sport_tx_click));
                tv_sport_allorder.setTextColor(mContext.getResources().getColor(R.color.sport_tx_ready));
                tv_sport_payed.setTextColor(mContext.getResources().getColor(R.color.sport_tx_ready));
                tv_sport_refund.setTextColor(mContext.getResources().getColor(R.color.sport_tx_ready));
                order_list.clear();
                order_list.addAll(unpayed_list);
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void freshView(List<LocalOrderInfo> beans) {
        // Saved first, so the next pull header shows when this load arrived.
        sp.put("venue_order",System.currentTimeMillis());
        // The all tab is highlighted again because order_list is refilled below with every order,
        // whichever tab was active.
        tv_sport_allorder.setTextColor(mContext.getResources().getColor(R.color.sport_tx_click));
        tv_sport_payed.setTextColor(mContext.getResources().getColor(R.color.sport_tx_ready));
        tv_sport_refund.setTextColor(mContext.getResources().getColor(R.color.sport_tx_ready));
        tv_sport_unpayed.setTextColor(mContext.getResources().getColor(R.color.sport_tx_ready));
        // Every list is cleared before filling, so a null or empty result leaves all tabs empty
        // instead of keeping old orders.
        order_list.clear();
        all_order_list.clear();
        refund_list.clear();
        unpayed_list.clear();
        payed_list.clear();
        if (null != beans && !beans.isEmpty()) {
            order_list.addAll(beans);
            all_order_list.addAll(beans);
        }

        // Sorts each order by pay_status: "1" goes to completed, "0" to awaiting payment and "2"
        // to refunding, and any other value appears only under all orders. Example: statuses 0, 1,
        // 1, 3 give one unpaid, two completed, no refund and four in all.
        for (LocalOrderInfo orderInfo : all_order_list){
            if (orderInfo.getPay_status().equals("1")){
                payed_list.add(orderInfo);
            } else if (orderInfo.getPay_status().equals("0")){
                unpayed_list.add(orderInfo);
            } else if (orderInfo.getPay_status().equals("2")){
                refund_list.add(orderInfo);
            }

        }
        mAdapter.notifyDataSetChanged();
        // The pull indicator is closed one second after the data is shown, not at once.
        lv_venueorder.postDelayed(new Runnable() {
            @Override
            public void run() {
                lv_venueorder.onRefreshComplete();
            }
        }, 1000);
    }

    /**
     * Title bar values supplied to BaseActivityV2 through these overrides.
     */
    @Override
    protected int initTitleBackGroundColor() {
        return R.color.sport_bg_title;
    }

    @Override
    protected String initTitleCenterString() {
        return "场馆订单";
    }

    @Override
    protected View initTitleRightButton() {
        return  null;
    }

    @Override
    protected int initTitleTextColor() {
        return com.ht.expandtabview.R.color.black;

    }

    @Override
    protected boolean isBackButtonBlack() {
        return true;
    }
}

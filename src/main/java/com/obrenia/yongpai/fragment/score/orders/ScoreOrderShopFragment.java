/*
 * Shows the user's shop exchange history as a paged pull-to-refresh list, ten records per request,
 * with the same paging flow as the prize list. refresh(true) restarts from page 1, refresh(false)
 * requests pageindex, and loadData appends the page and advances the counter. A local broadcast
 * with action scoreordershopfragment.refresh lets other code force a reload from page 1; initView
 * registers it and onDestroy unregisters it. The request callback drops responses for any page
 * other than the one currently expected, so a reset during a pending load cannot append old rows
 * to the new list.
 */
package com.obrenia.yongpai.fragment.score.orders;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrenia.yongpai.activity.score.orders.ScoreOrderDetailActivity;
import com.obrenia.yongpai.adapter.score.orders.ScoreOrderShopAdapter;
import com.obrenia.yongpai.bean.score.orders.ExchangeHistoryBean;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.beanJson.score.orders.ExchangeHistoryListJson;
import com.obrenia.yongpai.fragment.CommonFragment;
import com.obrenia.yongpai.http.InvokeRequest;
import com.obrenia.yongpai.http.InvokeRequestListener;
import com.obrenia.yongpai.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城兑换
 */
public class ScoreOrderShopFragment extends CommonFragment {

    /**
     * Message code the handler uses to end the refresh indicator after the no-more-data toast.
     */
    private final static int NoData = 100;

    private ScoreOrderShopAdapter adapter;

    /**
     * Paging marker from the last response that carried one; it is sent back for every page after
     * the first.
     */
    private String lastModify;

    @ViewInject(R.id.ll_no_record)
    private LinearLayout ll_no_record;

    @ViewInject(R.id.lv_shop)
    private PullToRefreshListView lv_shop;

    /**
     * One-based number of the next page to request; it only moves forward after a non-empty page
     * arrives.
     */
    private int pageindex = 1;
    private int pagesize = 10;
    /**
     * -1 until a successful response arrives, so pull-up always requests until the server's page
     * count is known.
     */
    private int pageTotal = -1;

    /**
     * List handed to the adapter; loadData clears it on page 1 and appends later pages before each
     * notifyDataSetChanged.
     */
    private List<ExchangeHistoryBean> m_items = new ArrayList<ExchangeHistoryBean>();

    /**
     * Reloads from page 1 whenever the refresh action arrives, the same as a pull-down.
     */
    BroadcastReceiver refreshActivityReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The action string must match the one added to the filter in initView and the one
            // senders use.
            if ("scoreordershopfragment.refresh".equals(intent.getAction())) {
                refresh(true);
            }

        }

    };

    @Override
    public View setFragmentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_score_order_shop, container,
                false);
        ViewUtils.inject(this, view);

        return view;
    }

    @Override
    public void initView() {
        IntentFilter refreshActivityFilter = new IntentFilter();
        refreshActivityFilter.addAction("scoreordershopfragment.refresh");
        // Local broadcasts stay inside the app process; any code there that sends this action
        // restarts the list.
        LocalBroadcastManager.getInstance(m_contenx).registerReceiver(refreshActivityReceiver, refreshActivityFilter);

        ListView listView = lv_shop.getRefreshableView();
        // A null divider with zero height removes the separators between rows.
        listView.setDivider(null);
        listView.setDividerHeight(0);
        adapter = new ScoreOrderShopAdapter(m_contenx, R.layout.score_order_shop_item, m_items, pagesize, new ScoreOrderShopAdapter.OnItemArrowClickListener() {
            @Override
            public void doDetail(int position) {
                doJumpOrderDetail(position);
            }
        });
        lv_shop.setAdapter(adapter);
        lv_shop.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: with pageTotal 2, loading pages 1 and 2 leaves pageindex at 3, so
                // pull-up only shows the toast. While pageTotal is still -1, the request is always
                // sent.
                if (pageTotal > -1 && pageindex > pageTotal) {
                    doNoDataToast();
                } else {
                    refresh(false);
                }
            }
        });
        refresh(true);
    }

    private void doNoDataToast() {
        ToastUtils.showMessage(m_contenx, "无更多数据");
        // The pull-up indicator is ended 500 ms later through the handler, not directly inside the
        // refresh callback.
        handler.sendEmptyMessageDelayed(NoData, 500);
    }


    private void doJumpOrderDetail(int position) {
        // Positions at or beyond the current list size are ignored, for example a tap after a
        // broadcast reload emptied the list.
        if (m_items != null && m_items.size() > position) {
            ExchangeHistoryBean bean = m_items.get(position);
            Intent intent = new Intent(m_contenx, ScoreOrderDetailActivity.class);
            intent.putExtra("order", bean);
            startActivity(intent);
        }
    }

    /**
     * 刷新数据
     *
     * @param clearList 是否从第一页重新加载
     */
    private void refresh(boolean clearList) {
        // If the base class reports no network, only the indicator is closed and the page counters
        // stay as they are.
        if (isNetConnect(true)) {
            if (clearList) {
                pageindex = 1;
            }
            doRequestExchangeHistory();
        } else {
            setRefreshComplete();
        }
    }


    /**
     * 获取商城兑换记录
     */
    private void doRequestExchangeHistory() {
        // The page number is captured at send time; the callback compares it with pageindex to
        // detect a reset that happened meanwhile.
        final int start = pageindex;
        RequestParams params = new RequestParams("UTF-8");
        params.addBodyParameter("pageNo", String.valueOf(start));
        params.addBodyParameter("pageSize", String.valueOf(pagesize));
        // Page 1 sends lastModify 0. A later page, such as pageNo 3, sends the marker returned
        // with the page before it.
        if (start == 1) {
            params.addBodyParameter("lastModify", String.valueOf(0));
        } else {
            params.addBodyParameter("lastModify", lastModify);
        }
        // Credentials are read from the base class's shared preferences and sent as empty strings
        // when they are absent.
        params.addBodyParameter("token", sp.getString("token", ""));
        params.addBodyParameter("userId", sp.getString("user_id", ""));

        InvokeRequest<ExchangeHistoryListJson> request = new InvokeRequest<ExchangeHistoryListJson>(new InvokeRequestListener() {
            @Override
            public void onFinished(boolean isSuccess, BaseJson json) {
                ExchangeHistoryListJson response = (ExchangeHistoryListJson) json;
                if (isSuccess) {
                    // Example: page 3 is pending when a pull-down or broadcast resets pageindex to
                    // 1. The late reply still carries start 3, so it is dropped instead of being
                    // added to the fresh list, and the page-1 reply ends the indicator.
                    if (start != pageindex) {
                        return;
                    }
                    // A response without a marker keeps the previous marker.
                    if (response.getLastModify() != null) {
                        lastModify = response.getLastModify();
                    }
                    pageTotal = response.getPageTotal();
                    loadData(response.getData());
                } else {
                    // On failure pageindex is unchanged, so the next pull asks for the same page.
                    setRefreshComplete();
                }
            }

            @Override
            public void onClosePress() {

            }
        });
        request.send(hu, "https://newsapi.example/news/api/qianxinan/get_exchange_history", params, ExchangeHistoryListJson.class);
    }


    /**
     * 载入数据
     *
     * @param datas 本页数据
     */
    private void loadData(List<ExchangeHistoryBean> datas) {
        boolean noData = false;
        // Page 1 always starts from an empty list that is shown at once. An empty first page
        // leaves pageindex at 1 and swaps the list for the no-record layout.
        if (pageindex == 1) {
            m_items.clear();
            adapter.notifyDataSetChanged();
            if (datas != null && !datas.isEmpty()) {
                pageindex++;
            } else {
                noData = true;
            }
        } else {
            // An empty later page keeps pageindex, so the next pull-up retries the same page
            // unless pageTotal already rules it out.
            if (datas != null && !datas.isEmpty()) {
                pageindex++;
            }
        }
        if (noData) {
            lv_shop.setVisibility(View.GONE);
            ll_no_record.setVisibility(View.VISIBLE);
        } else {
            if (datas != null) {
                m_items.addAll(datas);
            }
            adapter.notifyDataSetChanged();
            lv_shop.setVisibility(View.VISIBLE);
            ll_no_record.setVisibility(View.GONE);
        }

        // Reached on the empty and non-empty paths alike, so every accepted response ends the pull
        // gesture.
        setRefreshComplete();
    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Only the NoData code does anything; other message codes are ignored.
            switch (msg.what) {
                case NoData:
                    setRefreshComplete();
                    break;
            }
        }
    };

    private void setRefreshComplete() {
        lv_shop.onRefreshComplete();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // LocalBroadcastManager.getInstance returns the same app-wide manager that initView
        // registered with, so the receiver is removed here and stops triggering reloads after the
        // fragment is destroyed.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshActivityReceiver);
    }
}

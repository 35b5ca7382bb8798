/*
 * Shows a pull-to-refresh grid of shop items that can be exchanged, loaded page by page from a
 * server, above a scrolling notice strip of recent exchange messages that is re-requested every
 * two minutes while the fragment is resumed. initView injects the views, starts the timer,
 * requests the notice log, then initData sets up the adapter, listeners and local broadcast
 * receiver and loads the first page. refresh guards against overlapping loads,
 * doRequestExchangeList sends the page and payMode parameters, and loadData replaces or appends
 * items and advances the page counter. pageindex, pageTotal, payMode, isRefreshing and the
 * lastModify values are shared state across these callbacks.
 */
package com.obrenia.yongpai.fragment.score.shopzone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.obrenia.yongpai.JobPart.widget.AutoScrollTextView;
import com.obrenia.yongpai.activity.score.shopzone.ScorezoneProductActivity;
import com.obrenia.yongpai.adapter.score.shopzone.ScorezoneScoreAdapter;
import com.obrenia.yongpai.bean.score.shopzone.ExchangeListItemBean;
import com.obrenia.yongpai.bean.score.shopzone.ExchangeRecentLogBean;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.beanJson.score.shopzone.ExchangeListJson;
import com.obrenia.yongpai.beanJson.score.shopzone.ExchangeRecentLogJson;
import com.obrenia.yongpai.fragment.CommonFragment;
import com.obrenia.yongpai.http.InvokeRequest;
import com.obrenia.yongpai.http.InvokeRequestListener;
import com.obrenia.yongpai.utils.PopWindowUtils;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.widget.ShopMorePopWindow;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pailian.qianxinan.R;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 积分商城
 */
public class ScoreShopzoneMainFragment extends CommonFragment implements
        View.OnClickListener {

    @ViewInject(R.id.mViewPager)
    private ViewPager mViewPager;

    /**
     * onActivityResult forwards each activity result to every fragment held here.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();

    @ViewInject(R.id.bt_titlebar_right)
    private LinearLayout bt_titlebar_right;

	@ViewInject(R.id.gv_score_shop)
	private PullToRefreshGridView gv_score_shop;
	@ViewInject(R.id.ll_no_record)
	private LinearLayout ll_no_record;

    @ViewInject(R.id.tv_Notic) AutoScrollTextView tv_Notic;

	private ScorezoneScoreAdapter adapter;

    protected List<ExchangeListItemBean> m_items = new ArrayList<ExchangeListItemBean>();

    /**
     * Next page number to request, starting at 1; loadData advances it only when a non-empty page
     * arrives.
     */
    private int pageindex = 1;
    private int pagesize = 10;
    /**
     * Page count reported by the server; -1 until the first successful list response, and while -1
     * the scroll handlers do not bound paging.
     */
    private int pageTotal = -1;

    /**
     * Pay-mode filter sent as the "type" parameter; -1 means no tab chosen, and the tabs set 0, 1
     * or 2. It also forms part of the lastModify map key and is matched against refresh
     * broadcasts.
     */
    private int payMode = -1;

    /**
     * Single-request guard: refresh sets it, and only the list request callback clears it.
     */
    private boolean isRefreshing;

    /**
     * Message codes for handler: start the notice scroll, or end the pull-to-refresh animation.
     */
    private static final int START_SCROLL_TEXT = 100;
    private static final int NoData = 101;

    /**
     * True between onResume and onPause; the timer task sends requests only while it is set.
     */
    private boolean bTopFragment = false;

    /**
     * Notice-log stamp from the last response, sent back on the next notice request.
     */
    private String lastModify;
    /**
     * List stamps keyed by "exchange_list" plus payMode, for example "exchange_list-1" for the
     * unfiltered list.
     */
    private Map<String, String> lastModifyMap = new HashMap<String, String>();

    Timer timer;

    /**
     * Created on first use in showPopWindow and reused after that.
     */
    private ShopMorePopWindow topPopWindow;
    /**
     * {@inheritDoc}
     */
    @Override
    public View setFragmentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_score_shopzone_main, container, false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void initView() {
        // Injection must run first so the annotated view fields and @OnClick bindings exist before
        // anything below touches them.
        ViewUtils.inject(this, mRootView);
        setTitleText("商城");
        setRl_title_display(View.VISIBLE);
		setBt_right_display(View.GONE);
        hideTitle();
        // 启动计时器，每120秒向服务器请求1次。
        timer = new Timer();
        // No initial delay, then a period of 1000 * 120 ms, which is 120 seconds; the task runs on
        // the Timer's own background thread.
        timer.schedule(timerTask, 0, 1000 * 120);
        // 请求发送。
        doRequestExchangeRecentLog();
        // Registers the receiver, builds the adapter, and loads the first page.
        initData();
    }

    private void initData(){
        // Unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("scoreshopzonescorefragment.refresh");
        LocalBroadcastManager.getInstance(m_contenx).registerReceiver(refreshActivityReceiver, filter);

        // The adapter is given m_items itself, so loadData mutates that list and then only has to
        // notify the adapter.
        adapter = new ScorezoneScoreAdapter(m_contenx,
                R.layout.fragment_score_shopzone_griditem, m_items, pagesize,
                new ScorezoneScoreAdapter.OnItemArrowClickListener() {

                    @Override
                    public void doDetail(int position) {
                    }
                });
        gv_score_shop.setAdapter(adapter);
        gv_score_shop
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<GridView> refreshView) {
                        payMode = -1; // 重置payMode为-1，使得该标签为从未点过的状态。
                        // refresh(true) also resets pageindex to 1, so pull-down reloads the first
                        // unfiltered page.
                        refresh(true);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<GridView> refreshView) {
                        // Once the server total is known and pageindex has passed it, for example
                        // pageTotal 3 with pageindex 4 after pages 1 to 3 loaded, a toast is shown
                        // instead of a request.
                        if (pageTotal > -1) {
                            if (pageindex > pageTotal) {
                                doNoDataToast();
                                return;
                            }
                        }
                        refresh(false);
                    }
                });
        gv_score_shop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                doItemClick(position);
            }
        });

        gv_score_shop
                .setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

                    @Override
                    public void onLastItemVisible() {
                        // Reaching the last visible item loads the next page using the same bound
                        // as pull-up, but without a toast; while pageTotal is -1 it always
                        // requests.
                        if (pageTotal > -1) {
                            if (pageindex > pageTotal) {
                                return;
                            }

                            refresh(false);
                        } else {

                            refresh(false);
                        }
                    }
                });
        // First load: page 1 with payMode -1.
        refresh(false);

    }



    private void showPopWindow() {
        // The popup dismisses itself when its content view loses focus.
        if (topPopWindow == null){
            topPopWindow = new ShopMorePopWindow(getActivity(), this);
            topPopWindow.getContentView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (!hasFocus) {
                        topPopWindow.dismiss();
                    }
                }
            });
        }
        topPopWindow.setFocusable(true);

        // Measuring with unspecified specs gives the content view a size before its position is
        // calculated.
        topPopWindow.getContentView().measure(0, 0);

        int[] location = PopWindowUtils.calculatePopWindowPos(bt_titlebar_right, topPopWindow.getContentView());

        // Moves the computed x position 20 px to the left.
        location[0] -= 20;

        // On API level 24 exactly, the popup is placed at the computed coordinates; on other
        // levels it drops down from the title-bar button, shifted left by the popup's width.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N){
            topPopWindow.showAtLocation(bt_titlebar_right, Gravity.RIGHT | Gravity.TOP, location[0], location[1]);
        } else {
            topPopWindow.showAsDropDown(bt_titlebar_right, -topPopWindow.getWidth(), 0);
        }
        topPopWindow.update();
    }

    private void startScroll(){
        // The AutoScrollTextView needs the window manager before startScroll.
        tv_Notic.init(getActivity().getWindowManager(), -1418722);
        tv_Notic.startScroll();
    }

    //兑换信息查询
    private void doRequestExchangeRecentLog() {
        RequestParams params = new RequestParams("UTF-8");
        // With no stored stamp yet, "0" is sent.
        if (StringUtils.isEmpty(lastModify)) {
            params.addBodyParameter("lastModify", String.valueOf(0));
        }else{
            params.addBodyParameter("lastModify", lastModify);
        }

        InvokeRequest<ExchangeRecentLogJson> invoke = new InvokeRequest<>(
                new InvokeRequestListener() {
                    @Override
                    public void onFinished(boolean success,
                                           BaseJson baseJson) {
                        ExchangeRecentLogJson json = (ExchangeRecentLogJson) baseJson;
                        if (success) {
                            // A null stamp in the response keeps the previous value.
                            if (json.getLastModify() != null) {
                                lastModify = json.getLastModify();
                            }

                            // Ret "0" or "100" is treated as data to show; any other ret clears
                            // the notice. A failed request leaves the notice unchanged.
                            if (json.getRet().equals("0") || json.getRet().equals("100")){
                                loadDataInMain(json.getData());
                            }else {
                                clearData();
                            }
                        }
                    }

                    @Override
                    public void onClosePress() {
                    }
                });

        invoke.send(hu,"http://api.shop.example/news/api/app/get_exchange_recent_log",
                params, ExchangeRecentLogJson.class);
    }

    BroadcastReceiver refreshActivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // A refresh happens only when the "cur_fragment" extra (default 0) equals the current
            // payMode. For example, payMode 1 with extra 1 calls refresh(true), which then resets
            // payMode to -1 and reloads page 1.
            if ("scoreshopzonescorefragment.refresh".equals(intent.getAction())) {
                int cur_fragment = intent.getIntExtra("cur_fragment", 0);

                if (payMode == cur_fragment){
                    refresh(true);
                }
            }
        }
    };

    TimerTask timerTask=new TimerTask() {

        @Override
        public void run() {
            // 每隔2分钟，向服务器请求一次。
            if (bTopFragment) {
                doRequestExchangeRecentLog();
            }
        }
    };


    /**
     * Joins each non-empty message followed by two spaces, so "A" and "B" give "A  B  ". Scrolling
     * is started only when that result is not empty, and is posted through handler so startScroll
     * runs on the handler's looper thread.
     */
    private void loadDataInMain(List<ExchangeRecentLogBean> data) {
        if (data != null) {
            String notice = "";
            for (ExchangeRecentLogBean bean : data) {
                if (!StringUtils.isEmpty(bean.getMsg()))
                    notice += bean.getMsg() + "  ";
            }
            if (!StringUtils.isEmpty(notice)) {
                tv_Notic.setText(notice);
                handler.sendEmptyMessage(START_SCROLL_TEXT);
            }
        }
    }

    /**
     * Created when the fragment is constructed, so its messages run on that thread's looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case START_SCROLL_TEXT:
                    startScroll();
                    break;
                case NoData:
                    setRefreshComplete();
                    break;
            }
        }
    };

    /**
     * Stops the scroll and blanks the text, then posts a start again, so the strip restarts empty.
     */
    private void clearData() {
        tv_Notic.stopScroll();
        tv_Notic.setText("");
        handler.sendEmptyMessage(START_SCROLL_TEXT);
    }

    @Override
    public void onPause() {
        super.onPause();
        bTopFragment = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        bTopFragment = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is cancelled and the receiver unregistered inside one try block, so an
        // exception from the first call skips the second.
        try {
            timer.cancel();
            LocalBroadcastManager.getInstance(m_contenx).unregisterReceiver(refreshActivityReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }
        timerTask=null;
        timer = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (Fragment fragment : fragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 提示无更多数据
     */
    private void doNoDataToast() {
        ToastUtils.showMessage(m_contenx, "无更多数据");
        // The pull indicator is finished 500 ms later through the NoData message.
        handler.sendEmptyMessageDelayed(NoData, 500);//延时500毫秒发
    }

    /**
     * Item点击事件处理
     *
     * @param position
     */
    protected void doItemClick(int position) {

        // Ignores positions outside m_items.
        if (m_items == null || m_items.size() <= position){
            return;
        }
        doJumpProductActivity(m_items.get(position).getId(), m_items.get(position).getPayMode());
    }

    /**
     * 刷新列表
     *
     * @param show
     */
    private void refresh(boolean show) {
        // Calls that arrive while a list request is outstanding are dropped.
        if (isRefreshing) {
            return;
        }

        isRefreshing = true;
        if (topPopWindow != null && topPopWindow.isShowing()){
            topPopWindow.dismiss();
        }

        // When no connection is reported, the pull indicator is ended and no request is sent.
        boolean isNetConnect = isNetConnect(true);
        if (isNetConnect) {
            // show true starts over from page 1 with the unfiltered mode; show false keeps the
            // current page and mode.
            if (show) {
                payMode = -1;
                pageindex = 1;
            }

            doRequestExchangeList();
        } else {
            setRefreshComplete();
        }
    }


    //请求网络，获取兑换列表信息
    private void doRequestExchangeList() {
		// The progress dialog is dismissed in the request callback.
		pd.show();
        RequestParams params = new RequestParams("UTF-8");
        params.addBodyParameter("pageNo", String.valueOf(pageindex));
        params.addBodyParameter("pageSize", String.valueOf(pagesize));
        // Page 1 always sends stamp "0"; later pages send the stamp stored for the current
        // payMode.
        if (pageindex == 1) {
            params.addBodyParameter("lastModify", String.valueOf(0));
        } else {
            params.addBodyParameter("lastModify",
                    lastModifyMap.get("exchange_list" + String.valueOf(payMode)));
        }
        params.addBodyParameter("type", String.valueOf(payMode));

        InvokeRequest<ExchangeListJson> invoke = new InvokeRequest<>(
                new InvokeRequestListener() {
                    @Override
                    public void onFinished(boolean success, BaseJson baseJson) {
						if (pd.isShowing()){
							pd.dismiss();
						}
                        // The guard is cleared on both success and failure, before the response is
                        // handled.
                        isRefreshing = false;
                        ExchangeListJson json = (ExchangeListJson) baseJson;

                        if (success) {
                            if (json.getLastModify() != null) {
                                // The stamp is stored under the payMode current when the response
                                // arrives.
                                lastModifyMap.put("exchange_list" + String.valueOf(payMode), json.getLastModify());
                            }
                            // Taken from every successful response, and used by the scroll
                            // handlers' paging bound.
                            pageTotal = json.getPageTotal();

                            loadData(json.getData());
                        } else {
                            setRefreshComplete();
                        }

                    }

                    @Override
                    public void onClosePress() {
                    }
                });

        invoke.send(hu,"http://api.shop.example/news/api/app/get_exchange_list",
                params, ExchangeListJson.class);
    }

    private void loadData(List<ExchangeListItemBean> data) {
        // Page 1 clears the list so the new data replaces it, while later pages append. pageindex
        // advances only on a non-empty page: page 1 with 10 items gives pageindex 2, and an empty
        // page 2 leaves it at 2.
        if (pageindex == 1) {
            m_items.clear();
            if (data != null && !data.isEmpty()) {
                pageindex++;
            }
        } else {
            if (data != null && !data.isEmpty()) {
                pageindex++;
            }
        }

        if (data != null) {
            m_items.addAll(data);
        }
        // The shared list was changed directly, so the adapter is notified explicitly.
        adapter.setNotifyOnChange(true);
        adapter.notifyDataSetChanged();

        setRefreshComplete();
    }

    private void setRefreshComplete() {
        gv_score_shop.onRefreshComplete();
    }

    /**
     * These ids are bound to onClick by ViewUtils.inject in initView.
     */
    @OnClick({R.id.bt_titlebar_left, R.id.bt_titlebar_right,
            R.id.ll_score, R.id.ll_money, R.id.ll_score_money
    })
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_titlebar_left:
                getActivity().finish();
                break;

            case R.id.bt_titlebar_right:
                showPopWindow();
                break;

            // Each pay-mode tab is ignored while a load is in progress. Otherwise it sets its mode
            // (0, 1 or 2) and page 1, then calls refresh(false) so the chosen mode is not reset to
            // -1.
            case R.id.ll_score: //积分
                if (isRefreshing) break;
                pageindex = 1;
                payMode = 0;
                refresh(false);
                break;
            case R.id.ll_money: //人民币
                if (isRefreshing) break;
                payMode = 1;
                pageindex = 1;
                refresh(false);
                break;
            case R.id.ll_score_money: //积分+人民币
                if (isRefreshing) break;
                payMode = 2;
                pageindex = 1;
                refresh(false);
                break;
        }

    }

    /**
     * Affects the next list request and which refresh broadcasts are acted on.
     */
    public void setPayMode(int pm) {
        payMode = pm;
    }


    /**
     * 跳转到详情
     * @param id
     */
    private void doJumpProductActivity(String id, int paymode){
        Intent starter;
        starter = new Intent(m_contenx,
                ScorezoneProductActivity.class);

        Bundle extras = new Bundle();
        // Passes the item's own payMode, not the current tab filter.
        extras.putString("exchangeId", id);
        extras.putInt("payMode", paymode);
        starter.putExtras(extras);
        startActivity(starter);
    }


}

/*
 * Lists complaints about one river ten at a time: pull-down reloads from page 1 and pull-up loads
 * the next page. refresh sets the page, doRequestNewsDynamic posts the page, the page size and the
 * river ID, and onFinished stores the total page count before loadData replaces or extends the
 * items. pageindex advances only after a non-empty page, and pageTotal stays -1 until the first
 * response, so pull-up keeps requesting until the count is known and passed. Tapping a row opens
 * RiverWayComplaintActivity with the complaint's id and type.
 */
package com.obrenia.yongpai.fragment.environment;

import android.content.Intent;
import android.os.Bundle;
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
import com.obrenia.yongpai.activity.environment.RiverWayComplaintActivity;
import com.obrenia.yongpai.adapter.environment.RiverWayComplaintAdapter;
import com.obrenia.yongpai.bean.environment.RiverListBean;
import com.obrenia.yongpai.bean.environment.TsInfoBean;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.beanJson.environment.RiverComplainListJson;
import com.obrenia.yongpai.http.InvokeRequest;
import com.obrenia.yongpai.http.InvokeRequestListener;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.widget.OtherListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 河道诉求
 */
public class RiverWayRiverComplaintFragment extends RiverWayRiverContainerBaseFragment {
    private static final int NoData = 100;

    private List<TsInfoBean> m_items = new ArrayList<>();
    private RiverWayComplaintAdapter adapter;
    /**
     * Next page to request, starting at 1; pagesize is sent with each request, and pageTotal holds
     * the server's page count, which is -1 until the first response arrives.
     */
    private int pageindex = 1;
    private int pagesize = 10;
    private long pageTotal = -1;

    /**
     * From the "river" argument; its ID is sent as riverID, so it must be set before initView
     * triggers the first request.
     */
    private RiverListBean river;
    private String lastModify;

    @ViewInject(R.id.sv_content)
    private PullToRefreshScrollView sv_content;
    @ViewInject(R.id.lv_news)
    private OtherListView lv_news;
    @ViewInject(R.id.ll_no_record)
    private LinearLayout ll_no_record;

    @Override
    public View setFragmentView(LayoutInflater inflater, ViewGroup container) {
        Bundle bundle = getArguments();
        river = (RiverListBean) bundle.get("river");
        View view = inflater.inflate(R.layout.fragment_river_way_complaint_public, container, false);
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    public void initView() {
        hu.configTimeout(20*1000);
        adapter = new RiverWayComplaintAdapter(m_contenx, R.layout.riverway_complaint_item, m_items, bu);
        lv_news.setAdapter(adapter);
        lv_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (m_items != null && i < m_items.size()) {
                    adapter.notifyDataSetChanged();
                }
                doJumpNewsActivity(i);
            }
        });

        sv_content.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
                refresh(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
                // Once the count is known and every page is loaded, pull-up only shows a toast;
                // for example, with pageTotal 3, loading pages 1 to 3 leaves pageindex at 4.
                if (pageTotal > -1 && pageindex > pageTotal) {
                    doNoDataToast();
                } else {
                    refresh(false);
                }
            }
        });
        refresh(true);

    }

    /**
     * 跳转到诉求详情
     *
     * @param i 位置
     */
    private void doJumpNewsActivity(int i) {
        if (m_items != null && i < m_items.size()) {
            Intent intent = new Intent(m_contenx, RiverWayComplaintActivity.class);
            // Only the complaint's id and type are passed as extras.
            intent.putExtra("id", m_items.get(i).getID());
            intent.putExtra("type", m_items.get(i).getType());
            startActivity(intent);
        }
    }



    /**
     * 刷新数据
     *
     * @param reset 是否重置
     */
    private void refresh(boolean reset) {
        if (isNetConnect(true)) {
            // Pull-down resets to page 1, so loadData clears the list; pull-up keeps the current
            // index, which already points one past the last loaded page.
            if (reset) {
                pageindex = 1;
            }
            doRequestNewsDynamic();
        } else {
            setRefreshComplete();
        }
    }



    private void doRequestNewsDynamic() {
        int pageNumber = pageindex;
        RequestParams params = new RequestParams("UTF-8");
        // The page number is sent as "page" and the page size, 10, as "pageNumber".
        params.addBodyParameter("page", String.valueOf(pageNumber));
        params.addBodyParameter("pageNumber", String.valueOf(pagesize));
        params.addBodyParameter("riverID", river.getID());

        String url = "http://203.0.113.10:8080/shjTest/getRiverComplainByRiverID!publical";
        new InvokeRequest<>(new InvokeRequestListener() {
            @Override
            public void onClosePress() {
            }

            @Override
            public void onFinished(boolean isSuccess, BaseJson json) {
                RiverComplainListJson baseJson = (RiverComplainListJson) json;
                if (isSuccess) {
                    if (!baseJson.getRet().equals("0")) {
                        if (!StringUtils.isEmpty(baseJson.getMsg())) {
                            ToastUtils.showMessage(m_contenx, baseJson.getMsg());
                        }
                    }
                    // Stored before loadData, so the next pull-up compares it with the advanced
                    // pageindex; a failed request leaves the previous value.
                    pageTotal = baseJson.getPagesum();
                    loadData(baseJson.getTsList());
                } else {
                    setRefreshComplete();
                }
                setRefreshComplete();
            }


        }).send(hu, url, params, RiverComplainListJson.class);

    }

    /**
     * 显示数据
     *
     * @param resultList 数据列表
     */
    private void loadData(List<TsInfoBean> resultList) {
        // 仅第一页无数据时显示空记录
        boolean isEmpty = false;
        // Page 1 is a fresh load: the list is cleared, then the index advances only if something
        // came back, otherwise isEmpty is set so the panel shows.
        if (this.pageindex == 1) {
            m_items.clear();
            adapter.notifyDataSetChanged();
            if (resultList != null && !resultList.isEmpty()) {
                this.pageindex++;
            } else {
                isEmpty = true;
            }
        } else {
            // A later page that comes back empty leaves pageindex unchanged, so the next pull-up
            // asks for the same page again.
            if (resultList != null && !resultList.isEmpty()) {
                this.pageindex++;
            }
        }

        if (!isEmpty) {
            if (ll_no_record.getVisibility() == View.VISIBLE) {
                ll_no_record.setVisibility(View.GONE);
            }
            // resultList can still be null here on a later page, hence the check before addAll.
            if (resultList != null) {
                m_items.addAll(resultList);
            }
            adapter.notifyDataSetChanged();
        } else {
            // Unlike the inspection log, the panel takes the root's full measured height with no
            // 35dp offset.
            if (ll_no_record.getVisibility() == View.GONE) {
                ViewGroup.LayoutParams layoutParams = ll_no_record.getLayoutParams();
                int rectBottom = 0;
                View view = getView();
                int measuredHeight = view.getMeasuredHeight();
                int ll_height = measuredHeight - rectBottom;
                layoutParams.height = ll_height;
                ll_no_record.setLayoutParams(layoutParams);
                ll_no_record.setVisibility(View.VISIBLE);
            }

        }
        setRefreshComplete();
    }

    /**
     * 无数据提示
     */
    private void doNoDataToast() {
        ToastUtils.showMessage(m_contenx, "无更多数据");
        // The spinner is ended 500ms later through the NoData message, not at once.
        handler.sendEmptyMessageDelayed(NoData, 500);
    }

    /**
     * 完成刷新
     */
    private void setRefreshComplete() {
        sv_content.onRefreshComplete();
    }

    @Override
    public int getColumnIndex() {
        // Fixed index reported through the base class contract; the inspection log reports 2.
        return 3;
    }

    @Override
    public String getRiverId() {
        return null;
    }

    /**
     * Created as a field and bound to the looper of the constructing thread; it only handles
     * NoData.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NoData://无数据
                    setRefreshComplete();
                    break;
            }

        }

        ;
    };

}

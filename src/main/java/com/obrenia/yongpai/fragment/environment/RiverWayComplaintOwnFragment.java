/*
 * Shows a paged, pull-to-refresh list of complaints for the phone number stored under
 * "riverway_ownphone" and opens a detail screen when a row is tapped. Pull-down reloads from page
 * 1 and pull-up asks for the next page until pageindex passes the page total reported by the
 * server. doRequestNewsDynamic sends page, page size and phone; its callback drops stale answers
 * and hands rows to loadData, which clears or appends items, advances pageindex only when rows
 * arrive, and shows the empty view when page 1 is empty. Without a stored phone no request is sent
 * and the list is cleared to the empty state.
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
import com.obrenia.yongpai.activity.environment.RiverWayComplaintActivity;
import com.obrenia.yongpai.adapter.environment.RiverWayComplaintAdapter;
import com.obrenia.yongpai.bean.environment.TsInfoBean;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.beanJson.environment.RiverComplainListJson;
import com.obrenia.yongpai.fragment.CommonFragment;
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
 * 投诉建议
 */
public class RiverWayComplaintOwnFragment extends CommonFragment {

    @ViewInject(R.id.sv_content)
    private PullToRefreshScrollView sv_content;

    @ViewInject(R.id.lv_news)
    private OtherListView lv_news;
    private RiverWayComplaintAdapter adapter;

    @ViewInject(R.id.ll_no_record)
    private LinearLayout ll_no_record;

    /**
     * 分页的页码
     */
    private int pageindex = 1;
    /**
     * Rows asked for per page, sent as "pageNumber".
     */
    private int pagesize = 10;
    /**
     * -1 means no response has been seen yet, so pull-up cannot yet judge whether pages are
     * exhausted.
     */
    private long pageTotal = -1;

    /**
     * Message code the handler turns into a refresh-complete after the no-more-data toast.
     */
    private static final int NoData = 100;

    private String lastModify;

    private List<TsInfoBean> m_items = new ArrayList<TsInfoBean>();

    @Override
    public View setFragmentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_river_way_complaint_own, container, false);
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    public void initView() {
        hu.configTimeout(20 * 1000);
        adapter = new RiverWayComplaintAdapter(m_contenx, R.layout.riverway_complaint_item, m_items, bu);
        lv_news.setAdapter(adapter);
        lv_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Redraws the list only for a valid row; doJumpNewsActivity checks the same bound
                // before reading the item.
                if (m_items != null && position < m_items.size()) {
                    adapter.notifyDataSetChanged();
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
                // pageindex holds the next page to fetch. Example: server reports 3 pages; after
                // pages 1, 2 and 3 load pageindex is 4, 4 > 3, so a toast shows instead of a
                // request.
                if (pageTotal > -1 && pageindex > pageTotal) {
                    doNoDataToast();
                } else {
                    refresh(false);
                }
            }
        });

        //如果没有手机号，不显示数据
        String phone = sp.getString("riverway_ownphone", "");
        // With a phone stored, page 1 is loaded straight away.
        if (!StringUtils.isEmpty(phone)) {
            refresh(true);
        } else {
            // Without a phone, the list is put into its refreshing state so the pull-down path
            // runs, which then finds no phone and calls loadData(null) to show the empty view.
            setAutoRefreshing();
        }
    }

    /**
     * 点击条目跳转
     */
    private void doJumpNewsActivity(int position) {
        if (m_items != null && position < m_items.size()) {
            Intent intent = new Intent(m_contenx, RiverWayComplaintActivity.class);
            intent.putExtra("id", m_items.get(position).getID());
            intent.putExtra("type", m_items.get(position).getType());
            startActivity(intent);
        }
    }

    private void setAutoRefreshing() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The handler was created with the looper of the thread that built this fragment,
                // so the 200 ms delayed setRefreshing runs there and not on the worker thread.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sv_content.setRefreshing();
                    }
                }, 200);
            }
        }).start();
    }

    /**
     * 检查数据是否重新加载
     */
    private void refresh(boolean b) {
        if (isNetConnect(true)) {
            // Resetting to 1 makes loadData clear the old rows before adding the new ones.
            if (b) pageindex = 1;
            // Read again on every refresh so a phone saved after initView is picked up.
            String phone = sp.getString("riverway_ownphone", "");
            if (!StringUtils.isEmpty(phone)) {
                doRequestNewsDynamic();
            } else {
                loadData(null);
            }
        } else {
            setRefreshComplete();
        }
    }

    /**
     * 获取投诉列表数据
     */
    private void doRequestNewsDynamic() {
        // Captured so the callback can tell whether pageindex moved while the request was out.
        // Example: a page 3 request is pending, the user pulls down and pageindex becomes 1; the
        // page 3 answer sees 3 != 1 and is dropped.
        final int page = pageindex;
        RequestParams params = new RequestParams("UTF-8");

        params.addBodyParameter("page", String.valueOf(page));
        params.addBodyParameter("pageNumber", String.valueOf(pagesize));
        params.addBodyParameter("phone", sp.getString("riverway_ownphone", ""));

        new InvokeRequest<RiverComplainListJson>(new InvokeRequestListener() {
            @Override
            public void onFinished(boolean success, BaseJson baseJson) {
                if (page != pageindex) {
                    setRefreshComplete();
                    return;
                }
                RiverComplainListJson json = (RiverComplainListJson) baseJson;
                if (success) {
                    // A non-"0" ret with a message shows that message, but the returned list is
                    // still loaded below.
                    if (!json.getRet().equals("0") && !StringUtils.isEmpty(json.getMsg())) {
                        ToastUtils.showMessage(m_contenx, json.getMsg());
                    }
                    // Kept for the pull-up check in initView.
                    pageTotal = json.getPagesum();
                    loadData(json.getTsList());
                } else {
                    setRefreshComplete();
                }
                setRefreshComplete();
            }

            @Override
            public void onClosePress() {

            }
        }).send(hu, "http://203.0.113.10:8080/shjTest/getComplainList!publical", params, RiverComplainListJson.class);
    }

    /**
     * 加载投诉列表数据
     */
    private void loadData(List<TsInfoBean> list) {
        boolean b = false;
        // Page 1 always clears the list first; non-empty rows move pageindex to 2, while null or
        // empty rows mark the empty state.
        if (pageindex == 1) {
            m_items.clear();
            adapter.notifyDataSetChanged();
            if (list != null && !list.isEmpty()) {
                pageindex += 1;
            } else {
                b = true;
            }
        } else {
            // An empty later page leaves pageindex unchanged, so the next pull-up asks for the
            // same page again.
            if (list != null && !list.isEmpty()) {
                pageindex += 1;
            }
        }
        if (b) {
            // Sized to the fragment's root view height so the empty view fills the visible area;
            // skipped if it is already visible or the root view is gone.
            if (ll_no_record.getVisibility() == View.GONE && getView() != null) {
                ViewGroup.LayoutParams lp = ll_no_record.getLayoutParams();
                lp.height = getView().getMeasuredHeight();
                ll_no_record.setLayoutParams(lp);
                ll_no_record.setVisibility(View.VISIBLE);
            }
        } else {
            if (ll_no_record.getVisibility() == View.VISIBLE)
                ll_no_record.setVisibility(View.GONE);
            // A null list adds nothing but the adapter is still told to redraw.
            if (list != null) m_items.addAll(list);
            adapter.notifyDataSetChanged();
        }

        setRefreshComplete();
    }

    /**
     * 提示没有更多数据
     */
    private void doNoDataToast() {
        ToastUtils.showMessage(m_contenx, "无更多数据");
        // Ends the pull-up indicator 500 ms after the toast through the NoData message.
        handler.sendEmptyMessageDelayed(NoData, 500);
    }

    /**
     * 设置刷新状态
     */
    private void setRefreshComplete() {
        sv_content.onRefreshComplete();
    }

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

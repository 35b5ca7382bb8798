/*
 * Shows one river's inspection log entries for a single chosen month, starting with the current
 * month. setFragmentView reads the river from the fragment arguments and injects the views, and
 * initView then wires the list, the month picker and pull-to-refresh before calling refresh.
 * refresh posts the month's year and month with the river ID, and loadData either replaces the
 * items with the response list or shows an empty panel. Picking a month in the popup sends a
 * message to the handler, which checks the month, updates month_begin and the label, and triggers
 * a refresh through setAutoRefreshing. Tapping a row opens RiverWayRiverCheckActivity with that
 * entry.
 */
package com.obrenia.yongpai.fragment.environment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.obrenia.yongpai.activity.environment.RiverWayRiverCheckActivity;
import com.obrenia.yongpai.adapter.environment.RiverWayRiverCheckAdapter;
import com.obrenia.yongpai.bean.environment.RiverCheckListBean;
import com.obrenia.yongpai.bean.environment.RiverListBean;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.beanJson.environment.RiverCheckListJson;
import com.obrenia.yongpai.http.InvokeRequest;
import com.obrenia.yongpai.http.InvokeRequestListener;
import com.obrenia.yongpai.utils.DataUtils;
import com.obrenia.yongpai.utils.DateUtils;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.widget.OtherListView;
import com.obrenia.yongpai.widget.WheelPickMonth_PopupWindow;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 河道巡视日志
 */

public class RiverWayRiverCheckListFragment extends RiverWayRiverContainerBaseFragment {
    private static final int NoData = 100;
    /**
     * Message codes handed to the month popup; the handler below switches on both.
     */
    private final int CLOSE_POPUPWINDOW = 5;
    public static final int PICKMONTH_BEGIN_FLAG =3 ;


    /**
     * Read from the fragment arguments under "river" in setFragmentView; its ID is sent as riverID
     * with every request, so the arguments must carry it before initView runs.
     */
    private RiverListBean river;

    @ViewInject(R.id.sv_content)
    private PullToRefreshScrollView sv_content;
    @ViewInject(R.id.lv_news)
    private OtherListView lv_news;
    @ViewInject(R.id.ll_no_record)
    private LinearLayout ll_no_record;
    /**
     * Backing list shared with the adapter; loadData replaces its contents and the click handlers
     * read from it by position.
     */
    private List<RiverCheckListBean> m_items = new ArrayList<>();
    private RiverWayRiverCheckAdapter adapter;

    @Override
    public View setFragmentView(LayoutInflater inflater, ViewGroup container) {
        Bundle bundle = getArguments();
        river = (RiverListBean) bundle.get("river");
        View view = inflater.inflate(R.layout.fragment_river_way_river_complaint, container, false);
        ViewUtils.inject(this, view);
        return view;
    }



    @ViewInject(R.id.ll_pickdate)
    private LinearLayout ll_pickdate;//日期
    @ViewInject(R.id.text_date)
    private TextView text_date;

    /**
     * Both hold the first day of a month as yyyy-M-d text; month_end is only set in initView, so
     * it stays at the current month and caps which month can be picked.
     */
    private String month_begin;//查询起始时间
    private String month_end;//查询结束时间

    @Override
    public void initView() {
        // Formats today, then reparses it and keeps only year and month with day 1 appended, so
        // any day in July yields year-7-1, the first of the current month.
        paperdate_end=DateUtils.parseDate2String(new Date(), "yyyy-M-d");
        paperdate_end=DateUtils.parseDate2String(DateUtils.parseString2Date(paperdate_end, "yyyy-M-d"),"yyyy-M-")+"1";

        // Start and end both begin at the current month, so the first request lists this month's
        // entries.
        month_begin = paperdate_end;
        month_end = month_begin;
        hu.configTimeout(20*1000);

        changDate();

        ll_pickdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new popup is built on every tap, given the handler, the two message codes,
                // paperdate_begin, paperdate_end and the currently selected month_begin.
                pickMonth_popupWindow = new WheelPickMonth_PopupWindow(getActivity(),
                        handler, PICKMONTH_BEGIN_FLAG, CLOSE_POPUPWINDOW,paperdate_begin, paperdate_end, month_begin);
                pickMonth_popupWindow.showAtLocation(
                        ll_pickdate, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                pickMonth_popupWindow.setOutsideTouchable(true);
                // Virtual keys stay hidden while the popup shows; the handler restores them when
                // it receives CLOSE_POPUPWINDOW.
                hiddenVirtualKey();
            }
        });

        adapter = new RiverWayRiverCheckAdapter(m_contenx, R.layout.riverway_river_check_item, m_items);
        lv_news.setAdapter(adapter);
        lv_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (m_items != null && i < m_items.size()) {
                    adapter.notifyDataSetChanged();
                }
                // doJumpNewsActivity repeats the bounds check, so a position past the end of the
                // list opens nothing.
                doJumpNewsActivity(i);
            }
        });

        sv_content.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
                refresh(true);
            }

            // Pulling up does nothing; requests carry no page number and loadData replaces the
            // list as a whole.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
            }
        });
        // Initial load for the current month, run only after the adapter and listeners are in
        // place.
        refresh(true);

    }

    /**
     * 改变日期
     *
     */
    private void changDate(){
        // Reparses month_begin and shows the year with a two-digit month, so year-7-1 is displayed
        // with month 07.
        text_date.setText(DateUtils.parseDate2String(DateUtils.parseString2Date(month_begin, "yyyy-M-d"),"yyyy年MM月"));
    }
    /**
     * 跳转到详情
     *
     */
    private void doJumpNewsActivity(int position) {
        // Guards against stale positions, such as a tap that arrives after loadData has emptied
        // the list.
        if (m_items != null && position < m_items.size()) {
            Intent intent = new Intent(m_contenx, RiverWayRiverCheckActivity.class);
            Bundle bundle = new Bundle();
            // The whole entry is passed as a Serializable under "check", so the bean type has to
            // stay Serializable.
            bundle.putSerializable("check", m_items.get(position));
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }


    /**
     * 刷新数据
     *
     * @param reset 是否重置
     */
    private void refresh(boolean reset) {
        // Without a connection the spinner is ended at once, so the pull-to-refresh view does not
        // stay in its refreshing state.
        if (isNetConnect(true)) {
            doRequestNewsDynamic();
        } else {
            setRefreshComplete();
        }
    }

    private void doRequestNewsDynamic() {
        RequestParams params = new RequestParams("UTF-8");
        // Year and Month both come from month_begin; Month uses the unpadded M pattern, so July is
        // sent as "7" and not "07".
        params.addBodyParameter("Year", DateUtils.parseDate2String(DateUtils.parseString2Date(month_begin, "yyyy-M-d"),"yyyy"));
        params.addBodyParameter("Month", DateUtils.parseDate2String(DateUtils.parseString2Date(month_begin, "yyyy-M-d"),"M"));
        params.addBodyParameter("riverID", river.getID());

        String url = "http://203.0.113.10:8080/shjTest/getRiverCheckList!publical";
        new InvokeRequest<>(new InvokeRequestListener() {
            @Override
            public void onClosePress() {
            }

            @Override
            public void onFinished(boolean isSuccess, BaseJson json) {
                // The cast happens before isSuccess is checked, but the result is only read inside
                // the success branch.
                RiverCheckListJson baseJson = (RiverCheckListJson) json;
                if (isSuccess) {
                    // A ret other than "0" only shows the server message as a toast; the list is
                    // still loaded below.
                    if (!baseJson.getRet().equals("0")) {
                        if (!StringUtils.isEmpty(baseJson.getMsg())) {
                            ToastUtils.showMessage(m_contenx, baseJson.getMsg());
                        }
                    }
                    loadData(baseJson.getList());
                } else {
                    setRefreshComplete();
                }
                setRefreshComplete();
            }


        }).send(hu, url, params, RiverCheckListJson.class);
    }

    /**
     * 显示数据
     *
     * @param resultList 数据列表
     */
    private void loadData(List<RiverCheckListBean> resultList) {
        // Cleared and redrawn first, so a month with no entries leaves the list empty instead of
        // still showing the previous month.
        m_items.clear();
        adapter.notifyDataSetChanged();
        boolean isEmpty = (resultList == null || resultList.isEmpty());
        if (!isEmpty) {
            if (ll_no_record.getVisibility() == View.VISIBLE) {
                ll_no_record.setVisibility(View.GONE);
            }
            m_items.addAll(resultList);
            adapter.notifyDataSetChanged();
        } else {
            // The panel is sized only on the change from GONE to VISIBLE; a panel that is already
            // visible keeps its height.
            if (ll_no_record.getVisibility() == View.GONE) {
                ViewGroup.LayoutParams layoutParams = ll_no_record.getLayoutParams();
                int rectBottom = 0;
                View view = getView();
                // Height is the fragment root's measured height minus 35dp, with rectBottom fixed
                // at 0; if dp2px gives 105 for 35dp, a 1200px root yields a 1095px panel.
                int measuredHeight = view.getMeasuredHeight();
                int intValue = DataUtils.dp2px(m_contenx, 35.0F);
                int ll_height = measuredHeight - intValue - rectBottom;
                layoutParams.height = ll_height;
                ll_no_record.setLayoutParams(layoutParams);
                ll_no_record.setVisibility(View.VISIBLE);
            }

        }
        setRefreshComplete();
    }

    /**
     * 完成刷新
     */
    private void setRefreshComplete() {
        sv_content.onRefreshComplete();
    }

    @Override
    public int getColumnIndex() {
        // Fixed index reported through the base class contract; the complaint fragment reports 3.
        return 2;
    }

    @Override
    public String getRiverId() {
        return null;
    }

    private WheelPickMonth_PopupWindow pickMonth_popupWindow;
    /**
     * Fixed earliest date handed to the month picker; paperdate_end is set to the first day of the
     * current month in initView.
     */
    private String paperdate_begin="2000-1-1";
    private String paperdate_end = "";
    /**
     * Created as a field, so it is bound to the looper of the thread that constructs the fragment;
     * it receives the picker's messages and runs the delayed refresh.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PICKMONTH_BEGIN_FLAG://起始日期重新选
                    Bundle datePickerBundle = msg.getData();
                    String month_begin_TEMP = datePickerBundle.getString("date");
                    //2016-07-17
                    if(month_begin_TEMP!=null&&month_begin_TEMP.length()>0){
                        // Only text with three dash-separated parts is accepted; it is parsed as
                        // yyyy-MM-dd and reformatted to yyyy-M-d, so picking the month already
                        // shown compares equal to month_begin.
                        if(month_begin_TEMP.split("-").length==3){
                            month_begin_TEMP=DateUtils.parseDate2String(DateUtils.parseString2Date(month_begin_TEMP, "yyyy-MM-dd"),"yyyy-M-d");
                            // Choosing the month already shown does nothing, so no repeat request
                            // is sent.
                            if (!month_begin_TEMP.equals(month_begin)) {
                                // A month later than month_end, which is the current month, is
                                // rejected with a toast and month_begin stays unchanged.
                                if(DateUtils.parseString2Date(month_begin_TEMP,"yyyy-M-d").after(DateUtils.parseString2Date(month_end,"yyyy-M-d"))){
                                    ToastUtils.showMessage(m_contenx, "起始时间不能大于截止时间");
                                }else{
                                    month_begin = month_begin_TEMP;
                                    changDate();
                                    // The reload goes through the pull-to-refresh view instead of
                                    // calling refresh directly, so the spinner is shown.
                                    setAutoRefreshing();
                                }
                            }
                        }
                    }
                    break;
                case CLOSE_POPUPWINDOW:
                    //显示虚拟按键
                    showVirtualKey();
                    break;
            }

        }

        ;
    };

    private void setAutoRefreshing() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The worker thread only posts; the runnable runs on the handler's thread 200ms
                // later, where setRefreshing starts the view's refresh and, through
                // onPullDownToRefresh, calls refresh(true).
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sv_content.setRefreshing();
                    }
                }, 200);
            }
        }).start();
    }

}

/*
 * Shows the list of reports in a pull-to-refresh list backed by the data list and
 * BaoliaoListAdapter. Loading goes through BaoliaoApi.reported_material_list and can start in
 * three ways: a pull gesture, refreshData (which also shows the progress dialog pd), or a
 * RefreshBaoliaoListDataEvent received while the fragment is started. Each successful load
 * replaces the whole list. Tapping a row records its read state in ReadStatusHelper and opens
 * ReportStuffBrowseActivity with the item packed into a NewspaperInfo.
 */
package com.obrenia.yongpai.fragment.baoliao;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrenia.yongpai.activity.reportstuff.ReportStuffBrowseActivity;
import com.obrenia.yongpai.adapter.BaoliaoListAdapter;
import com.obrenia.yongpai.api.ApiCallBack;
import com.obrenia.yongpai.bean.NewspaperInfo;
import com.obrenia.yongpai.bean.reportstuff.StuffListBean;
import com.obrenia.yongpai.beanJson.reportstuff.StuffListJson;
import com.obrenia.yongpai.eventbus.RefreshBaoliaoListDataEvent;
import com.obrenia.yongpai.gbxx.BaseFragment;
import com.obrenia.yongpai.readStatus.ReadStatusHelper;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.widget.XFooterView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaoliaoListFragment extends BaseFragment {

    @ViewInject(R.id.pull_to_refresh)
    private PullToRefreshListView pull_to_refresh;
    private BaoliaoListAdapter adapter;
    private XFooterView footer;
    private BaoliaoApi api;
    /**
     * 爆料列表数据
     */
    private List<StuffListBean> data;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With no container there is nothing to attach to, so no view is created.
        if (container == null) {
            return null;
        }
        // The inflated root is kept in mRootView, so injection, the api object and initView run
        // only once even when the view is requested again.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_baoliao_list, container, false);
            ViewUtils.inject(this, mRootView);
            api = new BaoliaoApi();
            initView();
        }
        return mRootView;
    }

    private void initView(){
        ListView refreshableView = pull_to_refresh.getRefreshableView();
        // The footer starts hidden in state 0. While it is loading, pull-to-refresh is ignored,
        // and a click on it is ignored while either kind of load runs, so the two never overlap.
        footer = new XFooterView(activity);
        // 0: 普通状态
        footer.setState(0);
        footer.hide();
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (footer.isLoading() || pull_to_refresh.isRefreshing()) {
                    return;
                }
                // 2: 加载中
                footer.setState(2);
                loadMore();
            }
        });

        // Added as not selectable, so the list's item click listener does not receive the footer.
        refreshableView.addFooterView(footer, null, false);
        refreshableView.setDivider(getResources().getDrawable(R.drawable.divider_x));

        // The adapter is given this same list instance; refresh mutates it in place and calls
        // notifyDataSetChanged rather than replacing it.
        data = new ArrayList<>();
        adapter = new BaoliaoListAdapter(activity, data);
        pull_to_refresh.setAdapter(adapter);
        pull_to_refresh
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        if (footer.isLoading()) {
                            return;
                        }
                        refresh();
                    }
                });
        pull_to_refresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListView listview = pull_to_refresh.getRefreshableView();
                int headerViewsCount = listview.getHeaderViewsCount();
                // Clicked positions count the list's header views, so their number is subtracted
                // to index data; for example, with one header, position 1 maps to data.get(0).
                StuffListBean item = data.get(position - headerViewsCount);
                if (item != null) {
                    // A known id not yet read for type 10 is switched to status 1. An unknown id
                    // gets a new record with status 1 and type 10.
                    if (ReadStatusHelper.hasId(item.getId())) {
                        if (!ReadStatusHelper.getReadStatus(item.getId(), 10)) {
                            ReadStatusHelper.changeState(item.getId(), 1);
                        }
                    } else {
                        ReadStatusHelper.saveReadStatus(item.getId(),1,10);
                    }
                    jumpActivity(item);
                }
            }
        });
    }

    /**
     * 加载更多
     */
    private void loadMore() {
    }

    @Override
    public void refreshData() {
        // Only this path shows the dialog; a pull gesture calls refresh directly, which is why
        // both callbacks check isShowing before dismissing.
        pd.show();
        refresh();
    }

    private void refresh() {
        api.reported_material_list(new ApiCallBack<StuffListJson>() {
            @Override
            public void onApiSuccess(StuffListJson result) {
                if (pd.isShowing()) {
                    pd.dismiss();//关闭加载对话框
                }
                // The old items are cleared before the null check, so a null result (errcode 100)
                // or an empty data list leaves the list empty.
                data.clear();//清空集合
                if (result != null) {
                    List<StuffListBean> temp = result.getData();
                    if (temp != null && !temp.isEmpty()) {
                        data.addAll(temp);
                    }
                }
                adapter.notifyDataSetChanged();//刷新数据
                pull_to_refresh.onRefreshComplete();
            }

            @Override
            public void onApiFailure(int code, String message) {
                // On failure the existing items stay in place; only the dialog and the refresh
                // spinner are closed.
                ToastUtils.showMessage(getActivity(), "数据刷新失败");
                if (pd.isShowing()) {
                    pd.dismiss();//关闭加载对话框
                }
                pull_to_refresh.onRefreshComplete();
            }
        });
    }

    private void jumpActivity(StuffListBean bean) {
        NewspaperInfo newspaperInfo = new NewspaperInfo();
        // This local map hides the data field within the method. The item travels in the Bundle as
        // a serializable NewspaperInfo under the key stuff.
        Map<String, Object> data = new HashMap<>();
        data.put("num", "");
        data.put("value", bean.getData());
        data.put("key", bean.getId());
        data.put("readStatus", bean.getRead());
        newspaperInfo.setMap(data);
        Intent intent = new Intent(getActivity(),
                ReportStuffBrowseActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("stuff", newspaperInfo);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 更新爆料
     * @param event 刷新事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(RefreshBaoliaoListDataEvent event) {
        // Delivered on the main thread, so it can show the dialog and touch the views directly.
        refreshData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so events posted while the fragment is
        // stopped are not received here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void refreshView() {

    }
}

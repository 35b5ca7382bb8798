/*
 * Shows a paged pull-to-refresh list of the user's shake prize orders, and switches to an
 * empty-state layout when the first page is empty. PullToRefreshHelper drives paging and calls
 * back refresh, loadMore or onItemClick. Refresh asks the presenter for page 1 and loadMore for
 * the given page, both with 20 items; the first visible moment loads page 1 behind a loading
 * dialog. The presenter replies with onloadCompelte, then freshRewardHistory or noMoreData, or
 * showNetWorkError on failure.
 */
package com.pl.yongpai.shake.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrenia.yongpai.shake.ShakOrderDetailActivity;
import com.obrenia.yongpai.shake.adapter.ShakeOrderApadter;
import com.obrenia.yongpai.shake.json.ShakeOrderJson;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.pailian.qianxinan.R;
import com.pl.base.mvp.BaseFragment;
import com.pl.yongpai.helper.PullToRefreshHelper;
import com.pl.yongpai.shake.ShakeActivity;
import com.pl.yongpai.shake.presenter.ShakeRewardHistoryPresenter;
import com.pl.yongpai.shake.view.ShakeRewardHistroyView;

import java.util.ArrayList;
import java.util.List;

public class ShakeRewardHistoryFragment extends BaseFragment implements ShakeRewardHistroyView {
    /**
     * Shared with the adapter created in initView and read by the click handler, so it is changed
     * in place.
     */
    private List<ShakeOrderJson> m_items = new ArrayList<>();
    @BindView(R.id.lv_prize)
    PullToRefreshListView lv_prize;
    @BindView(R.id.ll_no_record)
    LinearLayout ll_no_record;
    private ShakeOrderApadter adapter;
    private PullToRefreshHelper pullToRefreshHelper;
    private ShakeRewardHistoryPresenter presenter;
    private LoadingDialog pd;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        // The root view is cached, so binding, the presenter and initView are set up only on the
        // first call; later calls detach the cached view from its old parent and return it.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_score_order_prize,container,false);
            ButterKnife.bind(this,mRootView);
            presenter = new ShakeRewardHistoryPresenter(activity, this);
            initView();
        }
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }

        return mRootView;
    }

    private void initView() {
        adapter = new ShakeOrderApadter(activity, R.layout.score_order_prize_item, m_items);
        // The helper gets the same page size of 20 that the listener requests from the presenter.
        pullToRefreshHelper = new PullToRefreshHelper(activity, lv_prize, adapter, null, 20,
                getClass().getName() , new PullToRefreshHelper.PullToRefreshListener() {
            @Override
            public void loadMore(int page) {
                presenter.loadRewardHistroyList(page, 20);
            }

            @Override
            public void refresh() {
                presenter.loadRewardHistroyList(1, 20);
            }

            @Override
            public void onItemClick(View v, int position) {
                // The position reported by the helper is used as-is as the index into m_items.
                ShakeOrderJson convertJson=m_items.get(position);
                if (convertJson!=null){
                    Intent intent=new Intent(activity, ShakOrderDetailActivity.class);
                    // The whole order is passed as an extra, which putExtra accepts only for
                    // Serializable or Parcelable types.
                    intent.putExtra("order",convertJson);
                    startActivity(intent);
                }
            }
        });

        pd = new LoadingDialog(activity);
        pd.setDialogText("正在加载");
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        pd.show();
        presenter.loadRewardHistroyList(1, 20);
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (isVisible&&activity instanceof ShakeActivity){
            ((ShakeActivity)activity).getTitle_bar().setCenterText("中奖纪录");
        }
    }

    @Override
    public void showNetWorkError() {
        ToastUtils.showMessage(activity, R.string.toast_error_network);
    }

    @Override
    public void freshRewardHistory(List<ShakeOrderJson> items, int curPage) {
        // For example, page 1 with an empty list clears m_items, sets isnull and shows the
        // no-record layout; page 2 with an empty list leaves isnull false, so the list stays
        // visible with its earlier rows.
        boolean isnull = false;
        if (curPage == 1) {
            m_items.clear();
            if (items == null || items.isEmpty())
                isnull = true;
        }
        // A null list on a later page adds nothing.
        if (items != null) {
            m_items.addAll(items);
        }
        adapter.notifyDataSetChanged();
        if (isnull) {
            lv_prize.setVisibility(View.GONE);
            ll_no_record.setVisibility(View.VISIBLE);
        }else{
            lv_prize.setVisibility(View.VISIBLE);
            ll_no_record.setVisibility(View.GONE);
        }
    }

    @Override
    public void noMoreData() {
        // The presenter calls this when the server returns a non-zero error code; it marks the
        // helper as out of data.
        pullToRefreshHelper.setNoMoreData();
    }

    @Override
    public void onloadCompelte() {
        // The dialog is shown only for the first load, so later loads reach this point with it
        // already hidden.
        if(pd.isShowing()){
            pd.dismiss();
        }
        pullToRefreshHelper.onloadCompelte();
    }

    @Override
    public void onHttpInterruptNetworkError() {
        // An interrupted request ends the loading state without showing a toast.
        onloadCompelte();
    }
}

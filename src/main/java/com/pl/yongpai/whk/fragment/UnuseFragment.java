/*
 * Displays a paged, pull-to-refresh list of coupons loaded through CouponsPresenter, passing 0 on
 * every request, and opens CouponsDetailActivity for a tapped row. The view, presenter, list,
 * adapter and helper are created once in onCreateView and reused afterwards. The presenter answers
 * through the CouponsView callbacks, each of which calls helper.onloadCompelte. freshList replaces
 * or extends the list backing the adapter, and freshFail may route through the login screen, whose
 * successful return reloads the list.
 */
package com.pl.yongpai.whk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.pailian.qianxinan.R;
import com.pl.base.mvp.BaseFragment;
import com.pl.yongpai.helper.PullToRefreshHelper;
import com.pl.yongpai.whk.activity.CouponsDetailActivity;
import com.pl.yongpai.whk.adapter.CouponsListAdapter;
import com.pl.yongpai.whk.json.CouponsJson;
import com.pl.yongpai.whk.presenter.CouponsPresenter;
import com.pl.yongpai.whk.view.CouponsView;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券-未使用
 */
public class UnuseFragment extends BaseFragment implements CouponsView{
    private final static String TAG ="UnUseFragment";

    private PullToRefreshListView refreshList;
    /**
     * Drives refreshList and learns from the callbacks below when a load ends (onloadCompelte) or
     * when paging is exhausted (setNoMoreData).
     */
    private PullToRefreshHelper helper;
    private CouponsPresenter presenter;
    /**
     * Shared with adapter. It is changed only in place and followed by notifyDataSetChanged, never
     * reassigned, so the adapter keeps showing it.
     */
    private List<CouponsJson>list;
    private CouponsListAdapter adapter;
    private final static int LOGIN=1012;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call builds the view and its collaborators, so loaded rows survive later
        // calls.
        if(mRootView==null){
            mRootView=inflater.inflate(R.layout.fragment_unused,null);
            refreshList = (PullToRefreshListView) mRootView.findViewById(R.id.freshlist);
            presenter=new CouponsPresenter(getActivity(),this);
            list=new ArrayList<>();
            adapter=new CouponsListAdapter(list,getContext());
            helper=new PullToRefreshHelper(getContext(), refreshList, adapter, null,
                    20, TAG, new PullToRefreshHelper.PullToRefreshListener() {
                @Override
                public void loadMore(int page) {
                    // All requests from this tab pass 0, where InvalidFragment passes 2 and
                    // UsedFragment passes 1 to the same presenter calls.
                    presenter.loadMore(0,page);
                }

                @Override
                public void refresh() {
                    presenter.freshList(0);
                }

                @Override
                public void onItemClick(View view, int position) {
                    Intent intent=new Intent(getContext(),CouponsDetailActivity.class);
                    // position indexes list directly, so it must lie within list's current size.
                    intent.putExtra("COUPONSID",list.get(position).getOid());
                    startActivity(intent);
                }
            });
        }
        // A reused view may still sit in its previous container. Removing it avoids the exception
        // Android throws when adding a view that already has a parent.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void showNetWorkError() {
        helper.onloadCompelte();
    }

    @Override
    public void freshList(List<CouponsJson> itemList, int pageNum) {
        helper.onloadCompelte();
        // Page 1 replaces the contents; a null or empty first page leaves the list empty, because
        // loadData skips it.
        if(pageNum==1){
            list.clear();
            adapter.notifyDataSetChanged();
            loadData(itemList);
        }else {
            // For pages after the first, a null or empty result ends paging rather than appending.
            if(null!=itemList && !itemList.isEmpty()){
                loadData(itemList);
            }else {
                helper.setNoMoreData();
            }
        }
    }

    private void loadData(List<CouponsJson> itemList){
        if(null!=itemList && !itemList.isEmpty()){
            list.addAll(itemList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void freshFail(String msg, int code) {
        helper.onloadCompelte();
        ToastUtils.showMessage(getContext(),msg);
        // 2002 opens the login screen; a login there reloads this list.
        if(code==2002){
            startActivityForResult(new Intent(getContext(), MyUserLoginActivity.class),LOGIN);
        }
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        // The initial load starts here, not in onCreateView, and depends on presenter having been
        // set there.
        presenter.freshList(0);
    }

    @Override
    public void onHttpInterruptNetworkError() {
        helper.onloadCompelte();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a login reloads; backing out of the login screen leaves the list as is.
        if(requestCode==LOGIN && resultCode==MyUserLoginActivity.LOGIN_SUC){
            presenter.freshList(0);
        }
    }
}

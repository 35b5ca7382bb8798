/*
 * Displays a paged, pull-to-refresh list of coupons loaded through CouponsPresenter, passing 2 on
 * every request, and opens CouponsDetailActivity for a tapped row. The view, list, adapter,
 * presenter and helper are built once in onCreateView and then reused. Results return through the
 * CouponsView callbacks, and each one calls helper.onloadCompelte. freshList fills or extends the
 * list that backs the adapter. A failure with code 2002 sends the user to log in, and a successful
 * login triggers a fresh load.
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
import com.lidroid.xutils.ViewUtils;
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
 * 优惠券-已失效
 */
public class InvalidFragment extends BaseFragment implements CouponsView{

    private static final String TAG ="InvalidFragment";
    /**
     * Drives refreshList. The callbacks below report back to it through onloadCompelte and
     * setNoMoreData.
     */
    private PullToRefreshHelper helper;
    private CouponsPresenter presenter;
    private PullToRefreshListView refreshList;
    /**
     * Shared with adapter. It is only changed in place and followed by notifyDataSetChanged, never
     * reassigned, so the adapter always sees the current rows.
     */
    private List<CouponsJson>list;
    private CouponsListAdapter adapter;
    private final static int LOGIN=1012;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Everything below is built only on the first call, so the rows survive the view being
        // requested again.
        if(mRootView==null){
            mRootView=inflater.inflate(R.layout.fragment_invalid,null);
            ViewUtils.inject(this,mRootView);
            refreshList = (PullToRefreshListView) mRootView.findViewById(R.id.freshlist);

            list=new ArrayList<>();
            adapter=new CouponsListAdapter(list,getContext());
            presenter=new CouponsPresenter(getActivity(),this);
            helper=new PullToRefreshHelper(getContext(), refreshList, adapter, null, 20,
                    TAG, new PullToRefreshHelper.PullToRefreshListener() {
                @Override
                public void loadMore(int page) {
                    // Every request from this tab passes 2, where UnuseFragment passes 0 and
                    // UsedFragment passes 1 to the same presenter calls.
                    presenter.loadMore(2,page);
                }

                @Override
                public void refresh() {
                    presenter.freshList(2);
                }

                @Override
                public void onItemClick(View view, int position) {
                    Intent intent=new Intent(getContext(), CouponsDetailActivity.class);
                    // position indexes list directly, so it must lie within list's current size.
                    intent.putExtra("COUPONSID",list.get(position).getOid());
                    startActivity(intent);
                }
            });
        }
        // A reused view may still be attached to its old container. Detaching it avoids the
        // exception Android throws when a view that already has a parent is added again.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void showNetWorkError() {
        helper.onloadCompelte();
    }

    @Override
    public void freshList(List<CouponsJson> itemList, int pageNum) {
        helper.onloadCompelte();
        // Page 1 replaces the contents; a null or empty first page leaves list empty, since
        // loadData skips it.
        if(pageNum==1){
            list.clear();
            adapter.notifyDataSetChanged();
            loadData(itemList);
        }else {
            // On later pages a null or empty result stops paging instead of appending.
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
        // Code 2002 opens the login screen for a result, and onActivityResult handles the return.
        if(code==2002){
            startActivityForResult(new Intent(getContext(), MyUserLoginActivity.class),LOGIN);
        }
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        // The first load is issued here rather than in onCreateView. It relies on presenter having
        // been created there.
        presenter.freshList(2);
    }

    @Override
    public void onHttpInterruptNetworkError() {
        helper.onloadCompelte();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list is reloaded only after a login; backing out of the login screen leaves it as is.
        if(requestCode==LOGIN && resultCode==MyUserLoginActivity.LOGIN_SUC){
            presenter.freshList(2);
        }
    }
}

/*
 * Shows a pull-to-refresh list of past shake activities, loaded through a presenter, and opens a
 * web page for an activity when it is tapped. onCreateView inflates and binds the layout once,
 * creates the presenter, and calls initView to build the loading dialog, the backing list and the
 * adapter. The first time the fragment becomes visible it shows the dialog and asks the presenter
 * for the list. The presenter answers through freshView, loadError or onHttpInterruptNetworkError,
 * and each of these hides the dialog and ends the refresh animation.
 */
package com.pl.yongpai.shake.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrenia.yongpai.activity.CommonWebViewActivity;
import com.obrenia.yongpai.shake.adapter.ShakeListAdapter;
import com.obrenia.yongpai.shake.json.ShakeListJson;
import com.obrenia.yongpai.shake.presenter.ShakeListPresent;
import com.obrenia.yongpai.shake.view.ShakeListView;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.pailian.qianxinan.R;
import com.pl.base.mvp.BaseFragment;
import com.pl.yongpai.shake.ShakeActivity;

import java.util.ArrayList;
import java.util.List;

public class ShakeListHistoryFragment extends BaseFragment implements ShakeListView{
    @BindView(R.id.reshlist) PullToRefreshListView reshlist;
    private LoadingDialog pd;
    private ShakeListAdapter adapter;
    /**
     * This is the same list instance that initView hands to the adapter, so results are copied
     * into it in place.
     */
    private List<ShakeListJson> shakeLists;
    private ShakeListPresent present;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without a container, no view is created for this fragment.
        if (container == null) {
            return null;
        }

        // mRootView is kept across calls, so binding, presenter creation and initView run only on
        // the first call.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.activity_shakelist, container, false);
            ButterKnife.bind(this,mRootView);
            present=new ShakeListPresent(this,activity);
            initView();
        }
        // A reused root view may still be attached to its previous container, and Android lets a
        // view have only one parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }
    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        // pd and present exist only after onCreateView has run.
        pd.show();
        present.requsetList();
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (isVisible&&activity instanceof ShakeActivity){
            ((ShakeActivity)activity).getTitle_bar().setCenterText("历史活动");
        }
    }

    private void initView() {
        pd=new LoadingDialog(activity);
        pd.setDialogText("正在加载");
        shakeLists=new ArrayList<>();
        adapter=new ShakeListAdapter(shakeLists,activity);
        reshlist.setAdapter(adapter);
        reshlist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                //刷新接口

                present.requsetList();
            }
        });
        reshlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List view positions include header views, so the header count is subtracted to
                // get an index into shakeLists; with one header, a tap at position 3 reads element
                // 2.
                int headerViewsCount = reshlist.getRefreshableView().getHeaderViewsCount();
                ShakeListJson  shakeListJson = shakeLists.get(position - headerViewsCount);
                if (shakeListJson!=null){
                    //跳转奖品详情
                    String url = "http://news.example/qxn_news_vue/webView/index.html#/shakeReward?rewardId="+shakeListJson.getId();
                    // The activity's id goes into the detail page's query string, and its title
                    // becomes the page title.
                    CommonWebViewActivity.startActivity(activity,url,shakeListJson.getTitle(),"",true);
                }
            }
        });
    }

    @Override
    public void freshView(List<ShakeListJson> shakeListJsons) {
        if (pd.isShowing()){
            pd.dismiss();
        }
        reshlist .onRefreshComplete();
        // A null or empty result keeps the items already shown and only shows a toast.
        if (shakeListJsons==null||shakeListJsons.size()<=0){
            ToastUtils.showMessage(activity,"暂无活动");
        }else {
            // Clearing and then adding keeps the list instance that the adapter holds.
            shakeLists.clear();
            shakeLists.addAll(shakeListJsons);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void loadError(String msg) {
        if (pd.isShowing()){
            pd.dismiss();
        }
        ToastUtils.showMessage(activity,msg);
        reshlist.onRefreshComplete();
    }

    @Override
    public void onHttpInterruptNetworkError() {
        if (pd.isShowing()){
            pd.dismiss();
        }
        // Unlike the other callbacks, this one ends the refresh after a 500 ms delay.
        reshlist.postDelayed(new Runnable() {
            @Override
            public void run() {
                reshlist .onRefreshComplete();
            }
        },500);
    }
}

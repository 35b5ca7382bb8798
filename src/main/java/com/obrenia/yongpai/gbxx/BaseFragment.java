/*
 * Gives each subclass helpers built in onCreate: a loading dialog, preferences, the database, a
 * bitmap loader with five threads, and the HelperHttp client set to the app user agent. It also
 * runs refreshView and then refreshData once per creation, on whichever comes first: onResume
 * while the fragment is marked visible, or setUserVisibleHint(true).
 */
package com.obrenia.yongpai.gbxx;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.obrenia.yongpai.utils.DBHelper;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.utils.SpUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.util.LogUtils;

public abstract class BaseFragment extends Fragment {
protected LoadingDialog pd;
protected SpUtils sp;
protected android.support.v4.app.FragmentActivity activity;
protected DbUtils db;
protected HttpUtils hu;
protected BitmapUtils bu;
    public String fragmentName;
    /**
     * Set true in onCreate and cleared by the first refresh, so only one of the two entry points
     * loads; if setUserVisibleHint(true) arrives before onCreate the flag is still false and
     * onResume does the load instead.
     */
    private boolean isInit;
    protected View mRootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        pd = new LoadingDialog(activity);
        sp =  SpUtils.getInstance(activity);
        db = DBHelper.getInstance(activity);
        bu = new BitmapUtils(activity);
        bu.configThreadPoolSize(5);

        hu = HttpHelper.getInstance();
        hu.configUserAgent(YongpaiUtils.getUserAgent(activity));
        fragmentName = this.getClass().getSimpleName();
        isInit = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint() && isInit){
            isInit = false;
            refreshView();
            refreshData();
            LogUtils.w(fragmentName + ":onResume:refreshData");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isInit){
            isInit = false;
            refreshView();
            refreshData();
            LogUtils.w(fragmentName + ":setUserVisibleHint:refreshData");
        }
    }

    /**
     * Called before refreshData on both paths, so data loading may rely on views set up here.
     */
    public abstract void refreshView();

    public abstract void refreshData();
}

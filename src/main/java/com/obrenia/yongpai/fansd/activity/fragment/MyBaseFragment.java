/*
 * Abstract base for fragments hosted by GbxxHomeActivity. onCreate builds the shared helpers that
 * subclasses use (loading dialog, preferences, database, image loader and HTTP client) plus a
 * local broadcast manager. Showing a hidden fragment calls refreshView then refreshData, while
 * onResume calls only refreshView. Subclasses can register actions with registerReceiver and
 * handle them in handleReceiver, and the receiver is unregistered in onDestroy.
 */
package com.obrenia.yongpai.fansd.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.obrenia.yongpai.gbxx.GbxxHomeActivity;
import com.obrenia.yongpai.utils.DBHelper;
import com.obrenia.yongpai.utils.SpUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.util.LogUtils;

public abstract class MyBaseFragment extends Fragment {

    protected GbxxHomeActivity activity;
    protected DbUtils db;
    protected BitmapUtils bu;
    protected HttpUtils hu;
    protected SpUtils sp;

    protected View mRootView;
    protected LoadingDialog pd;


    public String fragmentName;

    private FragmentReceiver fragmentReceiver;
    protected LocalBroadcastManager broadCast;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a GbxxHomeActivity or the cast throws ClassCastException, and all the
        // helpers below are built from it.
        activity = (GbxxHomeActivity) getActivity();
        pd = new LoadingDialog(activity);
        sp = SpUtils.getInstance(activity);
        db = DBHelper.getInstance(activity);
        bu = new BitmapUtils(activity);
        // Uses an 8000 ms connection timeout and the app user agent.
        hu = new HttpUtils(8000, YongpaiUtils.getUserAgent(activity));

        // Simple class name, such as "CadreStudentBlockFragment", used in logs and as the stats
        // page name.
        fragmentName = getClass().getSimpleName();

        broadCast = LocalBroadcastManager.getInstance(activity);
        LogUtils.w(fragmentName + "============onCreate");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshView();
            refreshData();
        }
        LogUtils.w(fragmentName + "============onHiddenChanged");
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshView();
        LogUtils.w(fragmentName + "============onResume");
    }


    /**
     * A null array registers nothing. One receiver instance is reused, so each call registers it
     * again with a new filter of the given actions.
     */
    protected final void registerReceiver(String[] filterActions) {
        if (null == filterActions)
            return;
        IntentFilter filter = new IntentFilter();
        for (String action : filterActions) {
            filter.addAction(action);
        }
        if (null == fragmentReceiver) {
            fragmentReceiver = new FragmentReceiver();
        }
        broadCast.registerReceiver(fragmentReceiver, filter);
    }


    protected final void unregisterReceiver() {
        broadCast.unregisterReceiver(fragmentReceiver);
    }


    /**
     * Hook for subclasses, called by the receiver for every intent that has an action. It does
     * nothing by default.
     */
    protected void handleReceiver(Context context, Intent intent) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Any exception from unregistering is swallowed, so onDestroy always completes.
            unregisterReceiver();
        } catch (Exception e) {
        }
    }

    /**
     * 刷新数据
     */
    public abstract void refreshData();


    /**
     * 刷新UI
     */
    public abstract void refreshView();


    private class FragmentReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without an action are dropped before reaching handleReceiver.
            if (intent == null || intent.getAction() == null)
                return;

            handleReceiver(context, intent);
        }

    }

}

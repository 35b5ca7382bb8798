/*
 * Abstract fragment base that builds shared helpers in onCreate: a loading dialog, preference and
 * database access, a bitmap loader, an HTTP client with the app user agent, and a local broadcast
 * manager. It drives two subclass hooks. onResume calls refreshView, and becoming visible again
 * through onHiddenChanged calls refreshView and then refreshData. Subclasses can pass action names
 * to registerReceiver, and local broadcasts carrying an action then reach handleReceiver.
 * onDestroy unregisters the receiver.
 */
package com.obrenia.yongpai.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.obrenia.yongpai.utils.DBHelper;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.utils.SpUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;

public abstract class BaseFragment extends Fragment {

    protected LoadingDialog pd;
    protected SpUtils sp;
    protected DbUtils db;
    protected BitmapUtils bu;
    protected HttpUtils hu;

    protected LocalBroadcastManager broadCast;


    protected FragmentActivity activity;
    protected View mRootView;
    public String fragmentName;

    private FragmentReceiver fragmentReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The helpers below are built from the host activity, so they stay null until onCreate has
        // run, and subclasses must not use them earlier.
        activity = getActivity();
        pd = new LoadingDialog(activity);
        sp = SpUtils.getInstance(activity);
        db = DBHelper.getInstance(activity);
        bu = new BitmapUtils(activity);
         // Caps this fragment's bitmap loader at five threads for loading images.
         bu.configThreadPoolSize(5);
        hu = HttpHelper.getInstance();
        hu.configUserAgent(YongpaiUtils.getUserAgent(activity));

        fragmentName = this.getClass().getSimpleName();
        broadCast = LocalBroadcastManager.getInstance(activity);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the change to visible triggers a refresh, and hiding does nothing. This is also the
        // only path that calls refreshData, because onResume refreshes just the view.
        if (!hidden) {
            refreshView();
            refreshData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshView();
    }

    /**
     * 子类扩展方法
     */
    public abstract void refreshData();

    /**
     * 子类扩展方法
     */
    public abstract void refreshView();

    /**
     * 注册广播
     */
    protected final void registerReceiver(String[] acs) {
        // A null array registers nothing; an empty array still registers the receiver, but with a
        // filter that matches no action.
        if (acs == null) {
            return;
        }

        IntentFilter intentFilter = new IntentFilter();
        for (String ac : acs) {
            intentFilter.addAction(ac);
        }

        // One receiver object is created lazily and reused. Each further call registers it again
        // with the new filter, and onDestroy removes it with a single unregister call.
        if (fragmentReceiver == null) {
            fragmentReceiver = new FragmentReceiver();
        }
        broadCast.registerReceiver(fragmentReceiver, intentFilter);
    }

    private class FragmentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without an action are dropped here, so handleReceiver can assume both the
            // intent and its action are non-null.
            if (intent == null || intent.getAction() == null) {
                return;
            }

            handleReceiver(context, intent);
        }
    }

    /**
     * Does nothing by default; subclasses that call registerReceiver override it to react to the
     * actions they asked for.
     */
    protected void handleReceiver(Context context, Intent intent) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any exception from unregistering is swallowed so teardown continues, including when
        // registerReceiver was never called and the receiver is still null.
        try {
            broadCast.unregisterReceiver(fragmentReceiver);
        } catch (Exception e) {
        }
    }
}

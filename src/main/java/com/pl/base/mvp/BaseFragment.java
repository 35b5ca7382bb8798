package com.pl.base.mvp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.pl.base.event.InterruptEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the MVP fragments. It keeps the host activity in activity and the built root view in
 * mRootView, so a fragment can reuse its view when it is shown again.
 * <p>
 * Visibility: onFragmentFirstVisible is called once, the first time the fragment is shown to the
 * user with its view created (as the current page of a ViewPager, or shown by a transaction);
 * onFragmentVisibleChange on every change after that. Data can so be loaded lazily.
 * <p>
 * The fragment is registered on the default EventBus from onCreate to onDestroy, for its own
 * {@code @Subscribe} methods and for the InterruptEvent that HttpProxy posts when a request is
 * dropped for lack of network, which reaches onHttpInterruptNetworkError.
 */
public class BaseFragment extends Fragment implements IBaseView {

    protected Activity activity;
    protected View mRootView;

    private boolean isFirstVisible = true;
    private boolean isFragmentVisible;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateVisibility(getUserVisibleHint() && !isHidden());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getView() != null) {
            updateVisibility(isVisibleToUser && !isHidden());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (getView() != null) {
            updateVisibility(!hidden && getUserVisibleHint());
        }
    }

    @Override
    public void onDestroyView() {
        if (isFragmentVisible) {
            isFragmentVisible = false;
            onFragmentVisibleChange(false);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    private void updateVisibility(boolean visible) {
        if (visible == isFragmentVisible) {
            return;
        }
        isFragmentVisible = visible;
        if (visible && isFirstVisible) {
            isFirstVisible = false;
            onFragmentFirstVisible();
        }
        onFragmentVisibleChange(visible);
    }

    /**
     * True while the fragment is shown to the user.
     */
    protected boolean isFragmentVisible() {
        return isFragmentVisible;
    }

    /**
     * The first time the fragment is shown; its view exists.
     */
    protected void onFragmentFirstVisible() {
    }

    /**
     * The fragment was shown (true) or left the screen (false).
     */
    protected void onFragmentVisibleChange(boolean isVisible) {
    }

    /**
     * A request was not sent because there is no network (a toast has told the user); a screen
     * ends its loading state here.
     */
    public void onHttpInterruptNetworkError() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInterruptEvent(InterruptEvent event) {
        if (event.getType() == InterruptEvent.YPIterruptType.NET_WORK_ERROR) {
            onHttpInterruptNetworkError();
        }
    }
}

package com.obrenia.yongpai.utils;

import android.os.Handler;

import java.lang.ref.WeakReference;

/**
 * Handler that holds its activity only weakly, so pending messages do not keep a closed screen in
 * memory. Subclasses reach the activity through mActivity.get().
 */
public class BaseHandler<T> extends Handler {

    protected final WeakReference<T> mActivity;

    public BaseHandler(T activity) {
        mActivity = new WeakReference<>(activity);
    }
}

/*
 * Provides a FrameLayout that lets one listener watch every touch event headed for its children
 * without taking any of them. onInterceptTouchEvent hands each event to the registered listener
 * and always returns false. The children underneath, such as the VR GL surface, therefore still
 * receive the full gesture while the listener detects taps.
 */
package com.obrenia.yongpai.vr.lib;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class VrVideoView extends FrameLayout {

    private OnInterceptTouchEventListener onInterceptTouchEventListener;
    public VrVideoView(Context context) {
        super(context);
    }

    public VrVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VrVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public VrVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With no listener set, events pass through unobserved.
        if(onInterceptTouchEventListener != null){
            onInterceptTouchEventListener.onInterceptTouch(ev);
        }
        return false;
    }


    public interface OnInterceptTouchEventListener{
        void onInterceptTouch(MotionEvent ev);
    }

    public void setOnInterceptTouchEventListener(OnInterceptTouchEventListener onInterceptTouchEventListener) {
        this.onInterceptTouchEventListener = onInterceptTouchEventListener;
    }
}

/*
 * A ViewPager whose finger swiping is switched by setScroll; only touch handling is overridden, so
 * code-driven page changes still work.
 */
package com.obrenia.yongpai.fragment;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoScrollViewPager extends ViewPager {

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollViewPager(Context context) {
        super(context);
    }

    /**
     * False by default, so swiping stays off until setScroll(true).
     */
    private boolean isScroll;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isScroll) {
            return super.onInterceptTouchEvent(ev);
        }else{
            // When off, touches are never intercepted, so children still receive them.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isScroll) {
            return super.onTouchEvent(ev);
        }else{
            // Consumes the touch without paging, so swipes reaching the pager do nothing.
            return true;
        }
    }

    public void setScroll(boolean b) {
         this.isScroll = b;
    }
}

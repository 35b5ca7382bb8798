/*
 * Gives a ListView that keeps a touch gesture for itself while it is nested inside another
 * scrolling container. On down it asks its parent not to intercept touch events, and on up or
 * cancel it lets the parent intercept again. Interception itself is still left to ListView's own
 * logic.
 */
package com.obrenia.yongpai.zhukun;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class InnerListview extends ListView {
    public InnerListview(Context context) {
        super(context);
    }

    public InnerListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InnerListview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //Down事件，不允许父容器拦截
                setParentScrollAble(false);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                //抬起或取消事件，允许父容器拦截
                setParentScrollAble(true);
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    //允许和禁止父容器的拦截
    private void setParentScrollAble(boolean flag) {
        // requestDisallowInterceptTouchEvent takes the opposite meaning, so flag is inverted here.
        // The request also passes up to the ancestors above the parent.
        getParent().requestDisallowInterceptTouchEvent(!flag);
    }

}

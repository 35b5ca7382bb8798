package com.obrenia.yongpai.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * The standard player with seeking that can be switched off (for live streams, which cannot
 * seek): while disabled, drags on the picture do nothing; taps still reach the controls.
 */
public class MyStandardGSYVideoPlayer extends StandardGSYVideoPlayer {

    private boolean disableSeek;
    private float downX;
    private boolean dragging;

    public MyStandardGSYVideoPlayer(Context context) {
        super(context);
    }

    public MyStandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisableSeek(boolean disableSeek) {
        this.disableSeek = disableSeek;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!disableSeek) {
            return super.onInterceptTouchEvent(ev);
        }
        // A horizontal drag is a seek gesture: it is taken here and dropped.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - downX) > 10 * getResources().getDisplayMetrics().density) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (disableSeek && dragging) {
            return true;
        }
        return super.onTouchEvent(ev);
    }
}

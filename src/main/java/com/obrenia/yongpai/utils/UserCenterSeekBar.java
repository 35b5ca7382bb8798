package com.obrenia.yongpai.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The member-level bar of the user centre: shows the points reached out of those needed for the
 * next level. It only displays, so touches are ignored.
 */
public class UserCenterSeekBar extends AppCompatSeekBar {

    public UserCenterSeekBar(Context context) {
        super(context);
    }

    public UserCenterSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserCenterSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * Moves the thumb to the current progress and redraws, e.g. after the progress was reset.
     */
    public void updateThumb() {
        Drawable thumb = getThumb();
        if (thumb != null) {
            setThumb(thumb);
        }
        invalidate();
    }
}

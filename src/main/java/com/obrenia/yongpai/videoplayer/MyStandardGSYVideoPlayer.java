package com.obrenia.yongpai.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * The standard player that remembers where each video was left (VideoPlayLogManager, by URL) and
 * starts it there again, unless told a start position or told not to (setDisableLocalPlayLog).
 * Seeking can be switched off (for live streams): drags on the picture then do nothing; taps still
 * reach the controls.
 */
public class MyStandardGSYVideoPlayer extends StandardGSYVideoPlayer {

    private boolean disableSeek;
    private boolean disableLocalPlayLog;
    private long positionOnStart;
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

    /** true: the remembered position is neither used nor kept for this player. */
    public void setDisableLocalPlayLog(boolean disableLocalPlayLog) {
        this.disableLocalPlayLog = disableLocalPlayLog;
    }

    /** The next start begins at positionOnStart ms instead of the remembered position. */
    public void setPositionOnStart(long positionOnStart) {
        this.positionOnStart = positionOnStart;
    }

    @Override
    public void startPlayLogic() {
        if (positionOnStart > 0) {
            setSeekOnStart(positionOnStart);
            positionOnStart = 0;
        } else if (!disableLocalPlayLog) {
            int position = VideoPlayLogManager.getInstance().get(mUrl);
            if (position > 0) {
                setSeekOnStart(position);
            }
        }
        super.startPlayLogic();
    }

    @Override
    protected void setStateAndUi(int state) {
        // Before playback stops or pauses, its position is remembered; at the end it is cleared.
        if (!disableLocalPlayLog && state != mCurrentState) {
            if (state == CURRENT_STATE_AUTO_COMPLETE) {
                int total = getDuration();
                VideoPlayLogManager.getInstance().add(mUrl, total, total);
            } else if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE) {
                VideoPlayLogManager.getInstance().add(mUrl, getDuration(), getCurrentPositionWhenPlaying());
            }
        }
        super.setStateAndUi(state);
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

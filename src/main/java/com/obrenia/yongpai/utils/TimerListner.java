package com.obrenia.yongpai.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A count-down on the main thread: start calls onStart, then after delayMillis and every
 * intervalMillis onTrigger gets the count left (maxCount - 1, maxCount - 2, ...); when it reaches
 * 0 onStop is called and the timer ends. release ends it without onStop.
 */
public class TimerListner {

    public interface TimerCallBack {
        void onStart();

        void onTrigger(int count);

        void onStop();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TimerCallBack callBack;
    private final long delayMillis;
    private final int maxCount;
    private long intervalMillis;
    private int count;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            count--;
            if (count <= 0) {
                running = false;
                callBack.onStop();
                return;
            }
            callBack.onTrigger(count);
            handler.postDelayed(this, intervalMillis);
        }
    };

    public TimerListner(Context context, long intervalMillis, long delayMillis, int maxCount, TimerCallBack callBack) {
        this.intervalMillis = intervalMillis;
        this.delayMillis = delayMillis;
        this.maxCount = maxCount;
        this.callBack = callBack;
    }

    public void setIntervalMillis(long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    /**
     * Starts again from maxCount; a timer already running is restarted.
     */
    public void start() {
        handler.removeCallbacks(tick);
        count = maxCount;
        running = true;
        callBack.onStart();
        handler.postDelayed(tick, delayMillis > 0 ? delayMillis : intervalMillis);
    }

    public void release() {
        running = false;
        handler.removeCallbacks(tick);
    }
}

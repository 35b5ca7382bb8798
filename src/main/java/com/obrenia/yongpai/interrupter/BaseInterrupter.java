/*
 * Time-based throttle: check allows an action only when more than the interval has passed since
 * the last allowed one, and the first call passes because last_time starts at 0.
 */
package com.obrenia.yongpai.interrupter;

import com.obrenia.yongpai.AppApplication;
import com.obrenia.yongpai.utils.ToastUtils;

public class BaseInterrupter {

    protected long INTERVAL_TIME_DEFAULT = 500;
    protected long last_time;
    protected long interval_time;

    /**
     * 检测
     */
    protected boolean check() {
        return check(INTERVAL_TIME_DEFAULT);
    }

    /**
     * 检测  interval_time:两次允许操作之间的最小间隔（毫秒）
     */
    protected boolean check(long interval_time) {
        // Intervals under 500 ms are raised to 500. Rejected calls leave last_time unchanged:
        // after an accepted call at 1000, a call at 1400 fails and one at 1501 passes.
        this.interval_time = (interval_time < INTERVAL_TIME_DEFAULT) ? INTERVAL_TIME_DEFAULT : interval_time;
        boolean ret = false;
        long time = System.currentTimeMillis();
        long iv_time = time - last_time;
        if (iv_time > this.interval_time) {
            ret = true;
            last_time = time;
        }
        return ret;
    }

    protected void showInterruptMsg() {
        showInterruptMsg("请不要频繁点击");
    }

    protected void showInterruptMsg(String msg) {
        ToastUtils.showMessage(AppApplication.getContext(), msg);
    }
}

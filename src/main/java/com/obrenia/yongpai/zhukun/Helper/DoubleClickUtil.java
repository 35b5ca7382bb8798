package com.obrenia.yongpai.zhukun.Helper;

/**
 * Guards buttons against a second tap: isFastClick is true when the previous call was less than
 * MIN_CLICK_DELAY_TIME ms ago.
 */
public class DoubleClickUtil {

    private static final int MIN_CLICK_DELAY_TIME = 1000;
    private static long lastClickTime;

    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < MIN_CLICK_DELAY_TIME;
        lastClickTime = now;
        return fast;
    }
}

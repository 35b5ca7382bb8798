/*
 * Stand-in for the iFlytek MSC SDK's SpeechUtility: accepts the "key=value,..." init parameters
 * (appid, ...) the app gives; no service is contacted.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private static SpeechUtility utility;

    private final String initParams;

    private SpeechUtility(String initParams) {
        this.initParams = initParams;
    }

    public static synchronized SpeechUtility createUtility(Context context, String initParams) {
        utility = new SpeechUtility(initParams);
        return utility;
    }
}

/*
 * Lazily created single instance that reports one ad visit through AdApi, adding the stored user
 * id and the device id. The three constants are the ad placement types callers pass as adType.
 */
package com.obrenia.yongpai.service;

import android.content.Context;

import com.obrenia.yongpai.api.AdApi;
import com.obrenia.yongpai.utils.YongpaiUtils;

public class AdService extends BaseService {

    public static final String ADTYPE_SPLASH = "启动页";
    public static final String ADTYPE_LIST = "新闻列表";
    public static final String ADTYPE_DES = "新闻详情";

    private static AdService adService;

    private AdService(Context mContext) {
        this.mContext = mContext;
    }

    public static AdService getInstance(Context context) {

        // Only the first call's context is kept; later calls ignore their argument.
        if (adService == null) {
            adService = new AdService(context);
        }

        return adService;
    }


    public void visit(String adType, String adId) {

        // Null when no user id is stored.
        String userId = sp.getString("user_id", null);
        String imei = YongpaiUtils.getDeviceId(mContext);
        AdApi.ad_visit(adType, adId, userId, imei);
    }

}

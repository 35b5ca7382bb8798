/*
 * Base for the portal Api classes: it holds the HttpUtils client they all send through and reads
 * the identity values that subclasses put into request parameters, mostly from SpUtils storage.
 */
package com.obrenia.yongpai.zhukun.Apis;

import android.content.Context;

import com.obrenia.yongpai.utils.SpUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.lidroid.xutils.HttpUtils;

public class BaseApi {
    protected Context mContext;
    protected HttpUtils hu;
    protected SpUtils sp;

    public BaseApi(Context context){
        // 8000 is the connection timeout, in milliseconds, for every request sent through hu.
        hu = new HttpUtils(8000, YongpaiUtils.getUserAgent(context));
        sp = SpUtils.getInstance(context);
        mContext = context;
    }

    //获取设备的ID
    protected String getDeviceId() {
        return YongpaiUtils.getDeviceId(mContext);
    }

    //获取Token值
    protected String getToken(){
        return sp.getString("token","");
    }

    //获取用户的ID，值存储在本地中，没有就可以传入空
    protected String getUserId(){
        return sp.getString("user_id","");
    }
    //获取卡号信息
    protected String getCardId() {
        return sp.getString("gbxx_card_no", "");
    }
}

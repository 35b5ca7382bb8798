/*
 * Reports a completed share to the news backend so the user is credited, then toasts the credit.
 * addXueShi posts a signed request that credits study hours to a student. addJifenForUser posts
 * form parameters that credit points to a user. Both convert the SHARE_MEDIA platform through
 * getShareType, and both stay silent on failure or on a nonzero result.
 */
package com.obrenia.yongpai.zhukun.UmShare;

import android.content.Context;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.AppApplication;
import com.obrenia.yongpai.shake.json.BaseJson;
import com.obrenia.yongpai.sport.api.HttpHelper_V2;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.zhukun.BeanJson.MyBaseJson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pl.framework.FFactory;
import com.pl.yongpai.edu.bean.EDUCommentResultJson;
import com.pl.yongpai.http.HttpProxy;
import com.pl.yongpai.http.YPRequestCallback2;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class ShareApi {
    /**
     * Proxy configured with the app's user agent; only addXueShi uses it, while addJifenForUser
     * goes through HttpHelper_V2.
     */
    private HttpProxy http;

    public ShareApi(Context context){
        http=new HttpProxy(context, FFactory.getHttpManager());
        http.configUserAgent(YongpaiUtils.getUserAgent(context));
    }

    /**
     * 分享成功后为学员增加学时
     *
     * @param newsId
     */
    public void addXueShi(String newsId,SHARE_MEDIA type,String userId,String studentId) {
        // May be null for platforms other than WeChat, QQ and Sina; in that case null is sent
        // under type.
        String shareType = getShareType(type);
        Map<String, Object> map = new HashMap<>();
        // sign 只根据 newsId、type、nonceStr 计算
        map.put("newsId", newsId);
        map.put("type", shareType);
        // Current time in milliseconds as a Long, so two requests for the same news item and
        // platform still get different signatures.
        map.put("nonceStr", System.currentTimeMillis());
        map.put("sign", YongpaiUtils.getSign_V2(map));
        // userId and studentId are put only after sign is computed; moving them above the sign
        // line would add them to the signed input and change the signature.
        map.put("userId", userId);
        map.put("studentId", studentId);

        http.post("http://news.example/yongpai-boot/api/classroom/v1/share", map, new YPRequestCallback2() {
            @Override
            public void onSuccess(int code, String message, String result) {
                // Parses the body as BaseJson of EDUCommentResultJson and toasts only when code is
                // 0; for example, a score of 2 shows "+2" study hours, while a score of 0 shows
                // the plain success text.
                Gson gson = new Gson();
                Type type = new TypeToken<BaseJson<EDUCommentResultJson>>() {
                }.getType();
                BaseJson<EDUCommentResultJson> minUserJson = gson.fromJson(result, type);
                if (code == 0) {
                    if (minUserJson.getData().getScore() > 0) {
                        ToastUtils.showMessage(AppApplication.getContext(), "分享新闻成功 +"+minUserJson.getData().getScore()+"学时");
                    } else {
                        ToastUtils.showMessage(AppApplication.getContext(), "分享新闻成功");
                    }
                }
            }

            @Override
            public void onFailure(String message) {

            }
        });

    }

    /**
     * Points endpoint: a plain form body with device id and token, and no nonce or sign.
     */
    public void addJifenForUser(SHARE_MEDIA type,String userId,String newsId,String deviceId,String token) {
        String shareType = getShareType(type);

        RequestParams params=new RequestParams();
        params.addBodyParameter("userId",userId);
        params.addBodyParameter("type",shareType);
        params.addBodyParameter("newsId",newsId);
        params.addBodyParameter("deviceId",deviceId);
        params.addBodyParameter("token",token);
        HttpHelper_V2.getInstance().send(HttpRequest.HttpMethod.POST,
                "http://news.example/news/api/qianxinan/share_news",
                params,new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Gson gson = new Gson();
                        MyBaseJson minUserJson = gson.fromJson(responseInfo.result,
                                MyBaseJson.class);
                        // ret arrives as a string and is parsed to int, with "0" meaning success;
                        // a showAddScore of 5 gives a toast ending in +5 points.
                        if (Integer.parseInt(minUserJson.getRet()) == 0) {
                            if (minUserJson.getShowAddScore() > 0) {
                                ToastUtils.showMessage(AppApplication.getContext(), "分享新闻成功 +"+minUserJson.getShowAddScore()+"积分");
                            } else {
                                ToastUtils.showMessage(AppApplication.getContext(), "分享新闻成功");
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                    }
                });
    }

    @Nullable
    private String getShareType(SHARE_MEDIA type) {
        String shareType = null;
        if (type == SHARE_MEDIA.WEIXIN) {
            shareType = "微信";
        } else if (type == SHARE_MEDIA.WEIXIN_CIRCLE) {
            shareType = "微信";
        } else if (type == SHARE_MEDIA.QQ) {
            shareType = "QQ";
        } else if (type == SHARE_MEDIA.QZONE) {
            shareType = "QQ";
        } else if (type == SHARE_MEDIA.SINA) {
            shareType = "新浪";
        }
        return shareType;
    }
}

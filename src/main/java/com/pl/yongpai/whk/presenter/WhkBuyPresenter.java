/*
 * Places a mall order and starts payment for it. requestOrder posts the goods id and quantity,
 * adds cid and skuId only when they are non-empty, and gives the string data from the response to
 * orderSuccess. pay sends an order id with amount and description through a separate xUtils
 * HttpUtils client and hands the parsed PayNewJson to paySuccess.
 */
package com.pl.yongpai.whk.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.fansd.activity.PayNewJson;
import com.obrenia.yongpai.shake.json.BaseJson;
import com.obrenia.yongpai.utils.SpUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pl.yongpai.base.YPBasePresenter;
import com.pl.yongpai.http.YPRequestCallback2;
import com.pl.yongpai.whk.view.WhkBuyView;

import java.util.HashMap;
import java.util.Map;

public class WhkBuyPresenter extends YPBasePresenter {

    private WhkBuyView view;
    private HttpUtils hu;

    public WhkBuyPresenter(Context context, WhkBuyView view) {
        super(context);
        this.view = view;
        // A dedicated xUtils client with an 8000 ms connection timeout and the app's user agent,
        // used only by pay.
        hu = new HttpUtils(8000, YongpaiUtils.getUserAgent(mContext));
    }


    public void requestOrder(String id, int num, String cid, String skuId) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", SpUtils.getInstance(mContext).getString("user_id", ""));
        map.put("goodsId", id);
        map.put("numbers", num);
        // An empty or null cid or skuId is left out entirely, so the server sees no key rather
        // than an empty value.
        if (!TextUtils.isEmpty(cid))
            map.put("cid", cid);
        if (!TextUtils.isEmpty(skuId))
            map.put("skuId", skuId);
        http.post("http://api.example/card/api/v1/mall/order", map, new YPRequestCallback2() {
            @Override
            public void onSuccess(int responseCode, String msg, String json) {
                if (responseCode != 0) {
                    view.orderFail(msg);
                } else {
                    // The data field is read as a plain string and passed on without further
                    // parsing.
                    BaseJson<String> org = new Gson().fromJson(json, new TypeToken<BaseJson<String>>() {
                    }.getType());
                    view.orderSuccess(org.getData());
                }
            }

            @Override
            public void onFailure(String msg) {
                view.orderFail(msg);
            }
        });
    }


    /**
     * 发起支付
     *
     * @param oid
     */
    public void pay(String oid, float money, String detail) {
        String url = "http://api.example/card/api/v1/pay/alibaba/whk";
        RequestParams rp = new RequestParams();
        rp.addBodyParameter("type", "2");
        // money goes through String.valueOf(float), so 12.5f is sent as "12.5" and 10f as "10.0".
        rp.addBodyParameter("money", String.valueOf(money));
        // The url parameter carries the card-service endpoint defined above, which differs from
        // the endpoint the request is sent to.
        rp.addBodyParameter("url", url);
        rp.addBodyParameter("title", "文化卡商城订单");
        rp.addBodyParameter("detail", detail);
        rp.addBodyParameter("oid", oid);


        String orderUrl = "http://api.example/pay/api/region/alipay_rsa";

        // This bypasses the shared http client, so YPRequestCallback2's code check does not apply
        // and the raw reply is parsed directly.
        hu.send(HttpRequest.HttpMethod.POST, orderUrl, rp, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson g = new Gson();
                try {
                    PayNewJson orgjson = g.fromJson(responseInfo.result, PayNewJson.class);
                    view.paySuccess(orgjson);
                } catch (Exception e) {
                    view.payFail("解析失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // s is the failure text that xUtils supplies with the HttpException.
                view.payFail(s);
            }
        });

    }
}

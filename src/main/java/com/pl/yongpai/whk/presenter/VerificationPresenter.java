/*
 * Handles scanned ticket QR codes. requestDetail posts the code with user id and token and hands
 * the parsed QRTicketJson to freshDetail. verification posts the code with a number and reports
 * commintSuccess. Failures reach requestFail with the server code, or with 0 for transport errors
 * and for a number that is not positive.
 */
package com.pl.yongpai.whk.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.shake.json.BaseJson;
import com.obrenia.yongpai.utils.SpUtils;
import com.pl.yongpai.base.YPBasePresenter;
import com.pl.yongpai.http.YPRequestCallback2;
import com.pl.yongpai.whk.json.QRTicketJson;
import com.pl.yongpai.whk.view.VerificationView;

import java.util.HashMap;
import java.util.Map;

public class VerificationPresenter extends YPBasePresenter {

    private VerificationView view;

    public VerificationPresenter(Context context, VerificationView view) {
        super(context);
        this.view = view;
    }

    public void requestDetail(String qrcode) {
        Map<String, Object> map = new HashMap<>();
        // SpUtils.getInstance is called for each value, so user_id and token are read fresh on
        // each request.
        map.put("userId", SpUtils.getInstance(mContext).getString("user_id", ""));
        map.put("token", SpUtils.getInstance(mContext).getString("token", ""));
        map.put("qrCode", qrcode);
        http.post("http://api.example/card/api/v1/qr/scanning/ticket", map, new YPRequestCallback2() {
            @Override
            public void onSuccess(int responseCode, String msg, String json) {
                if (responseCode != 0) {
                    view.requestFail(msg, responseCode);
                } else {
                    BaseJson<QRTicketJson> org = new Gson().fromJson(json, new TypeToken<BaseJson<QRTicketJson>>() {
                    }.getType());
                    view.freshDetail(org.getData());
                }
            }

            @Override
            public void onFailure(String msg) {
                view.requestFail(msg, 0);
            }
        });
    }


    public void verification(String qr, int num) {
        // A number of zero or below never reaches the server: the view gets a fixed message with
        // code 0, the same code used for transport failures.
        if (num <= 0) {
            view.requestFail("已核銷", 0);
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("userId", SpUtils.getInstance(mContext).getString("user_id", ""));
        map.put("token", SpUtils.getInstance(mContext).getString("token", ""));
        map.put("qrCode", qr);
        map.put("number", num);
        http.post("http://api.example/card/api/v1/qr/scanning/ticket/clearance",map, new YPRequestCallback2() {
            @Override
            public void onSuccess(int responseCode, String msg, String json) {
                if (responseCode != 0) {
                    view.requestFail(msg, responseCode);
                } else {
                    // The success body is not parsed; code 0 alone is taken as proof that the
                    // clearance went through.
                    view.commintSuccess();
                }
            }

            @Override
            public void onFailure(String msg) {
                view.requestFail(msg, 0);
            }
        });
    }

}

/*
 * Posts a score request for the stored user and card, with the caller's reqId and reqType, to the
 * portal. The reply is parsed with Gson and routed to the listener by the hundreds digit of its
 * ret code.
 */
package com.obrenia.yongpai.zhukun.Apis;

import android.content.Context;

import com.google.gson.Gson;
import com.obrenia.yongpai.zhukun.BeanJson.GbxxScoreJson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class CadreLearnApi extends BaseApi {
    public CadreLearnApi(Context context) {
        super(context);
    }
    //发起得分请求信息
    public void ReqAddScore(String reqId, String reqType, final ActionCallBackListener<GbxxScoreJson> listener){
        // userId, cardid and token come from SpUtils storage and are empty strings when nothing
        // has been stored.
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId",getUserId());
        params.addBodyParameter("cardid",getCardId());
        params.addBodyParameter("reqId",reqId);
        params.addBodyParameter("reqType",reqType);
        params.addBodyParameter("token",getToken());

        final String url = "http://news-api.example/news/api/portal/req_add_score2";
        hu.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    Gson gson = new Gson();
                    GbxxScoreJson json =gson.fromJson(responseInfo.result,GbxxScoreJson.class);

                    int RetCode =Integer.parseInt(json.getRet());
                    // Integer division groups codes by hundreds: ret 0 to 99 is success, while 101
                    // gives 1 and 250 gives 2, and both report the numeric code with the server
                    // msg. Codes of 400 and above match no case, so the listener is not called.
                    switch(RetCode / 100){
                        case 0://成功
                            listener.onSuccess(json);
                            break;
                        case 1://有错误
                        case 2:
                        case 3:
                            listener.onFailure(RetCode,json.getMsg());
                            break;
                    }
                }catch (Exception e){
                    // A null body, malformed JSON or a non-numeric ret lands here and is reported
                    // as -1 with the exception message.
                    listener.onFailure(-1,e.getMessage());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                listener.onFailure(-1,msg);
            }
        });
    }


}

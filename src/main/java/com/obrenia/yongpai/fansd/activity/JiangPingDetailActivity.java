/*
 * Shows a prize's details as a server-rendered HTML page in a WebView, with the string extra "id"
 * appended to the page address. A loading dialog stays open until the WebView reports the page
 * finished. The WebView is cleared and destroyed with the activity.
 */
package com.obrenia.yongpai.fansd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.fansd.activity.Json.JPDetialJson;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;

public class JiangPingDetailActivity extends BaseActivity {
    @ViewInject(R.id.jpxq_web)
    private WebView wv;
    private String URL = "http://service.example/news/get_rewardoption_detail_html?id=";
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jpdetail);
        // Reads id before the address is built; without the extra, id is null and string
        // concatenation appends the text "null".
        getID();
        ViewUtils.inject(this);
        // The client is set before loadUrl so onPageFinished can close pd; the callback's null
        // check covers pd not yet existing.
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (null != pd && pd.isShowing()) {
                    pd.dismiss();
                }
            }
        });
        pd = new LoadingDialog(this);
        pd.show();
        wv.loadUrl(URL + id);
        Log.i("javaweb", URL+id);
        wv.reload();
    }

    private void getID() {
        Intent it = getIntent();
        id = it.getStringExtra("id");
}

    private void getData() {

        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("id", "" + id);
        requestParams.addBodyParameter("token", sp.getString("token", ""));
        hu.send(HttpRequest.HttpMethod.POST, "http://service.example/news/api/qianxinan/get_rewardoption_detail", requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                String json = responseInfo.result;
                JPDetialJson jpDetialJson = new Gson().fromJson(json, JPDetialJson.class);
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the WebView's child views and then destroys it, so it holds no resources after
        // the activity is gone.
        if (wv != null) {
            wv.removeAllViews();
            wv.destroy();
        }
    }

    @Override
    protected String initTitleCenterString() {
        return "奖品详情";
    }

    @Override
    protected View initTitleRightButton() {
        return null;
    }
}

/*
 * Validates and posts a comment on a news item. It picks the add or reply endpoint from the
 * comment ID, builds a signed parameter map and posts it through the inherited http client. The
 * server's reply code is turned into a login prompt or a toast before any caller callback is told
 * the result.
 */
package com.pl.yongpai.news.api;

import android.app.Activity;

import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.pl.base.utils.SpUtils;
import com.pl.yongpai.base.BaseApi;
import com.pl.yongpai.http.YPRequestCallback;

import java.util.HashMap;
import java.util.Map;

public class CommentApi extends BaseApi {

    public CommentApi(Activity context) {
        super(context);
    }

    public void postCommentNews(String newsid, int commentsId, String content, final YPRequestCallback callback) {
        // isEmpty reports which input is missing: 0 or 1 shows a toast and returns before any
        // request is built, and any other value falls through to the post.
        int state = isEmpty(newsid, content);
        switch (state) {
            case 0:
                ToastUtils.showDebug(mContext, "新闻ID为空");
                return;
            case 1:
                ToastUtils.showMessage(mContext, "您还未填写评论");
                return;
        }
        Map<String, Object> params = new HashMap<>();
        String postUrl;
        // A commentsId of 0 posts a new comment; any other value replies to that comment, and its
        // ID is put before signing so the signature covers it.
        if (commentsId == 0) {
            postUrl = "https://comments.example/news/api/add_comments";
        } else {
            params.put("commentsId", commentsId);
            postUrl = "https://comments.example/news/api/to_comments";
        }
        params.put("newsId", newsid);
        params.put("userId", getUserId());
        params.put("deviceId", getDeviceId());
        params.put("token", getToken());
        params.put("globalDateitem", SpUtils.get(mContext, "server_time", System.currentTimeMillis() + ""));
        // The sign covers only the parameters put so far, so content, added next, is outside the
        // signed set.
        String signStr = YongpaiUtils.getSign(params);
        params.put("sign", signStr);
        params.put("content", content);
        http.post(postUrl, params, new YPRequestCallback() {
            @Override
            public void onSuccess(int code, String msg, String retData) {
                // Codes 101 and 300 prompt a new login, while 102, 200, 201 and 800 show the
                // server message; the callback runs for every code.
                switch (code) {
                    case 101:
                    case 300:
                        showErrorLogin();
                        break;
                    case 102:
                    case 200:
                    case 201:
                    case 800:
                        ToastUtils.showMessage(mContext, msg);
                        break;
                }
                if (callback != null)
                    callback.onSuccess(code, msg, retData);
            }

            @Override
            public void onFailure(String errorMsg) {
                if (callback != null)
                    callback.onFailure(errorMsg);
            }

            @Override
            public void onFailure(Throwable throwable) {
                ToastUtils.showMessage(mContext, "评论失败，请再次尝试");
                if (callback != null)
                    callback.onFailure(throwable);
            }
        });
    }
}

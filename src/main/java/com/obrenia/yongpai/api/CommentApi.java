/*
 * Fetches the current user's paged comments, that user's top-level follow-up posts, and the child
 * replies under one follow-up, each by POSTing form parameters through the hu client inherited
 * from BaseApi. All three handle the response the same way. The body is parsed into a PageJson
 * with a TypeToken and ret is read as an integer: zero hands the whole PageJson to the listener,
 * and any other value forwards that code with the server's msg. Parse problems report -1, and
 * transport failures report -2 with a localized message from resources.
 */
package com.obrenia.yongpai.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.bean.PersonalComment;
import com.obrenia.yongpai.bean.PersonalCommentChild;
import com.obrenia.yongpai.beanJson.PageJson;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.zhukun.Apis.ActionCallBackListener;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pailian.qianxinan.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的评论 、 我的跟帖
 */

public class CommentApi extends BaseApi{

    public CommentApi(Context context) {
        super(context);
    }

    /**
     * 我的评论 -- 当前用户的评论列表
     *
     * @param pageSize 当前页面显示内容条数
     * @param pageNo   当前页数
     * @param listener 请求监听
     */
    public void my_comment_v3(int pageSize, int pageNo, final ActionCallBackListener<PageJson<List<PersonalComment>>> listener) {
        Map<String, Object> params = new HashMap<>();
        // The two list calls identify the user by getUserId() plus getToken(), both supplied by
        // BaseApi.
        params.put("userId", getUserId());
        params.put("pageSize", pageSize);
        params.put("pageNo", pageNo);
        params.put("token",getToken());
        hu.send(HttpRequest.HttpMethod.POST, "http://news-api.example/news2/api/qianxinan/my_comment_v3", HttpHelper.generateParams(params), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass keeps PersonalComment as the element type,
                    // so the list holds real beans rather than maps.
                    PageJson<List<PersonalComment>> pageJson = gson.fromJson(responseInfo.result, new TypeToken<PageJson<List<PersonalComment>>>() {
                    }.getType());
                    // ret is parsed twice. A null or non-numeric ret throws NumberFormatException,
                    // which the catch below turns into code -1, and so does a null pageJson from
                    // an empty body.
                    if (Integer.parseInt(pageJson.getRet()) != 0) {
                        listener.onFailure(Integer.parseInt(pageJson.getRet()), pageJson.getMsg());
                    } else {
                        // The listener gets the whole PageJson, so paging fields travel with the
                        // list.
                        listener.onSuccess(pageJson);
                    }
                } catch (Exception mE) {
                    // The catch also covers the listener's own onSuccess, so an exception thrown
                    // there results in a second callback, onFailure with -1.
                    mE.printStackTrace();
                    listener.onFailure(-1, "Json解析失败");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // The library's error and msg are dropped: callers always see -2 and the same
                // string resource. This lets them tell a network failure apart from a server error
                // or a parse error (-1).
                listener.onFailure(-2, mContext.getResources().getString(R.string.toast_error_connect));
            }
        });
    }

    /**
     * 我的跟帖  -- 获取当前用户的父跟帖列表
     *
     * @param pageSize 当前页面显示内容条数
     * @param pageNo   当前页数
     * @param listener 请求监听
     */
    public void my_review_comment_v3(int pageSize, int pageNo, final ActionCallBackListener<PageJson<List<PersonalComment>>> listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", getUserId());
        params.put("pageSize", pageSize);
        params.put("pageNo", pageNo);
        params.put("token",getToken());
        hu.send(HttpRequest.HttpMethod.POST, "http://news-api.example/news2/api/qianxinan/my_review_comment_v3", HttpHelper.generateParams(params), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    Gson gson = new Gson();
                    PageJson<List<PersonalComment>> pageJson = gson.fromJson(responseInfo.result, new TypeToken<PageJson<List<PersonalComment>>>() {
                    }.getType());
                    if (Integer.parseInt(pageJson.getRet()) != 0) {
                        // Same rule as my_comment_v3: any nonzero ret, positive or negative, is
                        // forwarded unchanged as the failure code.
                        listener.onFailure(Integer.parseInt(pageJson.getRet()), pageJson.getMsg());
                    } else {
                        listener.onSuccess(pageJson);
                    }
                } catch (Exception mE) {
                    mE.printStackTrace();
                    listener.onFailure(-1, "Json解析失败");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                listener.onFailure(-2, mContext.getResources().getString(R.string.toast_error_connect));
            }
        });
    }

    /**
     * 根据当前父跟帖(commentId)获取子跟帖列表
     *
     * @param pageSize 当前页面显示内容条数
     * @param pageNo   当前页数
     * @param listener 请求监听
     */
    public void my_child_review_comment_v3(String commentid, int pageSize, int pageNo,
                                           final ActionCallBackListener<PageJson<List<PersonalCommentChild>>> listener) {
        Map<String, Object> params = new HashMap<>();
        // Unlike the two calls above, this one sends no userId. The parent is named by the
        // lowercase commentid key, and only the token ties the request to the user.
        params.put("commentid", commentid);
        params.put("pageSize", pageSize);
        params.put("pageNo", pageNo);
        params.put("token",getToken());
        hu.send(HttpRequest.HttpMethod.POST, "http://news-api.example/news2/api/qianxinan/my_child_review_comment_v3", HttpHelper.generateParams(params), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    Gson gson = new Gson();
                    // Parsed with PersonalCommentChild as the element type; ret handling and error
                    // codes match the other two methods.
                    PageJson<List<PersonalCommentChild>> pageJson = gson.fromJson(responseInfo.result, new TypeToken<PageJson<List<PersonalCommentChild>>>() {
                    }.getType());
                    if (Integer.parseInt(pageJson.getRet()) != 0) {
                        listener.onFailure(Integer.parseInt(pageJson.getRet()), pageJson.getMsg());
                    } else {
                        listener.onSuccess(pageJson);
                    }
                } catch (Exception mE) {
                    mE.printStackTrace();
                    listener.onFailure(-1, "Json解析失败");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // As in the other methods, the transport failure is reported as -2, keeping it
                // apart from the -1 used for parse errors.
                listener.onFailure(-2, mContext.getResources().getString(R.string.toast_error_connect));
            }
        });
    }
}

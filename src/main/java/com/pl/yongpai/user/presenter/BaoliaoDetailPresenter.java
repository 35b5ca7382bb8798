/*
 * Drives the report detail screen. It loads one report, loads pages of its comments and of the
 * replies under one comment, posts a comment or reply, and sets a like on the report or on a
 * comment. Each public method builds its own parameter map, reads identity values from sp where
 * needed, and POSTs through the inherited http client. The callback turns the response code into a
 * call on the BaoliaoDetailView given to the constructor. No request state is kept between calls,
 * so requests can overlap and their results reach the view in whatever order the callbacks fire.
 */
package com.pl.yongpai.user.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.bean.interact.PostCommentBean;
import com.obrenia.yongpai.bean.interact.PostCommentChildBean;
import com.obrenia.yongpai.beanJson.PageJson;
import com.obrenia.yongpai.beanJson.ResponseCommentComit;
import com.obrenia.yongpai.beanJson.ResultJson;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.pl.yongpai.base.YPBasePresenter;
import com.pl.yongpai.helper.GsonHelper;
import com.pl.yongpai.http.YPRequestCallback;
import com.pl.yongpai.user.bean.BaoliaoDetail;
import com.pl.yongpai.user.view.BaoliaoDetailView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaoliaoDetailPresenter extends YPBasePresenter {

    /**
     * Single receiver for every result and error below. It is set once in the constructor and
     * captured by each anonymous callback.
     */
    private BaoliaoDetailView view;

    public BaoliaoDetailPresenter(Context context, BaoliaoDetailView view) {
        super(context);
        this.view = view;
    }

    public void getBaoliaoDetail(String baoliaoId) {
        Map<String, Object> params = new HashMap<String, Object>();

        // Missing preferences fall back to empty strings, so the request is still sent without a
        // user id or token rather than stopping here.
        params.put("userId", sp.getString("user_id", ""));
        params.put("token", sp.getString("token", ""));
        params.put("bid", baoliaoId);

        http.post("http://api.example/news/api/qianxinan/reported_material_detail_v4", params, new YPRequestCallback() {

            @Override
            public void onSuccess(int resCode, String resMsg, String resBody) {
                // The body is parsed before the code is checked, so it is parsed for error
                // responses too, but only case 0 reads the result.
                ResultJson<BaoliaoDetail> json = GsonHelper.getInstance().fromJson(resBody,
                        new TypeToken<ResultJson<BaoliaoDetail>>() {
                        }.getType());
                switch (resCode) {
                    case 0:
                        // Code 0 with no parsed body or no data ends in the same empty-data
                        // message as code 100, so the view cannot tell these cases apart.
                        if (json != null && json.getData() != null) {
                            view.freshDetailSuccess(json.getData());
                        } else {
                            view.freshDetailError("数据为空");
                        }
                        break;
                    case 100:
                        view.freshDetailError("数据为空");
                        break;

                    default:
                        view.freshDetailError(resMsg);
                        break;
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // Throwable failures are passed to the base callback rather than to the view here.
                // Only the String overload below calls freshDetailError.
                super.onFailure(error);
            }

            @Override
            public void onFailure(String resMsg) {
                view.freshDetailError(resMsg);
            }
        });
    }

    /**
     * 发送爆料评论
     *
     * @param baoliaoId
     * @param parentId  爆料评论添加回复，parnetId传递被回复评论的ID
     * @param comment
     */
    public void postBaoliaoComment(String baoliaoId, String parentId, String comment) {
        Map params = new HashMap();
        params.put("userId", sp.getString("user_id", ""));
        params.put("token", sp.getString("token", ""));
        params.put("baoliaoId", baoliaoId);
        // If server_time was never stored, the device's current time in milliseconds, as a string,
        // is sent instead.
        params.put("globalDateitem", sp.getString("server_time", "" + System.currentTimeMillis()));
        // The sign is computed at this point, so it covers only userId, token, baoliaoId and
        // globalDateitem. parentId and comment are put into the map afterwards, and moving this
        // line below them would change the signed set.
        params.put("sign", YongpaiUtils.getSign(params));
        // A null or empty parentId marks a top-level comment, and the key is then left out of the
        // request entirely.
        if (!TextUtils.isEmpty(parentId)) {
            params.put("parentId", parentId);
        }
        params.put("comment", comment);

        http.post("http://api.example/news2/api/qianxinan/comment", params, new YPRequestCallback() {

            @Override
            public void onSuccess(int status, String msg, String body) {

                switch (status) {
                    case 0:
                        ResponseCommentComit responseCommentComit = new Gson().fromJson(body,
                                ResponseCommentComit.class);
                        if (responseCommentComit != null) {
                            // For a top-level comment the new id comes first and the second
                            // argument is null. For a reply, parentId "42" with new id "77" gives
                            // commentSuccess("42", "77", comment). If the body does not parse, no
                            // view call is made.
                            if (TextUtils.isEmpty(parentId)) {
                                view.commentSuccess(responseCommentComit.getId(), null, comment);
                            } else {
                                view.commentSuccess(parentId, responseCommentComit.getId(), comment);
                            }
                        }
                        break;
                    // Code 103 is reported as an invalid token, separately from ordinary comment
                    // errors.
                    case 103:
                        view.tokenInvlidate();
                        break;

                    default:
                        view.commentError(msg);
                        break;
                }
            }

            @Override
            public void onFailure(String resMsg) {
                view.commentError(resMsg);
            }
        });
    }

    public void postBaoliaoParise(View targetView, String baoliaoId, int status) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", sp.getString("user_id", ""));
        params.put("deviceId", YongpaiUtils.getDeviceId(mContext));
        params.put("baoliaoId", baoliaoId);
        // status is sent as given and echoed back on success with targetView. No body is parsed,
        // so the view updates the tapped widget from the values it already holds.
        params.put("status", status);
        http.post("http://api.example/news2/api/qianxinan/likes", params, new YPRequestCallback() {

            @Override
            public void onSuccess(int resCode, String resMsg, String resBody) {
                switch (resCode) {
                    case 0:

                        view.pariseSuccess(targetView, status);
                        break;

                    default:
                        view.pariseError(resMsg);
                        break;
                }
            }

            @Override
            public void onFailure(String resMsg) {
                view.pariseError(resMsg);
            }
        });
    }

    public void postBaoliaoCommentParise(View targetView, int position, String commentId, int status) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", sp.getString("user_id", ""));
        params.put("deviceId", YongpaiUtils.getDeviceId(mContext));
        params.put("cid", commentId);
        params.put("status", status);
        http.post("http://api.example/news2/api/qianxinan/child_likes", params, new YPRequestCallback() {

            @Override
            public void onSuccess(int resCode, String resMsg, String resBody) {
                switch (resCode) {
                    case 0:

                        // position and status come back unchanged, so the view can update the row
                        // and widget the like was set from.
                        view.commentPariseSuccess(targetView, position, status);
                        break;

                    default:
                        view.commentPariseError(resMsg);
                        break;
                }
            }

            @Override
            public void onFailure(String resMsg) {
                view.commentPariseError(resMsg);
            }
        });
    }

    public void getBaoliaoCommentList(String baoliaoId, final int pageNo, final int pageSize) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("deviceId", YongpaiUtils.getDeviceId(mContext));
        params.put("baoliaoId", baoliaoId);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);

        http.post("http://api.example/news2/api/qianxinan/comment_page", params, new YPRequestCallback() {

            @Override
            public void onSuccess(int resCode, String resMsg, String resBody) {
                switch (resCode) {
                    case 0:
                    // 110 is handled exactly like 0. The body is parsed, and an empty or missing
                    // list becomes the no-data case.
                    case 110:
                        PageJson<List<PostCommentBean>> json = new Gson().fromJson(resBody,
                                new TypeToken<PageJson<List<PostCommentBean>>>() {
                                }.getType());
                        List<PostCommentBean> dataList = json != null ? json.getData() : null;
                        boolean hasNoData = dataList == null || dataList.isEmpty();
                        // A page past the first with no data goes straight to no-data. Page 1 with
                        // no data reaches the same call through the else branch below. For
                        // example, pageNo 1 with an empty list gives freshCommentListNoData, and
                        // pageNo 2 with ten items gives freshCommentListSuccess(2, items).
                        if (pageNo > 1 & hasNoData) {
                            view.freshCommentListNoData();
                            break;
                        }
                        if (json != null && !hasNoData) {
                            view.freshCommentListSuccess(pageNo, dataList);
                        } else {
                            view.freshCommentListNoData();
                        }
                        break;
                    default:
                        view.freshCommentListError(resMsg);
                        break;
                }
            }

            @Override
            public void onFailure(String resMsg) {

                view.freshCommentListError(resMsg);
            }
        });
    }

    public void getBaoliaoCommentChildList(String baoliaoId, final String commentId, final int pageNo,
            int pageSize) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("deviceId", YongpaiUtils.getDeviceId(mContext));
        params.put("baoliaoId", baoliaoId);
        params.put("cid", commentId);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);

        http.post("http://api.example/news2/api/qianxinan/child_comment_page", params,
                new YPRequestCallback() {

                    @Override
                    public void onSuccess(int resCode, String resMsg, String resBody) {
                        switch (resCode) {
                            case 0:
                                PageJson<List<PostCommentChildBean>> json = new Gson().fromJson(resBody,
                                        new TypeToken<PageJson<List<PostCommentChildBean>>>() {
                                        }.getType());
                                List<PostCommentChildBean> dataList = json != null ? json.getData() : null;
                                if (json != null && dataList != null && !dataList.isEmpty()) {
                                    // commentId is passed back so the view can attach this page of
                                    // replies under the right parent comment.
                                    view.freshCommentChildListSuccess(commentId, pageNo, dataList);
                                } else {
                                    view.freshCommentChildListNoData();
                                }
                                break;
                            // Unlike the top-level list, 110 here skips parsing and reports no
                            // data directly.
                            case 110:

                                view.freshCommentChildListNoData();
                                break;
                            default:
                                view.freshCommentChildListError(resMsg);
                                break;
                        }
                    }

                    @Override
                    public void onFailure(String resMsg) {

                        view.freshCommentChildListError(resMsg);
                    }
                });
    }
}

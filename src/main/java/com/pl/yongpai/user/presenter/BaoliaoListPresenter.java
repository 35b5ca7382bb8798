/*
 * Drives the report list screen. It loads pages of reports, sets a like on one report, and loads
 * the header info of a circle. Each method builds a parameter map, adds identity values from sp
 * depending on the login flag, and POSTs through the inherited http client. Its callback turns the
 * response code into one call on the BaoliaoListView given to the constructor. Requests share no
 * state apart from that view, so results can arrive in any order.
 */
package com.pl.yongpai.user.presenter;

import android.content.Context;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.bean.interact.HotpostBean;
import com.obrenia.yongpai.beanJson.ResultJson;
import com.obrenia.yongpai.beanJson.interact.CircleHomeListJson;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.pl.yongpai.base.YPBasePresenter;
import com.pl.yongpai.http.YPRequestCallback;
import com.pl.yongpai.user.view.BaoliaoListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaoliaoListPresenter extends YPBasePresenter {

    private BaoliaoListView view;

    public BaoliaoListPresenter(Context context, BaoliaoListView view) {
        super(context);
        this.view = view;
    }

    public void postBaoliaoList(final int pageNo, int pageSize) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        // userId, token and deviceId are sent only when isLogined is true. Anonymous requests
        // carry just the paging values, whereas getCircleBaoliaoInfo always sends deviceId.
        if (sp.getBoolean("isLogined", false)) {
            params.put("userId", sp.getString("user_id", ""));
            params.put("token", sp.getString("token", ""));
            params.put("deviceId", YongpaiUtils.getDeviceId(mContext));
        }
        http.post("http://api.example/news2/api/qianxinan/rebellion_page", params, new YPRequestCallback() {

            @Override
            public void onSuccess(int resCode, String resMsg, String resBody) {

                switch (resCode) {
                    case 0:
                        ResultJson<List<HotpostBean>> json = new Gson().fromJson(resBody,
                                new TypeToken<ResultJson<List<HotpostBean>>>() {
                                }.getType());
                        // When the body parses, getData() is passed on even if it is null. A body
                        // that does not parse causes no view call.
                        if (json != null) {
                            view.freshBaoliaoList(pageNo, json.getData());
                        }
                        break;
                    // 110 reports the requested page with a null list, leaving the view to treat
                    // it as an empty or final page.
                    case 110:
                        view.freshBaoliaoList(pageNo, null);
                        break;

                    default:

                        view.freshError(resMsg);
                        break;
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // Throwable failures go to the base callback. Only the String overload below
                // reaches freshError.
                super.onFailure(error);
            }

            @Override
            public void onFailure(String resMsg) {
                view.freshError(resMsg);
            }
        });
    }

    public void postBaoliaoParise(View targetView, HotpostBean bean, int status) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", sp.getString("user_id", ""));
        params.put("deviceId", YongpaiUtils.getDeviceId(mContext));
        params.put("baoliaoId", bean.getBaoliaoId());
        params.put("status", status);
        http.post("http://api.example/news2/api/qianxinan/likes", params, new YPRequestCallback() {

            @Override
            public void onSuccess(int resCode, String resMsg, String resBody) {
                switch (resCode) {
                    case 0:

                        // The same bean and status are handed back, so the view can update that
                        // item and the tapped widget without reloading the list.
                        view.pariseSuccess(targetView, bean, status);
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

    public void getCircleBaoliaoInfo(String circleId) {
        Map<String, Object> params = new HashMap<String, Object>();
        if (sp.getBoolean("isLogined", false)) {
            params.put("userId", sp.getString("user_id", ""));
            params.put("token", sp.getString("token", ""));
        }
        // deviceId is sent whether or not the user is logged in.
        params.put("deviceId", YongpaiUtils.getDeviceId(mContext));
        params.put("id", circleId);
        // The request always asks for page 1 of 20 with lastModify 0. Only the circle part of the
        // response is used.
        params.put("pageNo", 1);
        params.put("pageSize", 20);
        params.put("lastModify", 0);

        http.post("http://api.example/news2/api/qianxinan/circle_home", params, new YPRequestCallback() {

            @Override
            public void onSuccess(int resCode, String resMsg, String resBody) {

                switch (resCode) {
                    case 0:
                        CircleHomeListJson json = new Gson().fromJson(resBody, CircleHomeListJson.class);
                        if (json != null) {
                            // A body that does not parse yields freshCircleInfo(null) rather than
                            // an error, so the view must handle a null circle.
                            view.freshCircleInfo(json.getCircle());
                        } else {
                            view.freshCircleInfo(null);
                        }
                        break;

                    default:
                        view.freshCircleInfoError(resMsg);
                        break;
                }
            }

            @Override
            public void onFailure(String resMsg) {
                view.freshCircleInfoError(resMsg);
            }
        });
    }
}

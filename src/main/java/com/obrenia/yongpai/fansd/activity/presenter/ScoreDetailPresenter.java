/*
 * Requests one page of the signed-in user's score detail entries and hands the outcome to an
 * IScoreDetailView. requsetScoreDetail builds a parameter map from a type filter, a date range and
 * a page number, and adds the user id and token stored in SpUtils. It then sends the map as a POST
 * through the HttpUtils given to the constructor. The callback parses the reply with Gson: a ret
 * of 0 sends the data list and the pull-to-refresh flag to the view. A non-zero ret, a parse error
 * or a connection failure each end in showError.
 */
package com.obrenia.yongpai.fansd.activity.presenter;

import com.google.gson.Gson;
import com.obrenia.yongpai.beanJson.score.ScoreBean;
import com.obrenia.yongpai.fansd.activity.view.IScoreDetailView;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.utils.SpUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class ScoreDetailPresenter {
    private HttpUtils hu;
    private IScoreDetailView scoreDetailView;
    private SpUtils sp;
    public ScoreDetailPresenter(HttpUtils hu,IScoreDetailView scoreDetailView,SpUtils sp) {
        this.hu=hu;
        this.scoreDetailView=scoreDetailView;
        this.sp=sp;
    }

    public void requsetScoreDetail(String type,String startDate,String endDate,int pageNo,final boolean isPullToFresh){
        Map<String, Object> map = new HashMap<>();
        // The one label compared here is sent as an empty type, and every other value is sent
        // unchanged; type must not be null, or equals throws a NullPointerException before any
        // request is made.
        if (type.equals("全部")) {
            map.put("type", "");

        }else {
            map.put("type", type);
        }
        // A missing user_id or token falls back to an empty string, and the request is still sent,
        // so the server's reply decides the outcome.
        map.put("userId", sp.getString("user_id", ""));
        map.put("startDate", startDate);
        map.put("endDate", endDate);
        map.put("token", sp.getString("token", ""));
        map.put("pageNo", pageNo);

        hu.send(HttpRequest.HttpMethod.POST, "http://api.example/news/api/qianxinan/score_detail",
                HttpHelper.generateParams(map), new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> result) {
                        // The try block covers the Gson parse, the integer parse of ret and the
                        // view calls. An empty body, a non-numeric ret or an exception thrown
                        // inside showScoreDetail all end in the same JSON error message.
                        try {
                            ScoreBean scoreBean = new Gson().fromJson(result.result, ScoreBean.class);
                            int ret = Integer.parseInt(scoreBean.getRet());
                            if(ret==0){
                                // isPullToFresh is final so the anonymous callback can capture it,
                                // and it reaches the view unchanged with the page that this
                                // request produced.
                                scoreDetailView.showScoreDetail(scoreBean.getData(),isPullToFresh);
                            }else {
                                scoreDetailView.showError(scoreBean.getMsg());
                            }
                        }catch (Exception e){
                            scoreDetailView.showError("Json解析失败");
                        }
                    }
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // The library's error object and message are ignored, and the view always
                        // gets the same fixed connection-failure text.
                        scoreDetailView.showError("服务器连接失败");
                    }
                });

    }

}

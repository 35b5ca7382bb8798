/*
 * Client for the answer-training and exam feature. It fetches the quiz configuration, paged
 * practice questions, exam questions for a card number, and per-question explanation HTML, and it
 * saves a scored result. Each method builds a parameter map and posts it through this instance's
 * HttpUtils. Most callbacks parse the body with Gson into a response bean, and its error field
 * decides between listener.onFailure and onSuccess with the bean's data. Shared preferences link
 * the calls: getAnswerConfig stores the config's lastModify, and saveAnswerResult reads the server
 * time and the stored user name, position and department keys.
 */
package com.obrenia.yongpai.api;

import android.content.Context;

import com.google.gson.Gson;
import com.obrenia.yongpai.JobPart.Apis.ActionCallBackListener;
import com.obrenia.yongpai.bean.commission.CommissionBean;
import com.obrenia.yongpai.bean.commission.TrainingSubjectBean;
import com.obrenia.yongpai.beanJson.commission.AnswerConfigJson;
import com.obrenia.yongpai.beanJson.commission.AnswerResultJson;
import com.obrenia.yongpai.beanJson.commission.AnswerTrainingSubjectJson;
import com.obrenia.yongpai.utils.DBHelper;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.utils.SpUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommissionApi {
    /**
     * Kept for reading the version code in getAnswerConfig.
     */
    private Context mContext;
    private SpUtils sp;
    public static final String GETLOGINTICKETS_SOAP_ACTION = "";
    public static final int TIME_OUT = 30 * 1000;

    /**
     * Created in the constructor with 8000 and the app's user agent; TIME_OUT is not passed to it.
     */
    protected HttpUtils hu;
    private DbUtils db;

    public CommissionApi(Context context) {
        mContext = context;
        db = DBHelper.getInstance(context);
        sp = SpUtils.getInstance(context);
        hu = new HttpUtils(8000, YongpaiUtils.getUserAgent(context));
    }

    public void getAnswerConfig(final String lastModify, final ActionCallBackListener<CommissionBean> listener){
        Map<String, Object> map = new HashMap<>();
        // A null lastModify is sent as an empty string, so the parameter is always present.
        map.put("lastModify", lastModify == null ? "" : lastModify);
        // appBuild is the installed version code, read from the context on every call.
        map.put("appBuild", YongpaiUtils.getVersionCode(mContext));
        hu.send(HttpRequest.HttpMethod.POST, "http://news-api.example/yp2/jw/get_answer_config", HttpHelper.generateParams(map), new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                try {
                    Gson gson = new Gson();
                    AnswerConfigJson answerConfig = gson.fromJson(info.result, AnswerConfigJson.class);
                    // Any nonzero error is a failure carrying the server's code and errormsg, and
                    // data is not delivered in that case.
                    if (answerConfig.getError() != 0){
                        listener.onFailure(answerConfig.getError(),answerConfig.getErrormsg());
                    } else {
                        // The new value is stored before the listener runs, so a listener that
                        // reads answer_config_lastmodify already sees it. A null lastModify in the
                        // reply leaves the previous stored value in place.
                        if (answerConfig.getLastModify() != null){
                            sp.put("answer_config_lastmodify",answerConfig.getLastModify());
                        }
                        listener.onSuccess(answerConfig.getData());
                    }
                } catch (Exception e) {
                    // Besides malformed JSON, a null parsed object from an empty body, or an
                    // exception thrown inside the listener's onSuccess, also ends up here as code
                    // -1.
                    listener.onFailure(-1, "Json解析失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Network errors pass the library's message through with code -1, the same code
                // used for a parse failure.
                listener.onFailure(-1, s);
            }
        });
    }

    /**
     * 获取练习题
     * @param configId
     * @param pageNo
     * @param pageSize
     * @param listener
     */
    public void getAnswerTrainingSubject(int configId,
                                               int pageNo,
                                               int pageSize,
                                               final ActionCallBackListener<List<TrainingSubjectBean>> listener){
        Map<String,Object> params = new HashMap<>();
        params.put("configId",configId);
        params.put("pageNo",pageNo);
        params.put("pageSize",pageSize);
        hu.send(HttpRequest.HttpMethod.POST, "http://news-api.example/yp2/jw/get_answer_training_subject", HttpHelper.generateParams(params),
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            Gson gson = new Gson();
                            AnswerTrainingSubjectJson bigJson = gson.fromJson(responseInfo.result, AnswerTrainingSubjectJson.class);
                            // Here error must be exactly 0, unlike getAnswerTestSubject, which
                            // divides by 100 first.
                            if (bigJson.getError() != 0) {
                                listener.onFailure(bigJson.getError(),bigJson.getErrormsg());
                            }else {
                                listener.onSuccess(bigJson.getData());
                            }
                        } catch (Exception e) {
                            listener.onFailure(-1, "Json解析失败");
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        listener.onFailure(-1, s);
                    }
                });
    }

    /**
     * 根据题目ID获取解析
     * @param subjectId
     */
    public void getAnswerCaseHtml(int subjectId,final ActionCallBackListener<String> listener){
        Map<String,Object> params = new HashMap<>();
        params.put("subjectId",subjectId);
        hu.send(HttpRequest.HttpMethod.POST, "http://news-api.example/yp2/jw/get_answer_casehtml", HttpHelper.generateParams(params),
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            // The body is handed over raw, with no JSON parsing. The catch fires
                            // only if the listener itself throws, and it then reports a parse
                            // failure.
                            listener.onSuccess(responseInfo.result);
                        } catch (Exception e) {
                            listener.onFailure(-1, "Json解析失败");
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        listener.onFailure(-1, s);
                    }
                });
    }

    /**
     * 根据回答结果获取正确答案
     * @param subjectId
     * @param blRight
     */
    public void getAnswerResultHtml(int subjectId,boolean blRight,final ActionCallBackListener<String> listener){
        Map<String,Object> params = new HashMap<>();
        params.put("subjectId",subjectId);
        params.put("blRight",blRight);
        hu.send(HttpRequest.HttpMethod.POST, "http://news-api.example/yp2/jw/get_answer_resulthtml", HttpHelper.generateParams(params),
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            Gson gson = new Gson();

                        } catch (Exception e) {
                            listener.onFailure(-1, "Json解析失败");
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        listener.onFailure(-1, s);
                    }
                });
    }

    /**
     * 获取考试题
     * @param configId
     */
    public void getAnswerTestSubject(int configId,String cardNo,final ActionCallBackListener<List<TrainingSubjectBean>> listener){
        Map<String,Object> params = new HashMap<>();
        params.put("configId",configId);
        // Exam questions are requested by config and card number, with no paging parameters,
        // unlike the practice question call.
        params.put("cardNo",cardNo);
        hu.send(HttpRequest.HttpMethod.POST, "http://news-api.example/yp2/jw/get_answer_test_subject_ex", HttpHelper.generateParams(params),
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            Gson gson = new Gson();
                            AnswerTrainingSubjectJson bigJson = gson.fromJson(responseInfo.result, AnswerTrainingSubjectJson.class);
                            // Integer division makes every error from -99 to 99 count as success.
                            // An error of 0 or 5 gives 0 and delivers data, while 100 or 101 gives
                            // 1 and reports failure with the server's full code.
                            if (bigJson.getError() / 100 != 0) {
                                listener.onFailure(bigJson.getError(),bigJson.getErrormsg());
                            }else {
                                listener.onSuccess(bigJson.getData());
                            }
                        } catch (Exception e) {
                            listener.onFailure(-1, "Json解析失败");
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        listener.onFailure(-1, s);
                    }
                });
    }

    /**
     * 保存答题结果
     * @param configId
     * @param cardNo
     * @param score
     * @param listener
     */
    public void saveAnswerResult(int configId,String cardNo,double score,final ActionCallBackListener<Map<String,String>> listener){
        Map<String,Object> params = new HashMap<>();
        params.put("configId",configId);
        params.put("cardNo",cardNo);
        // The stored server time is parsed to a long here. A stored value that is not a decimal
        // number makes parseLong throw on the calling thread before any request is sent, and the
        // listener is not called.
        params.put("globalDateItem",Long.parseLong(sp.getString( "server_time", System.currentTimeMillis() + "")));
        // Rounds to one decimal place, half up, before signing, so 87.25 becomes 87.3 and 87.24
        // becomes 87.2. new BigDecimal(double) keeps the exact binary value, so a score whose
        // binary form lies just under a .x5 boundary rounds down.
        BigDecimal bd = new BigDecimal(score);
        bd = bd.setScale(1,BigDecimal.ROUND_HALF_UP);
        params.put("score",bd.doubleValue());
        // The sign is computed over configId, cardNo, globalDateItem and the rounded score only.
        // username, position and department are added afterwards and are not part of it.
        params.put("sign",YongpaiUtils.getSign(params));
        // These three values are read from preferences under the keys shown and are sent as empty
        // strings when missing.
        params.put("username",sp.getString("jwks_user_name",""));
        params.put("position",sp.getString("jwks_user_positon",""));
        params.put("department",sp.getString("jwks_user_department",""));
        hu.send(HttpRequest.HttpMethod.POST, "http://news-api.example/yp2/jw/save_answer_result", HttpHelper.generateParams(params),
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            Gson gson = new Gson();
                            AnswerResultJson answerResultJson = gson.fromJson(responseInfo.result,AnswerResultJson.class);
                            if (answerResultJson.getError() != 0){
                                listener.onFailure(answerResultJson.getError(),answerResultJson.getErrormsg());
                            }else {
                                // On error 0 the listener receives the result's data map as the
                                // bean returns it.
                                listener.onSuccess(answerResultJson.getData());
                            }
                        } catch (Exception e) {
                            listener.onFailure(-1, "Json解析失败");
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        listener.onFailure(-1, s);
                    }
                });
    }
}

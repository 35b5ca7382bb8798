/*
 * Opens an entrance screen whose banner image comes from an answer-config request. The POST
 * callback parses the reply with Gson and posts either a success message carrying the config bean
 * or a failure code to netHandler. The handler holds the activity only through a WeakReference and
 * drops messages once the activity is gone. On success, bindImage shows the image and makes it
 * open CommissionDtMainActivity; any other message hides the image.
 */
package com.obrenia.yongpai.activity.probity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.obrenia.yongpai.activity.commission.CommissionDtMainActivity;
import com.obrenia.yongpai.api.CommissionApi;
import com.obrenia.yongpai.bean.commission.CommissionBean;
import com.obrenia.yongpai.beanJson.commission.AnswerConfigJson;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;
import com.pl.base.utils.LogUtils;
import com.pl.yongpai.helper.UIHelper;
import com.ta.utdid2.android.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ProbityEntranceActivity extends AppCompatActivity {

    /**
     * The what codes that getAnswerConfig's callback sends to MyNetHandler; GET_DATE_SUC carries
     * the bean in obj.
     */
    public static final int GET_DATE_SUC = 101;
    public static final int GET_DATE_FAIL = 102;

    @ViewInject(R.id.iv_entrance)
    private ImageView iv_entrance;

    private CommissionApi Apis;

    private String lastModify;

    private HttpUtils hu;

    private final Handler netHandler = new MyNetHandler(this);
    ExecutorService threadService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_probity_entrance);
        ViewUtils.inject(this);
        Apis = new CommissionApi(this);
        // hu must be set before getAnswerConfig, which sends through it.
        hu = HttpHelper.getInstance();
        threadService = Executors.newSingleThreadExecutor();
        getAnswerConfig();
    }

    private void getAnswerConfig() {
        Map<String, Object> params = new HashMap<String, Object>();
        // 最后修改时间(string)，此处传空
        params.put("lastModify", "");
        // 客户端版本号(int)
        params.put("appBuild", YongpaiUtils.getVersionCode(this));
        hu.send(HttpRequest.HttpMethod.POST, "http://api.example/yp2/jw/get_answer_config",
                HttpHelper.generateParams(params),
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            Gson gson = new Gson();
                            AnswerConfigJson entity = gson.fromJson(
                                    responseInfo.result,
                                    AnswerConfigJson.class);
                            // A non-zero error field from the server counts as failure, the same
                            // as a parse error.
                            if (entity.getError() != 0) {
                                netHandler.sendEmptyMessage(GET_DATE_FAIL);
                            } else {
                                Message message = new Message();
                                message.what = GET_DATE_SUC;
                                message.obj = entity.getData();
                                netHandler.sendMessage(message);
                            }
                        } catch (Exception e) {
                            LogUtils.w(e.toString());
                            netHandler.sendEmptyMessage(GET_DATE_FAIL);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // Transport failures are only logged; no message reaches the handler, so
                        // the image keeps whatever state the layout gave it.
                        LogUtils.w(s);
                    }
                });

    }

    /**
     * It is static and holds the activity weakly, so queued messages do not keep a closed activity
     * alive.
     */
    private static class MyNetHandler extends Handler {
        private final WeakReference<ProbityEntranceActivity> mActivity;

        public MyNetHandler(ProbityEntranceActivity activity) {
            mActivity = new WeakReference<ProbityEntranceActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The activity may have been collected after the request was sent; in that case the
            // message is dropped.
            if (mActivity.get() == null) {
                return;
            }
            switch (msg.what) {
                // Placed before the case, the default still matches every what except
                // GET_DATE_SUC, so GET_DATE_FAIL and any other code hide the image.
                default:
                    mActivity.get().iv_entrance.setVisibility(View.GONE);
                    break;
                case GET_DATE_SUC:
                    CommissionBean entance = (CommissionBean) msg.obj;
                    mActivity.get().bindImage(entance.getImgUrl());
                    break;
            }
        }
    }

    private void bindImage(String imgUrl) {
        // With an empty URL, the image is neither loaded nor made clickable.
        if (!StringUtils.isEmpty(imgUrl)) {
            UIHelper.displayImage(this, iv_entrance, imgUrl);
            iv_entrance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ProbityEntranceActivity.this, CommissionDtMainActivity.class);
                    startActivity(intent);
                }
            });
        }
    }
}

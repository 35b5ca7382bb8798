/*
 * Shows the result of a finished test. The score, configId and type come from the intent, and the
 * cached answer configuration comes from SpUtils. If the score is non-zero and the configuration
 * requires login, the result is saved first. The handler then chains the subject query, so the
 * save always completes before the query is submitted. Otherwise the query runs at once. The next
 * button starts disabled and is enabled only when the subject query succeeds. All requests share
 * one single-thread executor that onDestroy shuts down.
 */
package com.obrenia.yongpai.activity.commission;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrenia.yongpai.JobPart.Apis.ActionCallBackListener;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.api.CommissionApi;
import com.obrenia.yongpai.bean.commission.CommissionBean;
import com.obrenia.yongpai.bean.commission.TrainingSubjectBean;
import com.obrenia.yongpai.utils.JSonUtil;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.widget.CustomTitleBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pailian.qianxinan.R;
import com.ta.utdid2.android.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CommissionTestFinishActivity extends BaseActivity implements
        View.OnClickListener {
    public static final int SAVE_ANSWER_RESULT_DATE_SUC = 101;
    public static final int SAVE_ANSWER_RESULT_DATE_FAIL = 102;


    @ViewInject(R.id.tv_test_msg)
    TextView tv_test_msg;

    @ViewInject(R.id.ll_test_msg)
    LinearLayout ll_test_msg;

    @ViewInject(R.id.tv_test_name)
    TextView tv_test_name;

    @ViewInject(R.id.tv_test_cj)
    TextView tv_test_cj;

    @ViewInject(R.id.tv_zg_fs)
    TextView tv_zg_fs;

    @ViewInject(R.id.tv_test_finish_back)
    TextView tv_test_finish_back;

    @ViewInject(R.id.tv_test_finish_next)
    TextView tv_test_finish_next;

    private CommissionApi Apis;
    private double score;
    private String msgTip;
    private String cardNo;
    private CommissionBean commissionBean;
    private int configId;
    private int type;
    private CustomTitleBar titleBar;
    ExecutorService threadService;
    private final Handler netHandler = new MyNetHandler(this);

    private static class MyNetHandler extends Handler {
        private final WeakReference<CommissionTestFinishActivity> mActivity;

        public MyNetHandler(CommissionTestFinishActivity activity) {
            mActivity = new WeakReference<CommissionTestFinishActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages arriving after onDestroy are dropped. Otherwise getAnswerTestSubject would
            // submit to a shut-down executor, which throws RejectedExecutionException.
            if (mActivity.get() == null || mActivity.get().threadService.isShutdown()) {
                return;
            }
            Map<String, String> map = null;
            switch (msg.what) {
                case SAVE_ANSWER_RESULT_DATE_SUC:
                    map = (Map<String, String>) msg.obj;
                    if (map != null) {
                        mActivity.get().msgTip = map.get("msg");
                        if (!StringUtils.isEmpty(map.get("msg"))) {
                            // Any server message is appended to the greeting, after text such as
                            // "本次成绩为85.0分。" when the score is 85.
                            mActivity.get().tv_test_name.setText(mActivity.get().tv_test_name.getText() + map.get("msg"));
                        }
                    }
                    // Whether or not the save succeeded, the subject query still runs, so the next
                    // button can be enabled.
                    mActivity.get().getAnswerTestSubject();
                    break;
                case SAVE_ANSWER_RESULT_DATE_FAIL:
                    mActivity.get().getAnswerTestSubject();
                    break;
                default:
                    break;
            }
        }
    }

    ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commission_test_finish);
        ViewUtils.inject(this);
        Apis = new CommissionApi(this);
        threadService = Executors.newSingleThreadExecutor();
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        threadService.shutdown();
        super.onDestroy();
    }

    @Override
    protected String initTitleCenterString() {
        return "专题考试";
    }

    @Override
    protected View initTitleRightButton() {
        return null;
    }

    @Override
    protected View initTitleLeftButton() {
        ImageView titleLeftImageView = new ImageView(this);
        titleLeftImageView.setImageResource(R.drawable.detail_back_n);
        titleLeftImageView.setScaleType(ImageView.ScaleType.CENTER);
        titleLeftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The score is stored before returning to the main screen so it is available
                // there.
                sp.put("jwdt_answer_score", score);
                Intent intent = new Intent(CommissionTestFinishActivity.this,
                        CommissionDtMainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        return titleLeftImageView;
    }

    private void initData() {
        commissionBean = JSonUtil.json2Any(sp.getString("jwdt_answer_config", "")
                , CommissionBean.class);
        // The defaults are the fields' own zero values, so missing extras give a score of 0.0 and
        // a configId and type of 0.
        score = getIntent().getDoubleExtra("score", score);
        configId = getIntent().getIntExtra("configId", configId);
        type = getIntent().getIntExtra("type", type);
        // Only for configurations that need login is cardNo read. Otherwise it stays null for both
        // requests, and the greeting omits the user name.
        if (commissionBean != null && !commissionBean.isBlNotLogin()) {
            cardNo = sp.getString("jwks_card_no", "");
            tv_test_name.setText(sp.getString("jwks_user_name", "") + "，本次成绩为" + score
                    + "分。");
        } else {
            tv_test_name.setText("本次成绩为" + score + "分。");
        }
        // The next button is disabled before any request starts, so it cannot be used until the
        // query succeeds.
        refreshButtonViewDefault();
        // A score of exactly 0.0 is never saved; only the subject query runs.
        if (score != 0) {
            if (commissionBean != null && !commissionBean.isBlNotLogin()) {
                saveAnswerResult();
            } else {
                getAnswerTestSubject();
            }
        } else {
            //刷新按钮
            getAnswerTestSubject();
        }
    }

    private void initView() {
        titleBar = this.getTitlebar();
        titleBar.setBackgroundColor(Color.parseColor("#F6F6F6"));
        this.changeTitleTextColor(getResources().getColor(android.R.color.black));

        // Type 1 hides the message block; every other value shows it.
        if (type == 1) {
            ll_test_msg.setVisibility(View.GONE);
        } else {
            ll_test_msg.setVisibility(View.VISIBLE);
        }
        tv_test_cj.setText("");
        // String.valueOf on a double always prints a decimal part: 90 shows as "90.0" and 92.5 as
        // "92.5".
        tv_zg_fs.setText(String.valueOf(score));
    }

    private void saveAnswerResult() {
        pd.setDialogText("正在初始化数据...");
        pd.show();
        threadService.execute(
                new Thread(new Runnable() {
                    public void run() {
                        // Both outcomes go through netHandler, and both lead to
                        // getAnswerTestSubject, so the query always follows the save.
                        Apis.saveAnswerResult(configId, cardNo, score, new ActionCallBackListener<Map<String, String>>() {
                            @Override
                            public void onSuccess(Map<String, String> map) {
                                if (pd != null && pd.isShowing()) {
                                    pd.dismiss();
                                }
                                Message msg = new Message();
                                msg.what = SAVE_ANSWER_RESULT_DATE_SUC;
                                msg.obj = map;
                                netHandler.sendMessage(msg);
                            }

                            @Override
                            public void onFailure(int errorEvent, String message) {
                                if (pd != null && pd.isShowing()) {
                                    pd.dismiss();
                                }
                                Message msg = new Message();
                                msg.what = SAVE_ANSWER_RESULT_DATE_FAIL;
                                netHandler.sendMessage(msg);
                            }
                        });
                    }
                })
        );
    }

    @Override
    @OnClick({R.id.tv_test_finish_back, R.id.tv_test_finish_next})
    public void onClick(View v) {
        switch (v.getId()) {
            // Back returns to the question-bank picker, and next opens the test screen; both
            // finish this screen so it is not left on the back stack.
            case R.id.tv_test_finish_back:
                Intent intent = new Intent(CommissionTestFinishActivity.this,
                        CommissionTkLxPickNoActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.tv_test_finish_next:
                Intent intent0 = new Intent(CommissionTestFinishActivity.this,
                        CommissionTestActivity.class);
                startActivity(intent0);
                finish();
                break;
            default:
                break;
        }
    }

    private void getAnswerTestSubject() {
        pd.setDialogText("正在查询数据...");
        pd.show();
        threadService.execute(
                new Thread(new Runnable() {
                    public void run() {
                        // The returned list is not used; success only changes whether the next
                        // button can be pressed.
                        Apis.getAnswerTestSubject(configId, cardNo, new ActionCallBackListener<List<TrainingSubjectBean>>() {

                            @Override
                            public void onSuccess(List<TrainingSubjectBean> resultList) {
                                if (pd != null && pd.isShowing()) {
                                    pd.dismiss();
                                }
                                refreshButtonView();
                            }

                            @Override
                            public void onFailure(int errorEvent, String message) {
                                // 查询答案失败
                                if (pd != null && pd.isShowing()) {
                                    pd.dismiss();
                                }
                                // On failure the button goes back to its disabled look, and the
                                // server's message is shown as a toast.
                                refreshButtonViewDefault();
                                ToastUtils.showMessage(CommissionTestFinishActivity.this, message);
                            }
                        });
                    }
                })
        );
    }

    /**
     * Enabled look: red border background with red text.
     */
    private void refreshButtonView() {
        tv_test_finish_next.setEnabled(true);
        tv_test_finish_next.setBackgroundResource(R.drawable.border_redbg_9);
        tv_test_finish_next.setTextColor(Color.parseColor("#FF4343"));
    }

    /**
     * Disabled look: gray border background with gray text. The button is also made unclickable.
     */
    private void refreshButtonViewDefault() {
        tv_test_finish_next.setEnabled(false);
        tv_test_finish_next.setBackgroundResource(R.drawable.border_graybg_1);
        tv_test_finish_next.setTextColor(Color.parseColor("#666666"));
    }
}

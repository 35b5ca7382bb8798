/*
 * Runs a timed quiz. It reads the test configuration from shared preferences, fetches the question
 * list on a single background thread, and shows one question at a time: the question body loads in
 * a web view and the options are built as check boxes. Network callbacks reach the UI through a
 * static handler that holds a weak reference, and a one-second Timer drives the countdown handler.
 * Each press of the next button grades the current choice, updates the right/wrong/remaining bar
 * and advances. The last question or a time-out opens the result screen with a score out of 100,
 * and backing out mid-test can submit the current score before returning to the main screen.
 */
package com.obrenia.yongpai.activity.commission;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obrenia.yongpai.JobPart.Apis.ActionCallBackListener;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.api.CommissionApi;
import com.obrenia.yongpai.bean.commission.AnswerBean;
import com.obrenia.yongpai.bean.commission.CommissionBean;
import com.obrenia.yongpai.bean.commission.TrainingSubjectBean;
import com.obrenia.yongpai.utils.DateUtils;
import com.obrenia.yongpai.utils.JSonUtil;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.widget.CustomTipDialog;
import com.obrenia.yongpai.widget.CustomTitleBar;
import com.obrenia.yongpai.widget.commonwebview.CommonWebView;
import com.obrenia.yongpai.widget.commonwebview.CommonWebViewListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pailian.qianxinan.R;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 当廉答题考试页面
 *
 */
public class CommissionTestActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Message codes that the network callbacks post to netHandler: 101 and 102 for loading
     * questions, 103 and 104 for saving the result.
     */
    public static final int GET_ANSWER_TEST_DATE_SUC = 101;
    public static final int GET_ANSWER_TEST_DATE_FAIL = 102;
    public static final int SAVE_ANSWER_RESULT_DATE_SUC = 103;
    public static final int SAVE_ANSWER_RESULT_DATE_FAIL = 104;
    /**
     * Receives the results of the background network calls on the thread that created this
     * activity, so UI changes and navigation happen there.
     */
    private final Handler netHandler = new MyNetHandler(this);

    private CustomTitleBar titleBar;
    private FrameLayout flRight;
    private TextView tvRight;

    @ViewInject(R.id.sv_content)
    ScrollView sv_content;
    @ViewInject(R.id.rl_test_tm)
    RelativeLayout rl_test_tm;
    @ViewInject(R.id.ll_tklx_xx)
    LinearLayout ll_tklx_xx;
    @ViewInject(R.id.ll_test_percent)
    LinearLayout ll_test_percent;
    @ViewInject(R.id.tv_test_next)
    TextView tv_test_next;
    @ViewInject(R.id.webview_news)
    CommonWebView webview_news;
    @ViewInject(R.id.tv_test_pause)
    TextView tv_test_pause;
    @ViewInject(R.id.tv_test_right)
    TextView tv_test_right;
    @ViewInject(R.id.tv_test_wrong)
    TextView tv_test_wrong;
    @ViewInject(R.id.tv_test_undo)
    TextView tv_test_undo;

    @ViewInject(R.id.tv_test_tm)
    TextView tv_test_tm;

    /**
     * Posts a tick every second once initView schedules it; it is cancelled on time-out and in
     * onDestroy.
     */
    Timer timer;
    TimerTask timerTask;

    private String msgTip;
    private CommissionBean commissionBean;
    private String url;
    /**
     * These three counts are recomputed in refreshProgress, where whiteCount is always testCount
     * minus the other two.
     */
    private int rightCount;//答对题数
    private int errorCount;//答错题数
    private int whiteCount;//未答题数
    /**
     * Index into checkBoxList of the selected option (single choice) or the most recently checked
     * one (multiple choice); the next button only accepts it if that box is still checked.
     */
    private int curSelAnswerIndex;
    /**
     * Result of the last checkIsRight call, which refreshProgress reads to decide which count to
     * increase.
     */
    private boolean blRight;
    /**
     * Filled from DateUtils.cal(testDuration); entries 1 and 2 are used as the starting minutes
     * and seconds.
     */
    private List<Integer> times;
    /**
     * checkBoxList and answerBeanList are rebuilt together for each question, so index i in one
     * always matches index i in the other.
     */
    private List<CheckBox> checkBoxList;
    private List<TrainingSubjectBean> trainingSubjectBeanList;
    private List<AnswerBean> answerBeanList;
    private TrainingSubjectBean mTrainingSubjectBean;

    /**
     * Percentage score, updated after each answer and again on time-out; it is rounded only when
     * passed to the result screen.
     */
    private double score;
    private int configId;
    /**
     * Read from preferences only when the config says the user is logged in; otherwise it stays
     * null and is sent as such.
     */
    private String cardNo;
    private int testDuration;
    /**
     * One-based number of the question on screen; list access uses curSubJectIndex - 1.
     */
    private int curSubJectIndex = 1;
    private int subjectId;
    private int testCount;

    private CommissionApi Apis;
    ExecutorService threadService;

    /**
     * -1 marks the countdown as not yet set; initData loads the configured duration only while
     * both are -1, and onDestroy puts them back.
     */
    private int minute = -1;
    private int second = -1;
    /**
     * Runs on the main thread for each tick from timerTask and does all countdown arithmetic,
     * formatting the result as mm:ss with zero padding.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Both fields reach zero on the same tick only at time-out, which scores the
                    // answers given so far and opens the result screen as type 2.
                    if (minute == 0) {
                        if (second == 0) {
                            tvRight.setText("Time out !");
                            if (rightCount == testCount) {
                                // When every answer is right the score is set to exactly 100
                                // instead of being computed by the division.
                                score = 100;
                            } else {
                                // Unanswered questions count as wrong here; for example, testCount
                                // 20 and rightCount 13 give 100 / 20.0 * 13 = 65.0.
                                score = 100 / (double) testCount * rightCount;
                            }
                            startCommissionTestFinishActivity(2);
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                            if (null != timerTask) {
                                timerTask = null;
                            }
                        } else {
                            // Minutes are zero in this branch, so they are printed as "0" + 0; for
                            // example, second 10 ticks to 9 and shows "00:09".
                            second--;
                            if (second >= 10) {
                                tvRight.setText("0" + minute + ":" + second);
                            } else {
                                tvRight.setText("0" + minute + ":0" + second);
                            }
                        }
                    } else {
                        // Borrows a minute: for example, 3:00 becomes "02:59".
                        if (second == 0) {
                            second = 59;
                            minute--;
                            if (minute >= 10) {
                                tvRight.setText(minute + ":" + second);
                            } else {
                                tvRight.setText("0" + minute + ":" + second);
                            }
                        } else {
                            second--;
                            if (second >= 10) {
                                if (minute >= 10) {
                                    tvRight.setText(minute + ":" + second);
                                } else {
                                    tvRight.setText("0" + minute + ":" + second);
                                }
                            } else {
                                if (minute >= 10) {
                                    tvRight.setText(minute + ":0" + second);
                                } else {
                                    tvRight.setText("0" + minute + ":0" + second);
                                }
                            }
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Shared between the timer thread and the UI. While it is true, ticks are dropped rather than
     * queued, so paused time is not counted, and the next button stays disabled.
     */
    private boolean isPauseFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are injected before initData and initView because both touch them, and initData
        // runs first because initView sizes the progress bar from testCount.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commission_test);
        ViewUtils.inject(this);
        Apis = new CommissionApi(this);
        threadService = Executors.newSingleThreadExecutor();
        initData();
        initView();
    }

    private void initData() {
        refreshPauseButtonViewDefault();
        times = new ArrayList<>();
        trainingSubjectBeanList = new ArrayList<>();
        checkBoxList = new ArrayList<>();
        answerBeanList = new ArrayList<>();
        url = "http://qa-api.example/yp2/jw/get_answer_casehtml?subjectId=";
        // The test configuration is stored as JSON under "jwdt_answer_config"; if parsing yields
        // null, the block below is skipped and testCount, configId and the countdown keep their
        // defaults.
        String jwdtEeum = sp.getString("jwdt_answer_config", "");
        commissionBean = JSonUtil.json2Any(jwdtEeum, CommissionBean.class);
        if (commissionBean != null && !commissionBean.isBlNotLogin()) {
            cardNo = sp.getString("jwks_card_no", "");
        }

        if (commissionBean != null) {
            testCount = commissionBean.getTestCount();
            configId = commissionBean.getId();
            testDuration = commissionBean.getTestDuration();
            times = DateUtils.cal(testDuration);
            if (minute == -1 && second == -1) {
                minute = times.get(1);
                second = times.get(2);
            }
            // This first text is unpadded: for example, 5 and 0 show "5:0" until the first tick
            // reformats it.
            tvRight.setText(minute + ":" + second);
        }
        // The question fetch starts only here, so it sends the configId and cardNo read above.
        getAnswerTestSubject();
    }

    @Override
    protected View initTitleLeftButton() {
        // The toolbar back arrow goes through showTipDialog, the same as the hardware back key.
        ImageView iv_back = new ImageView(this);
        iv_back.setImageResource(R.drawable.detail_back_n);
        iv_back.setScaleType(ImageView.ScaleType.CENTER);
        iv_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showTipDialog();
            }
        });
        return iv_back;
    }

    @Override
    protected String initTitleCenterString() {
        return "党章党规党纪考试";
    }

    @Override
    protected View initTitleRightButton() {
        // Inflated here and kept in tvRight, which the countdown handler writes every second.
        flRight = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.rl_jwdt_test_right, null);
        tvRight = (TextView) flRight.findViewById(R.id.tv_jwdt_timer);
        return flRight;
    }

    /**
     * 显示提示对话框
     */
    private void showTipDialog() {
        // Submission is offered only after the user has moved past the first question and is
        // logged in; otherwise it returns straight to the main screen without saving. Both dialog
        // buttons set isPauseFlag, so the timer stops counting while the activity is left.
        if (curSubJectIndex > 1) {
            if (!commissionBean.isBlNotLogin()) {
                new CustomTipDialog(this, "是否提交本次考试结果?", new CustomTipDialog.ButtonClick() {
                    @Override
                    public void onSureButtonClick() {
                        //提交数据
                        isPauseFlag = true;
                        // Submits the current score, which refreshView keeps up to date after each
                        // answer.
                        saveAnswerResult();
                    }

                    @Override
                    public void onCancelButtonClick() {
                        isPauseFlag = true;
                        jump2DtMain();
                    }
                }).show();
            } else {
                jump2DtMain();
            }

        } else {
            jump2DtMain();
        }
    }

    /**
     * 保存考试记录
     */
    private void saveAnswerResult() {
        // The call runs on the single-thread executor, and both outcomes are handed to netHandler,
        // which returns to the main screen either way; the failure path also shows the server
        // message.
        pd.setDialogText("正在提交数据...");
        pd.show();
        threadService.execute(new Thread(new Runnable() {
            @Override
            public void run() {
                Apis.saveAnswerResult(configId, cardNo, score, new ActionCallBackListener<Map<String, String>>() {
                    @Override
                    public void onSuccess(Map<String, String> data) {
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }
                        Message msg = new Message();
                        msg.what = SAVE_ANSWER_RESULT_DATE_SUC;
                        msg.obj = data;
                        netHandler.sendMessage(msg);
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }
                        ToastUtils.showMessage(CommissionTestActivity.this, message);
                        netHandler.sendEmptyMessage(SAVE_ANSWER_RESULT_DATE_FAIL);
                    }
                });
            }
        }));
    }

    private void initView() {
        titleBar = getTitlebar();
        titleBar.setBackgroundColor(Color.parseColor("#F6F6F6"));
        changeTitleTextColor(getResources().getColor(android.R.color.black));

        // Only the progress callback acts: the other listener hooks are left empty.
        webview_news.iniWebView(new CommonWebViewListener() {
            @Override
            public void shouldOverrideUrlLoading(String url) {
            }

            @Override
            public void onProgressChanged(int newProgress) {
                // The question title and options are hidden while a page loads and are shown
                // again, scrolled to the top, only at 100% progress, so they never appear above a
                // half-loaded body.
                if (newProgress == 100) {
                    sv_content.scrollTo(0, 0);
                    rl_test_tm.setVisibility(View.VISIBLE);
                    ll_tklx_xx.setVisibility(View.VISIBLE);
                    webview_news.postInvalidate();
                }
            }

            @Override
            public void onPageError() {

            }

            @Override
            public void onPageFinished() {

            }

            @Override
            public void setScreenOrientation(int orientation) {

            }
        });
        // Bar weights: at the start the "undo" segment carries the full weight testCount and the
        // right and wrong segments carry zero, so the remaining segment fills the whole bar.
        tv_test_undo.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, testCount));
        tv_test_undo.setText(testCount + "");
        tv_test_right.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 0));
        tv_test_right.setText("");
        tv_test_wrong.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 0));
        tv_test_wrong.setText("");

        // The task only posts ticks, and the handler does the arithmetic on the main thread; a
        // tick that fires while paused is simply skipped.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                if (!isPauseFlag) {
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            }
        };
        timer = new Timer();
        // The delay of zero makes the first tick fire at once: for example, 10:00 shows "09:59"
        // immediately.
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * 刷新webview
     */
    private void refreshWebview() {
        // Stores the current subject id and loads its body page with the id appended to url.
        subjectId = mTrainingSubjectBean.getId();
        webview_news.loadUrl(url + subjectId);
    }

    /**
     * 刷新当前试题
     *
     * @param index
     */
    private void refreshCurrentSubject(int index) {
        // The index is zero-based. The previous option views and both parallel lists are cleared
        // before being rebuilt, so their indices line up with the new answer list.
        mTrainingSubjectBean = trainingSubjectBeanList.get(index);
        tv_test_tm.setText("        " + mTrainingSubjectBean.getTitle());

        ll_tklx_xx.removeAllViews();
        checkBoxList.clear();
        answerBeanList.clear();
        int type = mTrainingSubjectBean.getType();
        // Type 0 uses the single-choice layout; any other type value is treated as multiple
        // choice.
        if (type == 0) {// 单选
            for (int i = 0; i < mTrainingSubjectBean.getAnswerList().size(); i++) {
                View view = LayoutInflater.from(this).inflate(R.layout.commission_select_radio_layout, null);
                setChildSignlSelectView(view, mTrainingSubjectBean.getAnswerList().get(i), i);
                ll_tklx_xx.addView(view);
            }
        } else {//多选
            for (int i = 0; i < mTrainingSubjectBean.getAnswerList().size(); i++) {
                View view = LayoutInflater.from(this).inflate(R.layout.commission_select_mulite_layout, null);
                setChildMuliteSelectView(view, mTrainingSubjectBean.getAnswerList().get(i), i);
                ll_tklx_xx.addView(view);
            }
        }
    }

    /**
     * 动态加载单选布局
     *
     * @param v
     */
    private void setChildSignlSelectView(View v, AnswerBean answerBean, final int position) {
        // Builds one single-choice option and registers it in both parallel lists at position.
        CheckBox checkBox = (CheckBox) v.findViewById(R.id.ck_radio);
        checkBox.setText(answerBean.getTitle());
        checkBoxList.add(checkBox);
        answerBeanList.add(answerBean);

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A tap clears every box, including the tapped one, and then re-checks the tapped
                // one, so exactly one stays checked; uncheck events are ignored. The selection is
                // recorded and the next button is enabled.
                if (isChecked) {
                    for (int i = 0; i < checkBoxList.size(); i++) {
                        if (checkBoxList.get(i).isChecked()) {
                            checkBoxList.get(i).setChecked(false);
                        }
                    }
                    checkBoxList.get(position).setChecked(true);
                    curSelAnswerIndex = position;
                    refreshButtonView();
                }
            }
        });
    }

    /**
     * 动态加载多选布局
     *
     * @param v
     */
    private void setChildMuliteSelectView(View v, AnswerBean answerBean, final int position) {
        // Builds one multiple-choice option and registers it in both parallel lists at position.
        CheckBox checkBox = (CheckBox) v.findViewById(R.id.ck_mulite);
        checkBox.setText(answerBean.getTitle());
        checkBoxList.add(checkBox);
        answerBeanList.add(answerBean);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    curSelAnswerIndex = position;
                    refreshButtonView();
                } else if (position == curSelAnswerIndex) {
                    for (int i = 0; i < checkBoxList.size(); i++) {
                        if (checkBoxList.get(i).isChecked()) {
                            curSelAnswerIndex = i;
                        }
                    }
                }
            }
        });
    }

    /**
     * 刷新按钮：下一题
     */
    private void refreshButtonView() {
        // The next button is enabled only while not paused; refreshButtonViewDefault is its
        // disabled counterpart.
        if (!isPauseFlag) {
            tv_test_next.setEnabled(true);
            tv_test_next.setBackgroundResource(R.drawable.border_redbg_9);
            tv_test_next.setTextColor(Color.parseColor("#FF4343"));
        }
    }

    /**
     * 刷新按钮：下一题（默认）
     */
    private void refreshButtonViewDefault() {
        tv_test_next.setEnabled(false);
        tv_test_next.setBackgroundResource(R.drawable.border_graybg_1);
        tv_test_next.setTextColor(Color.parseColor("#666666"));
    }

    /**
     * 刷新按钮：暂停
     */
    private void refreshPauseButtonView() {
        tv_test_pause.setEnabled(true);
        tv_test_pause.setBackgroundResource(R.drawable.border_redbg_9);
        tv_test_pause.setTextColor(Color.parseColor("#FF4343"));
    }

    /**
     * 刷新按钮：暂停（默认）
     */
    private void refreshPauseButtonViewDefault() {
        tv_test_pause.setEnabled(false);
        tv_test_pause.setBackgroundResource(R.drawable.border_graybg_1);
        tv_test_pause.setTextColor(Color.parseColor("#666666"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set first so the timer task skips any tick that is still pending.
        // ExecutorService.shutdown lets queued tasks finish but accepts no new ones.
        isPauseFlag = true;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (null != timerTask) {
            timerTask = null;
        }
        threadService.shutdown();
        minute = -1;
        second = -1;
    }

    @Override
    @OnClick({R.id.tv_test_next, R.id.tv_test_pause})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_test_next:// 下一题
                // The bounds check covers an index left over from a previous question that had
                // more options, and the isChecked test covers a multiple-choice box that was
                // unchecked later.
                if (curSelAnswerIndex < checkBoxList.size() && checkBoxList.get(curSelAnswerIndex).isChecked()) {
                    // Grading must come before refreshView because refreshProgress reads blRight.
                    checkIsRight();
                    refreshView();
                } else {
                    ToastUtils.showMessage(CommissionTestActivity.this, "您还没选择答案，请选择答案！");
                }
                break;
            case R.id.tv_test_pause:// 暂停
                // The pause button toggles the flag the timer reads. Resuming re-enables the next
                // button, and the click handler still rejects a press when no option is checked.
                if (!isPauseFlag) {
                    tv_test_pause.setText("继续答题");
                    isPauseFlag = true;
                    refreshButtonViewDefault();
                } else {
                    tv_test_pause.setText("暂停答题");
                    isPauseFlag = false;
                    refreshButtonView();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 刷新界面
     */
    private void refreshView() {
        // After the last question the final score goes to the result screen as type 1; otherwise
        // the index advances and the next question loads.
        refreshProgress();
        if (curSubJectIndex == testCount) {//做完最后一题
            if (rightCount == testCount) {
                score = 100;
            } else {
                score = 100 / (double) testCount * rightCount;
            }
            startCommissionTestFinishActivity(1);
        } else {
            curSubJectIndex++;
            // The interim score counts right answers over the whole test: for example, 2 right
            // after 3 of 10 questions gives 20.0. This is the value showTipDialog submits if the
            // user leaves early.
            score = 100 / (double) testCount * rightCount;
            refreshButtonViewDefault();
            // Hidden until the web view reports 100% for the new page.
            rl_test_tm.setVisibility(View.GONE);
            ll_tklx_xx.setVisibility(View.GONE);
            refreshCurrentSubject(curSubJectIndex - 1);
            refreshWebview();
        }
    }

    /**
     * 考试结果
     *
     * @param type
     */
    private void startCommissionTestFinishActivity(int type) {
        // Callers pass type 1 when all questions were answered and 2 on time-out. The score is
        // rounded half-up to one decimal: for example, 100 / 3.0 * 2 = 66.666… becomes 66.7.
        // finish() keeps the test off the back stack.
        Intent intent = new Intent(this, CommissionTestFinishActivity.class);
        Bundle extras = new Bundle();
        extras.putInt("type", type);
        extras.putInt("configId", configId);
        BigDecimal b = new BigDecimal(score);
        extras.putDouble("score", b.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue());
        intent.putExtras(extras);
        startActivity(intent);
        finish();
    }

    /**
     * 刷新答题进度
     */
    private void refreshProgress() {
        // Each call adds exactly one to the right or the wrong count, so at least one of them is
        // positive and the six cases cover every mix that can occur. For example, with 10
        // questions, 3 right and 1 wrong leave 6, which gives style 1.
        if (blRight) {
            rightCount++;
        } else {
            errorCount++;
        }
        whiteCount = testCount - rightCount - errorCount;

        final int res = rightCount;
        final int rig = errorCount;
        final int dun = whiteCount;
        if (res > 0 && rig > 0 && dun > 0) {
            setProgressStyle(1);
            return;
        }
        if (res > 0 && rig == 0 && dun > 0) {
            setProgressStyle(2);
            return;
        }
        if (res > 0 && rig > 0 && dun == 0) {
            setProgressStyle(3);
            return;
        }
        if (res == 0 && rig > 0 && dun > 0) {
            setProgressStyle(4);
            return;
        }
        if (res > 0 && rig == 0 && dun == 0) {
            setProgressStyle(5);
            return;
        }
        if (res == 0 && rig > 0 && dun == 0) {
            setProgressStyle(6);
            return;
        }
    }

    /**
     * 设置进度样式
     *
     * @param type
     */
    private void setProgressStyle(int type) {

        // Each segment's weight equals its count, so segment widths are proportional; a segment
        // with a zero count gets empty text and zero weight.
        if (rightCount == 0) {
            tv_test_right.setText("");
        } else {
            tv_test_right.setText(rightCount + "");
        }
        tv_test_right.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, rightCount));

        if (errorCount == 0) {
            tv_test_wrong.setText("");
        } else {
            tv_test_wrong.setText(errorCount + "");
        }
        tv_test_wrong.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, errorCount));

        if (whiteCount == 0) {
            tv_test_undo.setText("");
        } else {
            tv_test_undo.setText(whiteCount + "");
        }

        tv_test_undo.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, whiteCount));
        // Cases 5 and 6 arise when only one kind of answer exists so far, and each changes only
        // that segment's background.
        switch (type) {
            case 1:
                tv_test_right.setBackgroundResource(R.drawable.border_greendbg_2);
                tv_test_wrong.setBackgroundColor(Color.parseColor("#cd3333"));
                break;
            case 2:
                tv_test_right.setBackgroundResource(R.drawable.border_greendbg_2);
                tv_test_wrong.setBackgroundColor(Color.parseColor("#cd3333"));
                break;
            case 3:
                tv_test_right.setBackgroundResource(R.drawable.border_greendbg_2);
                tv_test_wrong.setBackgroundResource(R.drawable.border_red_errordbg_3);
                break;
            case 4:
                tv_test_right.setBackgroundResource(R.drawable.border_greendbg_2);
                tv_test_wrong.setBackgroundResource(R.drawable.border_red_errordbg_2);
                break;
            case 5:
                tv_test_right.setBackgroundResource(R.drawable.border_greendbg);
                break;
            case 6:
                tv_test_wrong.setBackgroundResource(R.drawable.border_red_errordbg);
                break;
            default:
                break;
        }
    }


    /**
     * 校验答案
     */
    private void checkIsRight() {
        // Single choice is graded by the chosen option alone. Multiple choice compares bit strings
        // in option order: for example, if options 0 and 2 of 4 are correct, the key is "1010",
        // and any extra or missing check makes the answer wrong.
        int type = mTrainingSubjectBean.getType();
        if (type == 0) {
            if (answerBeanList.get(curSelAnswerIndex).isAnswer()) {
                blRight = true;
            } else {
                blRight = false;
            }
        } else {
            String userSelect = "";
            String isAnswer = "";
            for (int i = 0; i < checkBoxList.size(); i++) {
                if (checkBoxList.get(i).isChecked()) {
                    userSelect += "1";
                } else {
                    userSelect += "0";
                }
            }

            for (int i = 0; i < answerBeanList.size(); i++) {
                if (answerBeanList.get(i).isAnswer()) {
                    isAnswer += "1";
                } else {
                    isAnswer += "0";
                }
            }
            if (userSelect.equals(isAnswer)) {
                blRight = true;
            } else {
                blRight = false;
            }
        }
    }

    /**
     * 根据配置id获取试题
     */
    private void getAnswerTestSubject() {
        // On success the list goes to netHandler. On failure the dialog is dismissed, the next
        // button is disabled and the message is shown, and the question area stays hidden.
        pd.setDialogText("正在初始化数据...");
        pd.show();
        threadService.execute(new Thread(new Runnable() {
            public void run() {
                Apis.getAnswerTestSubject(configId, cardNo, new ActionCallBackListener<List<TrainingSubjectBean>>() {
                    @Override
                    public void onSuccess(List<TrainingSubjectBean> data) {
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }
                        Message msg = new Message();
                        msg.what = GET_ANSWER_TEST_DATE_SUC;
                        msg.obj = data;
                        netHandler.sendMessage(msg);
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }
                        tv_test_next.setEnabled(false);
                        ToastUtils.showMessage(CommissionTestActivity.this, message);
                    }
                });
            }
        }));
    }

    /**
     * Opens the main screen and finishes this one, so the test is not left on the back stack.
     */
    private void jump2DtMain() {
        Intent intent = new Intent(this, CommissionDtMainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and routed to the same exit dialog as the toolbar arrow.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showTipDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Leaving the screen stops the countdown and disables the next button.
        isPauseFlag = true;
        tv_test_pause.setText("继续答题");
        refreshButtonViewDefault();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Also runs after onCreate, which lets the first ticks count. The question-load handler
        // disables the next button again until an option is picked.
        isPauseFlag = false;
        tv_test_pause.setText("暂停答题");
        refreshButtonView();
        super.onResume();
    }

    /**
     * Static with a weak reference, so a queued message does not keep a finished activity alive;
     * messages that arrive after the activity has been collected are dropped.
     */
    private static class MyNetHandler extends Handler {
        private final WeakReference<CommissionTestActivity> mActivity;

        public MyNetHandler(CommissionTestActivity activity) {
            mActivity = new WeakReference<CommissionTestActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mActivity.get() == null) {
                return;
            }
            switch (msg.what) {
                case GET_ANSWER_TEST_DATE_SUC:// 试题集合
                    List<TrainingSubjectBean> trainingSubjectBeans = (List<TrainingSubjectBean>) msg.obj;
                    // A null or empty list changes nothing, so the question area stays hidden.
                    if (trainingSubjectBeans != null && trainingSubjectBeans.size() > 0) {
                        mActivity.get().trainingSubjectBeanList.clear();
                        mActivity.get().trainingSubjectBeanList.addAll(trainingSubjectBeans);

                        // curSubJectIndex is still 1 here, so refreshCurrentSubject shows index 0,
                        // the same subject whose page is loaded.
                        int subjectId = trainingSubjectBeans.get(0).getId();
                        mActivity.get().subjectId = subjectId;
                        mActivity.get().refreshButtonViewDefault();
                        mActivity.get().rl_test_tm.setVisibility(View.GONE);
                        mActivity.get().ll_tklx_xx.setVisibility(View.GONE);
                        mActivity.get().webview_news.loadUrl(mActivity.get().url + subjectId);
                        mActivity.get().refreshCurrentSubject(mActivity.get().curSubJectIndex - 1);
                        // The pause button becomes usable only once questions are present.
                        mActivity.get().refreshPauseButtonView();
                    }
                    break;
                case SAVE_ANSWER_RESULT_DATE_SUC:// 保存考试结果
                    Map<String, String> data = (Map<String, String>) msg.obj;
                    if (data != null) {
                        // The server's "msg" value is stored before returning to the main screen.
                        mActivity.get().msgTip = data.get("msg");
                    }
                    Intent intent = new Intent(mActivity.get(), CommissionDtMainActivity.class);
                    mActivity.get().startActivity(intent);
                    mActivity.get().finish();
                    break;
                case SAVE_ANSWER_RESULT_DATE_FAIL:// 保存考试结果失败
                    // Failure navigates the same way; the error toast was already shown by
                    // onFailure.
                    Intent intent_fail = new Intent(mActivity.get(), CommissionDtMainActivity.class);
                    mActivity.get().startActivity(intent_fail);
                    mActivity.get().finish();
                    break;
                default:
                    break;
            }
        }
    }
}

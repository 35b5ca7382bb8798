/*
 * Runs a practice quiz one subject at a time. The subject list is fetched through CommissionApi on
 * a single-thread executor and handed to the main thread through a Handler that holds the activity
 * weakly. curSubJectIndex is 1-based, and the list is read at curSubJectIndex - 1. Each subject
 * shows its title and its options as checkboxes, single or multiple choice depending on type. It
 * also loads an HTML page into the web view by subject id. Title and options stay hidden until
 * that page reports 100% progress. Submit grades the ticked options into blRight and opens
 * CommissionTkLxResultActivity with request code 1214, and the index it returns selects the next
 * subject. Per-subject right/wrong records are kept in preferences as "index:status" strings under
 * "RightCountList" and are cleared whenever subject 1 is shown.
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
import android.webkit.WebSettings;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.JobPart.Apis.ActionCallBackListener;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.api.CommissionApi;
import com.obrenia.yongpai.bean.commission.AnswerBean;
import com.obrenia.yongpai.bean.commission.CommissionBean;
import com.obrenia.yongpai.bean.commission.TrainingSubjectBean;
import com.obrenia.yongpai.utils.JSonUtil;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.widget.CustomTitleBar;
import com.obrenia.yongpai.widget.commonwebview.CommonWebView;
import com.obrenia.yongpai.widget.commonwebview.CommonWebViewListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pailian.qianxinan.R;
import com.ta.utdid2.android.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CommissionTkLxActivity extends BaseActivity implements
        View.OnClickListener {
    @ViewInject(R.id.tv_tklx_tm)
    TextView tv_tklx_tm;// 题目标题
    @ViewInject(R.id.ll_tklx_xx)
    LinearLayout ll_tklx_xx;// 选项
    @ViewInject(R.id.tv_tklx_sbmit)
    TextView tv_tklx_sbmit;// 提交按钮

    private CommissionApi Apis;
    private List<TrainingSubjectBean> trainingSubjectBeanList;
    /**
     * pageNo stays 1 and pageSize is replaced by the config's totalCount, so one request asks for
     * the whole set.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * Taken from the stored config; stays 0 when no config is stored.
     */
    private int configId;
    private CommissionBean commissionBean;

    /**
     * checkBoxList and answerBeanList are parallel: the same position holds a checkbox and the
     * answer it shows, and both are filled together in setChild*.
     */
    private List<CheckBox> checkBoxList;
    @ViewInject(R.id.sv_content)
    ScrollView sv_content;
    @ViewInject(R.id.rl_tklx_tm)
    RelativeLayout rl_tklx_tm;

    private int curSubJectIndex = 1;
    private boolean blRight;// 答案是否正确,默认false
    /**
     * Index into checkBoxList; it starts at 0, and submit only proceeds when the box at this index
     * is checked.
     */
    private int curSelAnswerIndex;// 当前选中的答案的index
    private int subjectId;// 题目id
    private TrainingSubjectBean mTrainingSubjectBean;
    private List<AnswerBean> answerBeanList;

    private CustomTitleBar titleBar;

    public static final int GET_ANSWER_TRAINING_DATE_SUC = 101;// 题目数据成功
    public static final int GET_ANSWER_TRAINING_DATE_FAIL = 102;// 题目数据失败

    /**
     * Single worker thread for the subject request; shut down in onDestroy.
     */
    ExecutorService threadService;

    @ViewInject(R.id.webview_news)
    CommonWebView webview_news;
    @ViewInject(R.id.tv_tklx_back)
    TextView tv_tklx_back;
    /**
     * Base address ending in "subjectId="; refreshWebview appends the id and a needTitle
     * parameter.
     */
    private String url;
    private String title_pre = "学习题库";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The starting subject comes from the intent and defaults to 1.
        curSubJectIndex = getIntent().getIntExtra("iniCurSubJectIndex", 1);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commission_tklx);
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
        return title_pre;
    }

    private void initData() {
        trainingSubjectBeanList = new ArrayList<TrainingSubjectBean>();
        checkBoxList = new ArrayList<CheckBox>();
        answerBeanList = new ArrayList<AnswerBean>();
        url = "http://api.newsapp.example/yp2/jw/get_answer_casehtml"
                + "?subjectId=";
        // The config is read from the stored "jwdt_answer_config" JSON; when it yields null,
        // pageSize keeps 10 and configId keeps 0.
        commissionBean = JSonUtil.json2Any(sp.getString(
                "jwdt_answer_config", ""), CommissionBean.class);
        if (commissionBean != null) {
            pageSize = commissionBean.getTotalCount();
            configId = commissionBean.getId();
        }
        // The request starts here, but its results are only applied later through netHandler on
        // the main thread.
        getAnswerTrainingSubject();
    }

    private void initView() {
        titleBar = getTitlebar();
        titleBar.setBackgroundColor(Color.parseColor("#F6F6F6"));
        changeTitleTextColor(getResources().getColor(android.R.color.black));
        changeLeftButtonImage(R.drawable.detail_back_n);
        titleBar.getBt_left().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                jump2DtMain();
            }
        });
        if (commissionBean != null) {
            changeTitleText(title_pre + "(" + curSubJectIndex + "/"
                    + commissionBean.getTotalCount() + ")");
        }
        webview_news.iniWebView(new CommonWebViewListener() {

            @Override
            public void shouldOverrideUrlLoading(String url) {
            }

            @Override
            public void setScreenOrientation(int requestedOrientation) {
            }

            @Override
            public void onProgressChanged(int newProgress) {
                // Title and options were hidden before each load, so they are shown only once the
                // page is complete. The view is scrolled to the top for the new subject.
                if (newProgress == 100) {
                    sv_content.scrollTo(0, 0);
                    rl_tklx_tm.setVisibility(View.VISIBLE);
                    ll_tklx_xx.setVisibility(View.VISIBLE);
                    webview_news.postInvalidate();// 刷新webview
                }
            }

            @Override
            public void onPageFinished() {
            }

            @Override
            public void onPageError() {
            }
        });
        webview_news.getSettings().setTextSize(WebSettings.TextSize.NORMAL);// 适中
    }

    // 刷新当前题目
    private void refreshCurrentSubject(int curSubJectIndex) {
        // Takes a 0-based position; callers pass curSubJectIndex - 1, so subject 3 reads list item
        // 2.
        mTrainingSubjectBean = trainingSubjectBeanList.get(curSubJectIndex);
        tv_tklx_tm.setText("        " + mTrainingSubjectBean.getTitle());
        // Clearing the views and both parallel lists together keeps checkbox positions aligned
        // with the new subject's answers.
        ll_tklx_xx.removeAllViews();
        checkBoxList.clear();
        answerBeanList.clear();
        // Type 0 builds radio-style rows; any other type builds multi-select rows.
        if (mTrainingSubjectBean.getType() == 0) {// 0单选，1多选
            for (int i = 0; i < mTrainingSubjectBean.getAnswerList().size(); i++) {
                View mChild = LayoutInflater.from(this).inflate(
                        R.layout.commission_select_radio_layout, null);
                setChildSignlSelectView(mChild, mTrainingSubjectBean
                        .getAnswerList().get(i), i);
                ll_tklx_xx.addView(mChild);
            }
        } else {
            for (int i = 0; i < mTrainingSubjectBean.getAnswerList().size(); i++) {
                View mChild = LayoutInflater.from(this).inflate(
                        R.layout.commission_select_mulite_layout, null);
                setChildMuliteSelectView(mChild, mTrainingSubjectBean
                        .getAnswerList().get(i), i);
                ll_tklx_xx.addView(mChild);
            }
        }
    }

    private void setChildSignlSelectView(View mChild,
            final AnswerBean answerBean, final int position) {
        CheckBox ck_radio = (CheckBox) mChild.findViewById(R.id.ck_radio);
        ck_radio.setText(answerBean.getTitle());
        checkBoxList.add(ck_radio);
        answerBeanList.add(answerBean);
        ck_radio
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        // Clearing every checked box also unchecks this one, so it is checked
                        // again afterwards. The other boxes call their listeners with false, which
                        // does nothing.
                        if (isChecked) {
                            // 选中一个后，把之前选中的自动变回未选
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

    private void setChildMuliteSelectView(View mChild,
            final AnswerBean answerBean, final int position) {
        CheckBox ck_mulite = (CheckBox) mChild.findViewById(R.id.ck_mulite);
        ck_mulite.setText(answerBean.getTitle());
        checkBoxList.add(ck_mulite);
        answerBeanList.add(answerBean);
        ck_mulite
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        // Checking a box remembers it. Unchecking moves the index to the last box
                        // still checked. Example: check 0 and 2, then uncheck 2, and the index
                        // becomes 0. If none remain, the index keeps the unchecked box and submit
                        // shows the warning.
                        if (isChecked) {
                            curSelAnswerIndex = position;
                            refreshButtonView();
                        } else {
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
     * Enabled, red look; refreshButtonViewDefault gives the disabled, grey look used until an
     * option is checked.
     */
    private void refreshButtonView(){
        tv_tklx_sbmit.setEnabled(true);
        tv_tklx_sbmit.setBackgroundResource(R.drawable.border_redbg_9);
        tv_tklx_sbmit.setTextColor(Color.parseColor("#FF4343"));
    }
    private void refreshButtonViewDefault(){
        tv_tklx_sbmit.setEnabled(false);
        tv_tklx_sbmit.setBackgroundResource(R.drawable.border_graybg_1);
        tv_tklx_sbmit.setTextColor(Color.parseColor("#666666"));
    }

    /**
     * Shows the dialog and runs the API call on the executor. On success the list goes to
     * netHandler so the views are changed on the main thread. On failure the dialog is closed and
     * submit is disabled.
     */
    private void getAnswerTrainingSubject() {
        pd.setDialogText("正在初始化数据...");
        pd.show();
        // The Thread object is only used as a Runnable; the executor calls its run on the
        // executor's own thread.
        threadService.execute(new Thread(new Runnable() {

            @Override
            public void run() {
                Apis.getAnswerTrainingSubject(configId, pageNo, pageSize,
                        new ActionCallBackListener<List<TrainingSubjectBean>>() {

                            @Override
                            public void onSuccess(
                                    List<TrainingSubjectBean> data) {
                                if (pd != null && pd.isShowing()) {
                                    pd.dismiss();
                                }
                                Message msg = new Message();
                                msg.what = GET_ANSWER_TRAINING_DATE_SUC;
                                msg.obj = data;
                                netHandler.sendMessage(msg);
                            }

                            @Override
                            public void onFailure(int errorEvent, String message) {
                                if (pd != null && pd.isShowing()) {
                                    pd.dismiss();
                                }
                                tv_tklx_sbmit.setEnabled(false);
                            }
                        });
            }
        }));
    }

    /**
     * Created while the activity is constructed, so the handler is bound to the main looper.
     */
    private final Handler netHandler = new MyNetHandler(this);

    private static class MyNetHandler extends Handler {
        /**
         * A weak reference lets a destroyed activity be collected while a message is pending;
         * handleMessage then returns early.
         */
        private final WeakReference<CommissionTkLxActivity> mActivity;

        public MyNetHandler(CommissionTkLxActivity activity) {
            mActivity = new WeakReference<CommissionTkLxActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mActivity.get() == null) {
                return;
            }
            if (msg.what == GET_ANSWER_TRAINING_DATE_SUC) {
                List<TrainingSubjectBean> data = (List<TrainingSubjectBean>) msg.obj;
                // A null or empty list leaves the screen unchanged.
                if (data != null && data.size() > 0) {
                    mActivity.get().trainingSubjectBeanList.clear();
                    mActivity.get().trainingSubjectBeanList.addAll(data);

                    // An index equal to the size is still valid. Example: index 8 with 5 subjects
                    // resets to 1, while index 5 with 5 subjects is kept.
                    if (data.size() < mActivity.get().curSubJectIndex) {// 索引超出题目数量时，重置为第一题
                        mActivity.get().curSubJectIndex = 1;
                    }
                    // Submit is disabled and the question hidden until the web view reports 100%
                    // progress.
                    mActivity.get().refreshButtonViewDefault();
                    mActivity.get().rl_tklx_tm.setVisibility(View.GONE);
                    mActivity.get().ll_tklx_xx.setVisibility(View.GONE);
                    mActivity.get().refreshView();
                    mActivity.get().refreshWebview();
                }
            }
        }
    }

    @Override
    @OnClick({R.id.tv_tklx_sbmit, R.id.tv_tklx_back })
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_tklx_back:
            // Only moves back past subject 1. setSpRightCount(0) drops records for the new index
            // and later, then stores the new index as 0.
            if (curSubJectIndex > 1) {
                curSubJectIndex = curSubJectIndex - 1;
                setSpRightCount(0);//当前点击上一题时，初始化为未做 0
                refreshButtonViewDefault();
                rl_tklx_tm.setVisibility(View.GONE);
                ll_tklx_xx.setVisibility(View.GONE);
                refreshView();
                refreshWebview();
            }
            break;
        case R.id.tv_tklx_sbmit:
            // Tests only the remembered box; after grading, the result screen opens and its reply
            // arrives in onActivityResult.
            if(checkBoxList.get(curSelAnswerIndex).isChecked()){
                checkIsRight();//首先判断答案是否正确，选完所有选项再提交
                startCommissionTkLxResultActivity();
            }else {
                ToastUtils.showMessage(CommissionTkLxActivity.this, "您还没选择答案，请选择答案！");
            }
            break;
        default:
            break;
        }
    }

    private void setBtnBack() {
        if (curSubJectIndex <= 1) {
            tv_tklx_back.setBackgroundResource(R.drawable.border_graybg_1);
            tv_tklx_back.setTextColor(Color.parseColor("#666666"));
        } else {
            tv_tklx_back.setBackgroundResource(R.drawable.border_redbg_9);
            tv_tklx_back.setTextColor(Color.parseColor("#FF4343"));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1214 matches the request code in startCommissionTkLxResultActivity. A reply without the
        // extra gives index 1, which also clears the stored counts in refreshView.
        if (requestCode == 1214 && data != null) {
            curSubJectIndex = data.getIntExtra("curSubjectIndex", 1);
            refreshButtonViewDefault();
            rl_tklx_tm.setVisibility(View.GONE);
            ll_tklx_xx.setVisibility(View.GONE);
            refreshView();
            refreshWebview();
        }
    }

    private void refreshWebview() {
        // subjectId is kept in a field because the result bundle sends it.
        subjectId = mTrainingSubjectBean.getId();
        webview_news.loadUrl(url + subjectId + "&needTitle=true");
    }

    /**
     * For single choice, the answer is right only when the chosen answer is marked correct. For
     * multiple choice, the ticks and the marked answers are written as 0/1 strings and must match
     * exactly. Ticks 101 against marks 101 is right; 111 against 101 is wrong.
     */
    private void checkIsRight() {
        if (mTrainingSubjectBean.getType() == 0) {
            if (answerBeanList.get(curSelAnswerIndex).isAnswer()) {
                blRight = true;
            } else {
                blRight = false;
            }
        } else {
            String checkBooleans = "";
            String correctBooleans = "";
            for (int i = 0; i < checkBoxList.size(); i++) {
                if (checkBoxList.get(i).isChecked()) {
                    checkBooleans += "1";
                } else {
                    checkBooleans += "0";
                }
            }
            for (int i = 0; i < answerBeanList.size(); i++) {
                if (answerBeanList.get(i).isAnswer()) {
                    correctBooleans += "1";
                } else {
                    correctBooleans += "0";
                }
            }
            if (checkBooleans.equals(correctBooleans)) {
                blRight = true;
            } else {
                blRight = false;
            }

        }
    }

    /**
     * Showing subject 1 wipes the stored right counts, so a run that returns to the start begins
     * fresh. The title then shows "(index/totalCount)".
     */
    private void refreshView() {
        if(curSubJectIndex==1){
            clearRightCount();//初始化答对数量
        }
        if (commissionBean != null) {
            changeTitleText(title_pre + "(" + curSubJectIndex + "/"
                    + commissionBean.getTotalCount() + ")");
        }
        refreshCurrentSubject(curSubJectIndex - 1);
        setBtnBack();
    }

    private void startCommissionTkLxResultActivity() {
        Intent intent = new Intent(this, CommissionTkLxResultActivity.class);
        Bundle mBundle = new Bundle();
        // Without a stored config, the loaded list size is sent as the total.
        mBundle.putInt("totalCount", commissionBean != null ? commissionBean.getTotalCount() : trainingSubjectBeanList.size());
        mBundle.putInt("curSubjectIndex", curSubJectIndex);
        mBundle.putInt("subjectId", subjectId);
        mBundle.putBoolean("blRight", blRight);//当前题
        
        intent.putExtras(mBundle);
        startActivityForResult(intent, 1214);
    }

    @Override
    protected View initTitleRightButton() {
        return null;
    }

    /**
     * The Back key does the same as the title-bar back button: it opens CommissionDtMainActivity
     * and finishes, and returning true stops default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            jump2DtMain();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    private void jump2DtMain(){
        Intent intent = new Intent(this, CommissionDtMainActivity.class);
        startActivity(intent);
        finish();
    }
    
    private void clearRightCount(){
        // Resets both the per-subject list and the RightCount total.
        sp.put("RightCountList","");
        sp.put("RightCount", 0);
    }

    // 查询当前Sp集合中正确数量总数
    private int getSpRightCount() {
        // Counts entries whose part after ':' is "1"; ["1:1","2:0","3:1"] gives 2. An empty stored
        // string yields no list and 0.
        int rightCount = 0;
        String gsonStr = sp.getString("RightCountList", "");
        Gson m = new Gson();
        List<String> list = m.fromJson(gsonStr,
                new TypeToken<List<String>>() {
                }.getType());
        if (list != null && list.size() > 0) {
            for (String curStr : list) {
                String strSubjectIndex = curStr.split(":")[0];// 当前答过的题目索引
                String strRightCount = curStr.split(":")[1];// 题目对错状态
                if ("1".equals(strRightCount)) {
                    rightCount++;
                }
            }
        }
        return rightCount;
    }

    // 将当前题目对错情况传递过来，并保存到Sp中，
    private void setSpRightCount(int rightCount) {
        String gsonStr = "";
        Gson m = new Gson();
        gsonStr = sp.getString("RightCountList", "");
        List<String> list = null;
        if (!StringUtils.isEmpty(gsonStr)) {//判断是否为空
            list = m.fromJson(gsonStr, new TypeToken<List<String>>() {
            }.getType());
            Iterator<String> it = list.iterator();
            while (it.hasNext()) {
                String curStr = it.next();
                int tempSubjectIndex = Integer.parseInt(curStr.split(":")[0]);// 当前答过的题目索引
                if (tempSubjectIndex >= curSubJectIndex) {
                    it.remove();
                }
            }
            list.add(String.valueOf(curSubJectIndex) + ":" + rightCount);
            sp.put("RightCountList", m.toJson(list));
        } else {
            list = new ArrayList<String>();
            list.add(String.valueOf(curSubJectIndex) + ":" + rightCount);// 正确数量
            sp.put("RightCountList", m.toJson(list));
        }
    }
}

/*
 * Shows whether one practice answer was right, with an explanation page in a web view, and records
 * that answer before moving on. The intent supplies totalCount, curSubjectIndex, subjectId and
 * blRight, and initView builds the progress title, the right/wrong banner and the page load. The
 * next button first records the answer through setSpRightCount. It then either returns
 * curSubjectIndex + 1 to the caller with COMMISSIONTKLXRESULT or, on the last question, counts the
 * correct entries with getSpRightCount and opens CommissionTkLxFinishActivity. Both back buttons
 * close the screen without recording anything.
 */
package com.obrenia.yongpai.activity.commission;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.api.CommissionApi;
import com.obrenia.yongpai.widget.CustomTitleBar;
import com.obrenia.yongpai.widget.commonwebview.CommonWebView;
import com.obrenia.yongpai.widget.commonwebview.CommonWebViewListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pailian.qianxinan.R;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CommissionTkLxResultActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Result code passed to setResult when moving to the next question; the caller can match it
     * and then read the "curSubjectIndex" extra.
     */
    public static final int COMMISSIONTKLXRESULT = 1214;
    private CommissionApi Apis;
    ExecutorService threadService;
    private CustomTitleBar titleBar;

    private int totalCount;
    private int curSubjectIndex;
    private int subjectId;
    /**
     * 1 for a right answer and 0 for a wrong one. It is converted from the boolean extra so it can
     * go into the query string and into RightCountList entries.
     */
    private int blRight;

    /**
     * Base title; initView replaces the displayed title with this text plus the progress counter.
     */
    private String title_pre = "学习题库";
    @ViewInject(R.id.webview_news)
    CommonWebView webview_news;
    @ViewInject(R.id.iv_tklx_result)
    ImageView iv_tklx_result;
    @ViewInject(R.id.tv_tklx_result)
    TextView tv_tklx_result;
    @ViewInject(R.id.tv_tklx_result_back)
    private TextView tv_tklx_result_back;
    @ViewInject(R.id.tv_tklx_result_next)
    TextView tv_tklx_result_next;

    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commission_tklx_result);
        ViewUtils.inject(CommissionTkLxResultActivity.this);
        Apis = new CommissionApi(CommissionTkLxResultActivity.this);
        threadService = Executors.newSingleThreadExecutor();

        initData();
        initView();
    }

    @Override
    protected String initTitleCenterString() {
        return title_pre;
    }

    private void initData() {
        totalCount = getIntent().getIntExtra("totalCount",0);
        // Missing extras default to question 1, subject 1 and a total of 0. With a total of 0 the
        // index never equals the total, so next always returns to the caller.
        curSubjectIndex = getIntent().getIntExtra("curSubjectIndex",1);
        subjectId = getIntent().getIntExtra("subjectId",1);
        //是否正确:0-否,1-是
        blRight = getIntent().getBooleanExtra("blRight",false)?(1):(0);

        // The page is selected by subjectId and the 0/1 outcome, e.g. subject 42 answered right
        // gives subjectId=42&blRight=1.
        url = "http://api.portal.example/yp2/jw/get_answer_resulthtml?subjectId=" + subjectId + "&blRight=" + blRight;
    }
    private void initView() {
        titleBar = getTitlebar();
        //更改头部背景颜色
        titleBar.setBackgroundColor(Color.parseColor("#F6F6F6"));
        //更改title字体颜色
        changeTitleTextColor(this.getResources().getColor(android.R.color.black));
        //更改左边按钮背景图片
        changeLeftButtonImage(R.drawable.detail_back_n);
        // Example: question 3 of 10 shows "学习题库(3/10)".
        changeTitleText(title_pre + "(" + curSubjectIndex + "/" + totalCount + ")");
        if(blRight==1){
            iv_tklx_result.setImageResource(R.drawable.news_jwpractice_right);
            tv_tklx_result.setText("恭喜你，答对了。");
            tv_tklx_result.setTextColor(getResources().getColor(R.color.red));
        }else{
            iv_tklx_result.setImageResource(R.drawable.news_jwpractice_wrong);
            tv_tklx_result.setText("很遗憾，答错了。");
            tv_tklx_result.setTextColor(Color.parseColor("#333333"));
        }
        //粗体
        tv_tklx_result.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        // Only the label changes here; onClick makes the same comparison to decide what next does.
        if(curSubjectIndex == totalCount){
            //最后一道
            tv_tklx_result_next.setText("完成");
        }

       final CommonWebViewListener listener = new CommonWebViewListener() {
            @Override
            public void shouldOverrideUrlLoading(String url) {
            }

            @Override
            public void onProgressChanged(int newProgress) {

            }

            @Override
            public void onPageError() {

            }

            @Override
            public void setScreenOrientation(int orientation) {
            }

            @Override
            public void onPageFinished() {

            }
        };
        webview_news.iniWebView(listener);
        webview_news.loadUrl(url);
    }

    @Override
    @OnClick({R.id.img_news_back, R.id.tv_tklx_result_back, R.id.tv_tklx_result_next})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_news_back:
                finish();
                break;
            case R.id.tv_tklx_result_back:
                finish();
                break;
            case R.id.tv_tklx_result_next:
                // On the last question the answer is stored before getSpRightCount runs, so the
                // final count includes it.
                if (curSubjectIndex == totalCount) {
                    if (blRight == 1) {
                        setSpRightCount(1);
                    }else {
                        setSpRightCount(0);
                    }

                    int rightCount = getSpRightCount();
                    Intent finishIntent = new Intent(CommissionTkLxResultActivity.this, CommissionTkLxFinishActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("totalCount", totalCount);
                    bundle.putInt("rightCount", rightCount);
                    finishIntent.putExtras(bundle);
                    startActivity(finishIntent);
                    finish();
                } else {
                    if (blRight == 1) {
                        setSpRightCount(1);
                    }else {
                        setSpRightCount(0);
                    }
                    // The next index travels back in the result intent; this activity does not
                    // open the next question itself.
                    Intent resultIntent = new Intent();
                    //下一题
                    resultIntent.putExtra("curSubjectIndex", (curSubjectIndex + 1));
                    setResult(COMMISSIONTKLXRESULT, resultIntent);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 取得本地正确题数
     *
     * @return
     */
    private int getSpRightCount() {
        // Counts entries whose flag after the colon is "1"; absent or empty data gives 0. Example:
        // ["1:1","2:0","3:1"] gives 2.
        List<String> DataRep = new Gson().fromJson(sp.getString("RightCountList", ""), new TypeToken<List<String>>() {
        }.getType());
        int rightCount = 0;
        if (DataRep != null && DataRep.size() > 0) {
            for (String str : DataRep) {
                String subJectIndex = str.split(":")[0];
                if ("1".equals(str.split(":")[1])) {
                    rightCount++;
                }
            }
        }
        return rightCount;
    }

    /**
     * @param rightFlag 本次是否正确1-正确;0-错误
     */
    private void setSpRightCount(int rightFlag) {
        // Entries at or after curSubjectIndex are removed before "curSubjectIndex:flag" is
        // appended. Example: ["1:1","2:0","3:1"] with question 2 answered right becomes
        // ["1:1","2:1"], so answering an earlier question again discards the answers recorded
        // after it.
        Gson gson = new Gson();
        String rightCounts = sp.getString("RightCountList", "");
        if (!StringUtils.isEmpty(rightCounts)) {
            //先处理删除已经回答但还有传回来的单，"subJectIndex>=curSubJectIndex"
            List<String> DataRep = gson.fromJson(rightCounts, new TypeToken<List<String>>() {
            }.getType());
            for (Iterator<String> it = DataRep.iterator(); it.hasNext(); ) {
                String s = it.next();
                String subJectIndex = s.split(":")[0];
                // Integer.parseInt throws if a stored index is not numeric.
                if (Integer.parseInt(subJectIndex) >= curSubjectIndex) {
                    it.remove();
                }
            }
            //再处理添加刚刚回答的题
            //题号:1-正确,0-错误
            DataRep.add(String.valueOf(curSubjectIndex) + ":" + rightFlag);
            sp.put("RightCountList", gson.toJson(DataRep));
        } else {
            // With no stored list, a new list is started that holds only this answer.
            List<String> DataRep = new ArrayList<>();
            DataRep.add(String.valueOf(curSubjectIndex) + ":" + rightFlag);
            sp.put("RightCountList", gson.toJson(DataRep));
        }
    }

    /**
     * 设置头部右部按钮
     */
    @Override
    protected View initTitleRightButton() {
        return null;
    }

}

/*
 * Shows the summary at the end of a practice run, using the totalCount and rightCount extras, and
 * offers two ways to leave. onCreate injects the views before initData because initData writes
 * into tv_finish; initView then styles the title bar and works out the login flag. The title back
 * arrow and tv_tklx_finish_back both reset RightCount to 0, return to CommissionDtMainActivity and
 * finish this screen. RightCountList is not touched here; the picker clears it once its highest
 * recorded index reaches the total.
 */
package com.obrenia.yongpai.activity.commission;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.activity.CommonWebViewActivity;
import com.obrenia.yongpai.api.CommissionApi;
import com.obrenia.yongpai.widget.CustomTitleBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pailian.qianxinan.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 题库练习完成页面
 */

public class CommissionTkLxFinishActivity extends BaseActivity implements View.OnClickListener {

    private CommissionApi Apis;
    ExecutorService threadService;
    private CustomTitleBar titleBar;

    /**
     * Both counts come from intent extras and default to 0 when the extra is absent.
     */
    private int totalCount;
    private int rightCount;

    @ViewInject(R.id.tv_tklx_finish_back)
    private TextView tv_tklx_finish_back;
    @ViewInject(R.id.tv_tklx_finish_next)
    private TextView tv_tklx_finish_next;
    @ViewInject(R.id.tv_finish)
    private TextView tv_finish;
    //是否已登录干部
    private boolean isLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commission_tklx_finish);
        ViewUtils.inject(this);
        Apis = new CommissionApi(CommissionTkLxFinishActivity.this);
        threadService = Executors.newSingleThreadExecutor();

        initData();
        initView();
    }

    /**
     * Picks the summary text. When every question was right, the layout's own text stays, and
     * missing extras (both 0) also land in that branch. When none were right, the no-correct
     * message is shown. Any other count is inserted into the text, e.g. 7 right out of 10 shows
     * "恭喜你，答对7题".
     */
    private void initData() {
        totalCount = getIntent().getIntExtra("totalCount",0);
        rightCount = getIntent().getIntExtra("rightCount",0);

        if(rightCount == totalCount){
            //全部回答正确
        }else{
            if(rightCount == 0){
                //一道题都没有做对，"很遗憾，1道都没答对"
                tv_finish.setText("很遗憾，1道都没答对");
            }else{
                //"恭喜你，答对X题"
                tv_finish.setText("恭喜你，答对"+rightCount+"题");
            }
        }
    }

    private void initView() {
        titleBar = getTitlebar();
        //更改头部背景颜色
        titleBar.setBackgroundColor(Color.parseColor("#F6F6F6"));
        //更改title字体颜色
        changeTitleTextColor(this.getResources().getColor(android.R.color.black));

        getLoginFlag();

    }

    /**
     * isLogin ends true when either is_save_cadre or jwks_is_change is true, and false only when
     * both are false or absent. The first branch covers cadre set without change, the second
     * covers any change.
     */
    private void getLoginFlag() {
        //是否已登录干部
        if (sp.getBoolean("is_save_cadre", false) && !sp.getBoolean("jwks_is_change", false)) {
            isLogin = true;
        } else if (sp.getBoolean("jwks_is_change", false)) {
            isLogin = true;
        } else {
            isLogin = false;
        }
    }


    /**
     * 返回
     */
    @Override
    protected View initTitleLeftButton() {
        // Builds the title's back arrow. Its click does the same as tv_tklx_finish_back:
        // RightCount is reset, the main answer screen is started and this activity is finished so
        // it does not stay on the back stack.
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.detail_back_n);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sp.put("RightCount", 0);
                Intent intent = new Intent(CommissionTkLxFinishActivity.this, CommissionDtMainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        return imageView;
    }
    @Override
    @OnClick({R.id.tv_tklx_finish_back, R.id.tv_tklx_finish_next})
    public void onClick(View v) {
        // Back resets RightCount and leaves for the main screen. Next opens the shared web page
        // through CommonWebViewActivity with two empty extra arguments and leaves this screen open
        // beneath it.
        switch (v.getId()) {
            case R.id.tv_tklx_finish_back:
                sp.put("RightCount", 0);
                startActivity(new Intent(CommissionTkLxFinishActivity.this,CommissionDtMainActivity.class));
                finish();
                break;
            case R.id.tv_tklx_finish_next:
                //web共用页面跳转
                CommonWebViewActivity.startActivity(CommissionTkLxFinishActivity.this,"http://pi.news.example/qxn_news_vue/webView/index.html#/jwDetail","","");

                break;
            default:
                break;
        }
    }


    /**
     * 设置头部中间标题
     */
    @Override
    protected String initTitleCenterString() {
        return "题库练习";
    }

    /**
     * 设置头部右部按钮
     */
    @Override
    protected View initTitleRightButton() {
        return null;
    }

}

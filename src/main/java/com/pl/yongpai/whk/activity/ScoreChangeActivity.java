/*
 * Shows the user's score total after a conversion. onCreate binds the views with ButterKnife, sets
 * up the title bar and shows the total from the intent, and tapping the number closes the screen.
 */
package com.pl.yongpai.whk.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obrenia.yongpai.utils.SpUtils;
import com.pailian.qianxinan.R;
import com.pl.base.mvp.BaseActivity;
import com.pl.yongpai.widget.CustomTitleBar;

public class ScoreChangeActivity extends BaseActivity {
    public static final String TOTALSCORE = "total_score";
    @BindView(R.id.tv_total_score)
    TextView totalScore;
    @BindView(R.id.title_bar)
    CustomTitleBar titleBar;

    @OnClick({R.id.tv_total_score})
    public void onClick(View view) {
        switch (view.getId()) {
            //关闭界面
            case R.id.tv_total_score:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scorechange);
        ButterKnife.bind(this);
        initTitle();
        // The stored "total_score" preference is used only when the extra is missing, and 0 when
        // neither exists. For example, with no extra and a stored 120, the screen shows 120.
        int score = getIntent().getIntExtra(TOTALSCORE, SpUtils.getInstance(this).getInt(TOTALSCORE, 0));
        totalScore.setText(String.valueOf(score));
    }

    private void initTitle() {
        titleBar.getTv_center().setText("我的卡券");
        titleBar.setBackgroundColor(Color.parseColor("#ffffff"));
        titleBar.getDivider().setBackgroundResource(R.drawable.shadow_whk_line_white);
    }

}

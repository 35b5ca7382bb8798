/*
 * Lets the user pick one of four body text sizes and stores the choice as a percentage under
 * fontSize in the base class's sp store. Rows 1 to 4 map to 125, 110, 100 and 85. initView maps
 * the stored value (default 100) back to a row, and refresh shows the check image of just that
 * row. The imgs list must be filled in row order after injection, because refresh indexes it by
 * row number minus one.
 */
package com.obrenia.yongpai.zhukun.Activity.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obrenia.yongpai.activity.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.List;

public class FontSettingActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.rl_font_size1)
    RelativeLayout rl_size1;
    @ViewInject(R.id.rl_font_size2)
    RelativeLayout rl_size2;
    @ViewInject(R.id.rl_font_size3)
    RelativeLayout rl_size3;
    @ViewInject(R.id.rl_font_size4)
    RelativeLayout rl_size4;
    @ViewInject(R.id.img_font_1)
    ImageView img_1;
    @ViewInject(R.id.img_font_2)
    ImageView img_2;
    @ViewInject(R.id.img_font_3)
    ImageView img_3;
    @ViewInject(R.id.img_font_4)
    ImageView img_4;
    private List<ImageView> imgs = new ArrayList<ImageView>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_font);
        ViewUtils.inject(this);
        imgs.add(img_1);
        imgs.add(img_2);
        imgs.add(img_3);
        imgs.add(img_4);
        initView();
    }

    private void initView() {
        // Reverse of setFontSize. For example, 85 gives row 4. Any value other than 110, 100 or
        // 85, including 125, falls to row 1.
        int index = 1;
        int size = sp.getInt("fontSize", 100);
        switch (size) {
            case 110:
                index = 2;
                break;

            case 100:
                index = 3;
                break;

            case 85:
                index = 4;
                break;

            default:
                index = 1;
                break;
        }
        refresh(index);

    }

    @Override
    @OnClick({R.id.rl_font_size1, R.id.rl_font_size2, R.id.rl_font_size3, R.id.rl_font_size4})
    public void onClick(View v) {
        // An unknown id leaves index at 0. refresh then hides every check image, and setFontSize
        // keeps its default of 100.
        int index = 0;
        switch (v.getId()) {
            case R.id.rl_font_size1:
                index = 1;
                break;

            case R.id.rl_font_size2:
                index = 2;
                break;

            case R.id.rl_font_size3:
                index = 3;
                break;

            case R.id.rl_font_size4:
                index = 4;
                break;

            default:
                break;
        }
        refresh(index);
        setFontSize(index);
    }

    private void setFontSize(int index) {
        int size = 100;
        switch (index) {
            case 1:
                size = 125;
                break;

            case 2:
                size = 110;
                break;

            case 3:
                size = 100;
                break;

            case 4:
                size = 85;
                break;

            default:
                break;
        }

        sp.put("fontSize", size);

    }

    private void refresh(int index) {
        // Rows are numbered 1 to 4, while imgs is zero-based, hence i - 1.
        for (int i = 1; i <= 4; i++) {
            if (index == i)
                imgs.get(i - 1).setVisibility(View.VISIBLE);
            else
                imgs.get(i - 1).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected String initTitleCenterString() {
        return "正文字号";
    }

    @Override
    protected View initTitleRightButton() {
        return null;
    }

}

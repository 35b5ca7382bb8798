/*
 * Hosts three tab fragments (shake, past activities, rewards) in one container under a bottom
 * navigation bar, with a title bar offering back and help. A fragment is created the first time
 * its tab is chosen, added to the container and recorded in list. Each tab switch hides everything
 * in list and shows or adds the chosen fragment in a single transaction. After recreation,
 * onCreate collects the fragments the manager restored so they are reused rather than added twice,
 * and only then does initView select the first tab.
 */
package com.pl.yongpai.shake;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obrenia.yongpai.activity.CommonWebViewActivity;
import com.pailian.qianxinan.R;
import com.pl.base.mvp.BaseActivity;
import com.pl.base.utils.DensityUtils;
import com.pl.yongpai.shake.fragment.ShakeFragment;
import com.pl.yongpai.shake.fragment.ShakeListHistoryFragment;
import com.pl.yongpai.shake.fragment.ShakeRewardHistoryFragment;
import com.pl.yongpai.widget.CustomTitleBar;
import com.plian.bottom_navigation_bar.BottomNavigationBar;
import com.plian.bottom_navigation_bar.BottomNavigationItem;

import java.util.ArrayList;
import java.util.List;

public class ShakeActivity extends BaseActivity implements BottomNavigationBar.OnTabSelectedListener {

    @BindView(R.id.title_bar)
    CustomTitleBar title_bar;

    @BindView(R.id.bottom_navigation_bar)
    BottomNavigationBar bottom_navigation_bar;

    /**
     * Every tab fragment added so far. hideFragment relies on it, so a fragment left out would
     * stay visible beneath the next tab.
     */
    private List<Fragment> list;
    /**
     * Each tab field stays null until its tab is first selected or the fragment is restored; null
     * is what triggers creation in onTabSelected.
     */
    private ShakeFragment shakeFragment;
    private ShakeListHistoryFragment shakeHistoryListFragment;
    private ShakeRewardHistoryFragment shakeRewardHistoryFragment;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_shake_home);

        ButterKnife.bind(this);

        list = new ArrayList<>();

        // On recreation the fragment manager has already re-added the fragments, so they are
        // matched by type into the fields and list. Without this, onTabSelected would add a second
        // copy.
        if (savedInstanceState != null) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof ShakeFragment) {
                    shakeFragment = (ShakeFragment) fragment;
                    list.add(fragment);
                } else if (fragment instanceof ShakeListHistoryFragment) {
                    shakeHistoryListFragment = (ShakeListHistoryFragment) fragment;
                    list.add(fragment);
                } else if (fragment instanceof ShakeRewardHistoryFragment) {
                    shakeRewardHistoryFragment = (ShakeRewardHistoryFragment) fragment;
                    list.add(fragment);
                }
            }
        }

        initTitleBar();

        initView();
    }

    public CustomTitleBar getTitle_bar() {
        return title_bar;
    }


    private void initTitleBar() {
        // Uses the same accent color as the active tab items, with white title text.
        title_bar.setBackgroundColor(getResources().getColor(R.color.cd1890ff));
        title_bar.getTv_center()
                .setTextColor(ContextCompat.getColor(this, com.ht.expandtabview.R.color.white));

        // 10 dp converted to pixels, used as padding on all sides of both title bar buttons.
        int padding = DensityUtils.dp2px(this, 10);

        ImageView back = new ImageView(this);
        back.setPadding(padding, padding, padding, padding);
        back.setImageResource(R.drawable.back_white);
        back.setScaleType(ImageView.ScaleType.CENTER);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        title_bar.setBt_left(back);

        TextView textView = new TextView(this);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText("帮助");
        textView.setTextColor(ContextCompat.getColor(this, com.ht.expandtabview.R.color.white));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonWebViewActivity.startActivity(ShakeActivity.this, "http://help.example/webView/index.html#/shakeHelp", "摇一摇帮助", "", true);
            }
        });
        title_bar.setBt_right(textView);
    }


    private void initView() {
        // The order of the three items below defines positions 0, 1 and 2 as handled in
        // onTabSelected.
        bottom_navigation_bar.setMode(BottomNavigationBar.MODE_FIXED);
        bottom_navigation_bar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC);
        bottom_navigation_bar
                .addItem(new BottomNavigationItem(R.drawable.shake_yaoyiyao, "摇 一 摇")
                        .setActiveColorResource(R.color.cd1890ff))
                .addItem(new BottomNavigationItem(R.drawable.shake_wangqihuodong, "历史活动")
                        .setActiveColorResource(R.color.cd1890ff))
                .addItem(new BottomNavigationItem(R.drawable.shake_zhongjiangjilu, "中奖记录")
                        .setActiveColorResource(R.color.cd1890ff))
                .initialise();


        // The first tab is shown by a direct call, and the listener is attached afterwards, so
        // only later taps arrive through the bar. After recreation this shows the shake tab and
        // hides the restored others.
        onTabSelected(0);

        bottom_navigation_bar.setTabSelectedListener(this);
    }

    @Override
    public void onTabSelected(int position) {
        // One transaction hides all recorded fragments, then shows or adds the chosen one, and is
        // committed once. Example: going to tab 2 for the first time hides the shake fragment,
        // then adds a new reward fragment and records it in list.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        hideFragment(ft);
        // Any other position only hides every fragment.
        switch (position) {
            case 0:
                if (shakeFragment == null) {
                    shakeFragment = new ShakeFragment();
                    ft.add(R.id.container, shakeFragment);
                    list.add(shakeFragment);
                } else {
                    ft.show(shakeFragment);
                }
                break;
            case 1:
                if (shakeHistoryListFragment == null) {
                    shakeHistoryListFragment = new ShakeListHistoryFragment();
                    ft.add(R.id.container, shakeHistoryListFragment);
                    list.add(shakeHistoryListFragment);
                } else {
                    ft.show(shakeHistoryListFragment);
                }

                break;
            case 2:
                if (shakeRewardHistoryFragment == null) {
                    shakeRewardHistoryFragment = new ShakeRewardHistoryFragment();
                    ft.add(R.id.container, shakeRewardHistoryFragment);
                    list.add(shakeRewardHistoryFragment);
                } else {
                    ft.show(shakeRewardHistoryFragment);
                }
                break;
        }
        ft.commit();
    }

    /**
     * 隐藏被打开的Fragment
     */
    public void hideFragment(FragmentTransaction transaction) {
        // Also hides the fragment about to be shown; the later show() in the same transaction
        // makes it visible again.
        for (Fragment fragment : list) {
            transaction.hide(fragment);
        }
    }


    /**
     * No work is needed here, because the next onTabSelected hides every fragment itself.
     */
    @Override
    public void onTabUnselected(int position) {

    }

    @Override
    public void onTabReselected(int position) {

    }

    public static void start(Context context) {
        Intent intent = new Intent(context, ShakeActivity.class);
        // Lets callers pass a context that is not an activity, such as a service.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

/*
 * Hosts two child list pages in a ViewPager under a two-tab header and keeps the highlighted tab
 * and the visible page in step. initView wires the tab clicks, builds the pages in initFragment,
 * then calls changeTab once to highlight the first tab. Tab clicks and page swipes both set
 * pageCurrentIndex and call changeTab, which restyles the old and new tab and moves the pager only
 * when the index really changed. Activity results that reach this fragment are passed on to every
 * child page.
 */
package com.obrenia.yongpai.fragment.environment;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrenia.yongpai.activity.environment.RiverWayHomeActivity;
import com.obrenia.yongpai.adapter.score.orders.ScoreOrderMainFragmentAdapter;
import com.obrenia.yongpai.fragment.CommonFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.List;

public class RiverWayComplaintFragment extends CommonFragment {

    @ViewInject(R.id.tv_title_bar_1)
    private TextView tv_title_bar_1;
    @ViewInject(R.id.tv_title_bar_2)
    private TextView tv_title_bar_2;

    @ViewInject(R.id.tv_title_bar_line_1)
    private View tv_title_bar_line_1;
    @ViewInject(R.id.tv_title_bar_line_2)
    private View tv_title_bar_line_2;

    @ViewInject(R.id.rl_column1)
    private RelativeLayout rl_column1;
    @ViewInject(R.id.rl_column2)
    private RelativeLayout rl_column2;

    private List<Fragment> fragments = new ArrayList<Fragment>();
    @ViewInject(R.id.mViewPager)
    private ViewPager mViewPager;
    private ScoreOrderMainFragmentAdapter adapter;

    /**
     * Valid values are 0 and 1, matching the two pages added in initFragment.
     */
    private int pageCurrentIndex = 0;//当前选中的页卡的下标
    /**
     * Starts at -1 so the first changeTab call differs from index 0 and highlights tab 0;
     * changeTabLastBg(-1) falls to the default branch and restyles nothing.
     */
    private int pageLastIndex = -1;//点击的上一个页卡下标

    @Override
    public View setFragmentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_river_way_complaint, container, false);
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    public void initView() {
        hu.configTimeout(20 * 1000);
        setRl_titleBackgroundColor(Color.parseColor("#24b562"));
        setTitleText("投诉建议");


        rl_column1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pageCurrentIndex = 0;
                changeTab();
            }
        });
        rl_column2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pageCurrentIndex = 1;
                changeTab();
            }
        });
        initFragment();
        // Runs after initFragment so the pager already has its adapter; with last -1 and current 0
        // it highlights tab 0, and changePageView skips setCurrentItem because the pager is
        // already on page 0.
        changeTab();
    }

    @Override
    protected void iniBtn_leftOnClickListener() {
        if (this.bt_titlebar_left != null) {
            this.bt_titlebar_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((RiverWayHomeActivity) getActivity()).setCurrentTab(0);
                }
            });
        }
    }

    /**
     * TAB更换
     */
    private void changeTab() {
        // Re-clicking the selected tab, or a swipe echoing a click, finds both indexes equal and
        // does nothing.
        if (pageLastIndex != pageCurrentIndex) {
            changeTabLastBg(pageLastIndex);
            changeTabCurrentBg(pageCurrentIndex);
            // Updated before changePageView because setCurrentItem fires onPageSelected, which
            // calls changeTab again; with the indexes already equal that nested call stops at
            // once. Example: click tab 1, last becomes 1, pager moves to 1, onPageSelected(1) is a
            // no-op.
            pageLastIndex = pageCurrentIndex;
            changePageView();
        }
    }

    /**
     * TAB恢复
     */
    private void changeTabLastBg(int index) {
        // Any index other than 0 or 1, such as the initial -1, leaves both tabs unchanged.
        switch (index) {
            case 0:
                tv_title_bar_1.setTextColor(getResources().getColor(R.color.orderpaper_tab_text_normal));
                tv_title_bar_line_1.setVisibility(View.GONE);
                break;
            case 1:
                tv_title_bar_2.setTextColor(getResources().getColor(R.color.orderpaper_tab_text_normal));
                tv_title_bar_line_2.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    /**
     * TAB选中
     */
    private void changeTabCurrentBg(int index) {
        switch (index) {
            case 0:
                tv_title_bar_1.setTextColor(Color.parseColor("#24b562"));
                tv_title_bar_line_1.setVisibility(View.VISIBLE);
                break;
            case 1:
                tv_title_bar_2.setTextColor(Color.parseColor("#24b562"));
                tv_title_bar_line_2.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    /**
     * 通过页卡下标设置刷新页卡
     */
    private void changePageView() {
        // When the change came from a swipe the pager is already on the page, so no second move is
        // made.
        if (mViewPager.getCurrentItem() != pageCurrentIndex) mViewPager.setCurrentItem(pageCurrentIndex);
    }

    private void initFragment() {
        fragments.add(new RiverWayComplaintToFragment());
        fragments.add(new RiverWayComplaintOwnFragment());
        // Child fragment manager ties both pages to this fragment's lifecycle; the list order
        // fixes the page indexes (0 and 1) used by the tabs.
        adapter = new ScoreOrderMainFragmentAdapter(getChildFragmentManager(), fragments);
        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                pageCurrentIndex = arg0;
                changeTab();
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        mViewPager.setCurrentItem(0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every child gets the same requestCode, resultCode and data, in list order, whichever
        // page started the activity.
        for (Fragment fragment : fragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}

/*
 * Hosts a two-page ViewPager of order history under two tab headers: prize records at index 0 and
 * shop exchange records at index 1. Tab clicks and page swipes each only set pageCurrentIndex and
 * call changeTab. changeTab restyles the old and new tabs, records the new index in pageLastIndex
 * and moves the pager when needed. initView must inject the views before wiring listeners, and
 * must build the pages before the first changeTab. Activity results received here are passed on to
 * both pages.
 */
package com.obrenia.yongpai.fragment.score.orders;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrenia.yongpai.adapter.score.orders.ScoreOrderMainFragmentAdapter;
import com.obrenia.yongpai.fragment.CommonFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.List;

public class ScoreOrderMainFragment extends CommonFragment {

    @ViewInject(R.id.tv_title_bar_1)
    private TextView tv_title_bar_1;
    @ViewInject(R.id.tv_title_bar_2)
    private TextView tv_title_bar_2;

    @ViewInject(R.id.tv_title_bar_line_1)
    private View tv_title_bar_line_1;
    @ViewInject(R.id.tv_title_bar_line_2)
    private View tv_title_bar_line_2;

    @ViewInject(R.id.mViewPager)
    private ViewPager mViewPager;

    /**
     * Page order must match the tab indices used by the click listeners and the changeTab*Bg
     * switches: index 0 is the prize list and index 1 is the shop list.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private ScoreOrderMainFragmentAdapter adapter;

    private int pageCurrentIndex = 0;
    /**
     * Starts at -1 so the first changeTab call differs from pageCurrentIndex 0 and applies the
     * initial highlight; changeTabLastBg(-1) matches no case and changes nothing.
     */
    private int pageLastIndex = -1;

    @ViewInject(R.id.rl_column1)
    private RelativeLayout rl_column1;
    @ViewInject(R.id.rl_column2)
    private RelativeLayout rl_column2;

    @Override
    public View setFragmentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_score_order_main, container,
                false);
    }

    @Override
    public void initView() {
        // Fills the @ViewInject fields from mRootView; every view touched below is null until this
        // has run.
        ViewUtils.inject(this, mRootView);
        setTitleText("订单记录");
        setRl_title_display(View.VISIBLE);
        setBt_right_display(View.GONE);

        rl_column1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageCurrentIndex = 0;
                changeTab();
            }
        });

        rl_column2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageCurrentIndex = 1;
                changeTab();
            }
        });

        // Pages and the page-change listener must exist before changeTab, because changeTab ends
        // by reading mViewPager's current item.
        initFragment();
        changeTab();
    }

    private void changeTab() {
        // The equality check keeps the two input paths from looping. A click on tab 1 sets the
        // pager to item 1, and the pager then fires onPageSelected(1). By then pageLastIndex is
        // already 1, so that second call does nothing.
        if (pageLastIndex != pageCurrentIndex) {
            changeTabLastBg(pageLastIndex);
            changeTabCurrentBg(pageCurrentIndex);
            pageLastIndex = pageCurrentIndex;
            changePageView();
        }
    }

    /**
     * Un-highlights the previous tab; any index other than 0 or 1, such as the initial -1, falls
     * through without touching a view.
     */
    private void changeTabLastBg(int index) {
        switch (index) {
            case 0:
                tv_title_bar_1.setTextColor(getResources().getColor(R.color.orderpaper_tab_text_normal));
                tv_title_bar_line_1.setVisibility(View.GONE);
                break;
            case 1:
                tv_title_bar_2.setTextColor(getResources().getColor(R.color.orderpaper_tab_text_normal));
                tv_title_bar_line_2.setVisibility(View.GONE);
                break;
        }
    }

    private void changeTabCurrentBg(int index) {
        switch (index) {
            case 0:
                tv_title_bar_1.setTextColor(getResources().getColor(R.color.shop_main_bg));
                tv_title_bar_line_1.setVisibility(View.VISIBLE);
                break;
            case 1:
                tv_title_bar_2.setTextColor(getResources().getColor(R.color.shop_main_bg));
                tv_title_bar_line_2.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void changePageView() {
        // Skipped when a swipe has already put the pager on this page, so in practice only tab
        // clicks move the pager.
        if(mViewPager.getCurrentItem() != pageCurrentIndex){
            mViewPager.setCurrentItem(pageCurrentIndex);
        }
    }

    private void initFragment() {
        fragments.add(new ScoreOrderPrizeFragment());
        fragments.add(new ScoreOrderShopFragment());
        adapter = new ScoreOrderMainFragmentAdapter(getChildFragmentManager(), fragments);
        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipes go through the same path as tab clicks, so the tab styling always follows
                // the visible page.
                pageCurrentIndex = position;
                changeTab();
            }
        });
        mViewPager.setCurrentItem(0);
    }

    @Override
    protected void iniBtn_leftOnClickListener() {
        // Closes the host activity instead of using the base back behaviour; nothing is attached
        // when the title bar's left button is absent.
        if (bt_titlebar_left != null) {
            bt_titlebar_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each page receives the same request code, result code and data in list order, prize page
        // first.
        for (Fragment fragment : fragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

}

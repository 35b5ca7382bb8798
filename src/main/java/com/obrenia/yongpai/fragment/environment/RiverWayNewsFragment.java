/*
 * Hosts three news sub-pages in a ViewPager under a three-tab header and keeps the highlighted tab
 * and the shown page in step. Tab clicks and page swipes both set pageCurrentIndex and call
 * changeTab. changeTab greys the previous tab, highlights the new one, records it in pageLastIndex
 * and then moves the pager if needed. Activity results are forwarded to every child page, and the
 * title bar's left button switches the host activity back to its first tab.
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

public class RiverWayNewsFragment extends CommonFragment {

	@ViewInject(R.id.rl_column1)
	private RelativeLayout rl_column1;

	@ViewInject(R.id.rl_column2)
	private RelativeLayout rl_column2;
	
	@ViewInject(R.id.rl_column3)
	private RelativeLayout rl_column3;
	
	@ViewInject(R.id.tv_title_bar_1)
	private TextView tv_title_bar_1;

	@ViewInject(R.id.tv_title_bar_line_1)
	private View tv_title_bar_line_1;
	
	@ViewInject(R.id.tv_title_bar_2)
	private TextView tv_title_bar_2;

	@ViewInject(R.id.tv_title_bar_line_2)
	private View tv_title_bar_line_2;
	
	@ViewInject(R.id.tv_title_bar_3)
	private TextView tv_title_bar_3;

	@ViewInject(R.id.tv_title_bar_line_3)
	private View tv_title_bar_line_3;

	@ViewInject(R.id.mViewPager)
	private ViewPager mViewPager;
    
    /**
     * A page's position in this list is its tab index, so the order used in initFragment must
     * match rl_column1 to rl_column3.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();

    private ScoreOrderMainFragmentAdapter adapter;
	
    /**
     * -1 means no tab is highlighted yet, so the first changeTab call always runs, and
     * changeTabLastBg(-1) matches no case.
     */
    private int pageCurrentIndex = 0;
	private int pageLastIndex = -1;
	
	@Override
	public View setFragmentView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_river_way_news, container,false);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void initView() {
		
		hu.configTimeout(20000);
		
		// 设置标题栏的颜色和值
		setRl_titleBackgroundColor(Color.parseColor("#24b562"));// 标题栏的颜色
		setTitleText("新闻动态");
		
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
		
		rl_column3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pageCurrentIndex = 2;

				changeTab();
			}
		});

		initFragment();
		
		changeTab();
	}

	@Override
	protected void iniBtn_leftOnClickListener() {
		if (bt_titlebar_left != null) {
			// Casts the host to RiverWayHomeActivity, so this fragment must sit in that activity;
			// the click switches it to tab 0.
			bt_titlebar_left.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					((RiverWayHomeActivity) getActivity()).setCurrentTab(0);
				}
			});
		}
	}

	private void changeTab() {
		// Skipping equal indexes stops the loop between tab and pager: a tab click moves the
		// pager, and onPageSelected then calls changeTab again with the same index, which does
		// nothing.
		if (pageLastIndex != pageCurrentIndex) {

			changeTabLastBg(pageLastIndex);

			changeTabCurrentBg(pageCurrentIndex);

			// This must be set before changePageView, or the nested changeTab from onPageSelected
			// would still see the old index and redo the highlight.
			pageLastIndex = pageCurrentIndex;

			changePageView();
		}
	}
	
	
	/**
	 * 改变下方横线
	 * 
	 * @param index
	 */
	private void changeTabLastBg(int index) {

		// Indexes outside 0 to 2, including the starting -1, change nothing.
		switch (index) {
		
		
		case 0:
			tv_title_bar_1.setTextColor(getResources().getColor(R.color.orderpaper_tab_text_normal));
			tv_title_bar_line_1.setVisibility(View.GONE);
			break;
		case 1:
			tv_title_bar_2.setTextColor(getResources().getColor(R.color.orderpaper_tab_text_normal));
			tv_title_bar_line_2.setVisibility(View.GONE);
			break;
		case 2:
			tv_title_bar_3.setTextColor(getResources().getColor(R.color.orderpaper_tab_text_normal));
			tv_title_bar_line_3.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * 改变下方横线
	 * 
	 * @param index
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
		case 2:
			tv_title_bar_3.setTextColor(Color.parseColor("#24b562"));
			tv_title_bar_line_3.setVisibility(View.VISIBLE);
			break;
		}
	}

	private void changePageView() {
		// After a swipe the pager already shows this page, so setCurrentItem is not called again.
		if (mViewPager.getCurrentItem() != pageCurrentIndex) {
			mViewPager.setCurrentItem(pageCurrentIndex); // 跳转到指定页
		}
	}

	private void initFragment() {
		
		// Adding in this order makes index 0 the page loaded first, matching the initial highlight
		// of tab 0.
		fragments.add(new RiverWayNewsDynamicFragment());
		fragments.add(new RiverWayNewsNoticeFragment());
		fragments.add(new RiverWayNewsKnowledgeFragment());
		
		adapter = new ScoreOrderMainFragmentAdapter(
				getChildFragmentManager(), fragments);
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
				pageCurrentIndex = position;

				changeTab();
			}
		});
		
		mViewPager.setCurrentItem(0);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Every child page gets each result, whatever its requestCode, after the base class has
		// handled it.
		for (Fragment f : fragments) {
			f.onActivityResult(requestCode, resultCode, data);
		}
	}

	
}

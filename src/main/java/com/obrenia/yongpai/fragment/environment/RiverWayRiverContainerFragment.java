/*
 * Shows one river, taken from the fragment arguments, as a tabbed ViewPager of child pages: map,
 * water quality, patrol log and complaints. When the river ID contains "_", the patrol-log page
 * and its header are left out, so the pager has three pages and the fourth header stands for page
 * index 2. Header clicks and pager swipes both write pageCurrentIndex and then call changeTab,
 * which greys the previous header, highlights the new one and moves the pager if needed. Activity
 * results are passed on to every child page.
 */
package com.obrenia.yongpai.fragment.environment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrenia.yongpai.adapter.score.orders.ScoreOrderMainFragmentAdapter;
import com.obrenia.yongpai.bean.environment.RiverListBean;
import com.obrenia.yongpai.fragment.CommonFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 河道容器：地图、水质、巡河日志、投诉
 * 
 */
public class RiverWayRiverContainerFragment extends CommonFragment {

	@ViewInject(R.id.rl_column1)
	private RelativeLayout rl_column1;

	@ViewInject(R.id.rl_column2)
	private RelativeLayout rl_column2;

	@ViewInject(R.id.rl_column3)
	private RelativeLayout rl_column3;

	@ViewInject(R.id.rl_column4)
	private RelativeLayout rl_column4;
	
	@ViewInject(R.id.tv_title_bar_1)
	private TextView tv_title_bar_1;

	@ViewInject(R.id.tv_title_bar_2)
	private TextView tv_title_bar_2;

	@ViewInject(R.id.tv_title_bar_3)
	private TextView tv_title_bar_3;
	
	@ViewInject(R.id.tv_title_bar_4)
	private TextView tv_title_bar_4;

	@ViewInject(R.id.tv_title_bar_line_1)
	private View tv_title_bar_line_1;

	@ViewInject(R.id.tv_title_bar_line_2)
	private View tv_title_bar_line_2;

	@ViewInject(R.id.tv_title_bar_line_3)
	private View tv_title_bar_line_3;
	
	@ViewInject(R.id.tv_title_bar_line_4)
	private View tv_title_bar_line_4;
	
	
	@ViewInject(R.id.mViewPager)
	private ViewPager mViewPager;
	
	@ViewInject(R.id.ll_column3)
	private LinearLayout ll_column3;
	
	
	@ViewInject(R.id.ll_river)
	private LinearLayout ll_river;

	/**
	 * Starting the last index at -1 makes the first changeTab call pass its inequality check, so
	 * header 0 is highlighted; changeTabLastBg(-1) falls to the default case and does nothing.
	 */
	private int pageCurrentIndex = 0;// 当前显示页
	private int pageLastIndex = -1;// 上一次显示页
	private ScoreOrderMainFragmentAdapter adapter;
	private List<Fragment> fragments = new ArrayList<Fragment>();

	private RiverListBean river;

	@Override
	public View setFragmentView(LayoutInflater inflater, ViewGroup container) {
		// The arguments must hold a RiverListBean under "river"; initView dereferences it straight
		// away.
		river = (RiverListBean) getArguments().get("river");
		View view = inflater.inflate(R.layout.fragment_river_way_river_container, container, false);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void initView() {
		hu.configTimeout(20 * 1000);
		setRl_titleBackgroundColor(Color.parseColor("#24b562"));
		setTitleText(river.getRiverName());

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
		// Whether the ID contains "_" decides the page count, and each click index here must match
		// the order used in initFragment. Example: with "_", the pages are map 0, quality 1 and
		// complaint 2, so column 4 sets index 2.
		if (!river.getID().contains("_")){
			rl_column3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pageCurrentIndex = 2;
					changeTab();
				}
			});
			rl_column4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pageCurrentIndex = 3;
					changeTab();
				}
			});
			
		} else {
			ll_column3.setVisibility(View.GONE);
			rl_column3.setVisibility(View.GONE);
			
			rl_column4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pageCurrentIndex = 2;
					changeTab();
				}
			});
		}
		// The pager and adapter must exist before changeTab runs, because changePageView reads and
		// sets the pager's current item.
		initFragment();
		changeTab();
	}

	/**
	 * 切换tab
	 */
	private void changeTab() {
		// The guard also stops re-entry. setCurrentItem can fire onPageSelected, which calls
		// changeTab again, but pageLastIndex has already been updated, so that second call does
		// nothing.
		if (pageLastIndex != pageCurrentIndex) {
			changeTabLastBg(pageLastIndex);
			changeTabCurrentBg(pageCurrentIndex);
			pageLastIndex = pageCurrentIndex;
			changePageView();
		}
	}

	/**
	 * 将前一个变灰
	 * 
	 * @param currentIndex
	 */
	private void changeTabLastBg(int currentIndex) {
		// The index is a page index, not a header number, so case 2 must check the ID to know
		// which header it means.
		switch (currentIndex) {
		case 0:
			tv_title_bar_1.setTextColor(getResources().getColor(
					R.color.orderpaper_tab_text_normal));
			tv_title_bar_line_1.setVisibility(View.GONE);
			break;
		case 1:
			tv_title_bar_2.setTextColor(getResources().getColor(
					R.color.orderpaper_tab_text_normal));
			tv_title_bar_line_2.setVisibility(View.GONE);
			break;
		case 2:
			// When the third column is hidden, page 2 is the complaint page, shown under header 4.
			// For example, leaving page 2 greys tv_title_bar_4, not tv_title_bar_3.
			if (river.getID().contains("_")) {
				tv_title_bar_4.setTextColor(getResources().getColor(
						R.color.orderpaper_tab_text_normal));
				tv_title_bar_line_4.setVisibility(View.GONE);
				break;
			}
			tv_title_bar_3.setTextColor(getResources().getColor(
					R.color.orderpaper_tab_text_normal));
			tv_title_bar_line_3.setVisibility(View.GONE);
			break;
		case 3:
			tv_title_bar_4.setTextColor(getResources().getColor(
					R.color.orderpaper_tab_text_normal));
			tv_title_bar_line_4.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * 高亮当前
	 * 
	 * @param currentIndex
	 */
	private void changeTabCurrentBg(int currentIndex) {
		switch (currentIndex) {
		case 0:
			tv_title_bar_1.setTextColor(Color.parseColor("#24b562"));
			tv_title_bar_line_1.setVisibility(View.VISIBLE);
			break;
		case 1:
			tv_title_bar_2.setTextColor(Color.parseColor("#24b562"));
			tv_title_bar_line_2.setVisibility(View.VISIBLE);
			break;
		case 2:
			// This uses the same page-to-header mapping as changeTabLastBg; the two switches must
			// stay in step.
			if (river.getID().contains("_")) {
				tv_title_bar_4.setTextColor(Color.parseColor("#24b562"));
				tv_title_bar_line_4.setVisibility(View.VISIBLE);
				break;
			}
			tv_title_bar_3.setTextColor(Color.parseColor("#24b562"));
			tv_title_bar_line_3.setVisibility(View.VISIBLE);
			break;
		case 3:
			tv_title_bar_4.setTextColor(Color.parseColor("#24b562"));
			tv_title_bar_line_4.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	private void changePageView() {
		// After a swipe, the pager is already on the selected page, so it is only moved when a
		// header click caused the change.
		if (mViewPager.getCurrentItem() != pageCurrentIndex)
			mViewPager.setCurrentItem(pageCurrentIndex);
	}

	@SuppressWarnings("deprecation")
	private void initFragment() {
		RiverWayRiverMapFragment rwrmf = new RiverWayRiverMapFragment();
		Bundle rwrmfb = new Bundle();
		rwrmfb.putSerializable("river", river);
		// Only the map page gets the extra "needinfo" argument; the other pages receive just the
		// river.
		rwrmfb.putString("needinfo", "1");
		rwrmf.setArguments(rwrmfb);
		fragments.add(rwrmf);
		
		RiverWayRiverQualityFragment rwrqf = new RiverWayRiverQualityFragment();
		Bundle rwrqfb = new Bundle();
		rwrqfb.putSerializable("river", river);
		rwrqf.setArguments(rwrqfb);
		fragments.add(rwrqf);
		
		// 是河流加巡河日志
		if (!river.getID().contains("_")){
			RiverWayRiverCheckListFragment rwrclf = new RiverWayRiverCheckListFragment();
			Bundle rwrclfb = new Bundle();
			rwrclfb.putSerializable("river", river);
			rwrclf.setArguments(rwrclfb);
			fragments.add(rwrclf);
		}

		RiverWayRiverComplaintFragment rwrclff = new RiverWayRiverComplaintFragment();
		Bundle rwrclffb = new Bundle();
		rwrclffb.putSerializable("river", river);
		rwrclff.setArguments(rwrclffb);
		fragments.add(rwrclff);

		adapter = new ScoreOrderMainFragmentAdapter(getChildFragmentManager(),
				fragments);
		mViewPager.setAdapter(adapter);
		// Swipes feed the same index and changeTab path as header clicks, so the header highlight
		// follows the visible page.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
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
	protected void iniBtn_leftOnClickListener() {
		if (bt_titlebar_left != null) {
			bt_titlebar_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The back button closes the whole host activity instead of popping this
					// fragment.
					getActivity().finish();
				}
			});
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every child receives each result with the same request and result codes, whichever page
		// started the request; each child has to filter by requestCode itself.
		for (Fragment fragment : fragments) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}
}

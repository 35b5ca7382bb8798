/*
 * Shows the user's coupons on three pager pages (unused, used, expired) with a matching tab
 * header. Tab state is held in two indexes: pageCurrentIndex is the wanted tab and pageLastIndex
 * is the tab now highlighted. Tab clicks and page swipes both set pageCurrentIndex and call
 * changeTab. changeTab unhighlights the old tab, highlights the new one and moves the pager only
 * if it is not already on that page. When the pager move fires onPageSelected, the same index
 * comes back and changeTab does nothing, so clicks and swipes cannot loop.
 */
package com.pl.yongpai.whk.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;
import com.pl.yongpai.base.YPBaseActivity;
import com.pl.yongpai.whk.adapter.CouponsFragmentAdapter;
import com.pl.yongpai.whk.fragment.InvalidFragment;
import com.pl.yongpai.whk.fragment.UnuseFragment;
import com.pl.yongpai.whk.fragment.UsedFragment;
import com.pl.yongpai.widget.CustomTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 *我的卡券信息列表
 */
public class CardCouponsListActivity extends YPBaseActivity {

	@ViewInject(R.id.title_bar)
	private CustomTitleBar titleBar;
	@ViewInject(R.id.mViewPager)
	private ViewPager mViewPager;
	@ViewInject(R.id.rl_column1)
	private RelativeLayout rl_unuse;//未消费
	@ViewInject(R.id.rl_column2)
	private RelativeLayout rl_used;//已消费
	@ViewInject(R.id.rl_column3)
	private RelativeLayout rl_invalid;//已失效
	@ViewInject(R.id.view_unuse)
	private View view_unuse;
	@ViewInject(R.id.view_used)
	private View view_used;
	@ViewInject(R.id.view_invalid)
	private View view_invalid;
	@ViewInject(R.id.tv_unuse)
	private TextView tv_unuse;
	@ViewInject(R.id.tv_used)
	private TextView tv_used;
	@ViewInject(R.id.tv_invalid)
	private TextView tv_invalid;

	private List<Fragment> fragments = new ArrayList<>();
	private CouponsFragmentAdapter adapter;
	/**
	 * Ranges over 0 to 2, in the same order as the fragments added in initFragment.
	 */
	private int pageCurrentIndex = 0;
	/**
	 * -1 means no tab is highlighted yet. The first changeTab therefore always runs, and
	 * changeTabLastBg matches no case for -1.
	 */
	private int pageLastIndex = -1;


	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_whk_cardcouponslist);
		ViewUtils.inject(this);
		initTitle();
		initCloum();
		initFragment();
		changeTab();
	}

	/**
	 * 初始化fragment，页面切换时同步切换对应的tab
	 */
	private void initFragment() {
		fragments.add(new UnuseFragment());
		fragments.add(new UsedFragment());
		fragments.add(new InvalidFragment());
		adapter = new CouponsFragmentAdapter(getSupportFragmentManager(), fragments);
		mViewPager.setAdapter(adapter);
		// With three pages and a limit of 3, every fragment is kept alive instead of being rebuilt
		// on each swipe.
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				pageCurrentIndex = position;
				changeTab();
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// Page 0 is already the current item, so this selects nothing new. The first highlight
		// comes from the changeTab call at the end of onCreate.
		mViewPager.setCurrentItem(0);
	}

	/**
	 * 初始化栏目
	 */
	private void initCloum() {

		rl_unuse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// These fixed indexes must match the fragment order in initFragment.
				pageCurrentIndex = 0;
				changeTab();
			}
		});
		rl_used.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pageCurrentIndex = 1;
				changeTab();
			}
		});
		rl_invalid.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pageCurrentIndex = 2;
				changeTab();
			}
		});
	}


	private void changeTab() {
		// Skips redundant work. It also ends the round trip when setCurrentItem in changePageView
		// fires onPageSelected with the same index.
		if (pageLastIndex!=pageCurrentIndex) {
			changeTabLastBg(pageLastIndex);
			changeTabCurrentBg(pageCurrentIndex);
			pageLastIndex = pageCurrentIndex;
			changePageView();
		}
	}

	/**
	 * 切换fragment
	 */
	private void changePageView() {
		// After a swipe the pager is already on the page, so nothing happens. After a tab click
		// the pager scrolls to the page with animation.
		if (mViewPager.getCurrentItem() != pageCurrentIndex) {
			mViewPager.setCurrentItem(pageCurrentIndex, true);
		}
	}

	/**
	 * Any index outside 0 to 2 matches no case and changes nothing.
	 */
	private void changeTabCurrentBg(int index) {
		switch (index) {
			case 0:
				tv_unuse.setTextColor(getResources().getColor(R.color.whk_bind_commit));
				view_unuse.setVisibility(View.VISIBLE);
				break;
			case 1:
				tv_used.setTextColor(getResources().getColor(R.color.whk_bind_commit));
				view_used.setVisibility(View.VISIBLE);
				break;
			case 2:
				tv_invalid.setTextColor(getResources().getColor(R.color.whk_bind_commit));
				view_invalid.setVisibility(View.VISIBLE);
				break;
		}
	}

	private void changeTabLastBg(int index) {
		switch (index) {
			case 0:
				tv_unuse.setTextColor(getResources().getColor(R.color.whk_bind_car_text_hint_color));
				view_unuse.setVisibility(View.GONE);
				break;
			case 1:
				tv_used.setTextColor(getResources().getColor(R.color.whk_bind_car_text_hint_color));
				view_used.setVisibility(View.GONE);
				break;
			case 2:
				tv_invalid.setTextColor(getResources().getColor(R.color.whk_bind_car_text_hint_color));
				view_invalid.setVisibility(View.GONE);
				break;
		}
	}

	/**
	 * 标题栏
	 */
	private void initTitle() {

		titleBar.getTv_center().setText("我的卡券");
        titleBar.setBackgroundColor(Color.parseColor("#ffffff"));
        titleBar.getDivider().setBackgroundResource(R.drawable.shadow_whk_line_white);
		ImageView imageView = new ImageView(this);
		imageView.setImageResource(R.drawable.back_black);
		imageView.setScaleType(ImageView.ScaleType.CENTER);
		imageView.setPadding(20, 20, 20, 20);
		imageView.setOnClickListener(v->{finish();});
		titleBar.setBt_left(imageView);
	}
}

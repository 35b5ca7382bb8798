/*
 * Shows the user's comments in a two-page ViewPager with one tab label per page. tabs and
 * fragments share indexes: tapping tab i moves the pager to page i, and each page change recolours
 * the tabs through selectTab. The start page comes from the "pageIndex" extra after clamping.
 */
package com.obrenia.yongpai.activity.personal;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.obrenia.yongpai.activity.BaseActivity;
import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的评论: page 0 lists the user's own comments (PersonalCommentFragment), page 1 the replies to
 * them (PersonalCommentReviewFragment). The "pageIndex" extra chooses the page shown first.
 */
public class PersionalCommentNewActivity extends BaseActivity {

	private ViewPager mViewPager;
	private TextView[] tabs;
	private List<Fragment> fragments = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_persional_comment_new);

		// The order here must match the fragment order below, because clicks and selectTab use the
		// same index for both.
		tabs = new TextView[]{(TextView) findViewById(R.id.tv_tab_my_comment),
				(TextView) findViewById(R.id.tv_tab_review_comment)};
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);

		// The fragments are built once and returned by getItem, so each page always gets the same
		// instance.
		fragments.add(new PersonalCommentFragment());
		fragments.add(new PersonalCommentReviewFragment());
		mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}

			@Override
			public int getCount() {
				return fragments.size();
			}
		});
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		for (int i = 0; i < tabs.length; i++) {
			// Copied into a final local because the anonymous listener cannot read the changing
			// loop variable.
			final int index = i;
			tabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(index);
				}
			});
		}

		int pageIndex = getIntent().getIntExtra("pageIndex", 0);
		// Out-of-range values fall back to the first page. For example, pageIndex 5 with two pages
		// becomes 0.
		if (pageIndex < 0 || pageIndex >= fragments.size()) {
			pageIndex = 0;
		}
		mViewPager.setCurrentItem(pageIndex);
		// Called directly because when the pager is already on the requested page, such as page 0,
		// no page-selected event fires to colour the tabs.
		selectTab(pageIndex);
	}

	private void selectTab(int position) {
		for (int i = 0; i < tabs.length; i++) {
			// For a valid position, exactly one tab is selected and turns red; the rest turn gray.
			boolean selected = i == position;
			tabs[i].setSelected(selected);
			tabs[i].setTextColor(ContextCompat.getColor(this,
					selected ? R.color.my_item_sub_title_red_color : R.color.text_color_gray));
		}
	}

	@Override
	protected String initTitleCenterString() {
		return "我的评论";
	}

	@Override
	protected View initTitleRightButton() {
		return null;
	}
}

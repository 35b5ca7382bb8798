/*
 * Shows two query pages in a ViewPager under a row of tab headers built from ChannelList, and
 * keeps the highlighted header and the shown page in step. A tap on a header only moves the pager.
 * The pager's listener then highlights the matching header and hides the soft keyboard.
 * columnSelectIndex records the shown page, and onActivityResult sends results to that page's
 * fragment, which relies on fragments, pages and headers sharing one order.
 */
package com.obrenia.yongpai.JobPart.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrenia.yongpai.JobPart.adapter.QueryFragmentAdapter;
import com.obrenia.yongpai.JobPart.fragment.QueryFragment1;
import com.obrenia.yongpai.JobPart.fragment.QueryFragment2;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.List;

public class JobQueryActivity extends JobBaseActivity
{
	public static final String Tag = "Tag";
	@ViewInject(R.id.job_query_viewpager)
	private ViewPager mViewPager;
	/**
	 * Order here is page order, and onActivityResult indexes this list by columnSelectIndex.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private QueryFragmentAdapter adapter;
	private InputMethodManager imm;
	@ViewInject(R.id.mRadioGroupContainer)
	LinearLayout groupContainer;

	/**
	 * The entry at index i labels pager page i, so this array and fragments must be the same
	 * length.
	 */
	private String[] ChannelList = new String[] { "条件查询", "分类查询" };

	private int columnSelectIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_query);
		ViewUtils.inject(this);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		initFragment();
		initColumnView();
	}

	private void initFragment()
	{
		// QueryFragment2 becomes page 0 and sits under the first header; QueryFragment1 becomes
		// page 1.
		fragments.add(new QueryFragment2());
		fragments.add(new QueryFragment1());

		adapter = new QueryFragmentAdapter(getSupportFragmentManager(),
				fragments);
		mViewPager.setAdapter(adapter);
		mViewPager.setOnPageChangeListener(pageListener);
		mViewPager.setCurrentItem(0);
		// With two pages, a limit of 4 keeps both fragments alive when the user switches tabs.
		mViewPager.setOffscreenPageLimit(4);
	}

	private void initColumnView()
	{
		LinearLayout.LayoutParams paramsq;
		int wid = LinearLayout.LayoutParams.WRAP_CONTENT;
		groupContainer.removeAllViews();
		for (int i = 0, length = ChannelList.length; i < length; i++)
		{
			// A weight of 1.0 on every header splits the container width equally among them.
			paramsq = new LinearLayout.LayoutParams(wid, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			LinearLayout ll = (LinearLayout) LayoutInflater.from(this).inflate(
					R.layout.item_job_top, null);
			TextView tops = (TextView) ll.findViewById(R.id.tv_item_job_top);
			TextView bots = (TextView) ll
					.findViewById(R.id.tv_item_job_bottom);
			tops.setText(ChannelList[i]);
			// Only the first header starts highlighted, matching setCurrentItem(0); selectTab
			// handles later changes.
			if (i == 0)
			{
				ll.setSelected(true);
				columnSelectIndex = i;
				tops.setSelected(true);
				bots.setBackgroundResource(R.color.job_top_background);
			}
			ll.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{
					// Finds the clicked header's position among the children, which is its page
					// index because each header is added at index i.
					for (int i = 0; i < groupContainer.getChildCount(); i++)
					{
						if (groupContainer.getChildAt(i) == arg0)
						{
							// The highlight follows through pageListener's onPageSelected, not
							// here.
							mViewPager.setCurrentItem(i);
						}
					}
				}
			});
			groupContainer.addView(ll, i, paramsq);

		}
	}

	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener()
	{
		@Override
		public void onPageSelected(int arg0)
		{
			selectTab(arg0);
			if (imm.isActive())
			{
				imm.hideSoftInputFromWindow(getWindow().peekDecorView()
						.getWindowToken(), 0);
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{

		}

		@Override
		public void onPageScrollStateChanged(int arg0)
		{

		}
	};

	/**
	 * Selects the top text of header tab_postion and gives its bottom view the highlight color;
	 * every other header gets a transparent bottom.
	 */
	private void selectTab(int tab_postion)
	{
		columnSelectIndex = tab_postion;
		for (int i = 0; i < groupContainer.getChildCount(); i++)
		{
			View checkView = groupContainer.getChildAt(i);
			TextView tops = (TextView) checkView
					.findViewById(R.id.tv_item_job_top);
			TextView bots = (TextView) checkView
					.findViewById(R.id.tv_item_job_bottom);
			tops.setSelected(i == tab_postion);
			if (i == tab_postion)
			{
				bots.setBackgroundResource(R.color.job_top_background);
			}
			else
			{
				bots.setBackgroundResource(com.obrenia.yongpai.R.color.transparent);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// For example, after a switch to the second tab columnSelectIndex is 1, so QueryFragment1
		// receives the result.
		fragments.get(columnSelectIndex).onActivityResult(requestCode,
				resultCode, data);
	}

	public int getColumnSelectIndex()
	{
		return columnSelectIndex;
	}

	@Override
	protected String initTitleCenterString()
	{
		return "公共职介信息查询";
	}
}

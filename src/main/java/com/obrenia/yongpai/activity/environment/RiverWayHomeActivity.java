/*
 * Hosts four fragment tabs in a FragmentTabHost. Tab i uses fragment class arr_fragment[i], and
 * its name and icon come from resource arrays at the same index, so both arrays need at least as
 * many entries as there are classes. Back returns to the first tab before leaving the activity,
 * and activity results are forwarded to the fragment currently shown.
 */
package com.obrenia.yongpai.activity.environment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.obrenia.yongpai.fragment.CommonFragment;
import com.obrenia.yongpai.fragment.environment.RiverWayComplaintFragment;
import com.obrenia.yongpai.fragment.environment.RiverWayHomeFragment;
import com.obrenia.yongpai.fragment.environment.RiverWayNewsFragment;
import com.obrenia.yongpai.fragment.environment.RiverWayRiversFragment;
import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 水环境管家，包含四个模块
 * 
 */
public class RiverWayHomeActivity extends FragmentActivity {

	private FragmentTabHost mTabHost;

	/**
	 * The array order sets each tab's index, and onBackPressed treats index 0 as the tab to return
	 * to.
	 */
	private Class[] arr_fragment = new Class[] {
			RiverWayHomeFragment.class,
			RiverWayNewsFragment.class, RiverWayRiversFragment.class,
			RiverWayComplaintFragment.class };

	private String[] arr_tab_name;
	private int[] arr_tab_img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_river_way_home);
		initView();
	}

	private void initView() {
		mTabHost = (FragmentTabHost) findViewById(R.id.main_tabhost);// 获取FragmentTabHost的实例
		// The names also serve as tab tags, which getCurrentFragment uses to look up the fragment,
		// so duplicate names would make tags collide.
		arr_tab_name = getResources().getStringArray(R.array.arr_environment_tab_name);
		arr_tab_img = getDrawableArray();

		// setup must run before any addTab call, and the third argument names the container that
		// holds the fragments.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.main_content);// 第三个参数为Fragment内容的父容器id

		for (int i = 0; i < arr_fragment.length; i++) {

			TabHost.TabSpec mTabSpec = mTabHost.newTabSpec(arr_tab_name[i]).setIndicator(getTabItemView(i));
			mTabHost.addTab(mTabSpec, arr_fragment[i], null);
			// 设置Tab按钮的背景
			mTabHost.getTabWidget().getChildAt(i).setBackgroundResource(com.obrenia.yongpai.R.color.transparent);
		}
	}

	/**
	 * 获取Drawable资源数组
	 * 
	 * @return
	 */
	private int[] getDrawableArray() {
		// A missing resource at an index reads as the default 0. The TypedArray is recycled once
		// all ids have been copied out.
		TypedArray a = getResources().obtainTypedArray(R.array.arr_environment_tab_img);
		int count = a.length();
		int[] ids = new int[count];
		for (int i = 0; i < count; i++) {
			ids[i] = a.getResourceId(i, 0);
		}
		a.recycle();
		return ids;
	}

	/**
	 * 对底部layout进行初始化，包括图片、textview之类的
	 * 
	 * @param index
	 * @return
	 */
	private View getTabItemView(int index) {
		View mTabLayout = LayoutInflater.from(this).inflate(R.layout.river_home_tab_item, null);
		ImageView mImageView = (ImageView) mTabLayout.findViewById(R.id.iv_home_tab_item);
		mImageView.setImageResource(arr_tab_img[index]);
		TextView mTextView = (TextView) mTabLayout.findViewById(R.id.tv_home_tab_item);
		mTextView.setText(arr_tab_name[index]);
		return mTabLayout;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result is forwarded only to the visible tab's fragment, and the cast requires that
		// fragment to be a CommonFragment.
		getCurrentFragment().onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 获取当前显示的Fragment
	 *
	 * @return
	 */
	private CommonFragment getCurrentFragment() {
		// The current tag is the tab name given to newTabSpec, which FragmentTabHost also uses as
		// the fragment's tag.
		String curTab = mTabHost.getCurrentTabTag();
		CommonFragment curFragment = (CommonFragment) (getSupportFragmentManager()
				.findFragmentByTag(curTab));
		return curFragment;
	}

	/**
	 * 设置当前显示哪个Fragment
	 *
	 * @param position
	 */
	public void setCurrentTab(int position) {
		mTabHost.setCurrentTab(position);
	}

	/**
	 * 监听返回键
	 */
	@Override
	public void onBackPressed() {
		// 如果当前显示的不是第一个栏目
		if (mTabHost.getCurrentTab() != 0) {
			mTabHost.setCurrentTab(0);// 赋值第一个位置
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Collects the package name of every installed package (flags 0) and reports whether the given
	 * name is among them; with no package list it returns false.
	 */
	public boolean isAvilible(String appPackName) {
		PackageManager packageManager = getApplication().getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		List<String> pName = new ArrayList<String>();
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				pName.add(pinfo.get(i).packageName);
			}
		}
		return pName.contains(appPackName);
	}
}

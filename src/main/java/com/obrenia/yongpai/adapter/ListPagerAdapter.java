/*
 * Pages a ViewPager through a list of views that can be appended, cleared and replaced while the
 * pager is shown. getItemPosition returns a view's current index, or POSITION_NONE once it is gone
 * from the list. After notifyDataSetChanged, the pager therefore drops removed pages and
 * repositions shifted ones. destroyItem detaches the view object the pager hands back rather than
 * looking one up by position.
 */
package com.obrenia.yongpai.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ListPagerAdapter extends PagerAdapter {
	
	private ArrayList<View> mItems = new ArrayList<View>();
	
	public void addItem(View item)
	{
		mItems.add(item);
	}
	
	public void addItemAll(List<View> items)
	{
	     mItems.addAll(items);
	}
	
	public void clearItems()
	{
		mItems.clear();
	}
	
	public View getViewByIndex(int index)
	{
		return mItems.get(index);
	}
	
	@Override
	public int getCount() {
		return mItems.size();
	}
	
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}
	
	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(mItems.get(position));
		return mItems.get(position);
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		for(View view : mItems)
		{
			view.postInvalidate();
		}
	}
	
	@Override
	public int getItemPosition(Object object) {
		int index = mItems.indexOf(object);
		return index >= 0 ? index : POSITION_NONE;
	}
	
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
}

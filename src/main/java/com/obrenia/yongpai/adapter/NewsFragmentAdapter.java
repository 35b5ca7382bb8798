/*
 * Supplies a ViewPager with one fragment per page from the held list. setFragments replaces the
 * whole set: it removes the old fragments from the FragmentManager, runs that transaction at once,
 * then refills the same list and notifies. getItemPosition always returns POSITION_NONE, so each
 * notify makes the pager drop and re-create every page instead of keeping stale ones.
 */
package com.obrenia.yongpai.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.obrenia.yongpai.bean.ChannelItem;

import java.util.List;

/**
 * NewsFragmentAdapter
 * ViewPager适配器
 */
public class NewsFragmentAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments; // 每个Fragment对应一个Page
    private List<ChannelItem> channels;
    private FragmentManager fm;

    public NewsFragmentAdapter(FragmentManager fm, List<Fragment> fragments, List<ChannelItem> channels) {
        super(fm);
        this.fm = fm;
        this.fragments = fragments;
        this.channels = channels;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment result = (Fragment) super.instantiateItem(container, position);
        return result;
    }
    
    public void setFragments(List<Fragment> newFragments){
  	  if (this.fragments != null){
  	    FragmentTransaction ft = fm.beginTransaction();
  	    for (Fragment f : this.fragments){
  	      ft.remove(f);
  	    }
  	    ft.commitAllowingStateLoss();
  	    // Runs the removal immediately, so the old fragments are gone before the pager asks for
  	    // new ones.
  	    fm.executePendingTransactions();
  	    // Clears the caller's own list instance, since the constructor stored the reference rather
  	    // than a copy.
  	    fragments.clear();
  	  }
  	  fragments.addAll(newFragments);
  	  notifyDataSetChanged();
    }

    @Override
	public int getItemPosition(Object object) { 
	    return POSITION_NONE; 
	} 
}

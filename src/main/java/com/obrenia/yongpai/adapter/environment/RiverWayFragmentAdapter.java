/*
 * Feeds a ViewPager from a list of fragments and lets chosen pages be swapped for new fragment
 * instances. A parallel list of Boolean flags marks positions whose listed fragment must replace
 * the one FragmentPagerAdapter restored. instantiateItem does that swap and clears the flag.
 * getItemPosition returns POSITION_NONE so that notifyDataSetChanged rebuilds every page, and
 * setPrimaryItem records the page on screen.
 */
package com.obrenia.yongpai.adapter.environment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class RiverWayFragmentAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private List<Boolean> fragmentsUpdates = new ArrayList<Boolean>();
	private FragmentManager mFm;
	private Fragment mCurrentFragment;
	public RiverWayFragmentAdapter(FragmentManager fm, List<Fragment> fragments, List<Boolean> fragmentsUpdates) {
		super(fm);
		mFm = fm;
		this.fragments = fragments;
		this.fragmentsUpdates = fragmentsUpdates;
	}
	
	public Fragment getmCurrentFragment() {
		return mCurrentFragment;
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
	public Object instantiateItem(ViewGroup container, int position){
		// super returns the fragment already held by the FragmentManager under this page's tag
		// when there is one, so it can differ from fragments.get(position).
		Fragment f = (Fragment) super.instantiateItem(container, position);
		String tag = f.getTag();
		Log.i("instantiateItem", "getItem:position="+position+",fragment:"+f.getClass().getName()+",fragment.tag="+f.getTag());
		// fragmentsUpdates must be at least as long as fragments. A set flag removes the restored
		// fragment, adds the listed one under the same tag and container, then clears the flag so
		// the swap happens only once.
		if(fragmentsUpdates.get(position)){
			try{
				FragmentTransaction ft = mFm.beginTransaction();
				ft.remove(f);
				f = fragments.get(position);
				ft.add(container.getId(), f, tag);
				ft.attach(f);
				ft.commit();
				fragmentsUpdates.set(position, false);
				Log.v("instantiateItem", "instantiateItem="+position);
			}catch(Exception e){
				Log.v("instantiateItem", e.getMessage());
				e.printStackTrace();
			}
		}
		return f;
	}
	
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object){
		mCurrentFragment = (Fragment) object;
		super.setPrimaryItem(container, position, object);
	}
	
	/**
	 * Removes every current fragment and runs the transaction at once before taking the new lists,
	 * so the pager does not find old fragments by tag.
	 */
	public void setFragments(List<Fragment> fragments, List<Boolean> fragmentsUpdates){
        if(this.fragments != null){
            FragmentTransaction ft = mFm.beginTransaction();
            for(Fragment f:this.fragments){
                ft.remove(f);
            }
            ft.commit();
            this.fragments.clear();
            mFm.executePendingTransactions();
        }
        this.fragments.addAll(fragments);
        // The flags are copied before clear, so passing in this adapter's own flag list does not
        // empty it.
        List<Boolean> updates = new ArrayList<Boolean>(fragmentsUpdates);
        this.fragmentsUpdates.clear();
        this.fragmentsUpdates.addAll(updates);
        notifyDataSetChanged();
    }
	
	@Override
	public int getItemPosition(Object object) {
	    return POSITION_NONE;
	}
}

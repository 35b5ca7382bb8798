/*
 * Serves a fixed, prebuilt list of fragments to a pager; the page count is the list size.
 */
package com.obrenia.yongpai.adapter.score.orders;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ScoreOrderMainFragmentAdapter extends FragmentPagerAdapter {

    private FragmentManager m_fm;
    private List<Fragment> m_items = new ArrayList<Fragment>();

    public ScoreOrderMainFragmentAdapter(FragmentManager fm, List<Fragment> items) {
        super(fm);
        this.m_fm = fm;
        this.m_items = items;
    }

    @Override
    public Fragment getItem(int i) {
        // Returns the prebuilt instance at index i rather than creating a new fragment.
        return m_items.get(i);
    }

    @Override
    public int getCount() {
        return m_items.size();
    }
}

/*
 * Feeds a ViewPager from a list of pre-built page views. instantiateItem attaches the view at a
 * position and returns that same view as the page key. isViewFromObject matches pages by identity,
 * and destroyItem detaches the view again.
 */
package com.obrenia.yongpai.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

public class ReportStuffPagerAdapter extends PagerAdapter {

    private ArrayList<View> mItems = new ArrayList<>();

    public void addItem(View view) {
        mItems.add(view);
    }

    public void clearItems() {
        mItems.clear();
    }

    public View getViewByIndex(int position) {
        return mItems.get(position);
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


        // After the base notification, each held view is asked to redraw, so pages that are
        // already attached refresh their content.
        for (View view : mItems) {
            view.postInvalidate();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}

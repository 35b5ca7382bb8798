/*
 * Supplies pages to a looping RollPagerView, building a fresh full-size center-cropped ImageView
 * for each requested position and loading that item's image into it through UIHelper. getRealCount
 * reports the list size as the number of distinct pages.
 */
package com.pl.yongpai.widget.loopView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.LoopPagerAdapter;
import com.pl.yongpai.helper.UIHelper;

import java.util.List;

public class ImageLoopAdapter extends LoopPagerAdapter {

    private List<LoopItem> list;
    private Context mContext;
    public ImageLoopAdapter(Context mContext, RollPagerView viewPager, List<LoopItem> list) {
        super(viewPager);
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public View getView(ViewGroup container, int position) {
        ImageView view = new ImageView(container.getContext());
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The position is used directly as a list index, so it must fall within the list's range.
        UIHelper.displayImage(mContext, view, list.get(position).getImg());
        return view;
    }

    @Override
    public int getRealCount() {
        // An empty list gives zero real pages.
        return list.size();
    }

}

/*
 * Stand-in for com.kevin.loopview.AdLoopView (LoopView 1.x): the looping advert pager; each item of its LoopData
 * is shown as an image loaded from the item's imageUrl with the served Glide image loader.
 */
package com.kevin.loopview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.kevin.loopview.internal.BaseLoopAdapter;
import com.kevin.loopview.internal.BaseLoopView;
import com.kevin.loopview.internal.LoopData;

public class AdLoopView extends BaseLoopView {

	public AdLoopView(Context context) {
		super(context);
	}

	public AdLoopView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected BaseLoopAdapter createAdapter(LoopData data) {
		return new BaseLoopAdapter(data) {
			@Override
			protected View instantiateItemView(ViewGroup container, LoopData.ItemData item, int position) {
				ImageView view = new ImageView(container.getContext());
				view.setScaleType(ImageView.ScaleType.CENTER_CROP);
				view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				if (item.imageUrl != null && item.imageUrl.length() > 0) {
					Glide.with(container.getContext()).load(item.imageUrl).centerCrop().into(view);
				}
				return view;
			}
		};
	}
}

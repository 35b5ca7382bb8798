package com.obrenia.yongpai.zhukun.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.obrenia.yongpai.widget.OtherListView;

/**
 * The list that shows all its rows inside a scrolling page: the same view as OtherListView.
 */
public class NoScrollListView extends OtherListView {

	public NoScrollListView(Context context) {
		super(context);
	}

	public NoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}

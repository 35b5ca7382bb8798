package com.obrenia.yongpai.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.obrenia.yongpai.widget.drag_grid.OtherGridView;

/**
 * The grid that shows all its rows inside a scrolling page: the same view as OtherGridView.
 */
public class MyGridView extends OtherGridView {

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}

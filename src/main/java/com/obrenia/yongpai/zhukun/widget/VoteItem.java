/*
 * Inflates the vote_item layout directly into this LinearLayout, so its views become the item's
 * children; only the attribute-set constructor exists.
 */
package com.obrenia.yongpai.zhukun.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.pailian.qianxinan.R;

public class VoteItem extends LinearLayout{

	public VoteItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.vote_item, this);
	}


}

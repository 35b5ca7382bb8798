package com.pl.yongpai.widget.gsyplayer;

import android.content.Context;

import com.obrenia.yongpai.videoplayer.ListVideoUtil2;

/**
 * The list video player used by ListVideoHelper: the same as ListVideoUtil2.
 */
public class ListVideoUtil extends ListVideoUtil2 {

	public ListVideoUtil(Context context) {
		super(context);
	}
}

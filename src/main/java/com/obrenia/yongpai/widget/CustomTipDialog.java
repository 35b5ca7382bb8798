package com.obrenia.yongpai.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.pailian.qianxinan.R;

/**
 * A question with a confirm and a cancel button: the tip dialog without a title. Either button
 * closes it and then calls its ButtonClick method.
 */
public class CustomTipDialog extends CustomTipShowDialog {

	public CustomTipDialog(Context context, String message, ButtonClick onButtonClick) {
		super(context, "", message, onButtonClick);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.tv_title).setVisibility(View.GONE);
	}
}

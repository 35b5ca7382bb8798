package com.obrenia.yongpai.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.pailian.qianxinan.R;

/**
 * A notice with a single button labelled btnText: the tip dialog without title and cancel button.
 * The button closes it and then calls onSureButtonClick.
 */
public class CustomTipShowDialog2 extends CustomTipShowDialog {

	private final String btnText;

	public CustomTipShowDialog2(Context context, String message, String btnText, ButtonClick onButtonClick) {
		super(context, "", message, onButtonClick);
		this.btnText = btnText;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.tv_title).setVisibility(View.GONE);
		findViewById(R.id.btn_cancle).setVisibility(View.GONE);
		((Button) findViewById(R.id.btn_sure)).setText(btnText);
	}
}

package com.obrenia.yongpai.widget;

import android.app.Dialog;
import android.content.Context;

import com.pailian.qianxinan.R;

/**
 * The app's dialog with its own look (style CustomDialog: no title bar, no frame); its content is
 * set by CustomDialogBuildUtil.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context, R.style.CustomDialog);
	}

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}
}

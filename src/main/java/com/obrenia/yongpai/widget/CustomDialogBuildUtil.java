package com.obrenia.yongpai.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pailian.qianxinan.R;

/**
 * Builds the app's confirm dialogs.
 */
public class CustomDialogBuildUtil {

	/** which given to DialogClickListener for the confirm button. */
	public static final int BUTTON_CONFIRM = 1;
	/** which given to DialogClickListener for the cancel button. */
	public static final int BUTTON_CANCEL = 2;

	public interface DialogClickListener {
		/**
		 * @param which 1 the confirm button, 2 the cancel button
		 */
		void onClick(int which);
	}

	/**
	 * A dialog with title (hidden when empty), message and the two buttons, not yet shown. Either
	 * button closes the dialog and then tells listener which one was pressed.
	 */
	public static CustomDialog buildInfoConfirmDialog(Context context, String title, String message,
			String confirm, String cancel, final DialogClickListener listener) {
		final CustomDialog dialog = new CustomDialog(context);
		dialog.setContentView(R.layout.dialog_tip_show);

		TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
		TextView tv_content = (TextView) dialog.findViewById(R.id.tv_content);
		Button btn_sure = (Button) dialog.findViewById(R.id.btn_sure);
		Button btn_cancle = (Button) dialog.findViewById(R.id.btn_cancle);

		if (TextUtils.isEmpty(title)) {
			tv_title.setVisibility(View.GONE);
		} else {
			tv_title.setText(title);
		}
		tv_content.setText(message);
		btn_sure.setText(confirm);
		btn_cancle.setText(cancel);

		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					listener.onClick(BUTTON_CONFIRM);
				}
			}
		});
		btn_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					listener.onClick(BUTTON_CANCEL);
				}
			}
		});
		return dialog;
	}
}

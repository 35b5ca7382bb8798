/*
 * Receives page titles and icons forwarded by CommonWebView.
 */
package com.obrenia.yongpai.widget.commonwebview;

import android.graphics.Bitmap;

public interface CommonWebViewTitleReceiveListener
{

	public void onReceivedTitle(String value);

	public void onReceivedIcon(Bitmap value);
}

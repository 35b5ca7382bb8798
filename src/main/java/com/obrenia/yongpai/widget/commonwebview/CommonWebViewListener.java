/*
 * Callbacks through which CommonWebView reports progress, page finish, errors, followed links and
 * orientation requests.
 */
package com.obrenia.yongpai.widget.commonwebview;

public interface CommonWebViewListener
{
	public void onProgressChanged(int newProgress);

	public void onPageFinished();

	public void onPageError();

	public void shouldOverrideUrlLoading(String url);

	public void setScreenOrientation(int orientation);

}

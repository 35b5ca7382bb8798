package com.obrenia.yongpai.beanJson;

import com.obrenia.yongpai.bean.BaseBean;

/**
 * The "base" block of the app configuration (appconfig.json): mlink is the deep-link (mLink)
 * address that the web views use when the page names none.
 */
public class BaseConfJson extends BaseBean {

	private String mlink;

	public String getMlink() {
		return mlink;
	}
}

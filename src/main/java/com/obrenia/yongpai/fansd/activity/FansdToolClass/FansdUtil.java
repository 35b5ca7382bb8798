/*
 * Input checks for phone numbers and email addresses. Each method trims its input and matches it
 * whole against a precompiled pattern.
 */
package com.obrenia.yongpai.fansd.activity.FansdToolClass;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 输入校验工具：手机号、邮箱
 */
public class FansdUtil {

	/** 11位手机号，1开头，第二位3-9 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	/** 邮箱：用户名@域名.后缀 */
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}$");

	/** 是否为手机号码，空白或null返回false */
	public static boolean isMobile(String mobile) {
		// Null and "" both return false here, so the trim below never sees null.
		if (TextUtils.isEmpty(mobile)) {
			return false;
		}
		// Trimming first means " 13812345678 " passes, while "12345678901" fails because its
		// second digit is 2.
		return MOBILE.matcher(mobile.trim()).matches();
	}

	/** 是否为邮箱地址，空白或null返回false */
	public static boolean isEmail(String email) {
		if (TextUtils.isEmpty(email)) {
			return false;
		}
		return EMAIL.matcher(email.trim()).matches();
	}
}

/*
 * Process-wide static name and fee strings for a sign-up payment.
 */
package com.obrenia.yongpai.fansd.activity.FansdToolClass;

/**
 * 报名费用支付信息存储
 */
public class BaoMingPayInfo {

	public static String name;//产品名称
	public static String money;//报名费用
}

/*
 * Integer codes that both activities' switch statements compare with the server's ret field,
 * alongside matching message texts.
 */
package com.obrenia.yongpai.fansd.activity.Party;

public class PartyJsonRet {
	public static final int SUCCESS = 0;   //成功
	public static final int PARAMERROR = 100;   //参数错误
	public static final int USERNOTEXIST = 101;  //用户不存在
	public static final int DATAISNULL = 103;   //数据不存在
	public static final int SYSTEMUNUSAL = 200;   //系统异常
	/**
	 * The list screen answers this code by opening login; the join screen treats it as a generic
	 * error.
	 */
	public static final int ACCOUNTUNUSAL = 300;   //帐号异常
	
	public static final String RETSUCCESS = "请求成功";
	public static final String RETPARAMERROR = "参数错误";
	public static final String RETUSERNOTEXIST = "用户不存在";
	public static final String RETDATAISNULL = "暂无新活动";
	public static final String RETSYSTEMUNUSAL = "系统异常";
	public static final String RETACCOUNTUNUSAL = "帐号异常";
	public static final String RETDEFAULT = "未知异常";
}

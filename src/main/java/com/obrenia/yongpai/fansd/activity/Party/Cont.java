/*
 * Holds a single mutable static string, appid, shared process-wide.
 */
package com.obrenia.yongpai.fansd.activity.Party;

/**
 * 获取先后用到的常量
 *
 */
public class Cont {
    public static  String  appid = "YOUR_WECHAT_APP_ID";
}

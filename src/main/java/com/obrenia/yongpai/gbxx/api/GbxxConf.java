/*
 * Holds the tips path that GbxxApi appends to its base URL.
 */
package com.obrenia.yongpai.gbxx.api;

public class GbxxConf {

    /**
     * 获取推荐
     */
    public static String GET_TIPS = "/get_tips";
}

/*
 * Defines five comment type constants with no behaviour attached.
 */
package com.obrenia.yongpai.zhukun;

public enum CommentType {
    NEWS,
    GBNEWS,
    GBVIDEO,
    WOJIAN,
    WOXIE
}

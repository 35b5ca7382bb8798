package com.obrenia.yongpai.vr.lib;

/**
 * Where the VR player sits: on a detail page or in a list.
 */
public enum VideoMode {
    MODE_DETAIL, MODE_LIST
}

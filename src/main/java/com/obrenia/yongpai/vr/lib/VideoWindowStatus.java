package com.obrenia.yongpai.vr.lib;

/**
 * Whether the VR player is in its place or full screen.
 */
public enum VideoWindowStatus {
    NORMAL, FULLSCREEN
}

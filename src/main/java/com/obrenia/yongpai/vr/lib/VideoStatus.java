package com.obrenia.yongpai.vr.lib;

/**
 * States of the VR video player. PLAYING2 is playing with the controls hidden.
 */
public enum VideoStatus {
    NORMAL, PREPARING, PLAYING, PLAYING2, PAUSE, STOP
}

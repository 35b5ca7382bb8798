/*
 * Callback interface for media player events: buffering progress, completion, errors, info codes,
 * preparation, seeking, start and video size changes.
 */
package com.obrenia.yongpai.vr.lib;

/**
 * 播放器监听器
 */
public interface VrMediaPlayerListener {

    void onBufferingUpdate(int percent);

    void onCompletion();

    void onError(int what, int extra);

    void onInfo(int what, int extra);

    void onPrepared();

    void onSeekComplete();

    void onStart();

    void onVideoSizeChanged(int width, int height);

}

/*
 * Gives the player a listener whose callbacks each write only their own event name through
 * Debuger.printfLog and return, ignoring url and the extra objects. Being concrete, it can be
 * passed as is for logging, or subclassed with only the wanted callbacks overridden; an override
 * that skips super loses that event's log line.
 */
package com.obrenia.yongpai.videoplayer;

import com.shuyu.gsyvideoplayer.listener.StandardVideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.Debuger;

/**
 * A player callback that only logs each event; callers override the events they act on.
 */
public class SampleListener implements StandardVideoAllCallBack {

    @Override
    public void onPrepared(String url, Object... objects) {
        Debuger.printfLog("onPrepared");
    }

    @Override
    public void onClickStartIcon(String url, Object... objects) {
        Debuger.printfLog("onClickStartIcon");
    }

    @Override
    public void onClickStop(String url, Object... objects) {
        Debuger.printfLog("onClickStop");
    }

    @Override
    public void onClickResume(String url, Object... objects) {
        Debuger.printfLog("onClickResume");
    }

    @Override
    public void onClickStartThumb(String url, Object... objects) {
        Debuger.printfLog("onClickStartThumb");
    }

    @Override
    public void onClickStartError(String url, Object... objects) {
        Debuger.printfLog("onClickStartError");
    }

    @Override
    public void onAutoComplete(String url, Object... objects) {
        // Only the event name is logged, never url, so lines from several players on screen can't
        // be told apart.
        Debuger.printfLog("onAutoComplete");
    }

    @Override
    public void onPlayError(String url, Object... objects) {
        // Any error details the player passes in objects are dropped here; an override must read
        // them itself.
        Debuger.printfLog("onPlayError");
    }

    @Override
    public void onEnterFullscreen(String url, Object... objects) {
        Debuger.printfLog("onEnterFullscreen");
    }

    @Override
    public void onQuitFullscreen(String url, Object... objects) {
        Debuger.printfLog("onQuitFullscreen");
    }

    @Override
    public void onEnterSmallWidget(String url, Object... objects) {
        Debuger.printfLog("onEnterSmallWidget");
    }

    @Override
    public void onQuitSmallWidget(String url, Object... objects) {
        Debuger.printfLog("onQuitSmallWidget");
    }
}

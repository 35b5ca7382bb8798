/*
 * Stand-in for GSYVideoPlayer's StandardVideoAllCallBack: what a player view reports to the app.
 * Every call gets the video URL, then the title and the player view.
 *   onPrepared         the video is prepared and starts playing
 *   onClickStartIcon   play was tapped (first start)
 *   onClickStop        pause was tapped
 *   onClickResume      play was tapped on a paused video
 *   onClickStartThumb  the cover was tapped before playback
 *   onClickStartError  play was tapped without a URL
 *   onAutoComplete     playback reached the end
 *   onPlayError        the player reported an error
 *   onEnterFullscreen / onQuitFullscreen, onEnterSmallWidget / onQuitSmallWidget
 */
package com.shuyu.gsyvideoplayer.listener;

public interface StandardVideoAllCallBack {

    void onPrepared(String url, Object... objects);

    void onClickStartIcon(String url, Object... objects);

    void onClickStop(String url, Object... objects);

    void onClickResume(String url, Object... objects);

    void onClickStartThumb(String url, Object... objects);

    void onClickStartError(String url, Object... objects);

    void onAutoComplete(String url, Object... objects);

    void onPlayError(String url, Object... objects);

    void onEnterFullscreen(String url, Object... objects);

    void onQuitFullscreen(String url, Object... objects);

    void onEnterSmallWidget(String url, Object... objects);

    void onQuitSmallWidget(String url, Object... objects);
}

package com.obrenia.yongpai.videoplayer;

/**
 * A screen that plays the videos of its news lists inline: it owns the ListVideoUtil2 its list
 * fragments share, and hears their scrolling so a video scrolled out of view can move to the small
 * window.
 */
public interface IVideoPlayerList {

    /** Creates the screen's ListVideoUtil2 and its callbacks. */
    void initVideoUtil();

    /**
     * The list tagged tag scrolled: firstVisibleItem and visibleItemCount as the list reports them,
     * headerViewsCount rows of it being headers.
     */
    void setVideoScroll(String tag, int firstVisibleItem, int visibleItemCount, int headerViewsCount);

    ListVideoUtil2 getVideoUtil();
}

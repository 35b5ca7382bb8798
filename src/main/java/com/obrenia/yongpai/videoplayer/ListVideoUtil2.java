package com.obrenia.yongpai.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.listener.StandardVideoAllCallBack;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Plays the videos of a list with one player view. Each bound row registers its cover, video
 * container and play button (addVideoPlayer); the row whose position and tag were set with
 * setPlayPositionAndTag gets the player in its container. The player can go full screen (into the
 * full-view container) and, when its row scrolls away, into a small window.
 */
public class ListVideoUtil2 {

    private final Context context;
    private final StandardGSYVideoPlayer gsyVideoPlayer;
    /** The video container of each bound row, by tag and position. */
    private final Map<String, ViewGroup> containers = new HashMap<String, ViewGroup>();
    private ViewGroup fullViewContainer;
    private StandardVideoAllCallBack videoAllCallBack;

    private int playPosition = -1;
    private String playTAG = "NULL";
    private boolean hideStatusBar;
    private String url;
    private boolean isFull;
    private boolean isSmall;
    private int playerBottomMargin;

    /** Where the player was before it went full screen. */
    private ViewGroup parentBeforeFull;
    private boolean fullscreenFlagBeforeFull;

    public ListVideoUtil2(Context context) {
        this.context = context;
        gsyVideoPlayer = new StandardGSYVideoPlayer(context);
        gsyVideoPlayer.setStandardVideoAllCallBack(new StateCallBack());
        gsyVideoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFull) {
                    backFromFull();
                } else {
                    resolveToFull();
                }
            }
        });
    }

    /** The view the player goes into in full screen (hidden otherwise). */
    public void setFullViewContainer(ViewGroup fullViewContainer) {
        this.fullViewContainer = fullViewContainer;
    }

    /** Whether full screen hides the status bar. */
    public void setHideStatusBar(boolean hideStatusBar) {
        this.hideStatusBar = hideStatusBar;
    }

    /** Whether full screen shows the lock button. */
    public void setNeedLockFull(boolean needLockFull) {
        gsyVideoPlayer.setNeedLockFull(needLockFull);
    }

    /** The callback that hears the player's events. */
    public void setVideoAllCallBack(StandardVideoAllCallBack videoAllCallBack) {
        this.videoAllCallBack = videoAllCallBack;
    }

    /** Space left under the player in its row's container, in px. */
    public void setPlayerBottomMargin(int margin) {
        this.playerBottomMargin = margin;
    }

    private static String key(int position, String tag) {
        return tag + "#" + position;
    }

    private boolean isCurrentViewPlaying(int position, String tag) {
        return playPosition == position && playTAG.equals(tag);
    }

    /**
     * Registers a bound row: its cover (imgView), video container and play button. The row that is
     * playing gets the player (unless it is full screen or in the small window) and its play
     * button hides; every other row shows its cover and play button.
     */
    public void addVideoPlayer(int position, View imgView, String tag, ViewGroup container, View playBtn) {
        // A recycled container now belongs to this row only.
        for (Iterator<Map.Entry<String, ViewGroup>> it = containers.entrySet().iterator(); it.hasNext(); ) {
            if (it.next().getValue() == container) {
                it.remove();
            }
        }
        containers.put(key(position, tag), container);
        if (isCurrentViewPlaying(position, tag)) {
            if (!isFull && !isSmall) {
                attachTo(container);
            }
            playBtn.setVisibility(View.INVISIBLE);
        } else {
            if (gsyVideoPlayer.getParent() == container) {
                container.removeView(gsyVideoPlayer);
            }
            imgView.setVisibility(View.VISIBLE);
            playBtn.setVisibility(View.VISIBLE);
        }
    }

    private void attachTo(ViewGroup container) {
        if (gsyVideoPlayer.getParent() == container) {
            return;
        }
        ViewGroup parent = (ViewGroup) gsyVideoPlayer.getParent();
        if (parent != null) {
            parent.removeView(gsyVideoPlayer);
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp.bottomMargin = playerBottomMargin;
        container.addView(gsyVideoPlayer, lp);
    }

    /** The row (position in its list, tag of the list) whose video plays next. */
    public void setPlayPositionAndTag(int playPosition, String playTAG) {
        this.playPosition = playPosition;
        this.playTAG = playTAG;
    }

    /**
     * Plays url in the row set by setPlayPositionAndTag; a video in the small window comes back
     * first.
     */
    public void startPlay(String url) {
        if (isSmall) {
            smallVideoToNormal();
        }
        this.url = url;
        gsyVideoPlayer.setUp(url, true, "");
        gsyVideoPlayer.setPlayTag(playTAG);
        gsyVideoPlayer.setPlayPosition(playPosition);
        ViewGroup container = containers.get(key(playPosition, playTAG));
        if (container != null && !isFull) {
            attachTo(container);
        }
        gsyVideoPlayer.startPlayLogic();
    }

    private void resolveToFull() {
        if (isFull || fullViewContainer == null) {
            return;
        }
        if (isSmall) {
            smallVideoToNormal();
        }
        parentBeforeFull = (ViewGroup) gsyVideoPlayer.getParent();
        if (parentBeforeFull != null) {
            parentBeforeFull.removeView(gsyVideoPlayer);
        }
        fullViewContainer.removeAllViews();
        fullViewContainer.addView(gsyVideoPlayer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fullViewContainer.setVisibility(View.VISIBLE);
        Activity activity = activityOf(context);
        if (activity != null) {
            fullscreenFlagBeforeFull = (activity.getWindow().getAttributes().flags
                    & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
            if (hideStatusBar) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        isFull = true;
        gsyVideoPlayer.getBackButton().setVisibility(View.VISIBLE);
        if (videoAllCallBack != null) {
            videoAllCallBack.onEnterFullscreen(url, "", gsyVideoPlayer);
        }
    }

    /**
     * Leaves full screen, the player going back to its row.
     *
     * @return true when the player was full screen
     */
    public boolean backFromFull() {
        if (!isFull) {
            return false;
        }
        isFull = false;
        if (fullViewContainer != null) {
            fullViewContainer.removeView(gsyVideoPlayer);
            fullViewContainer.setVisibility(View.GONE);
        }
        Activity activity = activityOf(context);
        if (activity != null && hideStatusBar && !fullscreenFlagBeforeFull) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        ViewGroup container = containers.get(key(playPosition, playTAG));
        if (container == null) {
            container = parentBeforeFull;
        }
        parentBeforeFull = null;
        if (container != null) {
            attachTo(container);
        }
        if (videoAllCallBack != null) {
            videoAllCallBack.onQuitFullscreen(url, "", gsyVideoPlayer);
        }
        return true;
    }

    public boolean isFull() {
        return isFull;
    }

    public boolean isSmall() {
        return isSmall;
    }

    /** Shows the playing video in a small window of size (its row scrolled out of view). */
    public void showSmallVideo(Point size, boolean actionBar, boolean statusBar) {
        if (isFull || isSmall || gsyVideoPlayer.getParent() == null) {
            return;
        }
        gsyVideoPlayer.showSmallVideo(size, actionBar, statusBar);
    }

    /** Puts the small window's video back into its row. */
    public void smallVideoToNormal() {
        if (!isSmall) {
            return;
        }
        gsyVideoPlayer.hideSmallVideo();
        isSmall = false;
        ViewGroup container = containers.get(key(playPosition, playTAG));
        if (container != null) {
            attachTo(container);
        }
    }

    /** Takes the player out of its row and forgets the playing row. */
    public void releaseVideoPlayer() {
        if (isSmall) {
            gsyVideoPlayer.hideSmallVideo();
            isSmall = false;
        }
        ViewGroup parent = (ViewGroup) gsyVideoPlayer.getParent();
        if (parent != null && !isFull) {
            parent.removeView(gsyVideoPlayer);
        }
        playPosition = -1;
        playTAG = "NULL";
    }

    /** Stops playback, leaves full screen and the small window, and forgets the playing row. */
    public void releaseAllVideoPlayer() {
        if (isFull) {
            backFromFull();
        }
        releaseVideoPlayer();
        GSYVideoPlayer.releaseAllVideos();
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public String getPlayTAG() {
        return playTAG;
    }

    public StandardGSYVideoPlayer getGsyVideoPlayer() {
        return gsyVideoPlayer;
    }

    public int getDuration() {
        return gsyVideoPlayer.getDuration();
    }

    public int getCurrentPositionWhenPlaying() {
        return gsyVideoPlayer.getCurrentPositionWhenPlaying();
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Keeps the small-window state in step with the player, then passes each event on. */
    private class StateCallBack implements StandardVideoAllCallBack {
        @Override
        public void onPrepared(String url, Object... objects) {
            if (videoAllCallBack != null) videoAllCallBack.onPrepared(url, objects);
        }

        @Override
        public void onClickStartIcon(String url, Object... objects) {
            if (videoAllCallBack != null) videoAllCallBack.onClickStartIcon(url, objects);
        }

        @Override
        public void onClickStop(String url, Object... objects) {
            if (videoAllCallBack != null) videoAllCallBack.onClickStop(url, objects);
        }

        @Override
        public void onClickResume(String url, Object... objects) {
            if (videoAllCallBack != null) videoAllCallBack.onClickResume(url, objects);
        }

        @Override
        public void onClickStartThumb(String url, Object... objects) {
            if (videoAllCallBack != null) videoAllCallBack.onClickStartThumb(url, objects);
        }

        @Override
        public void onClickStartError(String url, Object... objects) {
            if (videoAllCallBack != null) videoAllCallBack.onClickStartError(url, objects);
        }

        @Override
        public void onAutoComplete(String url, Object... objects) {
            if (videoAllCallBack != null) videoAllCallBack.onAutoComplete(url, objects);
        }

        @Override
        public void onPlayError(String url, Object... objects) {
            if (videoAllCallBack != null) videoAllCallBack.onPlayError(url, objects);
        }

        @Override
        public void onEnterFullscreen(String url, Object... objects) {
            if (videoAllCallBack != null) videoAllCallBack.onEnterFullscreen(url, objects);
        }

        @Override
        public void onQuitFullscreen(String url, Object... objects) {
            if (videoAllCallBack != null) videoAllCallBack.onQuitFullscreen(url, objects);
        }

        @Override
        public void onEnterSmallWidget(String url, Object... objects) {
            isSmall = true;
            if (videoAllCallBack != null) videoAllCallBack.onEnterSmallWidget(url, objects);
        }

        @Override
        public void onQuitSmallWidget(String url, Object... objects) {
            // The small window's close button put the video back and stopped it.
            isSmall = false;
            if (videoAllCallBack != null) videoAllCallBack.onQuitSmallWidget(url, objects);
        }
    }
}

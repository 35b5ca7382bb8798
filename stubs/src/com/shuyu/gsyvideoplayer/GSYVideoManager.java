/*
 * Stand-in for GSYVideoPlayer's GSYVideoManager: the one media player all player views share
 * (an ijkplayer stand-in that decodes nothing), the view it plays for, and that view's play tag
 * and list position. Player events go to that view.
 */
package com.shuyu.gsyvideoplayer;

import android.content.Context;

import com.shuyu.gsyvideoplayer.utils.StorageUtils;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import java.io.File;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class GSYVideoManager implements IMediaPlayer.OnPreparedListener, IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener {

    private static GSYVideoManager instance;

    private IjkMediaPlayer mediaPlayer = new IjkMediaPlayer();
    private GSYVideoPlayer listener;
    private String playTag = "";
    private int playPosition = -22;

    private GSYVideoManager() {
    }

    public static synchronized GSYVideoManager instance() {
        if (instance == null) {
            instance = new GSYVideoManager();
        }
        return instance;
    }

    /** The current media player (an idle one before anything was played). */
    public IMediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public String getPlayTag() {
        return playTag;
    }

    public void setPlayTag(String playTag) {
        this.playTag = playTag == null ? "" : playTag;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    /** The view the media player plays for, or null. */
    public GSYVideoPlayer listener() {
        return listener;
    }

    public void setListener(GSYVideoPlayer listener) {
        this.listener = listener;
    }

    /** Replaces the media player with a new one preparing url. */
    public void prepare(String url) {
        releaseMediaPlayer();
        mediaPlayer = new IjkMediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setDataSource(url);
        mediaPlayer.prepareAsync();
    }

    public void releaseMediaPlayer() {
        mediaPlayer.release();
        mediaPlayer = new IjkMediaPlayer();
    }

    /** Pauses the playing view. */
    public static void onPause() {
        GSYVideoPlayer player = instance().listener;
        if (player != null) {
            player.onVideoPause();
        }
    }

    /** Resumes the paused view. */
    public static void onResume() {
        GSYVideoPlayer player = instance().listener;
        if (player != null) {
            player.onVideoResume();
        }
    }

    /** Deletes the files of the player's video cache. */
    public static void clearAllDefaultCache(Context context) {
        File dir = StorageUtils.getIndividualCacheDirectory(context);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteRecursively(file);
            }
        }
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        if (mp == mediaPlayer && listener != null) {
            listener.onPrepared();
        }
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        if (mp == mediaPlayer && listener != null) {
            listener.onAutoCompletion();
        }
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        if (mp == mediaPlayer && listener != null) {
            listener.onError(what, extra);
        }
        return true;
    }
}

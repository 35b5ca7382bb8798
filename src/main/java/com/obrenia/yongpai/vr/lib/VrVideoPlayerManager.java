/*
 * Wraps one process-wide IjkMediaPlayer behind a small status machine and forwards the player's
 * callbacks to a single weakly held VrMediaPlayerListener. Each control call acts only from the
 * statuses it expects. The sequence is init and setDataSource, then prepare; the prepared callback
 * starts playback, after which pause, resume and stop move between states. destroy releases the
 * player and leaves it null until init runs again.
 */
package com.obrenia.yongpai.vr.lib;

import android.opengl.GLSurfaceView;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class VrVideoPlayerManager implements IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnCompletionListener, IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnVideoSizeChangedListener, IMediaPlayer.OnInfoListener {

    /**
     * Tracked here rather than asked from the player. Each control method checks it before calling
     * the player and updates it afterwards.
     */
    private int mStatus = STATUS_IDLE;

    /**
     * Public so the view can seek, read the position and set the surface directly. It is null
     * after destroy until the next init.
     */
    public IjkMediaPlayer player;
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_PREPARING = 1;
    public static final int STATUS_PREPARED = 2;
    public static final int STATUS_STARTED = 3;
    public static final int STATUS_PAUSED = 4;
    public static final int STATUS_STOPPED = 5;
    public GLSurfaceView surfaceview;

    /**
     * Created on the first instance() call and never cleared, so destroy and init reuse the same
     * manager object.
     */
    private static VrVideoPlayerManager vrVideoPlayerManager;
    /**
     * Static weak reference, so the manager never keeps a listener alive. Setting a new listener
     * replaces the previous one for every caller.
     */
    private static WeakReference<VrMediaPlayerListener> LISTENER;

    private VrVideoPlayerManager() {

    }

    public static VrVideoPlayerManager instance() {
        if (vrVideoPlayerManager == null) {
            vrVideoPlayerManager = new VrVideoPlayerManager();
        }
        return vrVideoPlayerManager;
    }

    /**
     * Releases any previous player, then creates a fresh one in the idle status with decoder
     * options and every callback pointing at this manager.
     */
    public void init() {
        if (player != null) {
            player.release();
        }
        player = new IjkMediaPlayer();
        mStatus = STATUS_IDLE;

        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 1);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 60);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-fps", 0);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48);

        player.setScreenOnWhilePlaying(true);

        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnBufferingUpdateListener(this);
        player.setOnSeekCompleteListener(this);
        player.setOnErrorListener(this);
        player.setOnInfoListener(this);
        player.setOnVideoSizeChangedListener(this);
        player.setOnInfoListener(this);
    }

    public void release() {
        player.release();
    }

    /**
     * Returns null when no listener was set or the listener has been garbage collected, which is
     * why each callback null-checks the result.
     */
    public VrMediaPlayerListener getListener() {
        if (LISTENER == null) {
            return null;
        }
        return LISTENER.get();
    }

    public void setListener(VrMediaPlayerListener vrMediaPlayerListener) {
        if (vrMediaPlayerListener == null) {
            LISTENER = null;
        } else {
            LISTENER = new WeakReference<VrMediaPlayerListener>(vrMediaPlayerListener);
        }
    }


    @Override
    public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
        VrMediaPlayerListener listener = getListener();
        if (listener != null) {
            listener.onBufferingUpdate(percent);
        }
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        VrMediaPlayerListener listener = getListener();
        if (listener != null) {
            listener.onCompletion();
        }
    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
        VrMediaPlayerListener listener = getListener();
        if (listener != null) {
            listener.onError(what, extra);
        }
        // Returning true reports the error to the player as handled.
        return true;
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        VrMediaPlayerListener listener = getListener();
        if (listener != null) {
            listener.onInfo(what, extra);
        }
        return false;
    }

    /**
     * Moves to PREPARED, seeks to 100 ms and starts playback at once. The listener's onStart
     * therefore fires before its onPrepared, and the status is already STARTED when onPrepared
     * runs.
     */
    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        mStatus = STATUS_PREPARED;
        player.seekTo(100);
        start();
        VrMediaPlayerListener listener = getListener();
        if (listener != null) {
            listener.onPrepared();
        }
    }

    @Override
    public void onSeekComplete(IMediaPlayer iMediaPlayer) {
        VrMediaPlayerListener listener = getListener();
        if (listener != null) {
            listener.onSeekComplete();
        }
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sarNum, int sarDen) {
        VrMediaPlayerListener listener = getListener();
        if (listener != null) {
            listener.onVideoSizeChanged(width, height);
        }
    }

    /**
     * Acts only from IDLE or STOPPED, and the asynchronous prepare ends in onPrepared. Calling it
     * again while preparing does nothing.
     */
    public void prepare() {
        if (player == null) {
            return;
        }
        if (mStatus == STATUS_IDLE || mStatus == STATUS_STOPPED) {
            player.prepareAsync();
            mStatus = STATUS_PREPARING;
        }
    }

    public void stop() {
        if (player == null) {
            return;
        }
        if (mStatus == STATUS_STARTED || mStatus == STATUS_PAUSED) {
            player.stop();
            mStatus = STATUS_STOPPED;
        }
    }

    /**
     * Requires both that the player reports playing and that the status is STARTED; otherwise the
     * call is ignored.
     */
    public void pause() {
        if (player == null) {
            return;
        }
        if (player.isPlaying() && mStatus == STATUS_STARTED) {
            player.pause();
            mStatus = STATUS_PAUSED;
        }
    }


    /**
     * Runs from PREPARED (first play) or PAUSED (resume). The listener's onStart is called before
     * the status becomes STARTED.
     */
    public void start() {
        if (player == null) {
            return;
        }
        if (mStatus == STATUS_PREPARED ||
                mStatus == STATUS_PAUSED) {
            player.start();
            VrMediaPlayerListener listener = getListener();
            if (listener != null) {
                listener.onStart();
            }
            mStatus = STATUS_STARTED;
        }
    }

    public void resume() {
        start();
    }

    /**
     * Stops playback if it is running, resets to IDLE, detaches the surface and releases the
     * player. It then drops the reference, so init must run before further use.
     */
    public void destroy() {
        stop();
        mStatus = STATUS_IDLE;
        if (player != null) {
            player.setSurface(null);
            player.release();
        }
        player = null;
    }

    public int getStatus() {
        return mStatus;
    }

    /**
     * Empty URLs are ignored. Any exception from the player is printed and swallowed, and the
     * status is left unchanged.
     */
    public void setDataSource(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            player.setDataSource(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

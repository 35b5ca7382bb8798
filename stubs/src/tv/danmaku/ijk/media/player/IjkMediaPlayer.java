/*
 * Stand-in for ijkplayer's IjkMediaPlayer (video decoder): no native library, nothing is decoded
 * or shown. It keeps a playback clock for the data source and reports to its listeners, on the
 * main thread, what a player reports: prepared (after the video size and a full buffer), the
 * rendering-start info, seek complete, completion when the clock reaches the duration, and an
 * error when prepared without a data source. Options are accepted and kept.
 *
 * Settings (system properties; defaults in brackets): ijk.stub.durationMs [60000],
 * ijk.stub.width [1280], ijk.stub.height [720].
 */
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import java.util.HashMap;
import java.util.Map;

public class IjkMediaPlayer implements IMediaPlayer {

    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_SWS = 3;
    public static final int OPT_CATEGORY_PLAYER = 4;

    /** FourCC "RV32": 32-bit RGBX overlay format. */
    public static final int SDL_FCC_RV32 = 0x32335652;

    public static final String PROP_DURATION = "ijk.stub.durationMs";
    public static final String PROP_WIDTH = "ijk.stub.width";
    public static final String PROP_HEIGHT = "ijk.stub.height";

    private static final long PREPARE_DELAY_MS = 100;

    /**
     * Listeners here always run on the main looper. ijkplayer's own event handler uses the looper
     * of the thread that created the player when that thread has one, and falls back to the main
     * looper only otherwise.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Long> options = new HashMap<>();

    private String dataSource;
    private Surface surface;
    private boolean screenOnWhilePlaying;
    private boolean prepared;
    private boolean playing;
    private boolean released;
    private long duration;
    /** Position when the clock last stopped or was set. */
    private long basePosition;
    /** Uptime when the clock last started. */
    private long startedAt;

    private OnPreparedListener onPrepared;
    private OnCompletionListener onCompletion;
    private OnBufferingUpdateListener onBufferingUpdate;
    private OnSeekCompleteListener onSeekComplete;
    private OnErrorListener onError;
    private OnVideoSizeChangedListener onVideoSizeChanged;
    private OnInfoListener onInfo;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            basePosition = duration;
            playing = false;
            if (onCompletion != null) {
                onCompletion.onCompletion(IjkMediaPlayer.this);
            }
        }
    };

    /**
     * Unlike ijkplayer, whose constructor loads its native libraries and sets up a native player,
     * this one loads nothing, so it works where no native code is present.
     */
    public IjkMediaPlayer() {
    }

    /**
     * Options are only stored in this map and nothing reads them. ijkplayer passes them to its
     * native player, where they change demuxing, decoding and playback.
     */
    public void setOption(int category, String name, long value) {
        options.put(category + ":" + name, value);
    }

    @Override
    public void setDataSource(String path) {
        if (released) {
            throw new IllegalStateException("released");
        }
        dataSource = path;
    }

    @Override
    public void prepareAsync() {
        if (released) {
            throw new IllegalStateException("released");
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (released) {
                    return;
                }
                if (dataSource == null || dataSource.isEmpty()) {
                    if (onError != null && onError.onError(IjkMediaPlayer.this, MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO)) {
                        return;
                    }
                    if (onCompletion != null) {
                        onCompletion.onCompletion(IjkMediaPlayer.this);
                    }
                    return;
                }
                duration = Math.max(0, longSetting(PROP_DURATION, 60000));
                basePosition = 0;
                prepared = true;
                if (onVideoSizeChanged != null) {
                    onVideoSizeChanged.onVideoSizeChanged(IjkMediaPlayer.this,
                            (int) longSetting(PROP_WIDTH, 1280), (int) longSetting(PROP_HEIGHT, 720), 1, 1);
                }
                if (onBufferingUpdate != null) {
                    onBufferingUpdate.onBufferingUpdate(IjkMediaPlayer.this, 100);
                }
                if (onPrepared != null) {
                    onPrepared.onPrepared(IjkMediaPlayer.this);
                }
            }
        }, PREPARE_DELAY_MS);
    }

    @Override
    public void start() {
        if (released) {
            throw new IllegalStateException("released");
        }
        if (!prepared || playing) {
            return;
        }
        if (basePosition >= duration) {
            basePosition = 0;
        }
        boolean first = basePosition == 0;
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        handler.removeCallbacks(completion);
        handler.postDelayed(completion, duration - basePosition);
        if (first && onInfo != null) {
            final OnInfoListener info = onInfo;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!released) {
                        info.onInfo(IjkMediaPlayer.this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
                    }
                }
            });
        }
    }

    @Override
    public void pause() {
        if (released) {
            throw new IllegalStateException("released");
        }
        if (playing) {
            basePosition = getCurrentPosition();
            playing = false;
            handler.removeCallbacks(completion);
        }
    }

    @Override
    public void stop() {
        if (released) {
            throw new IllegalStateException("released");
        }
        pause();
        prepared = false;
        basePosition = 0;
    }

    @Override
    public void release() {
        playing = false;
        prepared = false;
        released = true;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void seekTo(long msec) {
        if (released) {
            throw new IllegalStateException("released");
        }
        if (!prepared) {
            return;
        }
        basePosition = Math.max(0, Math.min(duration, msec));
        if (playing) {
            startedAt = SystemClock.uptimeMillis();
            handler.removeCallbacks(completion);
            handler.postDelayed(completion, duration - basePosition);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!released && onSeekComplete != null) {
                    onSeekComplete.onSeekComplete(IjkMediaPlayer.this);
                }
            }
        });
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public long getCurrentPosition() {
        if (!playing) {
            return basePosition;
        }
        return Math.min(duration, basePosition + SystemClock.uptimeMillis() - startedAt);
    }

    @Override
    public long getDuration() {
        return prepared ? duration : 0;
    }

    /**
     * The surface is only kept and nothing is ever drawn to it, while ijkplayer renders decoded
     * frames to the surface it is given.
     */
    @Override
    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        this.screenOnWhilePlaying = screenOn;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPrepared = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletion = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdate = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekComplete = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onError = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChanged = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfo = listener;
    }

    private static long longSetting(String name, long fallback) {
        String value = System.getProperty(name);
        if (value == null) {
            return fallback;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}

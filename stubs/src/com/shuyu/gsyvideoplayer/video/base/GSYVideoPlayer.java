/*
 * Stand-in for GSYVideoPlayer's player view (video.base.GSYVideoPlayer): a plain view with a
 * black video area, a title, a back button, a play/pause button, a full-screen button and (in
 * full screen) a lock button. It takes a URL, plays it through GSYVideoManager's media player
 * (which decodes nothing) and reports prepare, play, pause, resume, completion and errors to its
 * StandardVideoAllCallBack, moving through the CURRENT_STATE_* states. Full screen and the small
 * window move this view into the activity's content view and back.
 */
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.listener.StandardVideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

/**
 * Unlike the library's player, which draws frames on a texture view and adds a progress bar, time
 * labels and touch gestures, this view draws nothing but a black surface and its buttons.
 * clickStartIcon and the surface tap lead to startPlayLogic, which hands the shared
 * GSYVideoManager player to this view. The manager then calls onPrepared, onAutoCompletion or
 * onError back, and each state change goes through setStateAndUi to updateUi. Full screen and the
 * small window move this same view into the activity's content view, where the library shows a new
 * player view instead.
 */
public class GSYVideoPlayer extends FrameLayout {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    /** The view now shown in full screen or as the small window, if any. */
    private static GSYVideoPlayer windowPlayer;

    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected String mUrl;
    protected String mTitle;
    protected boolean mCache;
    protected String mPlayTag = "";
    protected int mPlayPosition = -22;
    protected long mSeekOnStart;
    protected boolean mIsTouchWiget = true;
    protected boolean mRotateViewAuto = true;
    protected boolean mLockLand;
    protected boolean mShowFullAnimation = true;
    protected boolean mNeedLockFull;
    protected float mSeekRatio = 1;
    protected boolean mIfCurrentIsFullscreen;
    protected boolean mIfCurrentIsSmall;
    protected boolean mLocked;
    protected StandardVideoAllCallBack mStandardVideoAllCallBack;
    protected LockClickListener mLockClickListener;

    protected View mSurface;
    protected TextView mTitleTextView;
    protected ImageView mBackButton;
    protected ImageView mStartButton;
    protected ImageView mFullscreenButton;
    protected ImageView mLockScreen;

    private ViewGroup savedParent;
    private int savedIndex;
    private ViewGroup.LayoutParams savedParams;
    private int savedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    private boolean savedFullscreenFlag;

    public GSYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(Color.BLACK);
        mSurface = new View(context);
        mSurface.setBackgroundColor(Color.BLACK);
        addView(mSurface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mBackButton = new ImageView(context);
        mBackButton.setImageResource(android.R.drawable.ic_menu_revert);
        addView(mBackButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.START));

        mTitleTextView = new TextView(context);
        mTitleTextView.setTextColor(Color.WHITE);
        mTitleTextView.setSingleLine(true);
        mTitleTextView.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP);
        titleParams.setMargins(dp(48), dp(12), dp(12), 0);
        addView(mTitleTextView, titleParams);

        mStartButton = new ImageView(context);
        addView(mStartButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));

        mFullscreenButton = new ImageView(context);
        mFullscreenButton.setImageResource(android.R.drawable.ic_menu_zoom);
        addView(mFullscreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END));

        mLockScreen = new ImageView(context);
        mLockScreen.setImageResource(android.R.drawable.ic_lock_lock);
        mLockScreen.setVisibility(GONE);
        addView(mLockScreen, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_VERTICAL | Gravity.START));

        mStartButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickStartIcon();
            }
        });
        mSurface.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentState == CURRENT_STATE_NORMAL && !mLocked) {
                    if (mStandardVideoAllCallBack != null) {
                        mStandardVideoAllCallBack.onClickStartThumb(mUrl, mTitle, GSYVideoPlayer.this);
                    }
                    startPlayLogic();
                }
            }
        });
        mFullscreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIfCurrentIsFullscreen) {
                    backFromWindowFull(getContext());
                } else {
                    startWindowFullscreen(getContext(), true, true);
                }
            }
        });
        mBackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIfCurrentIsSmall) {
                    hideSmallVideo();
                    releaseAllVideos();
                    if (mStandardVideoAllCallBack != null) {
                        mStandardVideoAllCallBack.onQuitSmallWidget(mUrl, mTitle, GSYVideoPlayer.this);
                    }
                } else if (mIfCurrentIsFullscreen) {
                    backFromWindowFull(getContext());
                }
            }
        });
        mLockScreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mLocked = !mLocked;
                updateUi();
                if (mLockClickListener != null) {
                    mLockClickListener.onClick(v, mLocked);
                }
            }
        });
        updateUi();
    }

    /** Sets the video; false when the URL is empty. */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        mUrl = url;
        // The flag is only stored, and this stub caches nothing, while the library caches the
        // video as it plays when the flag is true.
        mCache = cacheWithPlay;
        mTitle = title;
        mTitleTextView.setText(title);
        setStateAndUi(CURRENT_STATE_NORMAL);
        return !TextUtils.isEmpty(url);
    }

    /** Prepares and plays the video set by setUp, taking the shared player from any other view. */
    public void startPlayLogic() {
        if (TextUtils.isEmpty(mUrl)) {
            if (mStandardVideoAllCallBack != null) {
                mStandardVideoAllCallBack.onClickStartError(mUrl, mTitle, this);
            }
            return;
        }
        GSYVideoManager manager = GSYVideoManager.instance();
        GSYVideoPlayer previous = manager.listener();
        if (previous != null && previous != this) {
            previous.setStateAndUi(CURRENT_STATE_NORMAL);
        }
        manager.setListener(this);
        manager.setPlayTag(mPlayTag);
        manager.setPlayPosition(mPlayPosition);
        manager.prepare(mUrl);
        setStateAndUi(CURRENT_STATE_PREPAREING);
    }

    /** Called by GSYVideoManager when the media player is prepared. */
    public void onPrepared() {
        if (mCurrentState != CURRENT_STATE_PREPAREING) {
            return;
        }
        GSYVideoManager.instance().getMediaPlayer().start();
        if (mSeekOnStart > 0) {
            GSYVideoManager.instance().getMediaPlayer().seekTo(mSeekOnStart);
            mSeekOnStart = 0;
        }
        setStateAndUi(CURRENT_STATE_PLAYING);
        if (mStandardVideoAllCallBack != null) {
            mStandardVideoAllCallBack.onPrepared(mUrl, mTitle, this);
        }
    }

    /** Called by GSYVideoManager when playback reached the end. */
    public void onAutoCompletion() {
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
        if (mStandardVideoAllCallBack != null) {
            mStandardVideoAllCallBack.onAutoComplete(mUrl, mTitle, this);
        }
    }

    /** Called by GSYVideoManager when the media player failed. */
    public void onError(int what, int extra) {
        setStateAndUi(CURRENT_STATE_ERROR);
        if (mStandardVideoAllCallBack != null) {
            mStandardVideoAllCallBack.onPlayError(mUrl, mTitle, this);
        }
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PLAYING && isCurrentPlayer()) {
            GSYVideoManager.instance().getMediaPlayer().pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoResume() {
        if (mCurrentState == CURRENT_STATE_PAUSE && isCurrentPlayer()) {
            GSYVideoManager.instance().getMediaPlayer().start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    private void clickStartIcon() {
        if (mLocked) {
            return;
        }
        switch (mCurrentState) {
            case CURRENT_STATE_PLAYING:
                onVideoPause();
                if (mStandardVideoAllCallBack != null) {
                    mStandardVideoAllCallBack.onClickStop(mUrl, mTitle, this);
                }
                break;
            case CURRENT_STATE_PAUSE:
                onVideoResume();
                if (mStandardVideoAllCallBack != null) {
                    mStandardVideoAllCallBack.onClickResume(mUrl, mTitle, this);
                }
                break;
            case CURRENT_STATE_PREPAREING:
                break;
            default:
                if (mCurrentState == CURRENT_STATE_NORMAL && mStandardVideoAllCallBack != null
                        && !TextUtils.isEmpty(mUrl)) {
                    mStandardVideoAllCallBack.onClickStartIcon(mUrl, mTitle, this);
                }
                startPlayLogic();
                break;
        }
    }

    private boolean isCurrentPlayer() {
        return GSYVideoManager.instance().listener() == this;
    }

    /** Sets the state and shows it (play or pause icon). */
    protected void setStateAndUi(int state) {
        mCurrentState = state;
        updateUi();
    }

    private void updateUi() {
        mStartButton.setImageResource(mCurrentState == CURRENT_STATE_PLAYING
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        mStartButton.setVisibility(mCurrentState == CURRENT_STATE_PREPAREING || mLocked ? INVISIBLE : VISIBLE);
        mLockScreen.setVisibility(mIfCurrentIsFullscreen && mNeedLockFull ? VISIBLE : GONE);
        mLockScreen.setImageResource(mLocked ? android.R.drawable.ic_lock_lock
                : android.R.drawable.ic_lock_idle_lock);
        mFullscreenButton.setVisibility(mIfCurrentIsSmall || mLocked ? GONE : VISIBLE);
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    /** Playback position in ms while playing or paused, otherwise 0. */
    public int getCurrentPositionWhenPlaying() {
        if ((mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE) && isCurrentPlayer()) {
            return (int) GSYVideoManager.instance().getMediaPlayer().getCurrentPosition();
        }
        return 0;
    }

    public int getDuration() {
        return isCurrentPlayer() ? (int) GSYVideoManager.instance().getMediaPlayer().getDuration() : 0;
    }

    /** Position in ms to start from at the next start. */
    public void setSeekOnStart(long seekOnStart) {
        mSeekOnStart = seekOnStart;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public String getPlayTag() {
        return mPlayTag;
    }

    public void setPlayTag(String playTag) {
        mPlayTag = playTag == null ? "" : playTag;
    }

    public int getPlayPosition() {
        return mPlayPosition;
    }

    public void setPlayPosition(int playPosition) {
        mPlayPosition = playPosition;
    }

    /**
     * This setter and the rotate, full-animation and seek-ratio setters below only store their
     * value, which nothing in this stub reads; the library uses them for touch gestures, sensor
     * rotation, the full-screen animation and drag seeking.
     */
    public void setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
    }

    public void setRotateViewAuto(boolean rotateViewAuto) {
        mRotateViewAuto = rotateViewAuto;
    }

    public void setLockLand(boolean lockLand) {
        mLockLand = lockLand;
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
        mShowFullAnimation = showFullAnimation;
    }

    public void setNeedLockFull(boolean needLockFull) {
        mNeedLockFull = needLockFull;
        updateUi();
    }

    public void setSeekRatio(float seekRatio) {
        mSeekRatio = seekRatio;
    }

    public void setLockClickListener(LockClickListener lockClickListener) {
        mLockClickListener = lockClickListener;
    }

    /** Shows this view over the whole activity; statusBar hides the status bar. */
    public GSYVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // This stub returns this same view and ignores actionBar, while the library returns the
        // new full-screen player view it creates and can also hide the action bar.
        Activity activity = activityOf(context);
        if (activity == null || mIfCurrentIsFullscreen) {
            return this;
        }
        if (mIfCurrentIsSmall) {
            hideSmallVideo();
        }
        moveToWindow(activity, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        savedFullscreenFlag = (activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
        if (statusBar) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        savedOrientation = activity.getRequestedOrientation();
        if (mLockLand) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        mIfCurrentIsFullscreen = true;
        updateUi();
        if (mStandardVideoAllCallBack != null) {
            mStandardVideoAllCallBack.onEnterFullscreen(mUrl, mTitle, this);
        }
        return this;
    }

    /** Leaves full screen; false when no view of that activity is in full screen. */
    public static boolean backFromWindowFull(Context context) {
        GSYVideoPlayer player = windowPlayer;
        Activity activity = activityOf(context);
        if (player == null || !player.mIfCurrentIsFullscreen || activity == null
                || activityOf(player.getContext()) != activity) {
            return false;
        }
        player.moveBack();
        if (!player.savedFullscreenFlag) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (player.mLockLand) {
            activity.setRequestedOrientation(player.savedOrientation);
        }
        player.mIfCurrentIsFullscreen = false;
        player.mLocked = false;
        player.updateUi();
        if (player.mStandardVideoAllCallBack != null) {
            player.mStandardVideoAllCallBack.onQuitFullscreen(player.mUrl, player.mTitle, player);
        }
        return true;
    }

    /** Shows this view as a small window of size at the bottom right of the activity. */
    public void showSmallVideo(Point size, boolean actionBar, boolean statusBar) {
        // Both bar flags are ignored here, and this same view becomes the small window, while the
        // library creates a separate small player view.
        Activity activity = activityOf(getContext());
        if (activity == null || mIfCurrentIsSmall || mIfCurrentIsFullscreen) {
            return;
        }
        moveToWindow(activity, new LayoutParams(size.x, size.y, Gravity.BOTTOM | Gravity.END));
        mIfCurrentIsSmall = true;
        updateUi();
        if (mStandardVideoAllCallBack != null) {
            mStandardVideoAllCallBack.onEnterSmallWidget(mUrl, mTitle, this);
        }
    }

    /** Puts the small window back where the view was. */
    public void hideSmallVideo() {
        if (!mIfCurrentIsSmall) {
            return;
        }
        moveBack();
        mIfCurrentIsSmall = false;
        updateUi();
    }

    /** Turns to full screen in landscape and back in portrait. */
    public void onConfigurationChanged(Activity activity, Configuration newConfig, OrientationUtils orientationUtils) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (!mIfCurrentIsFullscreen) {
                startWindowFullscreen(activity, true, true);
            }
        } else if (mIfCurrentIsFullscreen) {
            backFromWindowFull(activity);
        }
    }

    /** Stops playback and returns every view to its normal state. */
    public static void releaseAllVideos() {
        GSYVideoManager manager = GSYVideoManager.instance();
        GSYVideoPlayer player = manager.listener();
        manager.releaseMediaPlayer();
        manager.setListener(null);
        manager.setPlayTag("");
        manager.setPlayPosition(-22);
        if (player != null) {
            player.setStateAndUi(CURRENT_STATE_NORMAL);
        }
    }

    private void moveToWindow(Activity activity, LayoutParams params) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        savedParent = (ViewGroup) getParent();
        savedParams = getLayoutParams();
        if (savedParent != null) {
            savedIndex = savedParent.indexOfChild(this);
            savedParent.removeView(this);
        }
        content.addView(this, params);
        windowPlayer = this;
    }

    private void moveBack() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        if (savedParent != null) {
            int index = Math.min(savedIndex, savedParent.getChildCount());
            if (savedParams != null) {
                savedParent.addView(this, index, savedParams);
            } else {
                savedParent.addView(this, index);
            }
        }
        savedParent = null;
        savedParams = null;
        if (windowPlayer == this) {
            windowPlayer = null;
        }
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

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}

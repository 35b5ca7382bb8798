/*
 * Builds a VR video player view inside an Activity. It inflates the control layout, puts a
 * GLSurfaceView into the VrVideoView container, and lets MDVRLibrary render onto it once the
 * library hands back a Surface for the shared VrVideoPlayerManager's player. Button clicks and
 * host lifecycle calls drive the manager's status machine. The manager reports back through
 * VrMediaPlayerListener, and those callbacks update the VideoControler's display state. While the
 * video is started or paused, a Timer polls the position every 300 ms and posts UI updates to the
 * main thread. Fullscreen hides sibling views and forces landscape, and it remembers their prior
 * visibility and the view's height so leaving fullscreen can restore them.
 */
package com.obrenia.yongpai.vr.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.asha.vrlib.MDVRLibrary;
import com.asha.vrlib.model.MDPinchConfig;
import com.obrenia.yongpai.utils.SpUtils;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.lidroid.xutils.util.LogUtils;
import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class VrVideoPlayer3 extends FrameLayout implements View.OnClickListener, VrMediaPlayerListener
        , VrVideoView.OnInterceptTouchEventListener {

    public static final int FULLSCREEN_ID = 32414;

    /**
     * Set when the user pauses with the start button and cleared when they resume it. onResume
     * reads it so that a pause the user chose is not undone when the host activity comes back.
     */
    private boolean isUserPause = false;

    /**
     * Shared by all instances. When true, entering and leaving fullscreen set and clear
     * FLAG_FULLSCREEN on the host activity's window.
     */
    public static boolean TOOL_BAR_EXIST = true;

    /**
     * Last URL accepted by setDataSoure. Repeats are skipped against it, and onCompletion reloads
     * it into the rebuilt player.
     */
    private String url;

    private VrVideoPlayerManager manager;

    private LayoutInflater inflater;

    //存放VideoView之前每个子View的可见状态
    private List<Integer> childVisibleList;

    /**
     * Renders the decoded frames onto surfaceView. It is rebuilt by initVRLibrary and released in
     * onDestroy.
     */
    private MDVRLibrary mVRLibrary;
    private RelativeLayout root;
    private VrVideoView surface_container;
    private GLSurfaceView surfaceView;
    private ImageView start;
    //大播放按钮
    private ImageView start_center;
    private SeekBar progress;
    private TextView current, total;
    private ProgressBar bottom_progressbar;
    private ImageView fullscreen, back;
    private TextView title;
    private ImageView thumb;
    /**
     * Touch tracking for tap detection. The raw pair holds the ACTION_DOWN point, the move pair
     * holds the latest ACTION_MOVE point, and isMove records whether the gesture passed the tap
     * threshold.
     */
    private float move_x;
    private float move_y;
    private float move_raw_x;
    private float move_raw_y;
    private boolean isMove;
    private SpUtils sp;

    //当前播放进度
    private int current_progress;

    /**
     * Layout height saved on entering fullscreen and put back by clearFullscreenLayout.
     */
    private int videoHight;

    private View fullScreenView;

    /**
     * Set only when the view is constructed with an Activity context. Otherwise init builds
     * nothing and this stays null.
     */
    private Activity mActivity;

    /**
     * A new Timer is created on each startProgressTimer call, because a cancelled Timer cannot
     * schedule tasks again.
     */
    private Timer progressTimer;
    private ProgressTimerTask progressTask;

    private VideoControler controler;

    public VrVideoPlayer3(Context context) {
        super(context);
        init(context);
    }

    public VrVideoPlayer3(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VrVideoPlayer3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public VrVideoPlayer3(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Callers must pass an Activity; otherwise only sp is set and the manager, views and
     * controller stay null. The order matters: initView creates root before VideoControler wraps
     * it, and manager.init creates the player before initVRLibrary registers the surface callback
     * that needs it. Registering this view as the listener replaces any earlier one on the shared
     * manager, so only the most recently initialised player receives callbacks.
     */
    private void init(Context context) {
        sp = SpUtils.getInstance(context);
        if (context instanceof Activity) {
            mActivity = (Activity) context;
            manager = VrVideoPlayerManager.instance();
            manager.setListener(this);
            childVisibleList = new ArrayList<>();
            initView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            controler = new VideoControler(root);

            manager.init();
            initVRLibrary();
        } else {
            LogUtils.w("VR播放器需要在Activity中初始化");
        }
    }


    /**
     * 设置播放url
     *
     * @param url
     */
    public void setDataSoure(String url) {
        // Empty URLs and a repeat of the current URL are ignored, so the data source is set once
        // per distinct URL. Playback only begins later, when a start button calls prepare.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.equals(this.url)) {
            return;
        }
        this.url = url;
        manager.setDataSource(url);
    }

    public ImageView getThumb() {
        return thumb;
    }

    private void initView(ViewGroup parent, ViewGroup.LayoutParams params) {
        inflater = LayoutInflater.from(mActivity);
        root = (RelativeLayout) inflater.inflate(R.layout.layout_vr_player, null);
        parent.addView(root, params);

        thumb = (ImageView) root.findViewById(R.id.thumb);
        bottom_progressbar = (ProgressBar) root.findViewById(R.id.bottom_progressbar);
        // The start and title ids come from com.pl.base.R, and onClick matches the start button
        // against that same class.
        start = (ImageView) root.findViewById(com.pl.base.R.id.start);
        start_center = (ImageView) root.findViewById(R.id.start_center);
        surface_container = (VrVideoView) root.findViewById(R.id.surface_container);
        surface_container.setClickable(true);
        surface_container.setOnInterceptTouchEventListener(this);
        progress = (SeekBar) root.findViewById(R.id.progress);
        current = (TextView) root.findViewById(R.id.current);
        total = (TextView) root.findViewById(R.id.total);
        fullscreen = (ImageView) root.findViewById(R.id.fullscreen);
        back = (ImageView) root.findViewById(R.id.back);
        title = (TextView) root.findViewById(com.pl.base.R.id.title);
        start.setOnClickListener(this);
        start_center.setOnClickListener(this);
        back.setOnClickListener(this);
        fullscreen.setOnClickListener(this);
        progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks when the user lets go of the bar. Progress is a percentage, so the
                // duration is divided by 100 first in integer math: for example, a duration of
                // 12345 ms at 50 gives 123 * 50 = 6150 ms. The display shows PREPARING until
                // onSeekComplete sets PLAYING again.
                controler.setVideoStatus(VideoStatus.PREPARING);
                int duration = getDuration();
                int time = (duration == 0 ? 1 : duration) / 100 * seekBar.getProgress();
                manager.player.seekTo(time);
            }

        });
    }


    /**
     * Tears down any previous library and GL view before building new ones, so calling this again
     * after the player is recreated yields a fresh surface. The surface-ready callback reads
     * manager.player at the moment it fires and hands the surface to whichever player is there.
     */
    private void initVRLibrary() {
        if (mVRLibrary != null) {
            mVRLibrary.onDestroy();
            mVRLibrary = null;
        }
        if (surfaceView != null) {
            surface_container.removeAllViews();
            surfaceView = null;
        }
        surfaceView = new GLSurfaceView(mActivity);
        surface_container.addView(surfaceView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mVRLibrary = MDVRLibrary.with(mActivity)
                .displayMode(101)
                .interactiveMode(5)
                .asVideo(new MDVRLibrary.IOnSurfaceReadyCallback() {
                    @Override
                    public void onSurfaceReady(Surface surface) {
                        manager.player.setSurface(surface);
                    }
                })
                .pinchConfig(new MDPinchConfig().setMin(1.0f).setMax(8f).setDefaultValue(0.1f))
                .pinchEnabled(true)
                .build(surfaceView);
    }


    /**
     * The status is read once, before the switch. The start button cycles the manager: idle or
     * stopped prepares, paused resumes, and started pauses. Other statuses, such as preparing, are
     * ignored.
     */
    @Override
    public void onClick(View v) {
        int status = manager.getStatus();
        switch (v.getId()) {
            case com.pl.base.R.id.start:
                if (status == VrVideoPlayerManager.STATUS_IDLE || status == VrVideoPlayerManager.STATUS_STOPPED) {

                    controler.setVideoStatus(VideoStatus.PREPARING);
                    manager.prepare();

                } else if (status == VrVideoPlayerManager.STATUS_PAUSED) {
                    controler.setVideoStatus(VideoStatus.PLAYING);
                    manager.resume();
                    isUserPause = false;
                } else if (status == VrVideoPlayerManager.STATUS_STARTED) {
                    controler.setVideoStatus(VideoStatus.PAUSE);
                    manager.pause();
                    isUserPause = true;
                }
                break;
            case R.id.fullscreen:
                // Toggles between the two window states that the controller tracks.
                if (controler.getVideoWindowStatus() == VideoWindowStatus.NORMAL) {
                    startFullscreen();
                } else if (controler.getVideoWindowStatus() == VideoWindowStatus.FULLSCREEN) {
                    clearFullscreenLayout();
                }
                break;
            case R.id.back:
                // Back first leaves fullscreen. It finishes the activity only when the player is
                // already in the normal window.
                if (!onBackPress()) {
                    mActivity.finish();
                }
                break;
            case R.id.start_center:
                if (status == VrVideoPlayerManager.STATUS_IDLE || status == VrVideoPlayerManager.STATUS_STOPPED) {

                    // Off Wi-Fi, a confirmation dialog replaces the prepare call. The saved flag
                    // defaults to true and is cleared once the user confirms, so later taps skip
                    // this check. The centre button only starts playback from idle or stopped and
                    // ignores every other status.
                    if(sp.getBoolean("needShowWifiTip", true)){
                        if(!YongpaiUtils.isWifi(getContext())){
                            showWifiDialog();
                            return;
                        }
                    }

                    controler.setVideoStatus(VideoStatus.PREPARING);
                    manager.prepare();
                }
                break;

        }
    }

    /**
     * Releases the VR renderer, marks the display stopped, releases the player and stops the
     * progress timer. The manager check also protects cancelProgressTimer, which uses the
     * controller.
     */
    public void onDestroy() {
        if (mVRLibrary != null) {
            mVRLibrary.onDestroy();
            mVRLibrary = null;
        }
        if (controler != null)
            controler.setVideoStatus(VideoStatus.STOP);
        if (manager != null) {
            manager.destroy();
            cancelProgressTimer();
        }
    }

    /**
     * Pauses only a video that is actually started, and freezes the progress display without
     * resetting it. Any other status is left untouched.
     */
    public void onPause() {
        if (manager != null && manager.getStatus() == VrVideoPlayerManager.STATUS_STARTED) {
            if (controler != null)
                controler.setVideoStatus(VideoStatus.PAUSE);
            manager.pause();

            pauseProgressTimer();
        }
    }

    /**
     * Resumes only when the player is paused and the pause did not come from the user. A video
     * paused by onPause therefore continues, while one the user paused stays paused.
     */
    public void onResume() {
        if (manager != null && manager.getStatus() == VrVideoPlayerManager.STATUS_PAUSED) {
            if (isUserPause) {

            } else {
                manager.resume();
                if (controler != null) {
                    controler.setVideoStatus(VideoStatus.PLAYING);
                }
                startProgressTimer();
            }

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the VR library recompute its view for the new orientation, for example after
        // fullscreen switches to landscape.
        if (mVRLibrary != null) {
            mVRLibrary.onOrientationChanged(mActivity);
        }
    }

    /**
     * The manager calls this from start() before switching to STARTED. It does nothing here.
     */
    @Override
    public void onStart() {

    }

    /**
     * Receives every touch that passes through the surface container, without consuming it. A
     * press and release with no move of more than 5 pixels right or down counts as a tap. For
     * example, down at (100,100) and a move to (104,103) gives deltas of 4 and 3, which is still a
     * tap. A tap toggles the display between PLAYING and PLAYING2; taps in any other status do
     * nothing.
     */
    @Override
    public void onInterceptTouch(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                move_raw_x = ev.getX();
                move_raw_y = ev.getY();
                isMove = false;
                break;
            case MotionEvent.ACTION_MOVE:
                move_x = ev.getX();
                move_y = ev.getY();
                float delta_x = move_x - move_raw_x;
                float delta_y = move_y - move_raw_y;
                if (delta_x > 5 || delta_y > 5) {
                    isMove = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!isMove) {
                    if (controler.getVideoStatus() == VideoStatus.PLAYING) {
                        controler.setVideoStatus(VideoStatus.PLAYING2);
                    } else if (controler.getVideoStatus() == VideoStatus.PLAYING2) {
                        controler.setVideoStatus(VideoStatus.PLAYING);
                    }
                }
                break;
        }
    }


    /**
     * Runs on the Timer's background thread. It only reads the status there and posts the view
     * update to root, so the widgets are touched on the UI thread.
     */
    public class ProgressTimerTask extends TimerTask {
        @Override
        public void run() {
            int status = manager.getStatus();
            if (status == VrVideoPlayerManager.STATUS_STARTED
                    || status == VrVideoPlayerManager.STATUS_PAUSED) {
                root.post(new Runnable() {
                    @Override
                    public void run() {
                        setTextAndProgress();
                    }
                });
            }
        }
    }

    /**
     * Restarts polling. Any previous timer is cancelled first, which also resets the display, and
     * then a new task fires immediately and every 300 ms after that.
     */
    public void startProgressTimer() {
        cancelProgressTimer();
        progressTimer = new Timer();
        progressTask = new ProgressTimerTask();
        progressTimer.schedule(progressTask, 0, 300);
    }

    /**
     * Stops polling but keeps the time and progress on screen, unlike cancelProgressTimer.
     */
    public void pauseProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        if (progressTask != null) {
            progressTask.cancel();
        }
    }

    /**
     * Stops polling and clears the shown progress and time through the controller.
     */
    public void cancelProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        if (progressTask != null) {
            progressTask.cancel();
        }
        controler.resetProgressAndTime();
    }

    /**
     * Reads the position only when the player is started or paused. Any other status, or an
     * IllegalStateException from the player, gives 0.
     */
    public int getCurrentPositionWhenPlaying() {
        int position = 0;
        int status = manager.getStatus();
        if (status == VrVideoPlayerManager.STATUS_STARTED
                || status == VrVideoPlayerManager.STATUS_PAUSED) {
            try {
                position = (int) manager.player.getCurrentPosition();
                Log.w("CurrentPositionWhenPlay",
                        "position:" + position);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                return position;
            }
        }
        return position;
    }

    /**
     * Returns 0 if the player throws IllegalStateException, so callers guard against a zero
     * duration before dividing by it.
     */
    public int getDuration() {
        int duration = 0;
        try {
            duration = (int) manager.player.getDuration();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return duration;
        }
        return duration;
    }

    public void setTextAndProgress() {
        int position = getCurrentPositionWhenPlaying();
        int duration = getDuration();
        // Percent of the video played, in integer math. For example, position 30000 and duration
        // 120000 give 3000000 / 120000 = 25. A zero duration is replaced by 1, so the division
        // never throws.
        int progress = position * 100 / (duration == 0 ? 1 : duration);
        controler.setProgressAndTime(progress, position, duration);
    }

    /**
     * Called after the manager has already started the player. It tells the VR library the player
     * changed, shows the playing state and begins polling.
     */
    @Override
    public void onPrepared() {
        mVRLibrary.notifyPlayerChanged();
        controler.setVideoStatus(VideoStatus.PLAYING);
        startProgressTimer();
    }

    /**
     * Resets the display to normal and rebuilds the player and VR surface from scratch with the
     * same URL, so the next tap on start prepares it again from idle. The timer is cancelled last,
     * which also clears the shown progress.
     */
    @Override
    public void onCompletion() {

        if (controler != null) {
            controler.setVideoStatus(VideoStatus.NORMAL);
        }
        if (manager != null) {
            // destroy leaves the singleton manager with a null player, so init must run before the
            // surface and data source are set again.
            manager.destroy();
            manager = VrVideoPlayerManager.instance();
            manager.setListener(this);
            manager.init();
            initVRLibrary();
            // the new player needs the current url again
            manager.setDataSource(url);
            cancelProgressTimer();
        }

    }

    @Override
    public void onBufferingUpdate(int percent) {
        controler.setProgressBuffer(percent);
    }

    @Override
    public void onSeekComplete() {
        controler.setVideoStatus(VideoStatus.PLAYING);
    }

    @Override
    public void onError(int what, int extra) {
        // Shows the player's error codes in a toast, marks the display stopped and clears the
        // progress.
        String msg = String.format("Play Error what=%d extra=%d", what, extra);
        ToastUtils.showMessage(mActivity, msg);
        controler.setVideoStatus(VideoStatus.STOP);
        cancelProgressTimer();
    }

    @Override
    public void onInfo(int what, int extra) {

    }

    /**
     * Keeps the VR texture sized to the decoded frame whenever the player reports a new video
     * size.
     */
    @Override
    public void onVideoSizeChanged(int width, int height) {
        if (mVRLibrary != null) {
            mVRLibrary.onTextureResize(width, height);
        }
    }

    /**
     * Hides the status bar, forces landscape and stretches this view to fill its parent. Every
     * child of the parent, this view included, has its visibility recorded in order so that
     * clearFullscreenLayout can restore each one by index. Siblings that are already GONE are left
     * alone.
     */
    public void startFullscreen() {

        hideSupportActionBar(this.mActivity);

        //通过Activity的固定横竖屏设置横竖屏
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        controler.setVideoWindowStatus(VideoWindowStatus.FULLSCREEN);

        ViewGroup.LayoutParams lp = getLayoutParams();
        // The height is saved before it is overwritten, so exiting fullscreen can put it back.
        videoHight = lp.height;
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.MATCH_PARENT;

        //将父布局中其他控件隐藏且保存之前各个控件的可见状态
        ViewGroup viewParent = (ViewGroup) this.getParent();
        childVisibleList.clear();
        for (int i = 0; i < viewParent.getChildCount(); i++) {
            View child = viewParent.getChildAt(i);
            childVisibleList.add(child.getVisibility());
            if (this == child || child.getVisibility() == View.GONE) {
                continue;
            }
            child.setVisibility(View.GONE);
        }

    }

    /**
     * Reverses startFullscreen: shows the status bar, returns to portrait and restores the saved
     * height. Each sibling's visibility is read from childVisibleList by position, so the parent's
     * children must keep the same number and order while in fullscreen.
     */
    public void clearFullscreenLayout() {

        showSupportActionBar(mActivity);

        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        controler.setVideoWindowStatus(VideoWindowStatus.NORMAL);

        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = videoHight;
        lp.width = LayoutParams.MATCH_PARENT;

        ViewGroup vp = (ViewGroup) getParent();

        for (int i = 0; i < vp.getChildCount(); i++) {
            View child = vp.getChildAt(i);

            if (this == child) {
                continue;
            }

            switch (childVisibleList.get(i)) {
                case View.VISIBLE:
                    child.setVisibility(View.VISIBLE);
                    break;
                case View.INVISIBLE:
                    child.setVisibility(View.INVISIBLE);
                    break;
                case View.GONE:
                    child.setVisibility(View.GONE);
                    break;
            }

        }

    }

    /**
     * 隐藏ToolBar
     *
     * @param context
     */
    public void hideSupportActionBar(Context context) {
        // Acts only when TOOL_BAR_EXIST is true, setting FLAG_FULLSCREEN on the window of the
        // activity resolved from context.
        if (TOOL_BAR_EXIST) {
            YongpaiUtils.getAppCompActivity(context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * 显示ToolBar
     *
     * @param context
     */
    public void showSupportActionBar(Context context) {
        if (TOOL_BAR_EXIST) {
            YongpaiUtils.getAppCompActivity(context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Returns true when it used the back action to leave fullscreen, and false when the caller
     * should handle back itself.
     */
    public boolean onBackPress() {
        if (controler.getVideoWindowStatus() == VideoWindowStatus.FULLSCREEN) {
            clearFullscreenLayout();
            return true;
        }
        return false;
    }

    public String getCurrentUrl() {
        return url;
    }

    /**
     * 点击 WiFi 处理
     *
     */
    public void showWifiDialog() {
        // Asks the user before playing off Wi-Fi. Confirming prepares playback and stores false
        // under needShowWifiTip, so the centre button stops asking. Cancelling just closes the
        // dialog and leaves the player idle.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(getResources().getString(R.string.tips_not_wifi));
        builder.setPositiveButton(getResources().getString(R.string.tips_not_wifi_confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        controler.setVideoStatus(VideoStatus.PREPARING);
                        manager.prepare();

                        sp.put("needShowWifiTip", false);
                    }
                });
        builder.setNegativeButton(getResources().getString(R.string.tips_not_wifi_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
        builder.create().show();
    }

}

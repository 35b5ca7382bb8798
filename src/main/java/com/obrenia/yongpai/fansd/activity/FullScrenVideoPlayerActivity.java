/*
 * Plays a list of video segments back to back as one full-screen landscape video, and returns the
 * playback point to the calling activity when the user leaves. Segment names and durations come in
 * as intent extras, and getVideoUrls turns them into 1-based URL and length lists plus a 101-step
 * seek bar table that maps each step to a segment and an offset. Two MediaPlayer slots are kept:
 * player[curPlayer] plays while cachNextVideo prepares the following segment on a single
 * background thread into player[curPlayer ^ 1], and playNextVideo moves that prepared player into
 * the playing slot when a segment completes or a seek target is ready. A main-thread Handler
 * drives the per-second clock, fits the view to the video's aspect ratio and starts playback after
 * a seek. Players are released on pause, surface loss, destroy and back; doDestroyPlayer uses
 * isDestroyed so its release runs once until onResume rebuilds everything from the saved position.
 */
package com.obrenia.yongpai.fansd.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obrenia.yongpai.fansd.activity.FansdToolClass.FansdDrwableHolder;
import com.obrenia.yongpai.videoCache.VideoCacheService;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;
import com.ta.utdid2.android.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 全屏播放视频
 */
public class FullScrenVideoPlayerActivity extends Activity implements
        SurfaceHolder.Callback {

    @ViewInject(R.id.fullfullscreen)
    private ImageView fullscreen;

    @ViewInject(R.id.back_arrow)
    private LinearLayout back_arrow;

    @ViewInject(R.id.fullstart_btn)
    private ImageView start_btn;

    @ViewInject(R.id.fulltimecounter)
    private TextView timecounter;

    /**
     * The progress value is used directly as an index into cellInfo and grow, which both have 101
     * entries, so it must stay within 0..100.
     */
    @ViewInject(R.id.fvseekbar)
    private SeekBar vseekbar;

    @ViewInject(R.id.fullstopandstart)
    private ImageView stopandstart;

    @ViewInject(R.id.fullvideoplayer)
    private SurfaceView video;

    @ViewInject(R.id.fullvideocontrol)
    private RelativeLayout videocontrol;

    @ViewInject(R.id.fullvideocontrol_top)
    private RelativeLayout videocontrol_top;

    @ViewInject(R.id.fullvideotitle)
    private TextView videodetailtitle;

    @ViewInject(R.id.time_max)
    private TextView time_max;

    /**
     * Shown while a dragged-to segment is being preloaded, and dismissed by handler message 0 or
     * by doDissmissPd when there is nothing left to preload.
     */
    private LoadingDialog pd;


    protected boolean isPlaying;
    /**
     * Reset to false in initView so that surfaceCreated builds a fresh player after each resume,
     * and set to true only in onPrepared; the video tap toggle does nothing until then.
     */
    protected boolean isPlayerInited;
    protected boolean isVideoControllerVisable;

    private int recLen; // 计时器
    private Timer timer;
    private Timer seekbartmer;
    private boolean isDestroyed;// 是否已释放掉播放器和资源
    /**
     * One entry per seek bar step: key 0 holds the 1-based segment index and key 1 the offset in
     * milliseconds inside that segment where the step begins.
     */
    HashMap<Integer, Integer>[] cellInfo = new HashMap[101];   //seekbar cell info

    /**
     * Slot curPlayer holds the playing player and slot curPlayer ^ 1 the preloaded next segment;
     * right after playNextVideo both slots hold the same object until the next preload replaces
     * the second.
     */
    protected MediaPlayer[] player;
    /**
     * Set to false when a preload starts and to true only after its prepare() returns;
     * playNextVideo starts the other slot only while this is true.
     */
    private boolean isNextOK;
    /**
     * Counts the preloads asked for; a preload that a later one (a seek) has replaced lets its
     * player go.
     */
    private volatile int cacheSeq;
    /**
     * Length of one seek bar step in milliseconds, also the period at which seekarTask advances
     * the bar by one.
     */
    private int seekbarcell;
    /**
     * Position in milliseconds for the next start: taken from the caller, saved when a player is
     * stopped, or set by a drag, and cleared to 0 once applied.
     */
    private int seekto;

    String BaseURI;
    String videoId;
    ArrayList<String> URI;
    /**
     * Durations as decimal-second strings such as "12.5", turned into milliseconds by
     * getLongSecond.
     */
    ArrayList<String> SLEN;
    private String title;
    /**
     * 1-based index into VideoListQueue and VideoLenQueue of the segment playing now; it is passed
     * back to the caller as currentURIID.
     */
    protected int currentURIId;

    /**
     * Entry 0 holds the placeholder "null", so entry i is the URL or file path of segment i and
     * indices line up with currentURIId.
     */
    protected ArrayList<String> VideoListQueue;
    /**
     * Entry 0 holds the total length of all segments; entry i holds the length of segment i, all
     * in milliseconds.
     */
    private ArrayList<Integer> VideoLenQueue;
    /**
     * Never reassigned in this class, so it stays 0 and the swap in playNextVideo copies slot 1
     * into slot 0.
     */
    protected int curPlayer;
    protected SurfaceHolder surfaceHolder;

    /**
     * When true, segments are read as files under the video cache folder instead of being streamed
     * from BaseURI.
     */
    boolean is_local;
    /**
     * A single worker, so preloads run one after another and never prepare two segments at once.
     */
    ExecutorService threadService;

    public FullScrenVideoPlayerActivity() {
        super();
        player = new MediaPlayer[]{null, null};
    }

    @Override
    public void onBackPressed() {
        doBack();
    }

    /**
     * 返回
     */
    private void doBack() {
        // The position is read before stop() so the caller can resume at the same point; a player
        // that is not playing leaves seekto as it was.
        if (null != player[curPlayer]) {
            try {
                if (player[curPlayer].isPlaying()) {
                    seekto = player[curPlayer].getCurrentPosition();
                    player[curPlayer].stop();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            try {
                player[curPlayer].release();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        // The preloaded player is released too; when it is the same object as the playing one this
        // is a second release, and any exception is only printed.
        if (null != player[curPlayer ^ 1]) {
            try {
                player[curPlayer ^ 1].release();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        isDestroyed = true;
        Intent intent = new Intent();
        intent.putExtra("currentURIID", currentURIId);
        intent.putExtra("seekto", seekto);
        intent.putExtra("rec", recLen);
        // The caller reads currentURIID, seekto and rec from this fixed result code to carry on
        // where full-screen play ended.
        setResult(19930327, intent);
        finish();
    }

    // 格式化时间
    private String GetRecTime(int len) {
        // Splits seconds into zero-padded hours, minutes and seconds; for example 3725 gives 1
        // hour, 125 left, 2 minutes, 5 seconds, so "01:02:05".
        Integer Hh = len / 3600;
        len = len % 3600;
        String h = ((Hh < 10) ? "" + "0" : "") + Hh + ":";
        Integer mm = len / 60;
        len = len % 60;
        String m = ((mm < 10) ? h + "0" : h) + mm + ":";
        Integer ss = len;
        return ((ss < 10) ? m + "0" : m) + ss;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activty_fullscreenvieo);
        ViewUtils.inject(this);
        pd = new LoadingDialog(this);


        Intent intent = getIntent();
        // currentURIID is 1-based here, and -1 is mapped to 1 in getVideoUrls; seekto is
        // milliseconds and rec is elapsed seconds.
        currentURIId = intent.getIntExtra("currentURIID", 0);
        BaseURI = intent.getStringExtra("BaseURI");
        URI = intent.getStringArrayListExtra("URI");
        title = intent.getStringExtra("title");
        videoId = intent.getStringExtra("videoId");
        SLEN = intent.getStringArrayListExtra("DURATION");
        seekto = intent.getIntExtra("seekto", 0);
        recLen = intent.getIntExtra("rec", 0);
        is_local = getIntent().getBooleanExtra("is_local", false);
        threadService = Executors.newSingleThreadExecutor();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The current slot is cleared, then views, tables and surface are rebuilt, because onPause
        // released both players.
        player[curPlayer] = null;
        getVideoUrls();
        initView();
        initSurface();
        isDestroyed = false;
        // If the surface already exists, the holder callback will not report its creation again,
        // so playback is started directly here.
        if (null != surfaceHolder.getSurface() && surfaceHolder.getSurface().isValid()) {
            surfaceCreated(surfaceHolder);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing on pause stores the play position in seekto, which the next onResume passes to
        // the new player.
        doDestroyPlayer();
    }

    protected void initView() {
        // Starts hidden with the pause icon shown; the controls appear in onPrepared once playback
        // starts.
        isSeekto = true;
        videodetailtitle.setText(title);
        videocontrol.setVisibility(View.GONE);
        videocontrol.setBackgroundColor(Color.argb(128, 0, 0, 0));
        videocontrol_top.setVisibility(View.GONE);
        videocontrol_top.setBackgroundColor(Color.argb(128, 0, 0, 0));
        isPlaying = false;
        isPlayerInited = false;
        isVideoControllerVisable = false;
        isDestroyed = false;
        vseekbar.setOnSeekBarChangeListener(seekBarChangeListener);
        back_arrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doBack();
            }
        });

        fullscreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doBack();
            }
        });

        video.setBackgroundDrawable(FansdDrwableHolder.videoBackground);

        start_btn.setVisibility(View.GONE);
        stopandstart.setImageResource(R.drawable.gbxx_zanting);

        // Taps only toggle the top bar, bottom bar and seek bar after the first segment has been
        // prepared.
        video.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (isPlayerInited) {
                    if (isVideoControllerVisable) {
                        isVideoControllerVisable = false;
                        videocontrol.setVisibility(View.GONE);
                        videocontrol_top.setVisibility(View.GONE);
                        vseekbar.setVisibility(View.GONE);
                    } else {
                        isVideoControllerVisable = true;
                        videocontrol.setVisibility(View.VISIBLE);
                        videocontrol_top.setVisibility(View.VISIBLE);
                        vseekbar.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        stopandstart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Pause and play act on the playing slot; exceptions, for example from a released
                // player, are only printed and leave isPlaying unchanged.
                if (isPlaying) {
                    try {
                        player[curPlayer].pause();
                        stopandstart
                                .setImageResource(R.drawable.gbxx_bofang);
                        isPlaying = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        player[curPlayer].start();
                        // Message 2 refits the view one second later, after the player knows the
                        // video size.
                        handler.sendEmptyMessageDelayed(2, 1000);
                        stopandstart
                                .setImageResource(R.drawable.gbxx_zanting);
                        isPlaying = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    protected void initSurface() {
        surfaceHolder = video.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.addCallback(this);
    }

    protected void getVideoUrls() {
        // -1 from the caller is treated as the first segment, entry 1.
        if (-1 == currentURIId) {
            currentURIId = 1;
        }
        // Index 0 is filled with a placeholder so that segment i sits at index i.
        VideoListQueue = new ArrayList<String>();
        VideoListQueue.add("null");
        for (int i = 0; i < URI.size(); i++) {
            String uri = getURI(i);
            VideoListQueue.add(uri);
        }

        // 创建片子播放数组及总长
        Integer sumSeconds = new Integer(0);
        VideoLenQueue = new ArrayList<Integer>();
        // Entry 0 is a placeholder first and is overwritten with the sum once all lengths are
        // added.
        VideoLenQueue.add(new Integer(0));
        for (int i = 0; i < SLEN.size(); i++) {
            // getLongSecond turns "12.5" into "12500", which is parsed here as 12500 ms.
            Integer c = new Integer(getLongSecond(SLEN.get(i)));
            VideoLenQueue.add(c);
            sumSeconds = sumSeconds.intValue() + c.intValue();
        }
        VideoLenQueue.set(0, sumSeconds);
        // The total is shown in whole seconds, so the milliseconds are cut off.
        time_max.setText(GetRecTime(sumSeconds.intValue() / 1000));

        // 创建seekbar刻度相关信息
        grow = new Integer[101]; // seekbar刻度相关信息
        // The step length is the total divided by 100 and rounded up: a total of 12345 ms gives
        // 123, and since 12300 is less than 12345 it becomes 124, so grow[100] is 12400.
        Integer cell = sumSeconds.intValue() / 100;   //ms
        if (cell.intValue() * 100 < sumSeconds.intValue()) {
            cell = cell.intValue() + 1;
        }
        seekbarcell = cell;
        grow[0] = new Integer(0);
        // grow[i] is i steps in ms; a restored rec of 5 s (5000 ms) with a 124 ms step lies above
        // grow[40]=4960 and at or below grow[41]=5084, so the bar is set to 41. A rec of 0 matches
        // no range and leaves the bar unchanged.
        for (int i = 1; i < 101; i++) {
            grow[i] = grow[i - 1].intValue() + cell.intValue();
            // 恢复滚动条位置
            if (recLen * 1000 > grow[i - 1].intValue()
                    && recLen * 1000 <= grow[i].intValue()) {
                vseekbar.setProgress(i);
            }
        }

        // 创建拖动seekbar融合信息核心算法
        ArrayList<Integer> videoTimePie = new ArrayList<Integer>();
        Integer tempSeconds = new Integer(0);
        // videoTimePie holds the cumulative end time of each segment: lengths 5000 and 7345 give
        // [0, 5000, 12345].
        videoTimePie.add(tempSeconds);
        for (int i = 1; i < VideoLenQueue.size(); i++) {
            tempSeconds = tempSeconds.intValue() + VideoLenQueue.get(i).intValue();
            videoTimePie.add(tempSeconds);
        }
        HashMap<Integer, Integer> tempCellInfo = new HashMap<Integer, Integer>();
        // Step 0 always points to segment 1 at offset 0.
        tempCellInfo.put(0, 1);
        tempCellInfo.put(1, 0);
        cellInfo[0] = tempCellInfo;
        Integer nowMark = new Integer(1);
        for (int i = 1; i < 101; i++) {
            Integer tempGrow = grow[i];
            Integer tempPie = videoTimePie.get(nowMark.intValue());
            // Moves to the next segment while the step boundary reaches or passes the current
            // segment's end, so a boundary exactly at 5000 starts segment 2 at offset 0; step 100
            // never advances and keeps the segment reached by step 99.
            while (tempGrow.intValue() >= tempPie.intValue() && i < 100) {
                nowMark = nowMark.intValue() + 1;
                tempPie = videoTimePie.get(nowMark.intValue());
            }
            HashMap<Integer, Integer> tempCellGrow = new HashMap<Integer, Integer>();
            tempCellGrow.put(0, nowMark.intValue());
            // The offset is the segment length minus the time left to its end: with lengths 5000
            // and 7345, step 41 (5084 ms) gives segment 2 and 7345 - (12345 - 5084) = 84 ms.
            tempCellGrow.put(1, VideoLenQueue.get(nowMark.intValue()).intValue() - (tempPie.intValue() - tempGrow.intValue()));
            cellInfo[i] = tempCellGrow;
        }
    }

    protected String getURI(int i) {
        if (is_local) {
            // Local segments are files named by the URI entry inside a folder for this videoId
            // under the cache folder; remote ones join BaseURI and the name with no separator.
            return VideoCacheService.VIDEO_CACHE_DIR + File.separator + videoId
                    + File.separator + URI.get(i);
        } else {
            return BaseURI + URI.get(i);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
    }

    private void doDissmissPd() {
        try {
            pd.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        // isPlayerInited is false after initView, so a new player is made in the current slot
        // before its source is set.
        if (!isPlayerInited) {
            initPlayer();
        }
        player[curPlayer].setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playNextVideo();
            }
        });
        if (null != surfaceHolder && !isDestroyed) {
            player[curPlayer].setDisplay(surfaceHolder);
        }
        try {
            if (is_local) {
                // A local file is passed by file descriptor, and the stream is closed right after
                // setDataSource.
                File uri = new File(VideoListQueue.get(currentURIId));
                FileInputStream fis = new FileInputStream(uri);
                try {
                    player[curPlayer].setDataSource(fis.getFD());
                } finally {
                    fis.close();
                }
            } else {
                player[curPlayer].setDataSource(VideoListQueue
                        .get(currentURIId));
            }
            // prepare() blocks the main thread until the first segment is ready; the prepared
            // listener is only registered after it returns.
            player[curPlayer].prepare();
            player[curPlayer]
                    .setOnPreparedListener(new OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            if (player[curPlayer] == null) {
                                return;
                            }
                            // Applies the restored or dragged-to position once, then clears it so
                            // later segments start from their beginning.
                            player[curPlayer].seekTo(seekto);
                            seekto = 0;
                            player[curPlayer].start();
                            handler.sendEmptyMessageDelayed(2, 1000);
                            // As soon as a segment starts, the following segment is preloaded into
                            // the other slot.
                            cachNextVideo();
                            start_btn.setVisibility(View.GONE);
                            videocontrol.setVisibility(View.VISIBLE);
                            isVideoControllerVisable = true;
                            isPlayerInited = true;
                            stopandstart
                                    .setImageResource(R.drawable.gbxx_zanting);
                            video.setBackgroundColor(0x0);
                            // The per-second clock timer is created only once per activity and is
                            // shared with handler message 0.
                            if (null == timer) {
                                try {
                                    timer = new Timer();
                                    timer.schedule(task, 1000, 1000);
                                } catch (Exception e) {

                                }
                            }
                            isPlaying = true;
                        }
                    });
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    protected void initPlayer() {
        player[curPlayer] = new MediaPlayer();
        player[curPlayer].setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playNextVideo();
            }
        });
        player[curPlayer].setAudioStreamType(AudioManager.STREAM_MUSIC);
        if (null != player[curPlayer] && null != surfaceHolder
                && !isDestroyed) {
            player[curPlayer].setDisplay(surfaceHolder);
        }

    }

    protected void playNextVideo() {
        // Called when a segment completes and after a seek target is preloaded; the finished
        // player is released before the preloaded one takes its slot.
        if (null != player[curPlayer]) {
            player[curPlayer].release();
        }
        // After this copy both slots point to the same player, which cachNextVideo checks before
        // releasing the other slot.
        player[curPlayer] = player[curPlayer ^ 1];
        if (null != surfaceHolder) {
            if (isNextOK) {
                if (!isDestroyed) {
                    player[curPlayer].setDisplay(surfaceHolder);
                    if (0 != seekto) {
                        player[curPlayer].seekTo(seekto);
                        seekto = 0;
                    }
                    player[curPlayer].start();
                    handler.sendEmptyMessageDelayed(2, 1000);
                    isPlaying = true;
                    // currentURIId moves forward only when the preloaded player really starts; a
                    // seek sets it one lower beforehand for this reason.
                    currentURIId = currentURIId + 1;
                    isNextOK = false;
                    cachNextVideo();
                }
            } else {
                // With no prepared next segment, play stops here and the loading dialog is closed.
                doDissmissPd();
                isPlaying = false;
            }
        }
    }

    protected void cachNextVideo() {
        // prepare() blocks until the source is ready, so preloading runs on the executor and not
        // on the main thread, one preload after another.
        final int seq = ++cacheSeq;
        threadService.execute(new Runnable() {
            @Override
            public void run() {
                // Nothing is preloaded after the last segment; the else branch only closes the
                // loading dialog.
                if (currentURIId + 1 < VideoListQueue.size()) {
                    isNextOK = false;
                    MediaPlayer nextPlayer = new MediaPlayer();
                    nextPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    nextPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            playNextVideo();
                        }
                    });
                    try {
                        if (is_local) {
                            File uri = new File(VideoListQueue.get(currentURIId + 1));
                            FileInputStream fis = new FileInputStream(uri);
                            try {
                                nextPlayer.setDataSource(fis.getFD());
                            } finally {
                                fis.close();
                            }
                        } else {
                            nextPlayer.setDataSource(VideoListQueue.get(currentURIId + 1));
                        }
                        // If prepare() throws IOException, isNextOK stays false, but the player is
                        // still stored in the other slot below.
                        nextPlayer.prepare();// 准备
                        isNextOK = true;
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    // A preload replaced by a newer request while it was preparing releases its
                    // own player and leaves both slots untouched.
                    if (seq != cacheSeq) {
                        nextPlayer.release();
                        return;
                    }
                    // A preloaded player that was not played is released before it is replaced.
                    if (null != player[curPlayer ^ 1] && player[curPlayer ^ 1] != player[curPlayer]) {
                        player[curPlayer ^ 1].release();
                    }
                    player[curPlayer ^ 1] = nextPlayer;
                    // When not playing and the dialog is showing, this preload was started by a
                    // seek, so message 0 starts the target segment on the main thread.
                    if (!isPlaying) {
                        if (null != pd && pd.isShowing()) {
                            handler.sendEmptyMessage(0);
                        }
                    }
                } else {
                    doDissmissPd();
                }
            }
        });

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Losing the surface releases both players just like onPause.
        doDestroyPlayer();
    }

    @Override
    protected void onDestroy() {
        doDestroyPlayer();
        // Both timers are cancelled here only; onPause leaves them running.
        if (null != timer) {
            timer.cancel();
        }
        if (null != seekbartmer) {
            seekbartmer.cancel();
        }
        super.onDestroy();
    }

    private void doDestroyPlayer() {
        // The flag makes repeated calls from onPause, surfaceDestroyed and onDestroy release the
        // players once; onResume clears it.
        if (!isDestroyed) {
            if (null != player[curPlayer]) {
                try {
                    if (player[curPlayer].isPlaying()) {
                        // Saving the position lets onResume continue the same segment from here.
                        seekto = player[curPlayer].getCurrentPosition();
                        player[curPlayer].stop();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                try {
                    player[curPlayer].release();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            if (null != player[curPlayer ^ 1]) {
                try {
                    if (player[curPlayer ^ 1].isPlaying()) {
                        player[curPlayer ^ 1].stop();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                try {
                    player[curPlayer ^ 1].release();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            isDestroyed = true;
        }
    }

    private final int MAX = 100;
    /**
     * Runs on the timer thread each second and posts message 1 so the clock is updated on the main
     * thread.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };

    /**
     * Advances the seek bar by one step every seekbarcell ms; it is scheduled only in handler
     * message 0, so the bar moves on its own only after a drag has finished preloading.
     */
    TimerTask seekarTask = new TimerTask() {
        @Override
        public void run() {
            vseekbar.setProgress(vseekbar.getProgress() + 1);
        }
    };

    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent by cachNextVideo after a seek: playNextVideo starts the preloaded target
                // segment at seekto and raises currentURIId to the dragged-to segment.
                case 0: // 下一段已缓冲完成，接着播放
                    doDissmissPd();
                    playNextVideo();
                    video.setBackgroundColor(0x0);
                    if (null == timer) {
                        timer = new Timer();
                        timer.schedule(task, 1000, 1000);
                        isPlaying = true;
                    }
                    if (null == seekbartmer) {
                        seekbartmer = new Timer();
                        try {
                            seekbartmer.schedule(seekarTask, seekbarcell, seekbarcell);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 1: // 每秒计时
                    // The clock only counts while playing, so paused time and time spent
                    // preloading after a drag are not added to recLen.
                    if (isPlaying) {
                        recLen++;
                        timecounter.setText(GetRecTime(recLen));
                    }
                    break;
                case 2: // 按视频比例调整画面大小
                    if (null != player[curPlayer] && !isDestroyed) {
                        ViewGroup.LayoutParams videoParams = video
                                .getLayoutParams();
                        int videoWidth = player[curPlayer].getVideoWidth();
                        int videoHeight = player[curPlayer]
                                .getVideoHeight();
                        int viewWidth = video.getWidth();
                        int viewHeight = video.getHeight();
                        // Compares aspect ratios by cross-multiplying: a 1920x1080 view with a
                        // 640x480 video gives dx = 691200 and dy = 921600, so the width becomes
                        // 691200 / 480 = 1440, a 4:3 area 1080 high.
                        int dx = viewHeight * videoWidth;
                        int dy = viewWidth * videoHeight;
                        if (dx > dy) {
                            videoParams.height = dy / videoWidth;
                        } else if (dx < dy) {
                            videoParams.width = dx / videoHeight;
                        } else {
                            videoParams.width = viewWidth;
                            videoParams.height = viewHeight;
                        }
                        video.setLayoutParams(videoParams);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    boolean isSeekto;
    /**
     * Start time in milliseconds of each of the 101 seek bar steps, built in getVideoUrls.
     */
    Integer[] grow;
    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            try {
                // Dragging pauses play and clears isPlaying, so the clock stops until the target
                // is ready.
                player[curPlayer].pause();
                isPlaying = false;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) { // 停止拖动
            // The chosen step selects a segment and offset from cellInfo, and the preload of that
            // segment finishes through handler message 0.
            int cellID = seekBar.getProgress();
            // One is subtracted because cachNextVideo preloads currentURIId + 1 and playNextVideo
            // raises currentURIId again when it starts that player.
            currentURIId = cellInfo[cellID].get(0) - 1;
            seekto = cellInfo[cellID].get(1);
            pd.show();
            // The clock jumps to the step's start time in whole seconds: step 41 at 5084 ms gives
            // 5.
            recLen = grow[cellID] / 1000;
            cachNextVideo();
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
        }
    };

    /**
     * Turns a decimal-second string into a millisecond string: "12" gives "12000", "12.5" gives
     * "12" + "500", "3.14159" gives "3141", and null or empty gives "0".
     */
    private String getLongSecond(String second) {
        if (StringUtils.isEmpty(second))
            return "0";
        String[] lst = second.split("\\.");
        if (lst.length == 1)
            return lst[0] + "000";
        else
            return lst[0] + (lst[1] + "000").substring(0, 3);
    }
}

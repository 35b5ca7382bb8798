/*
 * Drives the visibility of a video player's overlay controls from a single playback status. The
 * constructor looks up the views in the given layout and registers seven of them in viewList;
 * setVideoStatus then makes only the views for the new status visible and sets keep-screen-on. The
 * PLAYING status also starts a five-second timer that moves to PLAYING2, which leaves only the
 * thin bottom progress bar. The progress and time methods update the bars and labels separately
 * from the status.
 */
package com.obrenia.yongpai.vr.lib;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obrenia.yongpai.utils.DateUtils;
import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VideoControler {
    private VideoStatus videoStatus = VideoStatus.NORMAL;
    private VideoWindowStatus videoWindowStatus = VideoWindowStatus.NORMAL;
    private VideoMode videoMode = VideoMode.MODE_DETAIL;
    /**
     * Created without a Looper argument, so it posts to the Looper of the thread that builds this
     * object, normally the UI thread.
     */
    private Handler handler;
    private View v;
    private RelativeLayout root;
    private VrVideoView container;
    private ImageView cover,thumb;
    private ProgressBar bottom_progressbar,loading;
    private LinearLayout layout_bottom,layout_top;
    private SeekBar progressbar;
    private ImageView start,start_center;
    private GLSurfaceView surfaceView;
    private TextView tv_current,tv_total;
    private List<View> viewList;
    private Runnable hidenRunnable;

    public VideoControler(View v) {
        this.v=v;
        handler=new Handler();
        hidenRunnable=new Runnable() {
            @Override
            public void run() {
                setVideoStatus(VideoStatus.PLAYING2);
            }
        };
        root= (RelativeLayout) v.findViewById(R.id.root);
        container= (VrVideoView) v.findViewById(R.id.surface_container);
        cover= (ImageView) v.findViewById(R.id.cover);
        thumb= (ImageView)v.findViewById(R.id.thumb);
        layout_bottom= (LinearLayout) v.findViewById(R.id.layout_bottom);
        progressbar= (SeekBar)v.findViewById(R.id.progress);
        bottom_progressbar= (ProgressBar) v.findViewById(R.id.bottom_progressbar);
        layout_top= (LinearLayout)v.findViewById(R.id.layout_top);
        loading= (ProgressBar) v.findViewById(R.id.loading);
        start_center= (ImageView) v.findViewById(R.id.start_center);
        start= (ImageView) v.findViewById(com.pl.base.R.id.start);

        surfaceView= (GLSurfaceView) v.findViewById(R.id.gl_view);
        tv_current= (TextView) v.findViewById(R.id.current);
        tv_total= (TextView) v.findViewById(R.id.total);
        // Only these seven views are switched by setVisible; start, progressbar and the time
        // labels keep whatever visibility the layout gives them.
        viewList=new ArrayList<>();
        viewList.add(cover);
        viewList.add(thumb);
        viewList.add(layout_bottom);
        viewList.add(bottom_progressbar);
        viewList.add(layout_top);
        viewList.add(loading);
        viewList.add(start_center);
        // videoStatus already starts as NORMAL, so this call returns at once and the initial
        // visibilities are those of the layout.
        setVideoStatus(VideoStatus.NORMAL);
    }



    public void setVideoStatus(VideoStatus status){
        // Repeating the current status does nothing, which also means a repeated PLAYING does not
        // restart the five-second timer.
        if (videoStatus==status)
            return ;
        // Cancels a pending switch to PLAYING2 so a timer started by an earlier PLAYING cannot
        // override the status being set now.
        handler.removeCallbacks(hidenRunnable);
        videoStatus=status;
        switch (videoStatus){
            case NORMAL:
                setVisible(layout_top,start_center,thumb);
                v.setKeepScreenOn(false);
                break;
            case PREPARING:
                // Nothing in this class changes videoMode, so it stays MODE_DETAIL and the
                // layout_top branches are the ones taken.
                if (videoMode==VideoMode.MODE_LIST){
                    setVisible(loading,layout_bottom);
                }else if (videoMode==VideoMode.MODE_DETAIL){
                    setVisible(loading,layout_bottom,layout_top);
                }

                v.setKeepScreenOn(true);
                break;
            case PLAYING:
                if (videoMode==VideoMode.MODE_LIST){
                    setVisible(layout_bottom);
                }else if (videoMode==VideoMode.MODE_DETAIL){
                    setVisible(layout_bottom,layout_top);
                }
                start.setImageResource(R.drawable.vr_stop_2_icon);
                start.invalidate();
                // After 5000 ms without another status change, hidenRunnable sets PLAYING2 and
                // hides the controls.
                handler.postDelayed(hidenRunnable,5000);
                v.setKeepScreenOn(true);
                break;
            case PLAYING2:
                setVisible(bottom_progressbar);
                v.setKeepScreenOn(true);
                break;
            case PAUSE:
                if (videoMode==VideoMode.MODE_LIST){
                    setVisible(cover,layout_bottom);
                }else if (videoMode==VideoMode.MODE_DETAIL){
                    setVisible(cover,layout_bottom,layout_top);
                }

                start.setImageResource(R.drawable.vr_play_2_icon);
                start.invalidate();
                v.setKeepScreenOn(false);
                break;
            case STOP:
                setVisible(layout_top,start_center,thumb);
                v.setKeepScreenOn(false);
                break;
        }
    }
    public void setVideoWindowStatus(VideoWindowStatus status){
        if (videoWindowStatus==status)
            return ;
        videoWindowStatus=status;
    }

    public VideoWindowStatus getVideoWindowStatus() {
        return videoWindowStatus;
    }
    public VideoStatus getVideoStatus(){return videoStatus;}


    /**
     * Every view in viewList that is not passed in is set INVISIBLE rather than GONE, so it keeps
     * its layout space.
     */
    private void setVisible(View ...args){
        List<View> list=Arrays.asList(args);
        for (View view:viewList){
            if (list.contains(view)){
                view.setVisibility(View.VISIBLE);
            }else {
                view.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setProgressAndTime(int progress, int currentTime, int totalTime) {
        // Zero values are skipped so the bars and current-time label keep their last value; the
        // total time is always written.
        if (progress!=0){
            progressbar.setProgress(progress);
            bottom_progressbar.setProgress(progress);
        }
        if (currentTime!=0)
            tv_current.setText(DateUtils.stringForTime(currentTime));
        tv_total.setText(DateUtils.stringForTime(totalTime));
    }

    public void setProgressBuffer(int percent) {
        // For example, 97 becomes 100 and the secondary progress fills the bar; 0 is ignored and
        // only the seek bar shows buffering.
        if (percent>95)percent=100;//缓冲超过95即按100处理
        if (percent!=0){
            progressbar.setSecondaryProgress(percent);
        }
    }

    /**
     * Clears both bars, both time labels and the play icon, but leaves videoStatus unchanged.
     */
    public void resetProgressAndTime() {
        progressbar.setProgress(0);
        progressbar.setSecondaryProgress(0);
        bottom_progressbar.setProgress(0);
        tv_current.setText(DateUtils.stringForTime(0));
        tv_total.setText(DateUtils.stringForTime(0));
        start.setImageResource(R.drawable.vr_play_2_icon);
    }
}

/*
 * Runs a countdown button. start disables it, and a Timer ticks every second, posting to a Handler
 * that shows the seconds left plus afterText. When the count drops below zero, beforeText, the
 * bgColor drawable and the enabled state return. When built with a tag, initView resumes a
 * countdown from a millisecond timestamp stored under that tag through SpUtils, provided it is
 * under 60 seconds old. Clicks go to a separately stored listener, and clicking does not start the
 * countdown.
 */
package com.pl.yongpai.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.pailian.qianxinan.R;
import com.pl.base.utils.SpUtils;

import java.util.Timer;
import java.util.TimerTask;

public class IdentifyButton extends AppCompatButton implements View.OnClickListener {

    private String tag;
    private Context context;
    /**
     * The remaining time in milliseconds; it is reset to 60000 whenever a countdown ends, so a
     * value from setLength lasts for one run only.
     */
    private long length=60*1000;
    private String beforeText="获取验证码" ;
    private String afterText="秒";
    private int bgColor= R.drawable.border_identify_default;
    private TimerTask timerTask;
    private Timer timer;
    private OnClickListener onClickListener;

    public IdentifyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initView();
    }
    public IdentifyButton(Context context,String tag){
        super(context);
        this.context=context;
        this.tag=tag;
        initView();
    }

    public IdentifyButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        if (!TextUtils.isEmpty(getText())) {
            beforeText = getText().toString().trim();
        }
        setText(beforeText);
        long lastTime = tag == null ? 0L : (long) SpUtils.get(context, tag, 0L);
        if(lastTime>0){
            if((System.currentTimeMillis()-lastTime)<60*1000){
                // Example: a timestamp saved 20000 ms ago sets length to 40000, so the button
                // resumes at 40.
                setLength(60*1000-(System.currentTimeMillis()-lastTime));
                setBackground(getResources().getDrawable(R.drawable.border_identify_click));
                start();
            }else{
                SpUtils.put(context, tag, 0L);
            }
        }

        // Passing this reaches super through the override below, which makes onClick the real
        // listener.
        setOnClickListener(this);
    }
    private void initTimer(){
        // Creates a fresh Timer and task for each start, because a cancelled java.util.Timer
        // cannot schedule again.
        timer = new Timer();
         timerTask= new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        };
    }

    public void setLength(long length) {
        this.length = length;
    }

    public void setBeforeText(String beforeText) {
        this.beforeText = beforeText;
    }

    public void setButtongBg(int bgColor){
        this.bgColor=bgColor;
    }

    public void setAfterText(String afterText) {
        this.afterText = afterText;
    }

    @Override
    public void setOnClickListener( OnClickListener l) {
        if(l instanceof IdentifyButton){
            super.setOnClickListener(l);
        }else{
            onClickListener=l;
        }
    }

    @Override
    public void onClick(View v) {
        if(onClickListener!=null)onClickListener.onClick(v);
    }

    public void start(){
        initTimer();
        // Starting from 60000, the first tick runs at once and shows 60 again; the tick at 0
        // leaves -1000 and ends the run, for 61 ticks in all.
        setText(length /1000+afterText);
        setEnabled(false);
        timer.schedule(timerTask, 0, 1 * 1000);
    }



    private void clearTimer(){
        if(timerTask!=null){
            timerTask.cancel();
            timerTask=null;
        }
        if(timer!=null){
            timer.cancel();
            timer=null;
        }
    }
    /**
     * TimerTask runs off the main thread, so UI changes go through this Handler, which is tied to
     * the Looper of the thread that created the button.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            setText(length /1000+afterText);
            length -= 1000;
            if (length < 0) {
                setEnabled(true);
                setText(beforeText);
                setBackground(getResources().getDrawable(bgColor));
                clearTimer();
                length=60*1000;
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the timer so no tick arrives after the view leaves the window.
        clearTimer();
        super.onDetachedFromWindow();

    }

}

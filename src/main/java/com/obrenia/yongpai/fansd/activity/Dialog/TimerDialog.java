/*
 * Counts down from MAXTIME once a second and then closes itself. A java.util.Timer drives it, and
 * its task only posts a message, so the handler updates the text on the thread whose looper the
 * Handler was created with.
 */
package com.obrenia.yongpai.fansd.activity.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.pailian.qianxinan.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 使用handle timertask view 和实现倒计时的弹出框
 * 可以使用方法show()显示提示，超过时间自动消除提示
 *
 */
public class TimerDialog extends Dialog {

	private Timer timer ;

	/** 用于实现定时器的功能 */
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			handler.sendEmptyMessage(DEC);
		}
	};
	
	/** 这个变量用于记录窗口剩余时间 */
	private int time ;
	
	/** 显示剩余时间 */
	private TextView timeshow;
	
	/** 规定任务倒计时的最大值*/
	final int MAXTIME=4;
	
	/**规定任务倒计时的最小值 */
	final int MINTIME=1;
	
	/**倒计时消息的标识*/
	final int DEC=0x91;
	
	/**每秒更新倒计时显示，到最小值时关闭窗口*/
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			// Trace with MAXTIME 4: the ticks at 0, 1 and 2 seconds show 3, 2 and 1; the tick at 3
			// seconds finds time equal to 1, stops the timer and closes the dialog, then still
			// sets the text to 0.
			if (msg.what==DEC) {
				if (time==MINTIME) {
					timer.cancel();
					TimerDialog.this.cancel();
				}
				
					time--;
					timeshow.setText(time+"");
			}
			
		}
		
	};
	
	
	
	public TimerDialog(Context context) {
		super(context);
	}

	public TimerDialog(Context context, int theme) {
		super(context, theme);
	}

	protected TimerDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timerdialog);
		initView();
		
	}

	/** 初始化当前的界面 */
	private void initView() {
		
		timeshow = (TextView) findViewById(R.id.timerdialog_numbershow);
		//定义定时器
		timer =new Timer();
		time=MAXTIME;

		// A TimerTask can be scheduled only once, so initView must run once per instance; the
		// first run happens immediately.
		timer.schedule(task, 0, 1*1000);	//每1秒一个任务
	}


	
	
}

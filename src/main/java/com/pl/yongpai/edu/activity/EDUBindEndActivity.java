/*
 * Shows the end-of-binding screen and closes it after a short countdown, or at once when iv_fresh
 * is tapped. A Timer ticks on its own thread and posts each tick to a Handler, which calls finish
 * on the thread that created the activity.
 */
package com.pl.yongpai.edu.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pailian.qianxinan.R;
import com.pl.yongpai.base.YPBaseActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Description
 *  绑定结束
 */
public class EDUBindEndActivity extends YPBaseActivity {

	/**
	 * Drops by one each second and the screen closes once it goes below 0: ticks at 1, 2, 3 and 4
	 * seconds give 2, 1, 0 and -1, so closing happens at about 4 seconds.
	 */
	private int recLen = 3;
	private Timer timer;
	final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					if (recLen < 0) {
						task.cancel();
						timer.cancel();
						finish();
					}
					break;
			}
		}
	};

	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			recLen--;
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	};

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edu_bind_end);
		ButterKnife.bind(this);
		timer = new Timer();
		timer.schedule(task, 1000, 1000);// 等待时间一秒，停顿时间一秒

	}
	@OnClick({R.id.iv_fresh})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_fresh:
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//退出页面时取消计时
		if (timer != null) {
			// Stops further ticks once the screen closes by either path.
			timer.cancel();
		}
		if (task != null) {
			task.cancel();
		}
	}
}

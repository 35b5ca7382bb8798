/*
 * Reuses the received broadcast intent to open the login screen, with an extra saying another
 * activity invoked it.
 */
package com.obrenia.yongpai.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;

public class ShowLoginReceiver extends BroadcastReceiver {

	private static final String Tag = "ShowADReceiver";


	@Override
	public void onReceive(Context context, Intent intent) {
		intent.setClass(context, MyUserLoginActivity.class);
        intent.putExtra("invoke_by_other_activity", true);
		// A receiver's context is not an activity, so starting one from here requires the new-task
		// flag.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

}

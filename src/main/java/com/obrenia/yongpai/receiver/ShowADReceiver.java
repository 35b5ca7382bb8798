/*
 * Reacts to a broadcast by reusing its intent to open ShowADActivity, tagging it with
 * isBroadcastFlag set to "1".
 */
package com.obrenia.yongpai.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obrenia.yongpai.activity.ShowADActivity;

public class ShowADReceiver extends BroadcastReceiver {

	private static final String Tag = "ShowADReceiver";


	@Override
	public void onReceive(Context context, Intent intent) {
		intent.setClass(context, ShowADActivity.class);
		intent.putExtra("isBroadcastFlag","1");
		// A receiver's context is not an activity, so starting one from here needs the new-task
		// flag.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}

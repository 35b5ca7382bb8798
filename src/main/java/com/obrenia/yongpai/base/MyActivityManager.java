package com.obrenia.yongpai.base;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the screens of one multi-step flow (the subsidy application) so that the last step can
 * close them all at once. Screens are held weakly, so one that closed on its own is simply dropped.
 */
public class MyActivityManager {

	private static MyActivityManager instance;

	private final List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

	private MyActivityManager() {
	}

	public static synchronized MyActivityManager getInstance() {
		if (instance == null) {
			instance = new MyActivityManager();
		}
		return instance;
	}

	/** Registers a screen of the flow. */
	public synchronized void pushOneActivity(Activity activity) {
		for (int i = activities.size() - 1; i >= 0; i--) {
			Activity a = activities.get(i).get();
			if (a == null || a.isFinishing()) {
				activities.remove(i);
			} else if (a == activity) {
				return;
			}
		}
		activities.add(new WeakReference<Activity>(activity));
	}

	/** Finishes every registered screen that is still open and forgets them all. */
	public synchronized void finishAllActivity() {
		for (WeakReference<Activity> ref : activities) {
			Activity a = ref.get();
			if (a != null && !a.isFinishing()) {
				a.finish();
			}
		}
		activities.clear();
	}
}

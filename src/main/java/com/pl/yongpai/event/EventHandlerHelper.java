/*
 * Routes an event, such as a back press, through a fragment manager's fragments from the last list
 * entry to the first. The first fragment that is visible, implements FragmentEventHandler, has a
 * manager tag equal to this helper's tag and returns true from onEvent stops the search. If none
 * takes it, one back-stack entry is popped instead. The Activity and Fragment overloads only pick
 * the support or child manager.
 */
package com.pl.yongpai.event;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import java.util.List;

//处理事件时从最上层的Fragment开始依次处理
public class EventHandlerHelper {
	private String tag;
	public EventHandlerHelper(String tag){
		this.tag = tag;
	}
	public boolean handleEvent(FragmentManager fragmentManager) {
		List<Fragment> fragments = fragmentManager.getFragments();
		if (null == fragments) {
			return false;
		} 
		int fragSize = fragments.size();
		// Walks backwards so the last entry in the list is asked first.
		for (int i = fragSize - 1; i >= 0; i--) {
			if (isFragmentEventHandled(fragments.get(i))) {
				return true;
			}
		}
		// Popping a back-stack entry also counts as handled; false means nothing consumed the
		// event and nothing could be popped, so the caller should do its default action.
		if (fragmentManager.getBackStackEntryCount() > 0) {
			fragmentManager.popBackStack();
			return true;
		}
		return false;
	}
	public boolean handleEvent(Fragment fragment) {
		return handleEvent(fragment.getChildFragmentManager());
	}

	public boolean handleEvent(FragmentActivity activity) {
		return handleEvent(activity.getSupportFragmentManager());
	}

	/**
	 * The conditions short-circuit, so onEvent runs only on a matching fragment; the match uses
	 * the fragment's manager tag, not getEventTag, and an empty helper tag matches nothing.
	 */
	private boolean isFragmentEventHandled(Fragment fragment) {
		//1, 可见的Fragment.
		//2, 注册事件tag 非空
		//3, 被处理
		return fragment != null 
					&& fragment.isVisible() 
					&& fragment.getUserVisibleHint() 
					&& fragment instanceof FragmentEventHandler 
					&& !TextUtils.isEmpty(tag) 
					&& !TextUtils.isEmpty(fragment.getTag()) 	
					&& fragment.getTag().equals(tag)
					&& ((FragmentEventHandler) fragment)
								.onEvent();

	}
}

/*
 * Contract for fragments that consume events routed by EventHandlerHelper.
 */
package com.pl.yongpai.event;

public interface FragmentEventHandler {
	public String getEventTag();
	/**
	 * 处理拦截事件,如果处理了需要返回true。
	 * @return
	 */
	public boolean onEvent();
}

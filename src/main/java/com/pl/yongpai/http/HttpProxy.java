/*
 * Wraps an IHttpManager so that every request first passes a check. Without a network it shows a
 * toast, posts an InterruptEvent and returns null. For a URL listed in HttpRequestLoginConf it
 * needs the stored login flag; if that is not set, it opens the login screen and returns null. In
 * both cases the request is not sent and the callback is never called, so callers must accept a
 * null Cancelable.
 */
package com.pl.yongpai.http;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.pailian.qianxinan.R;
import com.pl.base.event.InterruptEvent;
import com.pl.base.utils.SpUtils;
import com.pl.framework.http.interfaces.Cancelable;
import com.pl.framework.http.interfaces.IHttpManager;
import com.pl.framework.http.interfaces.IRequestCallback;

import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

public class HttpProxy {
	private Context mContext;
	private IHttpManager http;
	private int requestCodeLoginYongpai;
	
	public HttpProxy(Context context,IHttpManager http) {
		mContext     =    context;
		this.http    =    http;
		// A value from 0 to 65534, fixed for the life of this proxy; an activity compares it to
		// the code it gets back through getRequestCodeLoginYongpai.
		requestCodeLoginYongpai    =    new Random().nextInt(0xFFFF);
	}
	
	public void configUserAgent(String userAgent){
		http.configUserAgent(userAgent);
	}
	/**
	 * Package-private, unlike the other verbs, but it passes the same check.
	 */
	Cancelable get(String url,IRequestCallback callback){
		if(!isInterrupt(url)){
			return http.get(url, callback);
		}
		return null;
	}
	
	public Cancelable get(String url,Map<String, Object> params,IRequestCallback callback){
		if(!isInterrupt(url)){
			return http.get(url,params,callback);
		}
		return null;
	}
	
	public Cancelable post(String url,Map<String, Object> params,IRequestCallback callback){
		if(!isInterrupt(url)){
			return http.post(url,params,callback);
		}
		return null;
	}
	
	public Cancelable put(String url,Map<String, Object> params,IRequestCallback callback){
		if(!isInterrupt(url)){
			return http.put(url,params,callback);
		}
		return null;
	}
	
	public Cancelable delete(String url,Map<String, Object> params,IRequestCallback callback){
		if(!isInterrupt(url)){
			return http.delete(url,params,callback);
		}
		return null;
	}
	
	/**
	 * 判断请求是否会被中断（无网络，或需要登录但未登录）
	 * @param url
	 * @return
	 */
	private boolean isInterrupt(String url){
		// The network is checked first, so an offline request for a login URL gets the network
		// toast, not the login screen.
		if(!YongpaiUtils.isNetworkConnected(mContext)){
			ToastUtils.showMessage(mContext, R.string.toast_error_network);
			EventBus.getDefault().post(new InterruptEvent(InterruptEvent.YPIterruptType.NET_WORK_ERROR));
			return true;
		}
		if(isRequestLogin(url)){
			// The login state comes from the "isLogined" key in SpUtils and defaults to false.
			if(SpUtils.get(mContext, "isLogined", false)){
				return false;
			}else{
				Intent intent = new Intent(mContext,MyUserLoginActivity.class);
				intent.putExtra("invoke_by_other_activity", true);
				// Only an Activity can receive a result, so it uses startActivityForResult; any
				// other context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
				if(mContext instanceof Activity){
					Activity activity = (Activity) mContext;
					activity.startActivityForResult(intent, requestCodeLoginYongpai);
				}else{
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
				ToastUtils.showMessage(mContext, R.string.toast_request_login);
				return true;
			}
		}
		return false;
	}
	/**
	 * 判断请求是否需要登录之后请求
	 * @param url
	 * @return
	 */
	private boolean isRequestLogin(String url){
		// Matching uses contains, so an entry followed by a query string, such as an entry plus
		// "?id=3", still needs login.
		String[] strings = HttpRequestLoginConf.YONGPAI;
		for(String s : strings){
			if(url.contains(s)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 获取跳转登录页时使用的请求码
	 * @return
	 */
	public int getRequestCodeLoginYongpai(){
		return requestCodeLoginYongpai;
	}
}

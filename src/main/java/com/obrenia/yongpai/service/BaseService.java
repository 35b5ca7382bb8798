/*
 * Abstract base that gives each subclass a context, a shared HTTP client, a Gson, a database
 * helper and a preference helper, all filled in by the no-argument constructor from the
 * application context. It implements Conf and exposes POST and GET shortcuts for the request
 * methods.
 */
package com.obrenia.yongpai.service;

import android.content.Context;

import com.google.gson.Gson;
import com.obrenia.yongpai.AppApplication;
import com.obrenia.yongpai.conf.Conf;
import com.obrenia.yongpai.utils.DBHelper;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.utils.SpUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.Type;

public abstract class BaseService implements Conf{
	public static final HttpRequest.HttpMethod POST = HttpRequest.HttpMethod.POST;
	public static final HttpRequest.HttpMethod GET = HttpRequest.HttpMethod.GET;
	
	protected Context mContext;
	protected Type type;
	
	protected HttpUtils http;
	protected Gson gson;
	protected DbUtils db;
	protected SpUtils sp;
	/**
	 * Runs before any subclass constructor body, so a subclass that sets mContext, as AdService
	 * does, replaces it after these helpers were built from the application context.
	 */
	public BaseService(){
		mContext = AppApplication.getContext();
		http = HttpHelper.getInstance();
		gson = new Gson();
		db = DBHelper.getInstance(mContext);
		sp = SpUtils.getInstance(mContext);
	}
}

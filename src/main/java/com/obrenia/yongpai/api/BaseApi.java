/*
 * Abstract base that gives each API subclass a database handle, preference access, the HttpUtils
 * from HttpHelper and the context. Its helpers read the token, user id and card number from stored
 * preferences and get the device id from YongpaiUtils.
 */
package com.obrenia.yongpai.api;

import android.content.Context;

import com.obrenia.yongpai.utils.DBHelper;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.utils.SpUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;

/**
 * 各个模块的TASK请求API基类
 */
public abstract class BaseApi {
	protected DbUtils db;
	protected SpUtils sp;
	protected HttpUtils hu;
	protected Context mContext;

	public BaseApi(Context context) {
		db = DBHelper.getInstance(context);
		sp = SpUtils.getInstance(context);
		// The client comes from HttpHelper.getInstance(); unlike AddressApi, no timeout or user
		// agent is set here.
		hu = HttpHelper.getInstance();
		mContext = context;
	}
	/**
	 * 获取设备号
	 */
	protected String getDeviceId() {
		return YongpaiUtils.getDeviceId(mContext);
	}
	/**
	 * 获取token信息
	 */
	protected String getToken(){
		// Each preference getter returns an empty string when its key is not stored.
		return sp.getString("token", "");
	}
	
	/**
	 * 获取user id
	 */
	protected String getUserId() {
		return sp.getString("user_id", "");
	}
	/**
	 * 获取卡号
	 */
	protected String getCardId() {
		return sp.getString("gbxx_card_no", "");
	}
	
}

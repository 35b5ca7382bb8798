/*
 * Handles user account calls: profile fetch, daily sign-in, level lookup and the anniversary flag.
 * Each call relies on BaseApi for the user id, token, HTTP client, preferences and context. The
 * first three report to a listener, using -1 for JSON failures and -2 for transport failures.
 * anniverSaryShow has no listener and only updates stored preferences.
 */
package com.obrenia.yongpai.api;

import android.content.Context;

import com.google.gson.Gson;
import com.obrenia.yongpai.beanJson.AnniversaryshowJson;
import com.obrenia.yongpai.beanJson.ClientMeJson;
import com.obrenia.yongpai.beanJson.score.SignBean;
import com.obrenia.yongpai.beanJson.usercenter.LevelBaseBean;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.zhukun.Apis.ActionCallBackListener;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.pailian.qianxinan.R;

import java.util.HashMap;
import java.util.Map;

public class UserApi extends BaseApi {
	

	public UserApi(Context context) {
		super(context);
	}



	/**
	 * 获取正常用户信息
	 * @param lastModify
	 * @param listener
	 */
	public void client_me(long lastModify,final ActionCallBackListener<ClientMeJson> listener){
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("userId", getUserId());
		map.put("lastModify",lastModify);
		String url = "http://qxnapi.plian.net/news/api/qianxinan/client_me";
		hu.send(HttpRequest.HttpMethod.POST, url, HttpHelper.generateParams(map), new RequestCallBack<String>() {
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The raw reply is logged at warn level before parsing.
				LogUtils.w(responseInfo.result);
				try{
					Gson gson = new Gson();
					ClientMeJson clientMeJson = gson.fromJson(responseInfo.result, ClientMeJson.class);
					// ret must parse to exactly 0. A non-numeric ret throws and is reported as a
					// -1 parse failure.
					if(Integer.parseInt(clientMeJson.getRet())==0){
						listener.onSuccess(clientMeJson);
					}else{
						listener.onFailure(Integer.parseInt(clientMeJson.getRet()),clientMeJson.getMsg());
					}
				}catch(Exception e){

					e.printStackTrace();
					listener.onFailure(-1, "Json解析失败");
				}
			}


			@Override
			public void onFailure(HttpException error, String msg) {
				listener.onFailure(-2, mContext.getResources().getString(R.string.toast_error_connect));
			}
		});
	}

	/**
	 * 获取今日签到信息
	 * @param listener
	 */
	public void postSign(final ActionCallBackListener<SignBean> listener){
		Map<String,Object> map = new HashMap<>();
		map.put("userId", getUserId());
		map.put("token", getToken());
		// The signature is computed over the map as it stands, so it covers only userId and token.
		// Any parameter put after this line would be left out of the signature.
		map.put("sign", YongpaiUtils.getSign(map));
		// This changes the user agent on the shared client, so later requests from this instance
		// also send it.
		hu.configUserAgent(YongpaiUtils.getUserAgent());
		String url = "http://qxnapi.plian.net/news/api/qianxinan/signer";
		hu.send(HttpRequest.HttpMethod.POST, url, HttpHelper.generateParams(map), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson gson = new Gson();
				try {
					SignBean signBean = gson.fromJson(responseInfo.result, SignBean.class);
					// No ret check is made, so any parsed SignBean, including a server error
					// reply, goes to onSuccess. Callers must read its status themselves.
					listener.onSuccess(signBean);
				}catch (Exception e){
					listener.onFailure(-1, "Json解析失败");
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				listener.onFailure(-2, "服务器连接失败");
			}
		});
	}

	/**
	 * 获取用户等级信息
	 * @param listener
	 */
	public void myLevel(final ActionCallBackListener<LevelBaseBean> listener){
		Map<String,Object> map = new HashMap<>();
		map.put("userId", getUserId());
		map.put("token", getToken());
		String url = "http://qxnapi.plian.net/news/api/qianxinan/my_level";
		hu.send(HttpRequest.HttpMethod.POST, url, HttpHelper.generateParams(map), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {

					Gson gson = new Gson();
					LevelBaseBean levelBaseBean = gson.fromJson(responseInfo.result, LevelBaseBean.class);
					if(Integer.parseInt(levelBaseBean.getRet())==0){
						listener.onSuccess(levelBaseBean);
					}else {
						listener.onFailure(Integer.parseInt(levelBaseBean.getRet()),levelBaseBean.getMsg());
					}
				} catch (Exception e) {

					listener.onFailure(-1,"Json解析失败");
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				// Unlike the other methods, the library's own error text is passed through with
				// code -2.
				listener.onFailure(-2,s);
			}
		});
	}

	/**
	 * Runs as a fire-and-forget GET. When parsing succeeds, the show flag and URL are saved in
	 * preferences. Transport and parse failures are both ignored, so the previously saved values
	 * remain.
	 */
	public void anniverSaryShow() {
		hu.send(HttpRequest.HttpMethod.GET, "http://qxnapi.plian.net/news/daily/anniversary_show", new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson gson = new Gson();
				try {
					AnniversaryshowJson anniversaryshowJson = gson.fromJson(responseInfo.result, AnniversaryshowJson.class);
					// Gson returns null for an empty body, and this check then keeps the saved
					// values unchanged.
					if (anniversaryshowJson!=null){
						sp.put("anniversaryshow",anniversaryshowJson.getShow());
						sp.put("anniversaryurl",anniversaryshowJson.getUrl());
					}
				}catch (Exception e){


				}
			}

			@Override
			public void onFailure(HttpException e, String s) {

			}
		});
	}
}

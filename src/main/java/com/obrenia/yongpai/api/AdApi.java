/*
 * Reports one ad visit by POSTing the ad id, type, user id and device id as form parameters, after
 * logging them and setting the client's user agent from the application context.
 */
package com.obrenia.yongpai.api;

import com.obrenia.yongpai.AppApplication;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

public final class AdApi {
	
	
	public static void ad_visit(String adid, String type, String userId, String deviceId) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("adid", adid);
		paramsMap.put("type", type);
		paramsMap.put("userId", userId);
		paramsMap.put("deviceId", deviceId);
		LogUtils.w(paramsMap.toString());
		HttpUtils hu = HttpHelper.getInstance();
		hu.configUserAgent(YongpaiUtils.getUserAgent(AppApplication.getContext()));
		// Because the callback is null, neither the result nor any failure of this request reaches
		// the caller.
		hu.send(HttpRequest.HttpMethod.POST, "http://api.example/news/api/qianxinan/saveAdLog", HttpHelper.generateParams(paramsMap), null);
	}
	
}

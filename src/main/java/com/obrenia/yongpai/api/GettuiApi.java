/*
 * Registers this device's push client id with the server, together with the user and device ids
 * and the app's version name and code. The request is sent without a listener, so the reply and
 * any failure are only written to the log.
 */
package com.obrenia.yongpai.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.obrenia.yongpai.utils.HttpHelper;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class GettuiApi extends BaseApi {

	public GettuiApi(Context context) {
		super(context);
	}

	/**
	 * 保存推送
	 * @param cid
	 */
	public void save_gettui( final String cid){

		Map<String,Object> params = new HashMap<>();
		params.put("userId", getUserId());
		params.put("deviceId", getDeviceId());
		params.put("cid", cid);
		// deviceToken is always sent as an empty string, and type is always 1.
		params.put("deviceToken", "");
		params.put("type",1);
		PackageManager packageManager = null;
		PackageInfo packInfo;
		try {
			packageManager = mContext.getPackageManager();
			// getPackageName()是你当前类的包名，0代表是获取版本信息
			packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// When the package lookup fails, version is sent as an empty string and appbuild as 0,
			// rather than aborting the call.
			packInfo = null;
		}
		params.put("version", packInfo == null ? "" : packInfo.versionName);
		params.put("appbuild", packInfo == null ? 0 : packInfo.versionCode);
		hu.send(HttpRequest.HttpMethod.POST, "http://news-api.example/news2/api/qianxinan/save_getui", HttpHelper.generateParams(params), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Nothing parses the result, so the caller gets no indication of whether
                // registration succeeded.
                LogUtils.w(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
				LogUtils.w(msg);
            }
        });
	}
}

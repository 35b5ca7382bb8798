/*
 * Fetches one page of the push-news log through the HttpUtils inherited from BaseApi. The reply is
 * decoded into a ResultJson holding a NewsPushLog list, which goes to the listener on success.
 * Failures are reported with distinct codes for server, parse and network errors.
 */
package com.obrenia.yongpai.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.bean.NewsPushLog;
import com.obrenia.yongpai.beanJson.ResultJson;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.zhukun.Apis.ActionCallBackListener;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.pailian.qianxinan.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssistApi extends BaseApi {

	public AssistApi(Context context) {
		super(context);
	}
	
	
	/**
	 * 获取推送消息列表
	 */
	public void get_push_news_log(int pageNo, int pageSize, final ActionCallBackListener<List<NewsPushLog>> listener) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		// The paging values are sent unchanged; this request carries no user id or token.
		paramsMap.put("pageNo", pageNo);
		paramsMap.put("pageSize", pageSize);
		hu.send(HttpRequest.HttpMethod.POST, "http://api.example/news/api/qianxinan/get_push_news_log", HttpHelper.generateParams(paramsMap),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						LogUtils.w(arg0.result);
						try {
							ResultJson<List<NewsPushLog>> json = new Gson().fromJson(arg0.result, 
									new TypeToken<ResultJson<List<NewsPushLog>>>(){}.getType());
							// Any nonzero ret is a failure here, including values from 1 to 99.
							if (Integer.parseInt(json.getRet()) != 0) {
								listener.onFailure(Integer.parseInt(json.getRet()), json.getMsg());
							} else {
								listener.onSuccess(json.getData());
							}
						} catch (Exception e) {
							e.printStackTrace();
							// A parse failure is reported as -1 after its stack trace is printed.
							listener.onFailure(-1, "Json解析失败");
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Network errors use -2 with a localized message from resources, which
						// sets them apart from the -1 parse failure.
						listener.onFailure(-2, mContext.getResources().getString(R.string.toast_error_connect));
					}
				});
	}
	
}

/*
 * The same dispatch as YPRequestCallback, for responses read into the other BaseJson, which holds
 * its code in error and its message in errormsg. A Gson syntax error becomes onFailure with the
 * generic connect-error string. When checkJson rejects the text, it is only logged.
 */
package com.pl.yongpai.http;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.obrenia.yongpai.AppApplication;
import com.obrenia.yongpai.shake.json.BaseJson;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.pailian.qianxinan.R;
import com.pl.base.utils.LogUtils;
import com.pl.framework.http.interfaces.IRequestCallback;
import com.pl.yongpai.helper.UIHelper;

public abstract class YPRequestCallback2 implements IRequestCallback{
	private String TAG = "RequestCallback";

	@Override
	public void onSuccess(String result) {
		LogUtils.w(TAG, result);
		if(YongpaiUtils.checkJson(result)){
			Gson gson = new Gson();
			BaseJson baseJson;
			// error must be numeric, otherwise the failure callback runs.
			try {
				// A response that checkJson accepts but Gson cannot map to BaseJson is reported
				// the same way as a transport error.
				baseJson = gson.fromJson(result, BaseJson.class);
			} catch (JsonSyntaxException e) {
				LogUtils.w(TAG, "JSON格式错误");
				onFailure(AppApplication.getContext().getResources()
						.getString(R.string.toast_error_connect));
				return;
			}
			int ret = Integer.valueOf(baseJson.getError());
			// 10086：无权限
			if(ret == 10086){
				UIHelper.showPermissionDenied(AppApplication.getContext(), baseJson.getErrormsg());
			}else{
				// The raw response is passed on so a subclass can parse it itself.
				onSuccess(ret,baseJson.getErrormsg(),result);
			}
		}else{
			LogUtils.w(TAG, "JSON格式错误");
		}
		
	}

	@Override
	public void onFailure(Throwable error) {
		LogUtils.e(TAG, error.getMessage()+error.getCause());
		String msg =AppApplication.getContext().getResources()
				.getString(R.string.toast_error_connect);
		// Reports the generic connect-error string, not the exception's text.
		onFailure(msg);
	}

	@Override
	public void onCancelled(Throwable cex) {
		LogUtils.e(TAG, cex.getMessage()+cex.getCause());
	}

	@Override
	public void onFinished() {
		LogUtils.w(TAG, "onFinished");
	}

	public abstract void onSuccess(int ret,String msg,String result);
	public abstract void onFailure(String msg);
}

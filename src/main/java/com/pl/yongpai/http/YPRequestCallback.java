/*
 * Base callback that parses a response into BaseJson, turns ret into an int and dispatches. A ret
 * of 10086 shows the message as a permission toast; any other number goes to the abstract
 * onSuccess with the raw text. Transport errors and a non-numeric ret go to the abstract onFailure
 * with the generic connect-error string. Subclasses implement only the two abstract methods.
 */
package com.pl.yongpai.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.obrenia.yongpai.AppApplication;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.pailian.qianxinan.R;
import com.pl.base.utils.LogUtils;
import com.pl.framework.http.interfaces.IRequestCallback;
import com.pl.yongpai.helper.UIHelper;

public abstract class YPRequestCallback implements IRequestCallback{
	private String TAG = "RequestCallback";

	@Override
	public void onSuccess(String result) {
		LogUtils.w(TAG, result);
		// If checkJson rejects the text, or ret is empty, the problem is only logged and neither
		// abstract method runs.
		if(YongpaiUtils.checkJson(result)){
			Gson gson = new Gson();
			BaseJson baseJson = gson.fromJson(result, BaseJson.class);
			String r = baseJson.getRet();
			if(!TextUtils.isEmpty(r)){
				// ret must be numeric, otherwise the failure callback runs.
				int ret;
				try {
					ret = Integer.valueOf(r);
				} catch (NumberFormatException e) {
					LogUtils.w(TAG, "JSON格式不符合约定");
					onFailure(AppApplication.getContext().getResources()
							.getString(R.string.toast_error_connect));
					return;
				}
				// 10086：无权限
				if(ret == 10086){
					UIHelper.showPermissionDenied(AppApplication.getContext(), baseJson.getMsg());
				}else{
					// The raw response is passed on so a subclass can parse it into its own type.
					onSuccess(ret,baseJson.getMsg(),result);
				}
			}else{
				LogUtils.w(TAG, "JSON格式不符合约定");
			}
		}else{
			LogUtils.w(TAG, "JSON格式错误");
		}
		
	}

	@Override
	public void onFailure(Throwable error) {
		// Logs the message and cause, then reports the generic connect-error string instead of the
		// exception.
		LogUtils.e(TAG, error.getMessage()+error.getCause());
		String msg =AppApplication.getContext().getResources()
				.getString(R.string.toast_error_connect);
		onFailure(msg);
	}

	@Override
	public void onCancelled(Throwable cex) {
		// Cancellation is only logged; no abstract method runs.
		LogUtils.e(TAG, cex.getMessage()+cex.getCause());
	}

	@Override
	public void onFinished() {
		LogUtils.w(TAG, "onFinished");
	}

	public abstract void onSuccess(int ret,String msg,String result);
	public abstract void onFailure(String msg);
}

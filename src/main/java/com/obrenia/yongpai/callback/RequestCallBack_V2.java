/*
 * Turns xUtils string responses into a return code, a message and the raw JSON for subclasses, and
 * shows a toast when a request fails. The response is logged first. It must pass
 * YongpaiUtils.checkJson before Gson parses it into BaseJson, and only the ret field decides the
 * code passed on.
 */
package com.obrenia.yongpai.callback;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.obrenia.yongpai.AppApplication;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.sport.api.NetWorkBreakException;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.pailian.qianxinan.R;

public abstract class RequestCallBack_V2 extends RequestCallBack<String> {

	public abstract void onSuccess(int ret, String msg, String json);

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		LogUtils.w(responseInfo.result);
		if (YongpaiUtils.checkJson(responseInfo.result)) {

			BaseJson json = new Gson().fromJson(responseInfo.result,
					BaseJson.class);
			String str_ret = json.getRet();

			// A non-empty ret is parsed with Integer.valueOf, so "0" gives 0. Text that is not a
			// number throws a NumberFormatException there.
			if (!TextUtils.isEmpty(str_ret)) {
				onSuccess(Integer.valueOf(str_ret), json.getMsg(),
						responseInfo.result);
			} else {
				// A missing or empty ret and a failed JSON check both report -1 with a fixed
				// data-format-error message. Subclasses can read -1 as an unparsable response.
				onSuccess(-1, "数据格式错误", responseInfo.result);
			}

		} else {
			onSuccess(-1, "数据格式错误", responseInfo.result);
		}
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		String errorMessage;
		// NetWorkBreakException selects the network-error string. Any other HttpException selects
		// the connect-error string. The subclass's onSuccess is not called on failure.
		if (error instanceof NetWorkBreakException) {
			errorMessage = AppApplication.getContext().getResources()
					.getString(R.string.toast_error_network);
		} else {
			errorMessage = AppApplication.getContext().getResources()
					.getString(R.string.toast_error_connect);
		}
		ToastUtils.showMessage(AppApplication.getContext(), errorMessage);
	}
}

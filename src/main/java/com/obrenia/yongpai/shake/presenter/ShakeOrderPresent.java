/*
 * Presenter for the user's order history: it fetches one page through ShakeApi.requestOrderList
 * and hands that page's list to IShakeOrderView.loadData.
 */
package com.obrenia.yongpai.shake.presenter;

import android.content.Context;

import com.obrenia.yongpai.JobPart.Apis.ActionCallBackListener;
import com.obrenia.yongpai.shake.api.ShakeApi;
import com.obrenia.yongpai.shake.json.BasePageJson;
import com.obrenia.yongpai.shake.json.ShakeOrderJson;
import com.obrenia.yongpai.shake.view.IShakeOrderView;

public class ShakeOrderPresent {
	private IShakeOrderView shakeOrderView;
	private ShakeApi api;

	public ShakeOrderPresent(IShakeOrderView shakeOrderView, Context mContext) {
		api = new ShakeApi(mContext);
		this.shakeOrderView = shakeOrderView;
	}

	/**
	 * pageNo is forwarded unchanged. Each call loads a single page, so the caller decides which
	 * page to request next.
	 */
	public void doRequestRewardHistory(String pageNo) {
		api.requestOrderList(pageNo,
				new ActionCallBackListener<BasePageJson<ShakeOrderJson>>() {

					@Override
					public void onSuccess(BasePageJson<ShakeOrderJson> data) {
						shakeOrderView.loadData(data.getList());
					}

					@Override
					public void onFailure(int errorEvent, String message) {

					}
				});

	}
}

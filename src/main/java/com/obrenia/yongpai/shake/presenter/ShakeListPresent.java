/*
 * Presenter for the reward list: it calls ShakeApi.requestList and hands the page's list to
 * ShakeListView.freshView, or the failure message to loadError.
 */
package com.obrenia.yongpai.shake.presenter;

import android.content.Context;

import com.obrenia.yongpai.JobPart.Apis.ActionCallBackListener;
import com.obrenia.yongpai.shake.api.ShakeApi;
import com.obrenia.yongpai.shake.json.BasePageJson;
import com.obrenia.yongpai.shake.json.ShakeListJson;
import com.obrenia.yongpai.shake.view.ShakeListView;

public class ShakeListPresent {
	private ShakeListView view;
	private ShakeApi api;

	public ShakeListPresent(ShakeListView view, Context mContext) {
		this.view = view;
		api = new ShakeApi(mContext);
	}

	public void requsetList() {
		api.requestList(new ActionCallBackListener<BasePageJson<ShakeListJson>>() {

			@Override
			public void onSuccess(BasePageJson<ShakeListJson> data) {
				// Only the list leaves the page wrapper. Other fields of BasePageJson are not
				// passed to the view.
				view.freshView(data.getList());
			}

			@Override
			public void onFailure(int errorEvent, String message) {
				view.loadError(message);
			}
		});
	}
}

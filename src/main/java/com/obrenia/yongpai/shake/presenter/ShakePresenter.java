/*
 * Drives the shake screen. shake checks connectivity, requests a draw and reports the outcome
 * through ShakeView.freshLottery. getScrollMsg loads the reward options for
 * ShakeView.showScrollMsg. The view and context are fixed at construction, and a ShakeApi is built
 * for them.
 */
package com.obrenia.yongpai.shake.presenter;

import android.content.Context;

import com.obrenia.yongpai.JobPart.Apis.ActionCallBackListener;
import com.obrenia.yongpai.shake.api.ShakeApi;
import com.obrenia.yongpai.shake.json.BaseJson;
import com.obrenia.yongpai.shake.json.RewardDetail;
import com.obrenia.yongpai.shake.json.ShakeBaseMsg;
import com.obrenia.yongpai.shake.json.ShakeScroll;
import com.obrenia.yongpai.shake.view.ShakeView;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.pailian.qianxinan.R;

import java.util.List;

public class ShakePresenter {
	private ShakeApi api;
	private ShakeView shakeView;
	private Context mContext;
	private ShakeBaseMsg data;

	public ShakePresenter(Context mContext, ShakeView shakeView) {
		this.mContext = mContext;
		api = new ShakeApi(mContext);
		this.shakeView = shakeView;
	}

	/**
	 * 摇奖
	 */
	public void shake(String id) {
		// When offline, no request is made and freshLottery is not called; only the network toast
		// appears.
		if (YongpaiUtils.isNetworkConnected(mContext)) {
			api.postRequest(
					id,
					new ActionCallBackListener<BaseJson<RewardDetail>>() {

						@Override
						public void onSuccess(BaseJson<RewardDetail> data) {
							// The server envelope goes to the view as is, so the view tells wins
							// from misses by its fields.
							shakeView.freshLottery(data);
						}

						@Override
						public void onFailure(int errorEvent, String message) {
							// A failed draw is not a miss (3004): the message is shown and the
							// shake is released.
							ToastUtils.showMessage(mContext, message);
							// A locally built envelope with error -1 and no data set, so the view
							// still receives one freshLottery call per request.
							BaseJson<RewardDetail> json = new BaseJson<RewardDetail>();
							json.setError(-1);
							shakeView.freshLottery(json);
						}
					});
		} else {
			ToastUtils.showMessage(mContext, R.string.toast_error_network);
		}
	}

	public void getScrollMsg(String id) {
		api.getScrollMsg(id, new ActionCallBackListener<List<ShakeScroll>>() {

			@Override
			public void onSuccess(List<ShakeScroll> data) {
				shakeView.showScrollMsg(data);
			}

			@Override
			public void onFailure(int errorEvent, String message) {

			}
		});
	}
}

/*
 * Wraps the shake-lottery HTTP endpoints. Each method builds a form parameter map, posts it
 * through the inherited http client, parses the body with Gson into the json wrapper types and
 * hands the result to a caller-supplied listener. Requests made for a user (draw, order history)
 * add user_id and token from SpUtils, then a sign computed from the map filled so far. Parse
 * errors and transport errors both end in listener.onFailure rather than reaching the caller as
 * exceptions. Some methods deliver the whole BaseJson envelope, others only its data.
 */
package com.obrenia.yongpai.shake.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.JobPart.Apis.ActionCallBackListener;
import com.obrenia.yongpai.shake.json.BaseJson;
import com.obrenia.yongpai.shake.json.BaseListJson;
import com.obrenia.yongpai.shake.json.BasePageJson;
import com.obrenia.yongpai.shake.json.RewardDetail;
import com.obrenia.yongpai.shake.json.ShakeBaseMsg;
import com.obrenia.yongpai.shake.json.ShakeListJson;
import com.obrenia.yongpai.shake.json.ShakeOrderJson;
import com.obrenia.yongpai.shake.json.ShakeScroll;
import com.obrenia.yongpai.utils.SpUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.pl.base.utils.LogUtils;
import com.pl.yongpai.base.BaseApi;
import com.pl.yongpai.http.YPRequestCallback2;
import com.pl.yongpai.http.YPRequsetCallBackResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShakeApi extends BaseApi {
	/**
	 * Source of user_id and token. They are read at each request rather than kept in fields.
	 */
	private SpUtils sp;

	public ShakeApi(Context context) {
		super(context);
		sp = SpUtils.getInstance(context);
	}

	/**
	 * 抽奖
	 */
	public void postRequest(String id,
			final ActionCallBackListener<BaseJson<RewardDetail>> listener) {
		String url = "https://news.example/news/api/app/shake/lottery";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", id);
		map.put("userId", sp.getString("user_id", ""));
		map.put("token", sp.getString("token", ""));
		// getSign_V2 receives the map as it stands here, so any new parameter must be put before
		// this line, and sign itself is not part of its input.
		map.put("sign", YongpaiUtils.getSign_V2(map));
		http.post(url, map, new YPRequestCallback2() {

			@Override
			public void onSuccess(int stateCode, String message, String body) {
				LogUtils.w(body);
				Gson gson = new Gson();
				try {
					// The anonymous TypeToken subclass keeps the full generic type at runtime, so
					// Gson builds RewardDetail objects for data instead of generic maps.
					BaseJson<RewardDetail> json = gson.fromJson(body,
							new TypeToken<BaseJson<RewardDetail>>() {
							}.getType());
					// The whole envelope goes to the listener so the caller can read its error
					// field along with the reward.
					listener.onSuccess(json);
				} catch (Exception e) {
					// The try also wraps listener.onSuccess, so an exception thrown inside the
					// listener lands here too and is reported as a failure with code 0.
					listener.onFailure(0, "请重新加载");
				}
			}

			@Override
			public void onFailure(String message) {
				// A failure that carries a message passes it on with code 0. A Throwable below
				// gets code -1 and the fixed reload prompt instead.
				listener.onFailure(0, message);
			}

			@Override
			public void onFailure(Throwable e) {
				listener.onFailure(-1, "请重新加载");
			}
		});
	}

	public void initMessage(String id,
			final ActionCallBackListener<ShakeBaseMsg> listener) {
		// Fetches the reward detail for id. The request is unsigned and carries no user
		// parameters.
		String url = "http://news.example/news/api/app/shake/reward_detail";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", id);
		http.post(url, map, new YPRequestCallback2() {

			@Override
			public void onSuccess(int stateCode, String message, String body) {
				Gson gson = new Gson();
				try {
					BaseJson<ShakeBaseMsg> json = gson.fromJson(body,
							new TypeToken<BaseJson<ShakeBaseMsg>>() {
							}.getType());
					// Only data is delivered. If the body is empty, Gson returns null and getData
					// throws, which the catch turns into a failure.
					listener.onSuccess(json.getData());
				} catch (Exception e) {
					listener.onFailure(0, "请重新加载");
				}
			}

			@Override
			public void onFailure(String message) {
				listener.onFailure(0, message);
			}

			@Override
			public void onFailure(Throwable e) {
				listener.onFailure(-1, "请重新加载");
			}
		});
	}

	public void getScrollMsg(String id,
			final ActionCallBackListener<List<ShakeScroll>> listener) {
		String url = "http://news.example/news/api/app/shake/reward_options";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", id);
		http.post(url, map, new YPRequestCallback2() {

			@Override
			public void onSuccess(int stateCode, String message, String body) {
				Gson gson = new Gson();
				try {
					// BaseListJson is used here because data is a list of options, not a single
					// object.
					BaseListJson<ShakeScroll> json = gson.fromJson(body,
							new TypeToken<BaseListJson<ShakeScroll>>() {
							}.getType());
					listener.onSuccess(json.getData());
				} catch (Exception e) {
					listener.onFailure(0, "请重新加载");
				}
			}

			@Override
			public void onFailure(String message) {
				listener.onFailure(0, message);
			}

			@Override
			public void onFailure(Throwable e) {
				listener.onFailure(-1, "请重新加载");
			}
		});
	}

	public void requestList(
			final ActionCallBackListener<BasePageJson<ShakeListJson>> listener) {
		String url = "http://news.example/news/api/app/shake/rewards";
		// The reward list takes no parameters, so null is passed as the map.
		http.post(url, null, new YPRequestCallback2() {

			@Override
			public void onSuccess(int stateCode, String message, String body) {
				Gson gson = new Gson();
				try {
					BaseJson<BasePageJson<ShakeListJson>> json = gson
							.fromJson(
									body,
									new TypeToken<BaseJson<BasePageJson<ShakeListJson>>>() {
									}.getType());
					listener.onSuccess(json.getData());
				} catch (Exception e) {
					listener.onFailure(0, "请重新加载");
				}
			}

			@Override
			public void onFailure(String message) {
				listener.onFailure(0, message);
			}

			@Override
			public void onFailure(Throwable e) {
				// Unlike the first three methods, a Throwable is reported with code 0 here, the
				// same code as a parse failure.
				listener.onFailure(0, "请重新加载");
			}
		});
	}

	/**
	 * 获取个人历史订单
	 */
	public void requestOrderList(String pageNo,
			final ActionCallBackListener<BasePageJson<ShakeOrderJson>> listener) {
		// pageNo is a String here and no pageSize is sent. getRewardHistory below takes ints and a
		// different path.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", sp.getString("user_id", ""));
		params.put("token", sp.getString("token", ""));
		params.put("pageNo", pageNo);
		// Signed after pageNo is added, so the page number is in the map passed to getSign_V2.
		params.put("sign", YongpaiUtils.getSign_V2(params));

		http.post("https://news.example/news/api/app/get_reward_history",
				params, new YPRequestCallback2() {

					@Override
					public void onSuccess(int stateCode, String message,
							String body) {
						Gson gson = new Gson();
						try {
							BaseJson<BasePageJson<ShakeOrderJson>> json = gson
									.fromJson(
											body,
											new TypeToken<BaseJson<BasePageJson<ShakeOrderJson>>>() {
											}.getType());
							listener.onSuccess(json.getData());
						} catch (Exception e) {
							// The exception's own message is passed on and may be null, not the
							// fixed reload prompt.
							listener.onFailure(0, e.getMessage());
						}

					}

					@Override
					public void onFailure(String message) {
						listener.onFailure(0, message);

					}

					@Override
					public void onFailure(Throwable e) {
						listener.onFailure(0, "请重新加载");

					}
				});
	}

	/**
	 * Reports through YPRequsetCallBackResult rather than ActionCallBackListener and hands over
	 * the whole envelope.
	 */
	public void focus(
			final YPRequsetCallBackResult<BaseJson<ShakeBaseMsg>> listener) {
		String url = "http://news.example/news/api/app/shake/focus";
		http.post(url, null, new YPRequestCallback2() {

			@Override
			public void onSuccess(int stateCode, String message, String body) {
				Gson gson = new Gson();
				try {
					BaseJson<ShakeBaseMsg> json = gson.fromJson(body,
							new TypeToken<BaseJson<ShakeBaseMsg>>() {
							}.getType());
					listener.onSuccess(json);
				} catch (Exception e) {
					listener.onFailure(0, e.getMessage());
				}
			}

			@Override
			public void onFailure(String message) {
				listener.onFailure(0, message);
			}

			@Override
			public void onFailure(Throwable e) {
				listener.onFailure(0, "请重新加载");
			}
		});
	}

	public void getRewardHistory(
			int pageno,
			int pageSize,
			final YPRequsetCallBackResult<BaseJson<BasePageJson<ShakeOrderJson>>> listener) {
		String url = "https://news.example/news/api/app/shake/order/list";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", sp.getString("user_id", ""));
		map.put("token", sp.getString("token", ""));
		// pageno and pageSize are stored as boxed Integers before the sign is computed.
		map.put("pageNo", pageno);
		map.put("pageSize", pageSize);
		map.put("sign", YongpaiUtils.getSign_V2(map));
		http.post(url, map, new YPRequestCallback2() {

			@Override
			public void onSuccess(int stateCode, String message, String body) {
				Gson gson = new Gson();
				try {
					BaseJson<BasePageJson<ShakeOrderJson>> json = gson
							.fromJson(
									body,
									new TypeToken<BaseJson<BasePageJson<ShakeOrderJson>>>() {
									}.getType());
					listener.onSuccess(json);
				} catch (Exception e) {
					listener.onFailure(0, e.getMessage());
				}
			}

			@Override
			public void onFailure(String message) {
				listener.onFailure(0, message);
			}

			@Override
			public void onFailure(Throwable e) {
				listener.onFailure(0, "请重新加载");
			}
		});
	}

}

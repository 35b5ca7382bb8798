/*
 * Wraps the address endpoints. Each method reads userId and token from SpUtils, adds its own
 * fields, POSTs them through the HttpUtils built in the constructor, and parses the JSON reply
 * with Gson before calling the listener once. The list and lookup calls decode an AddressBeanJson
 * and pass on its data list. The save, edit, delete, default and reward calls decode a BaseJson
 * and report only a fixed success message. Network errors reach the listener as code -1 with the
 * library's message, and any exception while decoding or branching becomes code -1 with the
 * JSON-parse message.
 */
package com.obrenia.yongpai.api;

import android.content.Context;

import com.google.gson.Gson;
import com.obrenia.yongpai.JobPart.Apis.ActionCallBackListener;
import com.obrenia.yongpai.bean.shouhuoaddress.AddressBean;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.beanJson.shouhuoaddress.AddressBeanJson;
import com.obrenia.yongpai.cache.PageCache;
import com.obrenia.yongpai.utils.DBHelper;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.utils.SpUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressApi {
	private DbUtils db;

	private SpUtils sp;
	protected HttpUtils hu;
	private PageCache pageCache;
	private List<AddressBean> addressBeanList;
	public static final String GETLOGINTICKETS_SOAP_ACTION = "";
	public static final int TIME_OUT = 30000;

	public AddressApi(Context context) {
		db = DBHelper.getInstance(context);
		sp = SpUtils.getInstance(context);
		// 8 * 1000 is an 8000 ms timeout, and this client sends the device user agent with every
		// request.
		hu = new HttpUtils(8 * 1000, YongpaiUtils.getUserAgent(context));
		pageCache = PageCache
				.getInstance(context, "news_search_lastModify");
		addressBeanList=new ArrayList<AddressBean>();
	}

	/**
	 * 获取地址列表
	 */
	public void getAddressList(final ActionCallBackListener<List<AddressBean>> listener) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		// When no login is stored, empty strings are sent for userId and token and the request
		// still goes out.
		paramsMap.put("userId", sp.getString("user_id", ""));
		paramsMap.put("token", sp.getString("token", ""));
		hu.send(HttpRequest.HttpMethod.POST,
				"http://api.example/news/api/qianxinan/getAddress",
				HttpHelper.generateParams(paramsMap),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						AddressBeanJson beanJson;
						try {
							beanJson = new Gson().fromJson(arg0.result,
									AddressBeanJson.class);
							int ret = Integer.parseInt(beanJson.getRet());
							// Integer division makes any code from -99 to 99 count as success: "0"
							// and "42" pass, while "200" gives 2 and is reported as a failure with
							// code 200.
							if (ret / 100 != 0) {
								listener.onFailure(Integer.parseInt(beanJson
										.getRet()), beanJson.getMsg());
							} else {
								listener.onSuccess(beanJson.getData());
							}
						} catch (Exception e) {
							listener.onFailure(-1, "Json解析失败");
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// arg1 is the library's error text. The code is -1, the same as for a
						// parse failure, so callers cannot tell the two apart by code.
						listener.onFailure(-1, arg1);
					}
				});
	}

	/**
	 * Looks up one address by id, with the same request and reply handling as getAddressList; the
	 * result is still a list.
	 */
	public void getAddressById( String id, 
			final ActionCallBackListener<List<AddressBean>> listener) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("id", id);
		paramsMap.put("userId", sp.getString("user_id", ""));
		paramsMap.put("token", sp.getString("token", ""));
		hu.send(HttpRequest.HttpMethod.POST,
				"http://api.example/news/api/qianxinan/getAddressById",
				HttpHelper.generateParams(paramsMap),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						AddressBeanJson beanJson;
						try {
							beanJson = new Gson().fromJson(arg0.result,
									AddressBeanJson.class);
							int ret = Integer.parseInt(beanJson.getRet());
							if (ret / 100 != 0) {
								listener.onFailure(Integer.parseInt(beanJson
										.getRet()), beanJson.getMsg());
							} else {
								listener.onSuccess(beanJson.getData());
							}
						} catch (Exception e) {
							listener.onFailure(-1, "Json解析失败");
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						listener.onFailure(-1, arg1);
					}
				});
	}

	public void saveAddress(String province, String city, String area,
			String street, String address, String consigneeName,
			String mobilPhon, String telephoneNumber, String isDefaultAddress,
			String type,
			final ActionCallBackListener<String> listener) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("userId", sp.getString("user_id", ""));
		paramsMap.put("province", province);
		paramsMap.put("city", city);
		paramsMap.put("area", area);
		paramsMap.put("street", street);
		paramsMap.put("address", address);
		paramsMap.put("consigneeName", consigneeName);
		// The key sent is "mobilePhone", even though the argument is named mobilPhon.
		paramsMap.put("mobilePhone", mobilPhon);
		paramsMap.put("telephoneNumber", telephoneNumber);
		paramsMap.put("isDefaultAddress", isDefaultAddress);
		paramsMap.put("type", type);
		paramsMap.put("token", sp.getString("token", ""));

		hu.send(HttpRequest.HttpMethod.POST,
				"http://api.example/news/api/qianxinan/saveAddress",
				HttpHelper.generateParams(paramsMap),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						BaseJson beanJson;
						try {
							beanJson = new Gson().fromJson(arg0.result,
									BaseJson.class);
							String ret = beanJson.getRet();
							// Only exactly "0" counts as success here, unlike the range check in
							// the list calls; a null ret throws and is reported as a parse
							// failure.
							if (ret.equals("0")) {
								listener.onSuccess("请求成功");
							} else if (ret.equals("200")) {
								// Code 200 keeps the server's code and message; every other code
								// is reduced to -1, and this method passes the server message
								// along with it.
								listener.onFailure(Integer.parseInt(ret),
										beanJson.getMsg());
							} else {
								listener.onFailure(-1, beanJson.getMsg());
							}
						} catch (Exception e) {
							listener.onFailure(-1, "Json解析失败");
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						listener.onFailure(-1, arg1);
					}
				});
	}

	public void delAddress(
			String id,
			final ActionCallBackListener<String> listener) {
		// Deletes the address with the given id for the stored user.
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("id", id);
		paramsMap.put("userId", sp.getString("user_id", ""));
		paramsMap.put("token", sp.getString("token", ""));

		hu.send(HttpRequest.HttpMethod.POST,
				"http://api.example/news/api/qianxinan/delAddress",
				HttpHelper.generateParams(paramsMap),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						BaseJson beanJson;
						try {
							beanJson = new Gson().fromJson(arg0.result,
									BaseJson.class);
							String ret = beanJson.getRet();
							if (ret.equals("0")) {
								listener.onSuccess("请求成功");
							} else if (ret.equals("200")) {
								listener.onFailure(Integer.parseInt(ret),
										beanJson.getMsg());
							} else {
								// Unlike saveAddress, other codes here drop the server message and
								// report a fixed connection-failure text.
								listener
										.onFailure(-1, "服务器连接失败，请稍后再试！");
							}
						} catch (Exception e) {
							listener.onFailure(-1, "Json解析失败");
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						listener.onFailure(-1, arg1);
					}
				});
	}

	public void setDefaultAddress(String id,
			final ActionCallBackListener<String> listener) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("id", id);
		paramsMap.put("userId", sp.getString("user_id", ""));
		paramsMap.put("token", sp.getString("token", ""));

		hu.send(HttpRequest.HttpMethod.POST,
				"http://api.example/news/api/qianxinan/setDefaultAddress",
				HttpHelper.generateParams(paramsMap),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						BaseJson beanJson;
						try {
							beanJson = new Gson().fromJson(arg0.result,
									BaseJson.class);
							String ret = beanJson.getRet();
							if (ret.equals("0")) {
								listener.onSuccess("请求成功");
							} else if (ret.equals("200")) {
								listener.onFailure(Integer.parseInt(ret),
										beanJson.getMsg());
							} else {
								listener
										.onFailure(-1, "服务器连接失败，请稍后再试！");
							}
						} catch (Exception e) {
							listener.onFailure(-1, "Json解析失败");
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						listener.onFailure(-1, arg1);
					}
				});
	}

	public void editAddress(String id,String province, String city, String area,
			String street, String address, String consigneeName,
			String mobilPhon, String telephoneNumber, String isDefaultAddress,
			String type,
			final ActionCallBackListener<String> listener) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("userId", sp.getString("user_id", ""));
		// editAddress sends the same fields as saveAddress, plus the id of the address being
		// changed.
		paramsMap.put("id", id);
		paramsMap.put("province", province);
		paramsMap.put("city", city);
		paramsMap.put("area", area);
		paramsMap.put("street", street);
		paramsMap.put("address", address);
		paramsMap.put("consigneeName", consigneeName);
		paramsMap.put("mobilePhone", mobilPhon);
		paramsMap.put("telephoneNumber", telephoneNumber);
		paramsMap.put("isDefaultAddress", isDefaultAddress);
		paramsMap.put("type", type);
		paramsMap.put("token", sp.getString("token", ""));
		hu.send(HttpRequest.HttpMethod.POST,
				"http://api.example/news/api/qianxinan/editAddress",
				HttpHelper.generateParams(paramsMap),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						BaseJson beanJson;
						try {
							beanJson = new Gson().fromJson(arg0.result,
									BaseJson.class);
							String ret = beanJson.getRet();
							if (ret.equals("0")) {
								listener.onSuccess("请求成功");
							} else if (ret.equals("200")) {
								listener.onFailure(Integer.parseInt(ret),
										beanJson.getMsg());
							} else {
								listener
										.onFailure(-1, "服务器连接失败，请稍后再试！");
							}
						} catch (Exception e) {
							listener.onFailure(-1, "Json解析失败");
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						listener.onFailure(-1, arg1);
					}
				});
	}

	public void setRewardAddress(int rewardId, String addressId, String number,
			final ActionCallBackListener<String> listener) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		// rewardId goes into the map as a boxed int; every other value is a string.
		paramsMap.put("rewardId", rewardId);
		paramsMap.put("userId", sp.getString("user_id", ""));
		paramsMap.put("token", sp.getString("token", ""));
		paramsMap.put("addressId", addressId);
		// The number argument is sent under the key "remark".
		paramsMap.put("remark", number);
		// globalDateitem uses the stored server_time, or the device clock in milliseconds as a
		// string when none is stored.
		paramsMap.put("globalDateitem", sp.getString("server_time", System.currentTimeMillis() + ""));
		hu.send(HttpRequest.HttpMethod.POST,
				"http://api.example/news/api/qianxinan/set_reward_address",
				HttpHelper.generateParams(paramsMap),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						BaseJson beanJson;
						try {
							beanJson = new Gson().fromJson(arg0.result,
									BaseJson.class);
							String ret = beanJson.getRet();
							// A success carries only the fixed message; no data from the reply is
							// passed on.
							if (ret.equals("0")) {
								listener.onSuccess("请求成功");
							} else if (ret.equals("200")) {
								listener.onFailure(Integer.parseInt(ret),
										beanJson.getMsg());
							} else {
								listener
										.onFailure(-1, "服务器连接失败，请稍后再试！");
							}
						} catch (Exception e) {
							listener.onFailure(-1, "Json解析失败");
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						listener.onFailure(-1, arg1);
					}
				});
	}
}

/*
 * Exposes native functions to pages in a WebView through the JSBridge library. Each JSBAPI_ method
 * takes the JSONObject sent by the page and, except showToast, first passes it through checkJsKey.
 * It then either answers directly with JSBridge.callAPICallback or posts a Message to mHandler for
 * the hosting screen to act on. Direct answers use putSuccessRet or putErrorRet with string codes:
 * 101/102 for a blank required field, 103 for a failed HTTP request, 105 for a caught exception,
 * and 150–152 for a rejected key. Stored values go through the shared SpUtils instance, and
 * doHttpReq uses a private HttpUtils client.
 */
package com.obrenia.yongpai.jsbridge;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.widget.Toast;

import com.htwater.cy.jsbridge.JSBridge;
import com.htwater.cy.jsbridge.JSBridgeBase;
import com.obrenia.yongpai.conf.Conf;
import com.obrenia.yongpai.utils.SpUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * @ClassName: YpJS
 * @Description: 服务内页面JS调用
 * 
 */
public class YpJS extends JSBridgeBase {

	/**
	 * These are Message.what codes. Only GETSYSINFO, GETLOGINUSERINFO, USERLOGININFO and BACK are
	 * posted by this class; the prop and call operations are answered in place. The handler
	 * receives the original jsObj as msg.obj.
	 */
	public static final int JS_MSG_GETSYSINFO = 100;
	public static final int JS_MSG_GETLOGINUSERINFO = 101;
	public static final int JS_MSG_USERLOGININFO = 102;
	public static final int JS_MSG_SETPROP = 104;
	public static final int JS_MSG_GETPROP = 105;
	public static final int JS_MSG_REMOVEPROP = 106;
	public static final int JS_MSG_STARTCALL = 107;
	public static final int JS_MSG_BACK = 108;

	/** 本应用H5页面的域名：只有这些页面可以使用jsKey */
	private static final String[] APP_PAGE_HOSTS = { Uri.parse(Conf.BASE).getHost(), Uri.parse(Conf.BASE_H5_URL).getHost(),
			"api.newsapp.example", "xxs.news.example", "api.example", "api.app.example", "news.example",
			"pi.news.example", "help.example" };

	protected HttpUtils hu;
	protected SpUtils spUtil;

	public YpJS(Context context, Handler mHanlder, WebView wv) {
		super(context, mHanlder, wv);
		// The client is used only by JSBAPI_doHttpReq and is created with 3000 as its timeout and
		// the app's user agent string.
		hu = new HttpUtils(3000, YongpaiUtils.getUserAgent(context));
		spUtil = SpUtils.getInstance(context);
	}

	/**
	 * @Title: JSBAPI_showToast
	 * @Description: 使用javascript 调用原生_showToast
	 * @param jsObj
	 * @return: void
	 */
	public void JSBAPI_showToast(JSONObject jsObj) {
		// Shows the whole JSON object text as the toast and, unlike the other methods here, skips
		// checkJsKey.
		Toast.makeText(webViewContext, jsObj.toString(), Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * @Title: JSBAPI_getSysInfo
	 * @Description: 使用javascript 调用原生_getSysInfo
	 * @param jsObj
	 * @return: void
	 */
	public void JSBAPI_getSysInfo(JSONObject jsObj) {
		if (!checkJsKey(jsObj)) {
			return;
		}
		// Hands the work to whatever owns mHandler; this method sends no callback to the page
		// itself.
		Message msg = new Message();
		msg.what = JS_MSG_GETSYSINFO;
		msg.obj = jsObj;
		mHandler.sendMessage(msg);

	}

	/**
	 * @Title: JSBAPI_getLoginUserInfo
	 * @Description: 使用javascript 调用原生_getLoginUserInfo
	 * @param jsObj
	 * @return: void
	 */
	public void JSBAPI_getLoginUserInfo(JSONObject jsObj) {
		if (!checkJsKey(jsObj)) {
			return;
		}

		Message msg = new Message();
		msg.what = JS_MSG_GETLOGINUSERINFO;
		msg.obj = jsObj;
		mHandler.sendMessage(msg);
	}

	/**
	 * @Title: JSBAPI_userLogin
	 * @Description: 使用javascript 调用原生userlogin
	 * @param jsObj
	 * @return: void
	 */
	public void JSBAPI_userLogin(JSONObject jsObj) {
		if (!checkJsKey(jsObj)) {
			return;
		}
		Message msg = new Message();
		msg.what = JS_MSG_USERLOGININFO;
		msg.obj = jsObj;
		mHandler.sendMessage(msg);
	}

	/**
	 * @Title: JSBAPI_doHttpReq
	 * @Description: 使用javascript 调用原生doHttpReq ,不带token值，直接请求，不处理业务
	 * @param jsObj
	 *            hostName ,pathName， params 内部为key-value 传递
	 * @return: void
	 */
	public void JSBAPI_doHttpReq(final JSONObject jsObj) {
		if (!checkJsKey(jsObj)) {
			return;
		}
		try {
			// getString throws when the key is missing, which lands in the catch and answers 105.
			// The blank checks below handle keys that are present but empty.
			String hostName = jsObj.getString("hostName");
			String pathName = jsObj.getString("pathName");
			if (hostName == null || hostName.isEmpty()) {
				JSONObject retObj = JSBridge.putErrorRet(
						"101", "hostName 为空");
				JSBridge.callAPICallback(webView, jsObj, retObj);
				return;
			}
			if (pathName == null || pathName.isEmpty()) {
				JSONObject retObj = JSBridge.putErrorRet(
						"102", "pathName 为空");
				JSBridge.callAPICallback(webView, jsObj, retObj);
				return;
			}

			// When getJSONObjectForKey yields null, the request goes out with no body parameters.
			JSONObject jsObjectParam = JSBridge.getJSONObjectForKey(jsObj,
					"params");

			RequestParams params = new RequestParams();
			if (jsObjectParam != null) {
				@SuppressWarnings("unchecked")
				Iterator<String> it = jsObjectParam.keys();
				String onekey;
				while (it.hasNext()) {
					onekey = it.next();
					// Each entry of params becomes a form body field holding its value's string
					// form; for example, {"page":2} is sent as page=2.
					params.addBodyParameter(onekey,
							jsObjectParam.getString(onekey));
				}
			}
				if (hu != null) {
					// The URL is a plain concatenation of hostName and pathName with no separator
					// inserted, so the two parts must join into a full URL on their own. If hu is
					// null, no request is sent and the page gets no answer.
					hu.send(HttpRequest.HttpMethod.POST, hostName + pathName, params,
							new RequestCallBack<String>() {
								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {
									// The raw response body is converted to a JSON object and
									// wrapped as success without inspecting any business code
									// inside it.
									JSONObject retObj = JSBridge
											.putSuccessRet(JSBridge
													.getJSONObject(responseInfo.result));
									JSBridge.callAPICallback(webView, jsObj,
											retObj);
								}

								@Override
								public void onFailure(HttpException error,
										String msg) {
									// The library's failure message is passed to the page
									// unchanged under code 103.
									JSONObject retObj = JSBridge.putErrorRet(
											"103", msg);
									JSBridge.callAPICallback(webView, jsObj,
											retObj);
								}
							});
				}
		} catch (Exception e) {
			e.printStackTrace();
			JSONObject retObj = JSBridge.putErrorRet(
					"105", "内部错误");
			JSBridge.callAPICallback(webView, jsObj, retObj);
		}
	}

	/**
	 * @Title: JSBAPI_setProp
	 * @Description: 使用javascript 调用原生setProp
	 * @param jsObj
	 * @return: void
	 */
	public void JSBAPI_setProp(JSONObject jsObj) {
		if (!checkJsKey(jsObj)) {
			return;
		}
		try {
			String strKey = jsObj.getString("key");
			if (strKey == null || strKey.isEmpty()) {
				JSONObject retObj = JSBridge.putErrorRet(
						"101", "key 为空");
				JSBridge.callAPICallback(webView, jsObj, retObj);
				return;
			}
			String strValue = jsObj.getString("value");
			if (strValue == null || strValue.isEmpty()) {
				JSONObject retObj = JSBridge.putErrorRet(
						"102", "value 为空");
				JSBridge.callAPICallback(webView, jsObj, retObj);
				return;
			}
			// The value is saved before the reply, and the reply echoes it back; for example, key
			// "city" with value "x" returns {"city":"x"}.
			spUtil.put(strKey, strValue);
			JSONObject jsonObjectData = new JSONObject();
			jsonObjectData.put(strKey, strValue);
			JSONObject retObj = JSBridge.putSuccessRet(jsonObjectData);
			JSBridge.callAPICallback(webView, jsObj, retObj);
		} catch (Exception e) {
			e.printStackTrace();
			JSONObject retObj = JSBridge.putErrorRet(
					"105", "内部错误");
			JSBridge.callAPICallback(webView, jsObj, retObj);
		}
	}

	/**
	 * @Title: JSBAPI_getProp
	 * @Description: 使用javascript 调用原生getProp
	 * @param jsObj
	 * @return: void
	 */
	public void JSBAPI_getProp(JSONObject jsObj) {
		if (!checkJsKey(jsObj)) {
			return;
		}
		try {
			String strKey = jsObj.getString("key");
			if (strKey == null || strKey.isEmpty()) {
				JSONObject retObj = JSBridge.putErrorRet(
						"101", "key 为空");
				JSBridge.callAPICallback(webView, jsObj, retObj);
				return;
			}
			// defaultVal is required and must be non-empty, so a page cannot ask for an
			// empty-string default.
			String strValue = jsObj.getString("defaultVal");
			if (strValue == null || strValue.isEmpty()) {
				JSONObject retObj = JSBridge.putErrorRet(
						"102", "defaultVal 为空");
				JSBridge.callAPICallback(webView, jsObj, retObj);
				return;
			}
			JSONObject jsonObjectData = new JSONObject();
			// Returns the stored value under the requested key, or defaultVal when nothing is
			// stored under it.
			jsonObjectData.put(strKey, spUtil.getString(strKey,
							strValue));
			JSONObject retObj = JSBridge.putSuccessRet(jsonObjectData);
			JSBridge.callAPICallback(webView, jsObj, retObj);
		} catch (Exception e) {
			e.printStackTrace();
			JSONObject retObj = JSBridge.putErrorRet(
					"105", "内部错误");
			JSBridge.callAPICallback(webView, jsObj, retObj);
		}
	}

	/**
	 * @Title: JSBAPI_removeProp
	 * @Description: 使用javascript 调用原生removeProp
	 * @param jsObj
	 * @return: void
	 */
	public void JSBAPI_removeProp(JSONObject jsObj) {
		if (!checkJsKey(jsObj)) {
			return;
		}
		try {
			String strKey = jsObj.getString("key");
			if (strKey == null || strKey.isEmpty()) {
				JSONObject retObj = JSBridge.putErrorRet(
						"101", "key为空");
				JSBridge.callAPICallback(webView, jsObj, retObj);
				return;
			}
			// Removing a key that was never stored still answers success with an empty object.
			spUtil.remove(strKey);
			JSONObject retObj = JSBridge.putSuccessRet(new JSONObject());
			JSBridge.callAPICallback(webView, jsObj, retObj);
		} catch (Exception e) {
			e.printStackTrace();
			JSONObject retObj = JSBridge.putErrorRet(
					"105", "内部错误");
			JSBridge.callAPICallback(webView, jsObj, retObj);
		}

	}

	/**
	 * @Title: JSBAPI_startCall
	 * @Description: 使用javascript 调用原生startCall
	 * @param jsObj
	 * @return: void
	 */
	public void JSBAPI_startCall(JSONObject jsObj) {
		if (!checkJsKey(jsObj)) {
			return;
		}
		try {
			String phoneNum = jsObj.getString("phoneNum");
			if (phoneNum == null || phoneNum.isEmpty()) {
				JSONObject retObj = JSBridge.putErrorRet(
						"101", "phoneNum为空");
				JSBridge.callAPICallback(webView, jsObj, retObj);
				return;
			}
			// A dial that proceeds produces no callback to the page; only validation failures and
			// exceptions answer.
			YongpaiUtils.DialPhone(webViewContext, phoneNum);

		} catch (Exception e) {
			e.printStackTrace();
			JSONObject retObj = JSBridge.putErrorRet(
					"105", "内部错误");
			JSBridge.callAPICallback(webView, jsObj, retObj);
		}

	}

	public void JSBAPI_back(JSONObject jsObj) {
		if (!checkJsKey(jsObj)) {
			return;
		}
		Message msg = new Message();
		msg.what = JS_MSG_BACK;
		msg.obj = jsObj;
		mHandler.sendMessage(msg);
	}

	/**
	 * @Title: checkJsKey
	 * @Description: 检验js来源key值及页面域名
	 * @param jsObj
	 * @return
	 * @return: boolean
	 */
	private boolean checkJsKey(JSONObject jsObj) {
		// A null request is rejected with 150 before any field is read.
		if (jsObj == null) {
			JSONObject retObj = JSBridge.putErrorRet(
					"150", "jsKey为空");
			JSBridge.callAPICallback(webView, jsObj, retObj);
			return false;
		}
		try {
			String jsKey = jsObj.getString("jsKey");
			// The key is accepted only when two conditions hold. Characters 0–7 and 10–15 of jsKey
			// must equal the two literals; characters 8–9 and anything past 15 are not checked.
			// The host of the WebView's current URL must also be one of APP_PAGE_HOSTS. A key
			// shorter than 16 characters throws in substring and gets 151, as a missing key does;
			// a long enough wrong key or a foreign host gets 152.
			if (jsKey.substring(0, 8).equals("YPCE245F")
					&& jsKey.substring(10, 16).equals("REF67E")
					&& Arrays.asList(APP_PAGE_HOSTS).contains(Uri.parse(String.valueOf(webView.getUrl())).getHost())) {
				return true;
			}
			JSONObject retObj = JSBridge.putErrorRet(
					"152", "jsKey错误");
			JSBridge.callAPICallback(webView, jsObj, retObj);
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			JSONObject retObj = JSBridge.putErrorRet(
					"151", "jsKey为空");
			JSBridge.callAPICallback(webView, jsObj, retObj);
			return false;
		}

	}

	/**
	 * Replies with the stored address and its id, each defaulting to an empty string when not
	 * stored.
	 */
	public void JSBAPI_getUserAddress(JSONObject jsObj) {
		JSONObject datajson = new JSONObject();
		if (!checkJsKey(jsObj)) {
			return;
		}
		try {
			datajson.put("address",
					spUtil.getString("user_address",""));
			datajson.put("addressId",
					spUtil.getString("user_address_id",""));
			JSONObject retObj = JSBridge.putSuccessRet(datajson);
			JSBridge.callAPICallback(webView, jsObj, retObj);
		} catch (Exception e) {
			e.printStackTrace();
			JSONObject retObj = JSBridge.putErrorRet(
					"105", "内部错误");
			JSBridge.callAPICallback(webView, jsObj, retObj);
		}

	}

	public void JSBAPI_setClipboardData(JSONObject jsObj) {
		if (!checkJsKey(jsObj)) {
			return;
		}
		try {
			// Checks that data is present and non-empty: a missing key answers 105 and an empty
			// one answers 101.
			String data = jsObj.getString("data");
			if (data == null || data.isEmpty()) {
				JSONObject retObj = JSBridge.putErrorRet(
						"101", "data为空");
				JSBridge.callAPICallback(webView, jsObj, retObj);
				return;
			}

		} catch (Exception e) {
			e.printStackTrace();
			JSONObject retObj = JSBridge.putErrorRet(
					"105", "内部错误");
			JSBridge.callAPICallback(webView, jsObj, retObj);
		}

	}
}

/*
 * Wraps three POST endpoints of the invitation and recommendation service behind callback-style
 * methods. Each method builds a parameter map, encodes it with HttpHelper.generateParams, sends it
 * through the inherited hu client and reports back through an ActionCallBackListener. Each
 * response is first parsed as BaseJson to read its numeric ret code. Only a ret that the method
 * accepts as success reaches listener.onSuccess; any other ret is forwarded with its message.
 * Parse errors, including a ret that is not an integer, become failure code -1, and transport
 * failures become -2 with the connection-error string resource.
 */
package com.obrenia.yongpai.invitation.api;

import android.content.Context;

import com.google.gson.Gson;
import com.obrenia.yongpai.api.BaseApi;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.invitation.jsonBean.InvitationPageJson;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.zhukun.Apis.ActionCallBackListener;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.pailian.qianxinan.R;

import java.util.HashMap;
import java.util.Map;

public class InvitationApi extends BaseApi {

	public InvitationApi(Context context) {
		super(context);
	}

	/**
	 * @param pageNumber
	 *            第几页
	 * @param pageIndex
	 *            每页条数
	 */
	public void get_hot_postings(String userId, int pageNumber, int pageIndex,
			final ActionCallBackListener<InvitationPageJson> listener) {

		// pageNumber is sent as pageNo and pageIndex as pageSize, so, as the Javadoc says, the
		// second int is the page size. userId comes from the caller here, not from the sp store.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("pageNo", pageNumber);
		params.put("pageSize", pageIndex);

		hu.send(
				HttpRequest.HttpMethod.POST,
				"http://api.example/news2/api/qianxinan/get_recommend_polite",
				HttpHelper.generateParams(params),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> result) {
						LogUtils.w(result.result);
						try {
							Gson gson = new Gson();
							BaseJson baseJson = gson.fromJson(result.result,
									BaseJson.class);
							// The body is parsed twice: once as BaseJson to branch on ret, then
							// again as InvitationPageJson on success. Both 0 and 110 count as
							// success; for example, ret "110" falls through to case 0's body and
							// delivers the page, while ret "5" calls onFailure(5, msg).
							switch (Integer.parseInt(baseJson.getRet())) {
							case 0:
							case 110:
								InvitationPageJson json = gson.fromJson(
										result.result,
										InvitationPageJson.class);
								listener.onSuccess(json);
								break;
							default:
								listener.onFailure(
										Integer.parseInt(baseJson.getRet()),
										baseJson.getMsg());
								break;
							}
						} catch (Exception e) {
							// Any exception in the try block ends here and is reported as -1. That
							// includes a null or non-numeric ret rejected by parseInt, and an
							// exception thrown by the listener's own onSuccess.
							e.printStackTrace();
							listener.onFailure(-1, "Json解析失败");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Network-level failures ignore the library's msg and report -2 with a
						// localized string, so callers can tell transport errors (-2) from parse
						// errors (-1) and server codes.
						listener.onFailure(
								-2,
								mContext.getResources().getString(
										R.string.toast_error_connect));
					}
				});

	}

	
    /**
     * Unlike get_hot_postings, userId and token are read from the stored "user_id" and "token"
     * entries. If either is absent, null goes into the map, and its encoding is left to
     * HttpHelper.generateParams. The parsed BaseJson itself is handed to onSuccess.
     */
    public void set_recommend_phone(String oid,String name,String phone,
            final ActionCallBackListener<BaseJson> listener) {

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("oid", oid);
        params.put("userId",sp.getString("user_id", null));
        params.put("name", name);
        params.put("phone", phone);
        params.put("token", sp.getString("token", null));
        
        hu.send(
                HttpRequest.HttpMethod.POST,
                "http://api.example/news2/api/qianxinan/set_recommend_phone",
                HttpHelper.generateParams(params),
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> result) {
                        LogUtils.w(result.result);
                        try {
                            Gson gson = new Gson();
                            BaseJson baseJson = gson.fromJson(result.result,
                                    BaseJson.class);
                            // Only ret 0 succeeds here; ret 110, which get_hot_postings accepts,
                            // is reported as a failure by this method.
                            switch (Integer.parseInt(baseJson.getRet())) {
                            case 0:
                                listener.onSuccess(baseJson);
                                break;
                            default:
                                listener.onFailure(
                                        Integer.parseInt(baseJson.getRet()),
                                        baseJson.getMsg());
                                break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            listener.onFailure(-1, "Json解析失败");
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        listener.onFailure(
                                -2,
                                mContext.getResources().getString(
                                        R.string.toast_error_connect));
                    }
                });

    }
	

    /**
     * Follows the same flow as set_recommend_phone, adding an addressId parameter and posting to
     * set_recommend_post. Success again requires ret 0, and the user id and token again come from
     * sp.
     */
    public void set_recommend_post(String oid,String name,String phone,String addressId,
            final ActionCallBackListener<BaseJson> listener) {

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("oid", oid);
        params.put("userId",sp.getString("user_id", null));
        params.put("name", name);
        params.put("phone", phone);
        params.put("addressId", addressId);
        params.put("token", sp.getString("token", null));
        
        hu.send(
                HttpRequest.HttpMethod.POST,
                "http://api.example/news2/api/qianxinan/set_recommend_post",
                HttpHelper.generateParams(params),
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> result) {
                        LogUtils.w(result.result);
                        try {
                            Gson gson = new Gson();
                            BaseJson baseJson = gson.fromJson(result.result,
                                    BaseJson.class);
                            switch (Integer.parseInt(baseJson.getRet())) {
                            case 0:
                                listener.onSuccess(baseJson);
                                break;
                            default:
                                listener.onFailure(
                                        Integer.parseInt(baseJson.getRet()),
                                        baseJson.getMsg());
                                break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            listener.onFailure(-1, "Json解析失败");
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        listener.onFailure(
                                -2,
                                mContext.getResources().getString(
                                        R.string.toast_error_connect));
                    }
                });

    }
}

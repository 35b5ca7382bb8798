/*
 * Supports paying a merchant from a scanned code. requestUserInfo looks up the user named by the
 * scanned value and gives their info to the view. commint submits an order for a total price, with
 * discount and favorable fixed at zero. Both methods report a nonzero status, or a transport
 * failure with status 0, through CommintFail.
 */
package com.pl.yongpai.whk.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.shake.json.BaseJson;
import com.obrenia.yongpai.utils.SpUtils;
import com.pl.yongpai.base.YPBasePresenter;
import com.pl.yongpai.http.YPRequestCallback2;
import com.pl.yongpai.whk.json.UserInfoJson;
import com.pl.yongpai.whk.view.WhkPayView;

import java.util.HashMap;
import java.util.Map;

public class WhkPayPresenter extends YPBasePresenter {
    private WhkPayView view;
	public WhkPayPresenter(Context context,WhkPayView view) {
		super(context);
		this.view=view;
	}
	//获取用户信息
	 public void requestUserInfo(String code){
		 Map<String, Object> map=new HashMap<String, Object>();
		 // The scanned code is sent as userId, while the logged-in user's own id is sent as
		 // targetUserId.
		 map.put("userId", code);
		 map.put("token", SpUtils.getInstance(mContext).getString("token",""));
		 map.put("targetUserId", SpUtils.getInstance(mContext).getString("user_id", ""));
		 http.post("http://api.example/card/api/v1/qr/scanning/user", map, new YPRequestCallback2() {
			
			@Override
			public void onSuccess(int statusCode, String msg, String result) {
				if(statusCode!=0){
					view.CommintFail(msg, statusCode);
				}else{
					Gson gson=new Gson();
					BaseJson<UserInfoJson> json = gson.fromJson(result, new TypeToken<BaseJson<UserInfoJson>>(){}.getType());
					view.freshUserIfo(json.getData());
				}
			}
			
			@Override
			public void onFailure(String content) {
				view.CommintFail(content, 0);
			}
		});
	 }
	 
	 
	 /*
	  * 提交订单
	  */
	 public void commint(String user_id,String totalPrice){
		 Map<String, Object> map=new HashMap<String, Object>();
		 map.put("userId", user_id);
		 // The logged-in user's id is sent as shopId, and its default is null, not an empty
		 // string, so a missing id leaves a null value in the map.
		 map.put("shopId", sp.getString("user_id", null));
		 map.put("totalPrice", totalPrice);
		 map.put("discount", 0);
		 map.put("favorable", 0);
		 // price equals totalPrice because discount and favorable are both zero.
		 map.put("price", totalPrice);
		
		 // This request is a GET to a configured address and carries no token or sign, unlike the
		 // other requests here.
		 http.get(com.obrenia.yongpai.conf.Conf.WHK_LINE_PAY,map , new YPRequestCallback2() {
		
			
			@Override
			public void onSuccess(int statusCode, String msg, String result) {
				if( statusCode ==0){
					view.commintSuccess();
				}else{
					view.CommintFail(msg, statusCode);
				}
			}
			
			@Override
			public void onFailure(String content) {
				view.CommintFail(content, 0);
			}
		});
	 }

}

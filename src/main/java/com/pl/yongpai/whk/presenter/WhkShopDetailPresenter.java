/*
 * Fetches the detail of one mall shop by id and gives it to the view. The request carries only the
 * id, with no user id or token. A nonzero status, a transport failure and a parse failure all end
 * in requsetFail, the last with a fixed message.
 */
package com.pl.yongpai.whk.presenter;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.shake.json.BaseJson;
import com.pl.yongpai.base.YPBasePresenter;
import com.pl.yongpai.http.YPRequestCallback2;
import com.pl.yongpai.whk.json.ShopDetailJson;
import com.pl.yongpai.whk.view.WhkShopDetailView;

import java.util.HashMap;
import java.util.Map;

public class WhkShopDetailPresenter extends YPBasePresenter {
	
	private WhkShopDetailView view;
	public WhkShopDetailPresenter(Activity context,WhkShopDetailView view) {
		super(context);
		this.view=view;
	}
	
	/*
	 * 获取商店详情
	 */
	public void requestDetail(String id){
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("id", id);
		
		http.post("http://api.example/card/api/v1/mall/detail",  map, new YPRequestCallback2() {
			
			@Override
			public void onSuccess(int statusCode, String msg, String result) {
				if(statusCode!=0){
					view.requsetFail(msg);
				}else{
					// The try also wraps view.freshView, so an exception the view throws while
					// showing the data is reported as a parse failure.
					try{
						Gson gson=new Gson();
						BaseJson<ShopDetailJson> json = gson.fromJson(result, new TypeToken<BaseJson<ShopDetailJson>>(){}.getType());
						view.freshView(json.getData());
					}catch(Exception e){
						view.requsetFail("json解析失败");
					}
				
				}
			}
			
			@Override
			public void onFailure(String content) {
				view.requsetFail(content);
			}
		});
	}

}

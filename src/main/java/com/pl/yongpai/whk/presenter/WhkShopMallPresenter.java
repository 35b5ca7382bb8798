/*
 * Lists mall items in pages of 20. fresh requests page 1, and loadMore requests a page number the
 * caller gives. Both post only the page number and size, with no user credentials. Both deliver
 * the list to the same view.freshList along with its page number. Server and transport errors
 * reach requestFail as a message only.
 */
package com.pl.yongpai.whk.presenter;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.shake.json.BaseJson;
import com.pl.yongpai.base.YPBasePresenter;
import com.pl.yongpai.http.YPRequestCallback2;
import com.pl.yongpai.whk.json.PageJson;
import com.pl.yongpai.whk.json.ShopMallJson;
import com.pl.yongpai.whk.view.WhkShopMallView;

import java.util.HashMap;
import java.util.Map;

public class WhkShopMallPresenter extends YPBasePresenter {
	
	private WhkShopMallView view;
	public WhkShopMallPresenter(Activity context,WhkShopMallView view) {
		super(context);
		this.view=view;
	}
	
	/*
	 * 商城数据
	 */
	public void fresh(){
		Map<String, Object> map=new HashMap<String, Object>();
		// The 1 here and the 1 passed to freshList below must stay equal, because the view is told
		// which page it received.
		map.put("pageNo", 1);
		map.put("pageSize",  20);
		
		http.post("http://api.example/card/api/v1/mall/page", map, new YPRequestCallback2() {
			
			@Override
			public void onSuccess(int statusCode, String msg, String content) {
				if(statusCode!=0){
					view.requestFail(msg);
				}else{
					Gson gson=new Gson();
					BaseJson<PageJson<ShopMallJson>> json = gson.fromJson(content, new TypeToken<BaseJson<PageJson<ShopMallJson>>>(){}.getType());
					// Passing 1 identifies this result to the view as the first page.
					view.freshList(json.getData().getList(), 1);
				}
			}
			
			@Override
			public void onFailure(String content) {
				view.requestFail(content);
			}
		});
	}
	
	/*
	 * 加载更多
	 */
	 public void loadMore(final int pageNum){
		 final Map<String, Object> map=new HashMap<String, Object>();
		 map.put("pageNo", pageNum);
		 map.put("pageSize", 20);
		 http.post("http://api.example/card/api/v1/mall/page", map, new YPRequestCallback2() {
			
			@Override
			public void onSuccess(int statusCode, String msg, String content) {
				if(statusCode!=0){
					view.requestFail(msg);
				}else{
					Gson gson=new Gson();
					BaseJson<PageJson<ShopMallJson>> json = gson.fromJson(content, new TypeToken<BaseJson<PageJson<ShopMallJson>>>(){}.getType());
					// pageNum is final so the anonymous callback can read it and report the same
					// page the request asked for.
					view.freshList(json.getData().getList(), pageNum);
				}
			}
			
			@Override
			public void onFailure(String content) {
				view.requestFail(content);
			}
		});
		
	 }

}

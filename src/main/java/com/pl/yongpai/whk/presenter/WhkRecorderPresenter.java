/*
 * Pages through the user's payment records, 20 per page. freshList always asks for page 1 and
 * gives the list to reshList, while loadMore asks for a page the caller chooses and gives the list
 * to reshLoadMaore. Both post the same parameters to the same address and differ only in the page
 * number and the view method that receives the list. Server errors and transport failures both
 * reach reshFail with only a message. Parse errors are caught and shown as a toast, and the view
 * gets no callback.
 */
package com.pl.yongpai.whk.presenter;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.shake.json.BaseJson;
import com.obrenia.yongpai.utils.ToastUtils;
import com.pl.yongpai.base.YPBasePresenter;
import com.pl.yongpai.http.YPRequestCallback2;
import com.pl.yongpai.whk.json.PageJson;
import com.pl.yongpai.whk.json.ShopRecordJson;
import com.pl.yongpai.whk.view.WhkRecorderView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WhkRecorderPresenter extends YPBasePresenter {
	private WhkRecorderView view;

	public WhkRecorderPresenter(Activity context,WhkRecorderView view) {
		super(context);
		this.view=view;
	}
	
	//刷新列表
	 public void freshList(){
		 final Map<String, Object> map=new HashMap<String, Object>();
		 // The refresh is always page 1, and later page numbers come from loadMore's caller.
		 map.put("pageNo",1);
		 map.put("pageSize", 20);
		 map.put("userId",sp.getString("user_id",""));
		 map.put("token",sp.getString("token", ""));
		 http.post("http://api.example/card/api/v1/package/record/pay" ,map,  new YPRequestCallback2() {
			
			@Override
			public void onSuccess(final int statusCode,final String msg, final String result) {
				
				if(statusCode!=0){
					view.reshFail(msg);
				}else{
					Gson gson=new Gson(); 	
					try{
						BaseJson<PageJson<ShopRecordJson>> json = gson.fromJson(result, new TypeToken<BaseJson<PageJson<ShopRecordJson>>>(){}.getType());
						// getData().getList() is inside the try, so a response without a data
						// object ends in the toast as well, not only malformed JSON.
						view.reshList(json.getData().getList());
					}catch(Exception e){
						ToastUtils.showMessage(mContext, "json解析失败");
					}
				
			}
	}
			@Override
			public void onFailure(String content) {
				view.reshFail(content);
			}
		});
	}
	
	//加载更多数据
	public void loadMore(final int pageNum){
		final Map<String, Object> map=new HashMap<String, Object>();
		 map.put("pageNo", pageNum);
		 map.put("pageSize", 20);
		 map.put("userId", sp.getString("user_id", ""));
		 map.put("token", sp.getString("token",""));
		 http.post("http://api.example/card/api/v1/package/record/pay", map, new YPRequestCallback2() {
			
			@Override
			public void onSuccess(int statusCode, String msg, String result) {
				if(statusCode!=0){
					// Only the message is passed on, and the status code is dropped.
					view.reshFail(msg);
				}else{
					Gson gson=new Gson();
					try{
						BaseJson<PageJson<ShopRecordJson>> page = gson.fromJson(result, new TypeToken<BaseJson<PageJson<ShopRecordJson>>>(){}.getType());
						List<ShopRecordJson> json = page.getData().getList();
						view.reshLoadMaore(json);
					}catch(Exception e){
						ToastUtils.showMessage(mContext, "json解析失败");
					}
				}
			}
			
			@Override
			public void onFailure(String content) {
				view.reshFail(content);
			}
		});
	}

}

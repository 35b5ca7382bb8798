/*
 * Loads one page of the user's party records. fresh posts the requested page number, a fixed page
 * size of 20, and the stored user id and token. It then passes the parsed list back to the view
 * with the same page number it requested. Server rejections go to view.fail with their status, and
 * transport failures with status 0.
 */
package com.pl.yongpai.whk.presenter;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.shake.json.BaseJson;
import com.obrenia.yongpai.utils.SpUtils;
import com.pl.yongpai.base.YPBasePresenter;
import com.pl.yongpai.http.YPRequestCallback2;
import com.pl.yongpai.whk.json.PageJson;
import com.pl.yongpai.whk.json.PartyRecordJson;
import com.pl.yongpai.whk.view.WhkPartyRecordView;

import java.util.HashMap;
import java.util.Map;

public class WhkPartyRecordPresenter extends YPBasePresenter {
	private WhkPartyRecordView view;
	public WhkPartyRecordPresenter(Activity context,WhkPartyRecordView view) {
		super(context);
		this.view=view;
	}
	/*
	 * 下拉与刷新
	 */
	public void fresh(final int pageNum){
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("pageNo", pageNum);
		map.put("pageSize", 20);
		map.put("userId", SpUtils.getInstance(mContext).getString("user_id", ""));
		map.put("token", SpUtils.getInstance(mContext).getString("token", ""));
		http.post("http://api.example/card/api/v1/party/page", map, new YPRequestCallback2() {
			
			@Override
			public void onSuccess(int statusCode, String msg, String result) {
				if(statusCode!=0){
					view.fail(statusCode, msg);
				}else{
					Gson gson=new Gson();
					// The TypeToken keeps the nested generic type, so Gson builds the list items
					// as PartyRecordJson.
					BaseJson<PageJson<PartyRecordJson>> shopDetail = gson.fromJson(result, new TypeToken<BaseJson<PageJson<PartyRecordJson>>>(){}.getType());
					view.fresh(shopDetail.getData().getList(), pageNum);
				}
			}
			
			@Override
			public void onFailure(String content) {
				view.fail(0, content);
			}
		});
	}

}

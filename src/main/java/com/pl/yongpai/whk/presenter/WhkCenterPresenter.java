/*
 * Runs the account actions for a bound card: binding, unbinding, fetching the score details and
 * converting score. Each method reads the user id and token from shared preferences and posts
 * them. A nonzero status goes to view.fair with the server message, and a transport failure goes
 * there with status 0. Success calls a view method specific to each action. bind and unBind add a
 * sign over their parameters, while requestScore and changeScore send none. unBind depends on the
 * card number that WhkCardListPresenter.checkCard stored under whk_cardid.
 */
package com.pl.yongpai.whk.presenter;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.shake.json.BaseJson;
import com.obrenia.yongpai.utils.SpUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.pl.yongpai.base.YPBasePresenter;
import com.pl.yongpai.http.YPRequestCallback2;
import com.pl.yongpai.whk.json.ScoreJson;
import com.pl.yongpai.whk.json.TotalScoreJson;
import com.pl.yongpai.whk.view.WhkCenterView;

import java.util.HashMap;
import java.util.Map;

public class WhkCenterPresenter extends YPBasePresenter {
	
	private WhkCenterView view;
	private SpUtils sp;
	public WhkCenterPresenter(Activity context,WhkCenterView view) {
		super(context);
		this.view=view;
		sp=SpUtils.getInstance(context);
	}
	
	public void bind(){
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("userId", sp.getString("user_id",""));
		map.put("token", sp.getString("token",""));
		map.put("sign", YongpaiUtils.getSign_V2(map));
		http.post("http://api.example/card/api/v1/binding", map, new YPRequestCallback2() {
			
			@Override
			public void onSuccess(int statusCode, String msg, String result) {
				if(statusCode!=0){
					view.fair(statusCode, msg);
				}else{
					view.bindSucess();
				}
			}
			
			@Override
			public void onFailure(String content) {
				view.fair(0, content);
			}
		});
	}
	/*
	 * 解绑
	 */
	 public void unBind(){
		 
		 Map<String, Object> map=new HashMap<String, Object>();
		 map.put("userId", sp.getString("user_id",""));
		 map.put("token", sp.getString("token",""));
		 // Falls back to an empty string when no card number was ever stored, so the request still
		 // goes out, with an empty cardNo.
		 map.put("cardNo", com.pl.base.utils.SpUtils.get(mContext, "whk_cardid", ""));
		 // The sign is computed after cardNo is added, so the signature covers it along with
		 // userId and token.
		 map.put("sign", YongpaiUtils.getSign_V2(map));
		 http.post("http://api.example/card/api/v1/uncheck", map, new YPRequestCallback2() {
			
			@Override
			public void onSuccess(int statusCode, String msg, String result) {
				if(statusCode!=0){
					view.fair(statusCode, msg);
				}else{
					view.unBindSuccess();
				}
			}
			
			@Override
			public void onFailure(String content) {
				view.fair(0, content);
			}
		});
		
	 }
	 //请求积分详情
	 public void requestScore(){
		 Map<String, Object> map=new HashMap<String, Object>();
		 map.put("userId", sp.getString("user_id",""));
		 map.put("token", sp.getString("token",""));
		 http.post("http://api.example/card/api/v1/score/get_card_total_score", map, new YPRequestCallback2() {
			
			@Override
			public void onSuccess(int statusCode, String msg, String content) {
				if(statusCode!=0){
					view.fair(statusCode, msg);
				}else{
					Gson gson=new Gson();
					// The TypeToken keeps the full generic type BaseJson<ScoreJson>, which Gson
					// needs so that data is built as a ScoreJson and not as a generic map.
					BaseJson<ScoreJson> json = gson.fromJson(content, new TypeToken<BaseJson<ScoreJson>>(){}.getType());
					view.scoreDialog(json.getData());
				}
			}
			
			@Override
			public void onFailure(String content) {
				view.fair(0, content);
			}
		});
	 }
	 
	 public void changeScore(){
		 Map<String, Object> map=new HashMap<String, Object>();
		 map.put("userId", sp.getString("user_id",""));
		 map.put("token", sp.getString("token",""));
		 http.post("http://api.example/card/api/v1/score/transformation", map, new YPRequestCallback2() {
			
			@Override
			public void onSuccess(int statusCode, String msg, String content) {
				if(statusCode!=0){
					view.fair(statusCode, msg);
				}else{
					Gson gson=new Gson();
					BaseJson<TotalScoreJson> json = gson.fromJson(content, new TypeToken<BaseJson<TotalScoreJson>>(){}.getType());
					// The whole TotalScoreJson is cached under total_score before the view is
					// told, so code that reads that key afterwards sees the converted total.
					SpUtils.getInstance(mContext).put("total_score", json.getData());
					// Only the score field reaches the view, while the preferences keep the full
					// object.
					view.changeSuccess(json.getData().getScore());
				}
			}
			
			@Override
			public void onFailure(String content) {
				view.fair(0, content);
			}
		});
	 }

}

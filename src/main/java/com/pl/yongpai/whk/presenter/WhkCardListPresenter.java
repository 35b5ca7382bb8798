/*
 * Shows the cards the current user can pick from and carries out card binding. freshList posts the
 * stored user id and token, signed over those two entries, and gives the parsed card list to the
 * view. bindCard and applyCard only build a styled Dialog and hand it, with the card, to the view
 * to fill in. checkCard posts the chosen card number and, on a zero status, tells the view and
 * stores that number and a bound flag in preferences. Server rejections and transport failures
 * both go to bindFail, the latter with status 0.
 */
package com.pl.yongpai.whk.presenter;

import android.app.Activity;
import android.app.Dialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.shake.json.BaseJson;
import com.obrenia.yongpai.utils.SpUtils;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.pailian.qianxinan.R;
import com.pl.yongpai.base.YPBasePresenter;
import com.pl.yongpai.http.YPRequestCallback2;
import com.pl.yongpai.whk.json.CardJson;
import com.pl.yongpai.whk.json.CardListJson;
import com.pl.yongpai.whk.view.WhkCardListView;

import java.util.HashMap;
import java.util.Map;

public class WhkCardListPresenter extends YPBasePresenter {
	private WhkCardListView view;
	private SpUtils sp;

	public WhkCardListPresenter(Activity context,WhkCardListView view) {
		super(context);
		this.view=view;
		sp=SpUtils.getInstance(context);
	}
	public void freshList(){
		Map<String, Object> map=new HashMap<String, Object>();
		
		map.put("userId", sp.getString("user_id",""));
		map.put("token", sp.getString("token",""));
		// The sign is computed after userId and token are in the map, so it covers exactly those
		// keys; a parameter put in after this line is not part of the signature.
		map.put("sign", YongpaiUtils.getSign_V2(map));
		http.post("http://api.example/card/api/v1/choose",map , new YPRequestCallback2() {
			
			@Override
			public void onSuccess(int statusCode, String msg, String result) {
				// A nonzero statusCode means the server refused the request, and msg carries its
				// text.
				if( statusCode!=0){
					view.bindFail(msg,statusCode);
				}else{
					Gson gson =new Gson();
			 try{
				 BaseJson<CardListJson> json = gson.fromJson(result, new TypeToken<BaseJson<CardListJson>>(){}.getType());
				 view.reshList(json.getData());
			 }catch(Exception e){
				 ToastUtils.showMessage(mContext, "json解析失败");
			 }
				}
			}
			
			@Override
			public void onFailure(String content) {
				view.bindFail(content, 0);
			}
		});
	}
	
	/*
	 * 绑定对话框
	 */
	public void bindCard(CardJson card){
		
		Dialog dialog=new Dialog(mContext, R.style.WhkDialog);
		view.bindDialog(dialog,card);
	}
	/*
	 * 申请对话框
	 */
	public void applyCard(CardJson card){
		
		Dialog dialog=new Dialog(mContext, R.style.WhkDialog);
		view.applyDialog(dialog, card);
	}
	/*
	 * 确定绑卡
	 */
	public void checkCard(final CardJson cardJson){
		Map<String, Object> map =new HashMap<String, Object>();
		map.put("userId", sp.getString("user_id",""));
		map.put("token", sp.getString("token", ""));
		map.put("cardNo", cardJson.getCardNo());
		// The sign is computed after cardNo is added, so it covers userId, token and cardNo.
		map.put("sign", YongpaiUtils.getSign_V2(map));
		http.post("http://api.example/card/api/v1/check_whk", map, new YPRequestCallback2() {
			
			@Override
			public void onSuccess(int statusCode, String msg, String result) {
				if(statusCode!=0){
					view.bindFail(msg, statusCode);
				}else{
					view.bindSuccess();
					// WhkCenterPresenter.unBind later reads this stored card number as the cardNo
					// to unbind.
					com.pl.base.utils.SpUtils.put(mContext, "whk_cardid", cardJson.getCardNo());
					com.pl.base.utils.SpUtils.put(mContext, "is_whk", true);
				}
			}
			
			@Override
			public void onFailure(String content) {
				view.bindFail(content, 0);
			}
		});
	}
}

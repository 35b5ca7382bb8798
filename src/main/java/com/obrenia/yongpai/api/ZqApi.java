/*
 * Fetches the political news list and a single leader's news list. Unlike the other API classes it
 * does not extend BaseApi; it builds its own preferences, database and client objects. Requests go
 * through HttpHelper's shared instance. get_political_list hands back the raw JSON text after
 * checking ret, and String2PoliticalList can turn that text into a ZqPageJson page. Failures use
 * -1 for parsing and -2 for transport.
 */
package com.obrenia.yongpai.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.bean.News;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.beanJson.PageJson;
import com.obrenia.yongpai.beanJson.ZqPageJson;
import com.obrenia.yongpai.utils.DBHelper;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.utils.SpUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.zhukun.Apis.ActionCallBackListener;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZqApi   {
	private DbUtils db;
	private SpUtils sp;
	protected HttpUtils hu;
	private List<News> newsList;
	/**
	 * This is kept only so the failure callbacks can load the localized connection-error string.
	 */
	private Context mContext;

	public ZqApi(Context context){
		this.db= DBHelper.getInstance(context);
		this.sp = SpUtils.getInstance(context);
		this.hu = new HttpUtils(8*1000, YongpaiUtils.getUserAgent(context));
		newsList = new ArrayList<News>();
		this.mContext = context;
	}


    /**
     * 政情列表接口
     * @param pageNo   当前页数
     * @param pageSize  每页条数
     * @param lastModify
     * @param listener
     */
    public void get_political_list(int pageNo,int pageSize,long lastModify,final ActionCallBackListener<String> listener){
		Map<String, Object> map = new HashMap<>();
		map.put("pageNo", pageNo);
		map.put("pageSize", pageSize);
		map.put("lastModify", lastModify);

		String url = "http://qxnapi.plian.net/news/api/qianxinan/get_political_list";
		// The request goes through HttpHelper's shared client, not the hu field of this instance.
		HttpHelper.getInstance().send(HttpRequest.HttpMethod.POST, url, HttpHelper.generateParams(map), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try{
					Gson gson = new Gson();
					// BaseJson is parsed only to read ret and msg. The full response text is
					// passed on untouched, so the list itself is parsed later.
					BaseJson json = gson.fromJson(responseInfo.result, BaseJson.class);
					// Only a ret of 0 counts as success here, so "99" fails, while
					// get_leader_newslist would accept it.
					if(Integer.parseInt(json.getRet())==0){
						listener.onSuccess(responseInfo.result);
					}else {
						listener.onFailure(Integer.parseInt(json.getRet()),json.getMsg());
					}
				}catch(Exception e){
					listener.onFailure(-1, "Json解析失败");

				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				listener.onFailure(-2, mContext.getResources().getString(R.string.toast_error_connect));
			}
		});
	}

	/**
	 * 领导个人 政情
	 * @param leaderId 领导人Id
	 * @param pageNo 当前页标
	 * @param pageSize 当前条数
	 * @param lastmodify
	 * @param listener
	 */
	public void get_leader_newslist(int leaderId,int pageNo,int pageSize,long lastmodify,final ActionCallBackListener<PageJson<List<News>>> listener){
		Map<String, Object> map = new HashMap<>();
		map.put("leaderId", leaderId);
		map.put("pageNo", pageNo);
		map.put("pageSize", pageSize);
		map.put("lastModify", lastmodify);

		String url = "http://qxnapi.plian.net/news/api/qianxinan/get_leader_newslist";
		HttpHelper.getInstance().send(HttpRequest.HttpMethod.POST, url, HttpHelper.generateParams(map), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try{
					PageJson<List<News>> json = new Gson().fromJson(responseInfo.result,
							new TypeToken<PageJson<List<News>>>() {
							}.getType());
					// Integer division treats ret 0 to 99 as success: "0" passes, while "100"
					// gives 1 and fails with code 100.
					if((Integer.parseInt(json.getRet())/100) != 0){
						listener.onFailure(Integer.parseInt(json.getRet()),json.getMsg());
					}else{
						// The whole page object goes to the listener, including ret, msg and any
						// paging fields, not only the news list.
						listener.onSuccess(json);

					}

				}catch(Exception e){
					listener.onFailure(-1, "Json解析失败");
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				listener.onFailure(-2, mContext.getResources().getString(R.string.toast_error_connect));
			}
		});
	}





	/**
	 * json数据转化为List<News>
	 * @param json 数据
	 */
	public ZqPageJson<List<News>> String2PoliticalList(String json) {

		// The TypeToken keeps the generic type so the elements are News objects. Empty input makes
		// Gson return null, which this method passes straight back.
		ZqPageJson<List<News>> data = new Gson().fromJson(json, new TypeToken<ZqPageJson<List<News>>>() {
		}.getType());
		return data;
	}

}

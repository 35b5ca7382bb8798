/*
 * Lists the signed-in user's score entries for today or yesterday. onCreate maps the "type" extra
 * to a title and a numeric type: today gives 0, the yesterday key gives 1. It then shows a loading
 * dialog and calls initView. initView reads user_id and token from the shared preferences and
 * posts them with the type. On success each entry becomes a map with Score, Type and Time keys,
 * and a SimpleAdapter binds those keys to the row views. With no logged-in user no request is sent
 * and the dialog is just closed.
 */
package com.obrenia.yongpai.fansd.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.fansd.activity.Json.DetailJson;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ScoreDetailActivity extends BaseActivity{
	
	@ViewInject(R.id.detail_listview)
	private ListView listView;

	private ArrayList<HashMap<String, Object>> listItem;
	private SimpleAdapter listItemAdapter;
	private int _type;
	private String title = null;
	@ViewInject(R.id.loading_tmp)
	private TextView loadingText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("listener", "in activity");
		super.onCreate(savedInstanceState);
		
		String t = getIntent().getStringExtra("type");
	    // t comes straight from the "type" extra, so the extra must be present for equals to be
	    // called. Any value other than the two keys sets a different title but leaves _type at its
	    // default 0, so today's data is requested.
	    if(t.equals("today")){
	    	title = "今日积分明细";
	    	_type = 0;
	    }else if(t.equals(("yestoday"))){
	    	title = "昨日积分明细";
	    	_type = 1;
	    }else{
	      title = "失败";
	    }
		setContentView(R.layout.activity_jf_detail);
		ViewUtils.inject(this);
		// The dialog is created and shown before initView, so both callbacks and the not-logged-in
		// branch are each responsible for dismissing it.
		pd = new LoadingDialog(this);
		pd.show();
		initView();
	}
	
	private void getData(String userId, String token, int type) {
		Log.i("Listener", "getData");
		RequestParams rp = new RequestParams();
		rp.addBodyParameter("userId", userId);
		rp.addBodyParameter("token", token);
		// The type is sent as text, e.g. 1 becomes "1".
		rp.addBodyParameter("type", type + "");
		hu.send(HttpRequest.HttpMethod.POST,"https://api.example/news/api/qianxinan/get_integral_detail",rp,new RequestCallBack<String>(){

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.showMessage(ScoreDetailActivity.this,"网络连接错误");
				// The isShowing check skips dismissal when the dialog is already closed.
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				Gson gson = new Gson();
				DetailJson result = gson.fromJson(responseInfo.result, DetailJson.class);
				int code = result.getRet();
				Log.i("code", code + "");
				// ret 0 means success; otherwise msg is toasted only when it is non-null.
				if (code == 0) {
					Log.i("listener", "code == 0");
					Log.i("listener", "list size:"+result.getData().size());
				    // Entries are copied in server order, e.g. three entries give three maps in
				    // listItem. Score is turned into a string so SimpleAdapter can set it as text.
				    for(int i=0;i<result.getData().size();i++){

				    	HashMap<String,Object> map = new HashMap<String,Object>();
					    map.put("Score", result.getData().get(i).getScore()+"");
					    map.put("Type", result.getData().get(i).getType());
					    map.put("Time", result.getData().get(i).getTime());
					    
					    listItem.add(map);
				    }
				    // Clears the placeholder text in loading_tmp once the rows are ready.
				    loadingText.setText("");
				    // A new adapter is built on each success. The from and to arrays pair by
				    // index, so Type goes to detail_type, Score to detail_score and Time to
				    // detail_time.
				    listItemAdapter = new SimpleAdapter(ScoreDetailActivity.this,listItem,
							 R.layout.listview_detail_item,
							 new String[] {"Type","Score", "Time"},  
							 new int[] {R.id.detail_type,R.id.detail_score,R.id.detail_time}
							 );
				    listView.setAdapter(listItemAdapter);
				} else if (result.getMsg() != null) {
					ToastUtils.showMessage(ScoreDetailActivity.this, result.getMsg());
				}
			}
			
		});	
	}
	
	private void initView() {
		Log.i("listener", "initview");
		// Looks up the same id that injection already filled.
		listView = (ListView)findViewById(R.id.detail_listview);
		listItem = new ArrayList<HashMap<String,Object>>();

	    // user_id and token default to null and are only read when isLogined is true.
	    if (sp.getBoolean("isLogined", false)) {
			String user_id = sp.getString("user_id",
					null);
			String token = sp.getString("token", null);
			getData(user_id, token, _type);
		} else if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
		
	}
	
	@Override
	protected String initTitleCenterString() {
		return title;
	}

	@Override
	protected View initTitleRightButton() {
		return null;
	}

}

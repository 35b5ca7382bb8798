/*
 * Lists the logged-in user's prize records. onCreate shows the loading dialog pd, and init checks
 * the saved login flag in sp. getData posts userId and token through hu, parses the reply with
 * Gson into RecordJson, and binds each record's title and time into a SimpleAdapter. Tapping a row
 * opens JiangPingDetailActivity with that record's id. pd, sp and hu are not declared here and
 * come from the base class.
 */
package com.obrenia.yongpai.fansd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.fansd.activity.FansdToolClass.RecordData;
import com.obrenia.yongpai.fansd.activity.Json.RecordJson;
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

/**
 * 用于查看中奖纪录的页面
 */
public class ZhongJiangJILuActivity extends BaseActivity {
	
	@ViewInject(R.id.zjjl_listview)
	private ListView listView;							//显示抽奖的列表
	private String[] arr_re = {"北纬25°双满月送5源通用话费",
			"中海国社 天一广场美食劵",
			"地铁票兑换劵",
			"中海国社 天一广场美食劵",
			"地铁票兑换劵"};	//测试数据
	private String[] arr_ti = {"2015年11月10日","2015年11月11日","2015年11月12日","2015年11月13日","2015年11月14日"};
	@ViewInject(R.id.loading_tmp2)                      //当试图内容为空时显示的文字提示
	private TextView loadingText;
	/**
	 * Rows keyed "record" and "time", matching the from array given to the adapter; row order
	 * equals the order of record.getData().
	 */
	private ArrayList<HashMap<String,Object>> listItem;	//用于绑定数据的参数
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 输出日志
		Log.i("listener", "in activity");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhongjinagjilu);
		ViewUtils.inject(this);
		// pd is created before init so that both request callbacks and the logged-out path can
		// dismiss it.
		pd= new LoadingDialog(this);

		// The dialog is dismissed inside the request callbacks below, or in init when no request is sent.
		pd.show();
		init();
	}
	
	/**
	 * 加载初始数据，并显示
	 */
	private void init(){
		
		listItem = new ArrayList<HashMap<String, Object>>();
		//从服务器中获取数据
		if(sp.getBoolean("isLogined", false)){
			getData(sp.getString("user_id",""),sp.getString("token", ""));
		}else{
			if(pd !=null && pd.isShowing()) {pd.dismiss();}
		}

	}

	/**
	 * 向服务器发送请求（查询中奖记录）的方法
	 * @param userid 用户的id
	 * @param token 请求的标识证明
	 */
	private void getData(String userid,String token){
		RequestParams router =new RequestParams();
		router.addBodyParameter("userId",userid);
		router.addBodyParameter("token", token);
		hu.send(HttpRequest.HttpMethod.POST, "https://api.example/news/api/qianxinan/get_winning_record", router, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// 关闭加载对话框
				if(pd !=null && pd.isShowing()) {pd.dismiss();}
				Gson gson =new Gson();
				final RecordJson record=gson.fromJson(responseInfo.result,RecordJson.class);
				
				// Only ret 0 fills the list; any other ret shows msg as a toast when msg is
				// present and leaves the list and loading text unchanged.
				if(
						record.getRet()==0

						) {

					for (int i = 0; i < record.getData().size(); i++) {
						//将数据放入map集合
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("record", record.getData().get(i).getTitle());
						map.put("time", record.getData().get(i).getTime());
						listItem.add(map);
					}

					// Cleared even when the data list is empty, so an empty result shows a blank
					// screen.
					loadingText.setText("");
					SimpleAdapter simpleAdapter = new SimpleAdapter(
							ZhongJiangJILuActivity.this,
							listItem,
							R.layout.listview_record_item,
							new String[]{"record", "time"},
							new int[]{R.id.record_name, R.id.record_time});
					listView.setAdapter(simpleAdapter);

					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
												View view, int position, long id) {
							Intent intent = new Intent(ZhongJiangJILuActivity.this, JiangPingDetailActivity.class);
							// Works because rows were added in data order: tapping position 2
							// sends the id of record.getData().get(2), turned into a String by the
							// empty-string concatenation.
							intent.putExtra("id", "" + record.getData().get(position).getId());
							startActivity(intent);
						}

					});

				}else{
					if (record.getMsg()!=null){

						ToastUtils.showMessage(ZhongJiangJILuActivity.this,record.getMsg());
					}
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				// On a network failure the list is never built; only the toast and the dialog
				// dismissal happen.
				ToastUtils.showMessage(ZhongJiangJILuActivity.this,"网络连接错误");
				if(pd !=null && pd.isShowing()) {pd.dismiss();}
			}
		});
	}

	@Override
	protected String initTitleCenterString() {
		return "中奖纪录";
	}
	@Override
	protected View initTitleRightButton() {
		return null;
	}

}

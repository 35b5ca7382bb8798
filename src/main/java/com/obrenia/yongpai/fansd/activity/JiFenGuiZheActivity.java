/*
 * Shows the points rules table by posting an empty request to the rule service and parsing the
 * JSON reply with Gson into JiFenGuiZheJson. When ret is 0, each data entry becomes a row whose
 * type, score and daily cap are bound by a SimpleAdapter to three text views. A loading dialog
 * opens in onCreate, and either callback closes it.
 */
package com.obrenia.yongpai.fansd.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.google.gson.Gson;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.fansd.activity.Json.JiFenGuiZheJson;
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

public class JiFenGuiZheActivity extends BaseActivity {

    private String arr_type[] = {"邀请用户", "每日登陆", "阅读新闻", "分享新闻", "发表评论"};
    private String arr_how[] = {"100积分／位", "5积分", "1积分／篇", "2积分／篇", "1积分／次"};
    private String arr_max[] = {"+1000", "+5", "+10", "+10", "+10"};
    @ViewInject(R.id.jifenguizhe_listview)
    private ListView lv;
    private ArrayList<HashMap<String, Object>> listItem;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i("listener","in activity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jifenguizhe);
        ViewUtils.inject(this);
        // The dialog is created and shown before init starts the request, so both callbacks find a
        // dialog to dismiss.
        pd = new LoadingDialog(this);
        pd.show();
        init();
    }

    private void getData() {
        Log.i("Listener", "getData");
        RequestParams requestParams = new RequestParams();
        hu.send(HttpRequest.HttpMethod.POST,"http://service.example/news/api/qianxinan/score_rule", requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Dismissal is wrapped so that an exception from the dialog cannot stop the reply
                // from being parsed.
                try {
                    pd.dismiss();
                }catch (Exception e){
                    e.printStackTrace();
                }
                String json = responseInfo.result;
                JiFenGuiZheJson jiFenGuiZheJson = new Gson().fromJson(json,JiFenGuiZheJson.class);
                int code = jiFenGuiZheJson.getRet();
                Log.i("code",""+code);
                // Only ret 0 fills the list; any other code leaves the list empty and shows no
                // message.
                if (code == 0){
                    Log.i("listener","code == 0");
                    Log.i("listener","list size:"+jiFenGuiZheJson.getData().size());
                    // Keys type, how and max fill jfgz_1, jfgz_2 and jfgz_3 in that order; how
                    // holds the entry's score and max holds its dayscore.
                    for (int i=0;i<jiFenGuiZheJson.getData().size();i++){
                        HashMap<String,Object> temp = new HashMap<>();
                        temp.put("type",jiFenGuiZheJson.getData().get(i).getType());
                        temp.put("how",jiFenGuiZheJson.getData().get(i).getScore());
                        temp.put("max",jiFenGuiZheJson.getData().get(i).getDayscore());
                        listItem.add(temp);
                    }
                    SimpleAdapter listItemAdapter = new SimpleAdapter(JiFenGuiZheActivity.this,listItem,R.layout.listview_jifenguizhe_item,
                            new String[]{"type","how","max"},new int[]{R.id.jfgz_1,R.id.jfgz_2,R.id.jfgz_3});
                    lv.setAdapter(listItemAdapter);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                try
                {
                    pd.dismiss();
                }catch (Exception e1)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    private void init() {
        // listItem must exist before getData, because the success callback appends to it.
        listItem = new ArrayList<>();
        getData();
    }

    @Override
    protected String initTitleCenterString() {
        return "积分规则";
    }

    @Override
    protected View initTitleRightButton() {
        return null;
    }
}

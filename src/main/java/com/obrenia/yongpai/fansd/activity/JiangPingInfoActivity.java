/*
 * Lists prize entries for the int extra "id" by posting that id, a lastModify of "0" and the
 * stored token. When ret is 0, the reply's lastModify is saved to preferences and each entry
 * becomes a row holding its title and id. Tapping a row opens JiangPingDetailActivity with that
 * row's id. Any other ret shows the server message if there is one, and a network failure shows a
 * timeout toast. The loading dialog is shown before the request and closed in both callbacks.
 */
package com.obrenia.yongpai.fansd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.google.gson.Gson;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.fansd.activity.Json.JPMoreJson;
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
 * 显示奖品列表
 *
 */
public class JiangPingInfoActivity extends BaseActivity {
    private int id;
    @ViewInject(R.id.listview_jpinfop)
    private ListView lv;
    private ArrayList<HashMap<String,Object>> listItem;
    private SimpleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jpinfo);
        ViewUtils.inject(this);
        getID();
        init();
    }

    private void getID() {
        Intent intent = getIntent();
        // Without the extra, id is 0 and is still sent, as the string "0".
        id = intent.getIntExtra("id",0);
    }

    private void init() {
        listItem = new ArrayList<>();
        getData();
    }
    private void getData() {
        showLoadingDialog();
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("id",""+id);
        // Always "0" here; the value the reply returns is stored under moreWinLastModify but is
        // not read back in this class.
        requestParams.addBodyParameter("lastModify","0");
        requestParams.addBodyParameter("token",sp.getString("token",""));
        hu.send(HttpRequest.HttpMethod.POST,"http://service.example/news/api/qianxinan/get_more_winning", requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                shutupLoadingDialog();
                String json = responseInfo.result;
                JPMoreJson jpMoreJson = new Gson().fromJson(json,JPMoreJson.class);
                if (jpMoreJson.getRet()==0){
                    sp.put("moreWinLastModify",""+jpMoreJson.getLastModify());
                    for (int i=0;i<jpMoreJson.getData().size();i++){
                        HashMap<String, Object> temp = new HashMap<>();
                        temp.put("title",""+jpMoreJson.getData().get(i).getTitle());
                        // Ids are kept as strings, because JiangPingDetailActivity reads the extra
                        // with getStringExtra; an int extra would read as null there.
                        temp.put("id",""+jpMoreJson.getData().get(i).getId());
                        listItem.add(temp);
                    }
                    adapter = new SimpleAdapter(JiangPingInfoActivity.this,
                            listItem,R.layout.listview_jpmore_item,
                            new String[]{"title"},new int[]{R.id.jpm_title});
                    lv.setAdapter(adapter);
                    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent i = new Intent(JiangPingInfoActivity.this,JiangPingDetailActivity.class);
                            i.putExtra("id",""+listItem.get(position).get("id"));
                            startActivity(i);
                        }
                    });
                }else
                    if (jpMoreJson.getMsg()!=null){
                        ToastUtils.showMessage(JiangPingInfoActivity.this,jpMoreJson.getMsg());
                    }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                shutupLoadingDialog();
                ToastUtils.showMessage(JiangPingInfoActivity.this,"网络连接超时");
            }
        });
    }

    private void showLoadingDialog() {

        // Creates the dialog on first use, or closes one already showing, before showing it again.
        initLoadingDialog();
        pd.show();
    }
    private void initLoadingDialog() {
        if (pd == null) {
            pd = new LoadingDialog(this);
        } else if (pd.isShowing()) {
            pd.dismiss();
        }
    }

    /**
     * Null-safe close shared by the success and failure callbacks.
     */
    private void shutupLoadingDialog() {
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }
    @Override
    protected String initTitleCenterString() {
        return "奖品信息";
    }

    @Override
    protected View initTitleRightButton() {
        return null;
    }
}

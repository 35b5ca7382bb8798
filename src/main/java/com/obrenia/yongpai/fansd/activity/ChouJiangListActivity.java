/*
 * Shows a list of ChouJiang entries fetched by a POST to reward_list, which sends the stored
 * rewordListLastModify value. onCreate shows a LoadingDialog and calls initList. initList starts
 * the request and makes each row tap open ChouJiangActivity with that row's id. In the response
 * callback, ret 0 replaces the saved RewordList rows and fills the list from the response, and ret
 * 102 fills it from the saved rows. Any other ret shows the response msg, or a fixed fallback
 * text, as a toast. When exactly one entry arrives, ChouJiangActivity opens at once with request
 * code 101, and onActivityResult then finishes this screen too.
 */
package com.obrenia.yongpai.fansd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.google.gson.Gson;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.fansd.activity.FansdToolClass.CJListData;
import com.obrenia.yongpai.fansd.activity.Json.CJListJson;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChouJiangListActivity extends BaseActivity {
    /**
     * Bound by ViewUtils.inject in onCreate, so it is null until that call.
     */
    @ViewInject(R.id.listview_choujianglist)
    private ListView lv_choujianglist;

    /**
     * Backing rows for the adapter. Each map holds "title" (a String) and "id" (an Integer); the
     * click code casts "id" to Integer, so it must stay boxed.
     */
    private ArrayList<HashMap<String, Object>> listItem;
    /**
     * Entry count from the last response or from the saved rows; it is only compared to 1 to
     * decide whether to auto-open the entry.
     */
    private int size;

    /**
     * requestCode 或 resultCode 为 101 时关闭该界面
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The single-entry path below starts ChouJiangActivity with request code 101, so coming
        // back from it closes this list as well.
        if (resultCode == 101) {
            finish();
        } else if (requestCode == 101) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choujianglist);
        // Must follow setContentView so the injected ListView is found in the inflated layout.
        ViewUtils.inject(this);

        // Shown before the request starts; both onSuccess and onFailure dismiss it.
        pd = new LoadingDialog(this);
        pd.show();
        initList();
    }

    private void initList() {
        // Created before getData so the callback can append to it; the click listener reads the
        // same list, so a tap position indexes the matching row.
        listItem = new ArrayList<>();
        getData();
        lv_choujianglist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(ChouJiangListActivity.this, ChouJiangActivity.class);

                intent.putExtra("id", ((Integer) listItem.get(position).get("id")).intValue());
                startActivity(intent);

            }
        });
    }

    /**
     * 请求抽奖列表
     */
    private void getData() {
        RequestParams params = new RequestParams();
        // Sends "0" when nothing is stored. The value is replaced after a ret 0 reply with data,
        // and reset to "0" when a ret 102 reply finds no saved rows.
        params.addBodyParameter("lastModify", sp.getString("rewordListLastModify", "0"));
        Log.i("http", "http://news-api.example/news/api/region/reward_list");
        hu.send(HttpRequest.HttpMethod.POST,
                "http://news-api.example/news/api/region/reward_list", params, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }
                        Gson gson = new Gson();
                        CJListJson json = gson.fromJson(arg0.result, CJListJson.class);
                        int ret = json.getRet();
                        Log.i("fansd", "cjlist ret = " + ret);
                        // Only ret 0 and ret 102 fill the list; any other ret only shows a toast.
                        if (ret == 0) {
                            try {
                                // The saved rows are wiped before the new ones are written, so the
                                // table holds only the latest response. A DbException here is
                                // logged and saving still goes on.
                                db.createTableIfNotExist(RewordList.class);
                                db.deleteAll(RewordList.class);
                                db.configAllowTransaction(true);
                            } catch (DbException e1) {
                                e1.printStackTrace();
                            }
                            if (json.getData() != null) {
                                // Stored only when data is present, so a ret 0 reply without data
                                // keeps the previous value.
                                sp.put("rewordListLastModify", json.getLastModify() + "");
                                size = json.getData().size();
                                // Each entry is saved on its own; a failed save is logged and the
                                // loop moves on, so the table can hold fewer rows than the list
                                // shows.
                                for (int i = 0; i < json.getData().size(); i++) {
                                    RewordList list = new RewordList();
                                    list.setListid(json.getData().get(i).getId());
                                    list.setTitle(json.getData().get(i).getTitle() + "");
                                    try {
                                        db.save(list);
                                    } catch (DbException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // The display list is built from the response itself, so it does
                                // not depend on the saves succeeding.
                                for (int i = 0; i < json.getData().size(); i++) {
                                    HashMap<String, Object> map = new HashMap<>();
                                    map.put("title", json.getData().get(i).getTitle() + "");
                                    map.put("id", json.getData().get(i).getId());
                                    listItem.add(map);
                                }
                                // Each row shows only "title", mapped into cjlist_title; "id" is
                                // kept for the click handlers.
                                SimpleAdapter adapter = new SimpleAdapter(ChouJiangListActivity.this,
                                        listItem, R.layout.listview_cjlist_item,
                                        new String[]{"title"}, new int[]{
                                        R.id.cjlist_title});
                                lv_choujianglist.setAdapter(adapter);
                                // For example, a reply with one entry gives size 1 and opens
                                // ChouJiangActivity with that id; with two entries the list simply
                                // stays shown.
                                if (size == 1) {
                                    Intent intent = new Intent(ChouJiangListActivity.this, ChouJiangActivity.class);
                                    intent.putExtra("id", ((Integer) listItem.get(0).get("id")).intValue());

                                    startActivityForResult(intent, 101);
                                }
                            }
                        } else if (ret == 102) {
                            try {
                                List<RewordList> rs = db.findAll(RewordList.class);
                                // If there are no saved rows, the stored lastModify is reset to
                                // "0", so the next request sends "0" again.
                                if (rs != null) {
                                    size = rs.size();
                                    for (int i = 0; i < rs.size(); i++) {
                                        HashMap<String, Object> map = new HashMap<>();
                                        map.put("title", rs.get(i).getTitle());
                                        map.put("id", rs.get(i).getListid());
                                        listItem.add(map);
                                    }
                                    SimpleAdapter adapter = new SimpleAdapter(ChouJiangListActivity.this,
                                            listItem, R.layout.listview_cjlist_item,
                                            new String[]{"title"}, new int[]{
                                            R.id.cjlist_title});
                                    lv_choujianglist.setAdapter(adapter);
                                    if (size == 1) {
                                        Intent intent = new Intent(ChouJiangListActivity.this, ChouJiangActivity.class);
                                        intent.putExtra("id", (int) listItem.get(0).get("id"));

                                        startActivityForResult(intent, 101);
                                    }
                                } else
                                    sp.put("rewordListLastModify", "0");
                            } catch (DbException e3) {
                                e3.printStackTrace();
                            }
                        } else if (json.getMsg() != null)
                            ToastUtils.showMessage(ChouJiangListActivity.this, json.getMsg());
                        else
                            ToastUtils.showMessage(ChouJiangListActivity.this, "未知错误");
                    }

                    @Override
                    public void onFailure(HttpException arg0,
                                          String arg1) {
                        // A failed request only closes the dialog; the list stays empty and no
                        // message is shown.
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                });
    }


    @Override
    protected String initTitleCenterString() {
        // Header title passed to the base class.
        return "抽奖赢大礼";
    }

    @Override
    protected View initTitleRightButton() {
        return null;
    }

}

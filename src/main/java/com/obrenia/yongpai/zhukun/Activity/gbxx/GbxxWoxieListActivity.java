/*
 * Shows a paged list of GbWoxieList rows fetched by POST, then fills in each row's pinlun and
 * praise values from a second request. initView binds the adapter to listWoxie and asks for the
 * first page. Pull-to-refresh and load-more both go through sendRequestForWoxieList. An accepted
 * reply appends rows through saveWoxieData, which advances pageNo and asks sendRequestForWoxieInfo
 * for details of every row. listGeneration and replaceOnReply are shared between onRefresh and the
 * request callback, so a refresh can drop stale replies and swap the rows in place.
 */
package com.obrenia.yongpai.zhukun.Activity.gbxx;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.widget.XListView;
import com.obrenia.yongpai.zhukun.BeanJson.GbWoxieDetailJson;
import com.obrenia.yongpai.zhukun.BeanJson.GbWoxieListJson;
import com.obrenia.yongpai.zhukun.Model.GbWoxieList;
import com.obrenia.yongpai.zhukun.adapter.GbJiaoliuViewHolder;
import com.obrenia.yongpai.zhukun.adapter.GbwoxieAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GbxxWoxieListActivity extends BaseActivity implements XListView.IXListViewListener{

    private Context mContext;
    @ViewInject(R.id.xlv_woxie)
    private XListView mListView;
    /**
     * The adapter wraps listWoxie itself, so rows appear by changing that list and calling
     * notifyDataSetChanged.
     */
    private GbwoxieAdapter adapter;
    @ViewInject(R.id.lv_woxie)
    ListView lv_woxie;

    private ArrayList<GbWoxieList> listWoxie = new ArrayList<GbWoxieList>();

    /**
     * pageNo is the next page to request; saveWoxieData increments it after each accepted page.
     */
    private int pageSize = 20;
    private int pageNo = 1;
    // Bumped by each refresh so that list replies to requests sent before it are ignored.
    private int listGeneration = 0;
    // Set by a refresh; the next accepted list reply replaces the rows instead of appending.
    private boolean replaceOnReply = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_woxie_list);
        this.mContext = this;
        ViewUtils.inject(this);

        initView();
    }

    @Override
    protected String initTitleCenterString() {
        return "我思";
    }

    @Override
    protected View initTitleRightButton() {
        return null;
    }

    private void initView(){
        // The progress dialog stays up until the first list reply or failure arrives.
        pd.show();
        adapter = new GbwoxieAdapter(this, R.layout.item_gbxx_jiaoliu, listWoxie);
        mListView.setAdapter(adapter);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
        mListView.setRefreshTime(getTime());
        initData();
    }

    @Override
    public void onRefresh(){
        // Refresh reloads everything seen so far as one page. With pages 1 and 2 loaded, pageNo is
        // 3, so pageSize becomes 20 × 2 = 40 and pageNo becomes 1. pageSize is not set back, so
        // later load-more requests keep the larger size.
        int previousPageSize = pageSize;
        if(pageNo!=1){
            pageSize *= pageNo-1;
        }
        pageNo = 1;
        // The rows are replaced when the reply arrives instead of being appended to.
        listGeneration++;
        // Requests already in flight captured the old generation, so their replies return early.
        replaceOnReply = true;
        sendRequestForWoxieList();
    }

    @Override
    public void onLoadMore(){
        // Load-more keeps the current generation and pageNo, so its reply appends the next page.
        sendRequestForWoxieList();
    }

    private void onLoad(){
        // Both indicators are stopped because the same reply path serves refresh and load-more.
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(getTime());
    }

    private String getTime(){
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    private void initData(){
        // Clearing first means the initial page starts from an empty list.
        listWoxie.clear();
        sendRequestForWoxieList();
    }

    //请求网址
    private void sendRequestForWoxieList(){
        RequestParams params = new RequestParams();
        // Page size and number are sent as text body parameters.
        params.addBodyParameter("id","0030");
        params.addBodyParameter("pageSize",""+pageSize);
        params.addBodyParameter("pageNo",""+pageNo);
        // The generation at send time is captured here for comparison in the callback.
        final int generation = listGeneration;
        hu.send(HttpRequest.HttpMethod.POST, "http://www.nbstudy.gov.cn/it2/news.jsp", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // A dropped reply also skips dismissing the dialog and stopping the indicators.
                if(generation != listGeneration){
                    return;
                }
                if(pd != null){
                    pd.dismiss();
                }
                onLoad();
                Gson gson = new Gson();
                try{
                    GbWoxieListJson woxieListJson = gson.fromJson(responseInfo.result,GbWoxieListJson.class);
                    // pageNo still holds the requested page here, because it is only incremented
                    // in saveWoxieData. Reaching pageTotal turns off load-more, and this happens
                    // before ret is checked.
                    if(pageNo==woxieListJson.getPageTotal()){
                        mListView.setPullLoadEnable(false);
                    }
                    // A parse failure or a non-zero ret leaves the list untouched; exceptions are
                    // caught and printed.
                    if(Integer.parseInt(woxieListJson.getRet())==0){
                        // The flag is cleared only when a successful reply is accepted. After a
                        // failed refresh the flag stays set, so the next accepted reply still
                        // replaces the rows.
                        if(replaceOnReply){
                            listWoxie.clear();
                            replaceOnReply = false;
                        }
                        saveWoxieData(woxieListJson.getData());
                    }
                }catch (Exception e){e.printStackTrace();}
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if(pd != null){
                    pd.dismiss();
                }
                onLoad();
            }
        });
    }

    private void saveWoxieData(List<GbWoxieList> list){
        // The detail request covers all rows, not just the new page, so counts on older rows are
        // refreshed as well.
        listWoxie.addAll(list);
        sendRequestForWoxieInfo(getWoxieIds());
        adapter.notifyDataSetChanged();

        pageNo++;
    }

    /**
     * Joins every gid in list order with commas; for example, gids a, b and c give "a,b,c", and an
     * empty list gives "".
     */
    private String getWoxieIds(){
        StringBuilder ids = new StringBuilder();
        for(int i=0;i<listWoxie.size();i++){
            GbWoxieList woxieList = listWoxie.get(i);
            if(i==0){
                ids.append(woxieList.getGid());
            }else{
                ids.append(","+woxieList.getGid());
            }
        }
        return ids.toString();
    }

    private void sendRequestForWoxieInfo(String ids){
        RequestParams params = new RequestParams();
        params.addBodyParameter("writeids",ids);
        hu.send(HttpRequest.HttpMethod.POST, "http://api.newsapp.example/news/api/qianxinan/get_write_prais_pinlun", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                try{
                    GbWoxieDetailJson woxieInfoJson = gson.fromJson(responseInfo.result, GbWoxieDetailJson.class);
                    if(Integer.parseInt(woxieInfoJson.getRet())==0){
                        saveWoxieDetailInfo(woxieInfoJson.getData());
                    }
                }catch (Exception e){e.printStackTrace();}
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    private void saveWoxieDetailInfo(List<GbWoxieDetailJson.DetailInfo> detailList){
        // For each detail entry, a linear search finds the first row whose gid equals writeid; for
        // example, writeid b in rows [a, b, c] stops at j = 1. When there is no match, j ends
        // equal to the size and the entry is skipped. Where rows share a gid, only the first is
        // updated.
        for(int i=0;i<detailList.size();i++){
            int j = 0;
            for(;j<listWoxie.size() && !detailList.get(i).getWriteid().equals(listWoxie.get(j).getGid());j++){
            }
            if(j==listWoxie.size()){
                continue;
            }
            listWoxie.get(j).setPinlun(detailList.get(i).getPinlun());
            listWoxie.get(j).setPraise(detailList.get(i).getPraise());
        }
        adapter.notifyDataSetChanged();
    }

    private void setWoxieData(GbJiaoliuViewHolder viewHolder,GbWoxieList woxieList){
        // Concatenating with "" turns a null title or time into the text "null" instead of
        // throwing.
        viewHolder.getTv_title().setText(""+woxieList.getTitle());
        viewHolder.getTv_time().setText(""+woxieList.getArticletime());
    }
}

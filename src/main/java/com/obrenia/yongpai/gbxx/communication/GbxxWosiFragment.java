/*
 * Shows a paged list of 我要说 posts and then adds comment and praise data to each loaded post from a
 * second request. A page request carries a fixed id together with pageSize and pageNo. On success,
 * page 1 clears the list and the JSON is parsed; when ret is 0, saveWoxieData appends the items,
 * sends every loaded gid to the detail endpoint and advances pageNo. The detail reply is matched
 * back to the list by writeid and gid, and pinlun and praise are set in place. refreshView must
 * run first, since it creates the adapter that the callbacks notify and registers the broadcast
 * receiver that onDestroy removes.
 */
package com.obrenia.yongpai.gbxx.communication;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obrenia.yongpai.gbxx.BaseFragment;
import com.obrenia.yongpai.utils.UIHelper;
import com.obrenia.yongpai.widget.XListView;
import com.obrenia.yongpai.zhukun.Activity.gbxx.GbxxWoYaoXieActivity;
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
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pailian.qianxinan.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/*
* 我要说页面
* */
public class GbxxWosiFragment extends BaseFragment implements XListView.IXListViewListener
        ,View.OnClickListener
{
    @ViewInject(R.id.xlv_woxie)
    private XListView mListView;

    private Context mContext;
    private GbwoxieAdapter adapter;
    private ArrayList<GbWoxieList> listWoxie = new ArrayList<>();

    private int pageSize = 20;

    /**
     * Next page to request; it is reset to 1 by refreshData and onRefresh and advanced in
     * saveWoxieData only when a response has ret 0.
     */
    private int pageNo = 1;

    @ViewInject(R.id.tv_wosi)
    private TextView tv_wosi;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (container == null)
            return null;

        // Inflation and injection happen once, and later calls return the cached root view.
        if (mRootView == null) {
            mRootView =  inflater.inflate(R.layout.fragment_gbxx_wosi_list, container, false);
            ViewUtils.inject(this,mRootView);
        }
        return mRootView;
    }

    @Override
    public void refreshView() {
        // Created before any request completes, because every callback that changes listWoxie
        // notifies this adapter.
        adapter = new GbwoxieAdapter(getActivity(), R.layout.item_gbxx_jiaoliu, listWoxie);
        mListView.setAdapter(adapter);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
        UIHelper.setLastFreshTime(mListView.getmHeaderTime(),"wosi");
        tv_wosi .setOnClickListener(this);
        // the writing screen announces a new post with this broadcast; the list then reloads
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(refreshReceiver, new IntentFilter("gbxxwx.refresh"));
    }

    @Override
    public void refreshData() {
        pd.show();
        pageNo = 1;
        this.sendRequestForWoxieList();
    }

    @Override
    public void onRefresh() {
        pageNo = 1;
        UIHelper.setLastFreshTime(mListView.getmHeaderTime(),"wosi");
        this.sendRequestForWoxieList();
    }

    @Override
    public void onLoadMore() {
        // A failed response, or one whose ret is not 0, leaves pageNo unchanged, so the same page
        // is requested again.
        sendRequestForWoxieList();
    }

    /**
     * Only stops the header and footer animations and records the refresh time; the callbacks
     * dismiss pd themselves.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        UIHelper.saveLastFreshTime("wosi");
    }

    private String getTime()
    {
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
    }
    /**
     * 发送获取我要说请求*/
    private void sendRequestForWoxieList() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", "0030");
        params.addBodyParameter("pageSize", ""+pageSize);
        params.addBodyParameter("pageNo", ""+pageNo);
        hu.send(HttpRequest.HttpMethod.POST, "http://www.study.example/it2/news.jsp", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (pd!=null){pd.dismiss();}
                onLoad();
                // Notifying right after the clear makes old rows disappear even when the parsing
                // below fails.
                if (1==pageNo) {
                    listWoxie.clear();
                    adapter.notifyDataSetChanged();
                }
                Gson gson= new Gson();
                try {
                    GbWoxieListJson json=gson.fromJson(responseInfo.result,GbWoxieListJson.class);
                    // pageNo has not advanced yet at this point, so it is compared directly: with
                    // a pageTotal of 2, loading page 2 turns pull-up loading off.
                    if (pageNo==json.getPageTotal()){
                        mListView.setPullLoadEnable(false);
                    }
                    // When ret is not 0, or the JSON is malformed, nothing is appended and pageNo
                    // stays where it was.
                    if (Integer.parseInt(json.getRet())==0) {
                        saveWoxieData(json.getData());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (pd!=null){pd.dismiss();}
                onLoad();
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 保存我要说的数据*/
    private void saveWoxieData(List<GbWoxieList> list){
        listWoxie.addAll(list);
        // The id string covers every item in listWoxie, not only the new page, so each detail
        // reply also refreshes the counts of earlier pages.
        sendRequestForWoxieInfo(getWoxieIds());
        adapter.notifyDataSetChanged();
        // Advancing after the append makes the next onLoadMore ask for the following page.
        pageNo++;
    }

    /**
     * 拼接我要说的id*/
    private String getWoxieIds(){
        // Example: items with gids a, b and c produce "a,b,c", with no comma before the first id.
        StringBuilder sb = new StringBuilder();
        for (int i=0;i<listWoxie.size();i++) {
            GbWoxieList item = listWoxie.get(i);
            if(i==0){
                sb.append(item.getGid());
            }else {
                sb.append(","+item.getGid());
            }
        }
        return sb.toString();
    }

    /**
     * 发送获取我要说数据请求*/
    private void sendRequestForWoxieInfo(String ids) {
        RequestParams params = new RequestParams();
        // writeids carries the comma-separated gid list built by getWoxieIds.
        params.addBodyParameter("writeids", ids);
        hu.send(HttpRequest.HttpMethod.POST, "http://api.example/news/api/qianxinan/get_write_prais_pinlun" , params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson= new Gson();
                try {
                    GbWoxieDetailJson json=gson.fromJson(responseInfo.result,GbWoxieDetailJson.class);
                    if (Integer.parseInt(json.getRet())==0) {
                        saveWoxieDetailInfo(json.getData());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A failed detail request leaves pinlun and praise as they were, and the list still
            // shows the page data.
            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     * 保存我要说数据*/
    private void saveWoxieDetailInfo(List<GbWoxieDetailJson.DetailInfo> list) {
        // For each detail entry, a linear scan finds the first list item whose gid equals its
        // writeid. Entries with no match are skipped, and when gids repeat only the first item is
        // updated.
        for (int i=0;i<list.size();i++){
            int j = 0;
            while(j<listWoxie.size() && !list.get(i).getWriteid().equals(listWoxie.get(j).getGid()))
            {
                j++;
            }
            if (j<listWoxie.size()) {
                listWoxie.get(j).setPinlun(list.get(i).getPinlun());
                listWoxie.get(j).setPraise(list.get(i).getPraise());
            }
        }
        // A single notify after all the matches redraws every updated count at once.
        adapter.notifyDataSetChanged();
    }

    private void setWoxieData(GbJiaoliuViewHolder holder,GbWoxieList item){
        // Concatenating with an empty string turns a null title or time into the text "null"
        // instead of throwing.
        holder.getTv_title().setText(""+item.getTitle());
        holder.getTv_time().setText(""+item.getArticletime());
    }

    @Override
    @OnClick({ R.id.tv_wosi })
    public void onClick(View v) {
        switch (v.getId()) {
            //我要说
            case R.id.tv_wosi:
                // Opens the writing screen; the list reloads when that screen sends the refresh
                // broadcast.
                startActivity(new Intent(getActivity(), GbxxWoYaoXieActivity.class));
                break;
            default:
                break;
        }

    }

    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onRefresh();
        }
    };

    @Override
    public void onDestroy() {
        // Removes the receiver that refreshView registered on the same LocalBroadcastManager.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }
}

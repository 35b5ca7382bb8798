/*
 * Shows a paged list of recommendations in a pull-to-refresh XListView and opens the
 * recommendation-writing screen from a button. refreshData and onRefresh reset pageNo to 1 and
 * post a page request, while onLoadMore posts it with the current pageNo. On success, the callback
 * clears the list for page 1, advances pageNo, parses the JSON and appends the data before
 * notifying the adapter. refreshView must run before any request completes, because it creates the
 * adapter that the callbacks notify. It also registers the broadcast receiver that onDestroy
 * removes.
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
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.gbxx.BaseFragment;
import com.obrenia.yongpai.utils.UIHelper;
import com.obrenia.yongpai.widget.XListView;
import com.obrenia.yongpai.zhukun.Activity.gbxx.GbxxWoYaoTuiJianActivity;
import com.obrenia.yongpai.zhukun.BeanJson.NewBaseJson;
import com.obrenia.yongpai.zhukun.Model.GbRecommentList;
import com.obrenia.yongpai.zhukun.adapter.GbwojianAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.List;

/*
* 我要建议页面
* */
public class GbxxWojianListFragment extends BaseFragment implements XListView.IXListViewListener
        ,View.OnClickListener
{

    private Context mContext;

    private GbwojianAdapter adapter;
    /**
     * Backs the adapter and is cleared and refilled in place, so the adapter keeps seeing the same
     * list object.
     */
    private ArrayList<GbRecommentList> listWojian = new ArrayList<>();

    /**
     * Next page to request; it is reset to 1 by refreshData and onRefresh and incremented once for
     * each successful response.
     */
    protected int pageNo = 1; // 列表当前分页
    protected int pageSize = 20; // 列表每页显示的条数

    /*******************    view的Id   ***********************/
    @ViewInject(R.id.xlv_wojian)
    XListView mListView;
    @ViewInject(R.id.tv_wojian)
    private TextView tv_wojian;
    /***********************************************************/
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (container == null)
            return null;

        // The root view is inflated and injected only once, and later calls reuse the cached
        // mRootView so the injected fields stay bound to it.
        if (mRootView == null) {
            mRootView =  inflater.inflate(R.layout.fragment_gbxx_wojian_list, container, false);
            ViewUtils.inject(this,mRootView);
        }
        return mRootView;
    }

    @Override
    public void refreshView() {
        // Both request callbacks call notifyDataSetChanged on this adapter, so it has to exist
        // before the first response arrives.
        adapter = new GbwojianAdapter(getActivity(), R.layout.item_gbxx_jiaoliu, listWojian);
        mListView.setAdapter(adapter);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
        UIHelper.setLastFreshTime(mListView.getmHeaderTime(),"wojian");
        tv_wojian .setOnClickListener(this);
        // the writing screen announces a new post with this broadcast; the list then reloads
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(refreshReceiver, new IntentFilter("gbxxwj.refresh"));
    }

    @Override
    public void refreshData() {
        // The progress dialog is dismissed in onLoad, which both the success and failure callbacks
        // call.
        pd.show();
        pageNo = 1;
        this.sendRequestForWojianList();
    }

    @Override
    public void onRefresh()
    {
        pageNo = 1;
        UIHelper.setLastFreshTime(mListView.getmHeaderTime(),"wojian");
        this.sendRequestForWojianList();
    }

    @Override
    public void onLoadMore()
    {
        // Reuses the current pageNo, which the last successful response already advanced to the
        // next page.
        sendRequestForWojianList();
    }

    protected void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        UIHelper.saveLastFreshTime("wojian");
        if(pd!=null&&pd.isShowing()){
            pd.dismiss();
        }
    }

    /**
     * 发送获取我要建议请求*/
    protected void sendRequestForWojianList() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("pageNo", ""+pageNo);
        params.addBodyParameter("pageSize", ""+pageSize);
        hu.send(HttpRequest.HttpMethod.POST, "http://api.example/news/api/qianxinan/get_recommend_list", params, new RequestCallBack<String>()
        {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Clearing only on page 1 makes a refresh replace the list, while load-more
                // appends to it.
                if (1==pageNo)
                    listWojian.clear();

                // pageNo is advanced before the page-total check below, so that check compares
                // against the page just loaded (pageNo - 1).
                pageNo++;
                onLoad();
                Gson gson= new Gson();
                try {
                    NewBaseJson<List<GbRecommentList>> json=gson.fromJson(
                              responseInfo.result,
                              new TypeToken<NewBaseJson<List<GbRecommentList>>>(){}.getType());
                    // Example: with a pageTotal of 3, loading page 3 moves pageNo to 4; 4 - 1
                    // equals 3, so pull-up loading is switched off.
                    if (json.getPageTotal()==pageNo-1){
                        mListView.setPullLoadEnable(false);
                    }
                    // Data is appended only when ret parses to 0. A non-numeric ret or malformed
                    // JSON throws and is caught below, which leaves the list unchanged apart from
                    // a page-1 clear.
                    if (Integer.parseInt(json.getRet())==0) {
                        listWojian.addAll(json.getData());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs even after a parse failure, so a page-1 clear still reaches the screen.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // pageNo is left unchanged here, so the next load-more asks for the same page
                // again.
                onLoad();
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    @OnClick({ R.id.tv_wojian })
    public void onClick(View v) {
        switch (v.getId()) {
            //我要建议
            case R.id.tv_wojian:
                startActivity(new Intent(getActivity(), GbxxWoYaoTuiJianActivity.class));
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

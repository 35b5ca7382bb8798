/*
 * Shows a paged list of reading items fetched from a news API by POST, and opens a detail screen
 * when a row is tapped. refreshView wires the XListView, the adapter and this fragment as the pull
 * listener. refreshData, onRefresh and onLoadMore all go through sendRequestForData, whose
 * callback parses the response and adds rows through saveData. pageNo, pageSize and is_refresh are
 * shared between the pull handlers and that callback: pageNo advances only after a page is saved,
 * and is_refresh makes the next saved page replace the list instead of extending it.
 */
package com.obrenia.yongpai.gbxx.study;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.obrenia.yongpai.gbxx.BaseFragment;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.UIHelper;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.widget.XListView;
import com.obrenia.yongpai.zhukun.Activity.gbxx.GbxxReadDetailActivity;
import com.obrenia.yongpai.zhukun.BeanJson.GbReadListJson;
import com.obrenia.yongpai.zhukun.Model.GbRead;
import com.obrenia.yongpai.zhukun.adapter.GbReadAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.List;

public class GbxxReadListFragment extends BaseFragment implements XListView.IXListViewListener {

    /**
     * Kept across onCreateView calls, so the layout is inflated and injected once and the same
     * view is returned afterwards.
     */
    protected View mRootView;

    private XListView mListView;

    /**
     * The same list object is handed to the adapter in refreshView; saveData changes it in place
     * and then notifies the adapter.
     */
    private List<GbRead> gbReadList = new ArrayList<>();

    private GbReadAdapter adapter;

    private int pageSize = 20;
    /**
     * 1-based number of the next page to request.
     */
    private int pageNo = 1;

    /**
     * Set by onRefresh and consumed by the first saveData call after it.
     */
    private boolean is_refresh = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (container == null) {
            // We've been dettached from our parent.
            return null;
        }
        if (mRootView == null) {
            // attachToRoot is false because the fragment manager adds the returned view to
            // container itself.
            mRootView = inflater.inflate(R.layout.activity_gbxx_iread_list, container, false);
            ViewUtils.inject(this, mRootView);
        }

        return mRootView;
    }

    //View初始化
    @Override
    public void refreshView() {
        //显示ListView
        mListView = (XListView) mRootView.findViewById(R.id.xlv_iread);
        //初始化适配器
        adapter = new GbReadAdapter(getActivity(), R.layout.item_gbxx_iread, gbReadList);
        //监听ListView单击
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // position 0 is the list header, data items start at 1
                if (gbReadList != null && position > 0 && gbReadList.size() >= position) {
                    // The check above keeps position - 1 in range: with 20 rows, position 20 reads
                    // index 19 and position 21 is ignored.
                    GbRead read = gbReadList.get(position - 1);
                    //跳转
                    GbxxReadDetailActivity.actionStart(getActivity(), read);
                }
            }
        });
        //设置适配器
        mListView.setAdapter(adapter);
        //允许刷新
        mListView.setPullRefreshEnable(true);
        //设置刷新时间
        UIHelper.setLastFreshTime(mListView.getmHeaderTime(), "wodu");
        //设置listener
        mListView.setXListViewListener(this);
    }

    //数据加载方法
    @Override
    public void refreshData() {

        // pd is dismissed in every branch of sendRequestForData: success, failure or no network.
        pd.show();

        //发送请求并加载数据
        sendRequestForData();

    }

    //下拉刷新
    @Override
    public void onRefresh() {
        int tmp = pageSize;
        // After pages 1 to 3 of 20 items are loaded, pageNo is 4, so pageSize becomes 20 * (4 - 1)
        // = 60 and the single refresh request for page 1 covers all 60 rows already shown.
        if (pageNo != 1) {
            pageSize = pageSize * (pageNo - 1);
        }

        pageNo = 1;
        is_refresh = true;

        UIHelper.setLastFreshTime(mListView.getmHeaderTime(), "wodu");
        sendRequestForData();
    }

    @Override
    public void onLoadMore() {
        // pageNo already points past the last saved page, so this asks for the next one.
        sendRequestForData();
    }

    /**
     * Stops both indicators, whichever one started the request, and stores the time under the same
     * "wodu" key that refreshView and onRefresh read.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        UIHelper.saveLastFreshTime("wodu");
    }

    //加载数据
    private void sendRequestForData() {
        // Without a connection no request is sent and pageNo stays as it is.
        if (YongpaiUtils.isNetworkConnected(getActivity())) {
            //加参数
            RequestParams param = new RequestParams();

            param.addBodyParameter("pageNo", pageNo + "");
            param.addBodyParameter("pageSize", pageSize + "");

            //使用xutils取得json
            hu.send(HttpRequest.HttpMethod.POST, "http://api.news.example/news/api/get_read_news_list", param, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                    if (pd != null)
                        pd.dismiss();

                    onLoad();

                    String json = stringResponseInfo.result; // 返回的json结果

                    Gson gson = new Gson();

                    // A null parse result, a non-numeric ret or any other exception in this block
                    // ends in the toast; pd and the indicators were already reset above.
                    try {

                        GbReadListJson _json = gson.fromJson(json, GbReadListJson.class);

                        // pageNo has not been advanced yet, so this compares the page just
                        // received: with pageTotal 3 and pageNo 3, pulling up stops loading more.
                        if (_json.getPageTotal() == pageNo) {
                            mListView.setPullLoadEnable(false);
                        } else {
                            mListView.setPullLoadEnable(true);
                        }

                        // Integer division groups codes by hundreds: ret 0 to 99 give 0 and the
                        // page is saved, while 200 or 404 give 2 or 4 and fall to default, leaving
                        // the rows and pageNo unchanged.
                        switch (Integer.parseInt(_json.getRet()) / 100) {
                            case 0:
                                saveData(_json.getData());
                                // Advanced only after a save, so a rejected or failed response
                                // asks for the same page next time.
                                pageNo++;
                                break;

                            default:
                                break;
                        }

                    } catch (Exception e) {
                        ToastUtils.showMessage(getActivity(), "数据解析异常，请稍后重试");
                    }


                }

                @Override
                public void onFailure(HttpException e, String s) {
                    if (pd != null)
                        pd.dismiss();

                    onLoad();

                }
            });
        } else {
            if (pd != null)
                pd.dismiss();

            onLoad();

            ToastUtils.showMessage(getActivity(), "网络连接异常，请重新检查");
        }
    }

    //保存数据
    private void saveData(List<GbRead> list) {

        // Clearing here instead of in onRefresh keeps the old rows on screen until the new page
        // arrives.
        if (is_refresh) {
            gbReadList.clear();
            is_refresh = false;
        }

        gbReadList.addAll(list);

        adapter.notifyDataSetChanged();
    }
}

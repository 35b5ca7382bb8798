/*
 * Shows a paged, pull-to-refresh list of read news items and opens the detail screen for a tapped
 * item. initView wires the XListView and adapter over the shared gbReadList and then asks
 * sendRequestForData for the first page; onRefresh and onLoadMore call the same method. Each
 * successful response goes through saveData, which clears the list only when is_refresh was set,
 * then appends and notifies the adapter. pageNo advances only on a success code, so a failed or
 * rejected request asks for the same page next time.
 */
package com.obrenia.yongpai.zhukun.Activity.gbxx;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.widget.XListView;
import com.obrenia.yongpai.zhukun.BeanJson.GbReadListJson;
import com.obrenia.yongpai.zhukun.Model.GbRead;
import com.obrenia.yongpai.zhukun.adapter.GbReadAdapter;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pailian.qianxinan.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 我读 列表<br/>
 */
public class GbxxReadListActivity extends BaseActivity implements XListView.IXListViewListener{
    /**
     * Backing list shared with the adapter; it is changed in place and the adapter notified, never
     * replaced.
     */
    private List<GbRead> gbReadList = new ArrayList<GbRead>();
    private GbReadAdapter adapter;
    private int pageSize = 20;
    /**
     * Next page to request, starting at 1 and incremented after each successful page.
     */
    private int pageNo = 1;
    /**
     * Set by onRefresh so the next saveData clears old rows before appending; saveData resets it.
     */
    private boolean is_refresh = false;
    private XListView mListView;
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gbxx_iread_list);
        ViewUtils.inject(this);
        // hu and pd come from BaseActivity; the client is built here with an 8000 ms timeout and
        // the app user agent before initView sends the first request.
        hu = new HttpUtils(8000, YongpaiUtils.getUserAgent(this));
        initView();
    }
    private void initView() {
        // The progress dialog stays up until the first response or failure dismisses it.
        pd.show();
        mListView = (XListView) findViewById(R.id.xlv_iread);
        adapter = new GbReadAdapter(this, R.layout.item_gbxx_iread, gbReadList);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 是列表头部，数据项从 1 开始
                if (gbReadList != null && position > 0 && gbReadList.size() >= position) {
                    // The guard also skips the load-more footer: with 20 items, position 21 fails
                    // size() >= position.
                    GbRead gbRead = gbReadList.get(position - 1);
                    GbxxReadDetailActivity.actionStart(GbxxReadListActivity.this, gbRead);
                }
            }
        });
        mListView.setAdapter(adapter);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
        mListView.setRefreshTime(getTime());

        sendRequestForData();
    }

    @Override
    public void onRefresh() {
        // Refresh reloads everything shown so far in one page: after two pages (pageNo 3) pageSize
        // becomes 20 * 2 = 40, and it keeps that size for later loads.
        pageSize = pageNo == 1 ? pageSize : pageSize * (pageNo - 1);
        pageNo = 1;
        is_refresh = true;
        sendRequestForData();
    }

    @Override
    public void onLoadMore() {
        sendRequestForData();
    }
    /**
     * Stops whichever of the refresh or load-more animations is running and updates the shown
     * refresh time; every response path calls it.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(getTime());
    }
    private String getTime() {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        return format.format(new Date());
    }

    private void sendRequestForData() {
        // Without a network no request is sent, but the dialog and list animations are still
        // stopped so the list does not stay in a loading state.
        if (YongpaiUtils.isNetworkConnected(this)) {
            RequestParams params = new RequestParams();
            params.addBodyParameter("pageNo", pageNo + "");
            params.addBodyParameter("pageSize", pageSize + "");

            hu.send(HttpRequest.HttpMethod.POST, "http://api.newsapp.example/news/api/qianxinan/get_read_news_list", params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    if (pd != null) pd.dismiss();
                    onLoad();
                    Gson gson = new Gson();
                    // Any parse exception, including a non-numeric ret, is caught here and leaves
                    // the list and pageNo unchanged.
                    try {
                        GbReadListJson json = gson.fromJson(responseInfo.result, GbReadListJson.class);
                        int pageTotal = json.getPageTotal();
                        // Checked before pageNo++ below, so it matches the response for the last
                        // page: with pageTotal 3, load-more is turned off when page 3 arrives.
                        if (pageTotal == pageNo) { // 最后一页
                            mListView.setPullLoadEnable(false);
                        }
                        int ret = Integer.parseInt(json.getRet());
                        String msg = json.getMsg();
                        // Codes are grouped by hundreds: 0 to 99 count as success; any other code
                        // leaves the list and pageNo unchanged.
                        switch (ret / 100) {
                            case 0: // 成功，刷新数据
                                {
                                    List<GbRead> data = json.getData();
                                    saveData(data);
                                    pageNo++;
                                }
                                break;
                            case 1:
                                break;

                            default:
                                break;
                        }
                    } catch (Exception e) {
                    }
                }
                @Override
                public void onFailure(HttpException error, String msg) {
                    if (pd != null) pd.dismiss();
                    onLoad();
                }
            });
        } else {
            if (pd != null) pd.dismiss();
            onLoad();
            ToastUtils.showMessage(this, "网络连接异常，请重新检查");
        }
    }

    private void saveData(List<GbRead> data) {
        if (is_refresh) {
            gbReadList.clear();
            is_refresh = false;
        }
        gbReadList.addAll(data);
        adapter.notifyDataSetChanged();
    }
    @Override
    protected String initTitleCenterString() {
        return "我读";
    }
    @Override
    protected View initTitleRightButton() {
        return null;
    }
}

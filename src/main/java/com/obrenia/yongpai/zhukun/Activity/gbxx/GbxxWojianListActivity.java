/*
 * Shows a paged list of recommendations in an XListView that supports pull-to-refresh and
 * load-more. pageNo holds the next page to ask for: each successful response appends its items and
 * advances pageNo, and load-more just repeats the request. Refresh clears the list, returns to
 * page 1 and enlarges pageSize so one request covers the pages already loaded. The loading dialog
 * pd and the HTTP client hu come from BaseActivity.
 */
package com.obrenia.yongpai.zhukun.Activity.gbxx;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.widget.XListView;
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
import com.pailian.qianxinan.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GbxxWojianListActivity extends BaseActivity implements XListView.IXListViewListener {
    private ArrayList<GbRecommentList> listWojian = new ArrayList<>();
    private GbwojianAdapter adapter;
    /**
     * The next page to request; it advances only in saveWojianData, so a failed request repeats
     * the same page.
     */
    protected int pageNo = 1;
    /**
     * Items per request; onRefresh may enlarge it and nothing here sets it back.
     */
    protected int pageSize = 20;
    private Context mContext;
    @ViewInject(R.id.lv_wojian)
    ListView lv_wojian;
    @ViewInject(R.id.xlv_wojian)
    XListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wojian_list);
        mContext = this;
        ViewUtils.inject(this);
        initView();
    }

    private void initView() {
        mListView = (XListView) findViewById(R.id.xlv_wojian);
        // The dialog is shown before the first request and dismissed in both callbacks.
        pd.show();
        initData();
        // Created after initData has started the request, which is why initData checks adapter for
        // null.
        adapter = new GbwojianAdapter(this, R.layout.item_gbxx_jiaoliu, listWojian);
        mListView.setAdapter(adapter);

        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
        mListView.setRefreshTime(getTime());

    }

    @Override
    public void onRefresh() {
        // Example: after two pages of 20, pageNo is 3, so pageSize becomes 40 and page 1 with 40
        // items reloads everything shown so far.
        int previousPageSize = pageSize;
        if (pageNo != 1) {
            pageSize = pageSize * (pageNo - 1);
        }
        pageNo = 1;
        initData();

    }

    private void initData() {
        // The list is emptied and the view notified before the request, so stale rows are not
        // shown during a refresh.
        listWojian.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        sendRequestForWojianList();
    }

    @Override
    public void onLoadMore() {
        sendRequestForWojianList();
    }

    protected void onLoad() {
        // Stops whichever indicator is running and records the refresh time.
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(getTime());
    }

    private String getTime() {
        // Label for the pull-to-refresh header, such as "03-15 14:30".
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA)
                .format(new Date());
    }


    protected void sendRequestForWojianList() {

        RequestParams params = new RequestParams();
        params.addBodyParameter("pageNo", "" + pageNo);
        params.addBodyParameter("pageSize", "" + pageSize);

        String url = "http://service.example/news/api/qianxinan/get_recommend_list";
        hu.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (pd != null) {
                            pd.dismiss();
                        }
                        onLoad();
                        Gson json = new Gson();
                        try {
                            NewBaseJson<List<GbRecommentList>> listData = json.fromJson(responseInfo.result,
                                    new TypeToken<NewBaseJson<List<GbRecommentList>>>() {
                                    }.getType());
                            // Compared before pageNo advances, so this is the page just requested;
                            // a total of 3 with pageNo 3 turns off load-more.
                            if (listData.getPageTotal() == pageNo) {
                                mListView.setPullLoadEnable(false);
                            }
                            // Only a ret of exactly 0 appends data; a parse failure is caught and
                            // only logged.
                            if (Integer.parseInt(listData.getRet()) == 0) {
                                saveWojianData(listData.getData());
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onFailure(HttpException e, String msg) {
                        if (pd != null) {
                            pd.dismiss();
                        }
                        onLoad();
                    }
                });
    }

    protected void saveWojianData(List<GbRecommentList> data) {

        // Appends rather than replaces, so a refresh depends on initData having cleared the list
        // first.
        listWojian.addAll(data);
        adapter.notifyDataSetChanged();
        pageNo++;
    }

    @Override
    protected String initTitleCenterString() {
        return "我荐";
    }

    @Override
    protected View initTitleRightButton() {
        return null;
    }


}

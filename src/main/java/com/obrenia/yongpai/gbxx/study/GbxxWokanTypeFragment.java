/*
 * Shows a grid of directory entries fetched with a POST request, and opens GbxxWokanListActivity
 * for a tapped entry with its name as "title" and its numeric id as "columnId". refreshView must
 * run before refreshData, onRefresh or onLoadMore, because the response handler clears and fills
 * the mitems list and notifies the adapter that refreshView creates. pageNo decides only whether a
 * response replaces the list (page 1) or is appended to it.
 */
package com.obrenia.yongpai.gbxx.study;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.Gson;
import com.obrenia.yongpai.fansd.activity.Json.DirectoryBean;
import com.obrenia.yongpai.fansd.activity.Json.DirectoryJson;
import com.obrenia.yongpai.gbxx.BaseFragment;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.widget.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class GbxxWokanTypeFragment extends BaseFragment implements XListView.IXListViewListener {
    @ViewInject(R.id.gv)
    private GridView gv;

    private List<DirectoryBean> mitems;
    private GbxxWokanTypeAdapter adapter;
    private final int PAGESIZE = 10;
    private int pageNo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With no container, no view is created. Otherwise an already inflated root view is
        // returned again, so the layout is inflated and its fields injected only once.
        if (container == null) {
            return null;
        }
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_gbxx_wokan_list, container, false);
            ViewUtils.inject(this, mRootView);
        }
        return mRootView;
    }

    @Override
    public void refreshView() {
        mitems = new ArrayList<>();
        adapter = new GbxxWokanTypeAdapter(getActivity(), mitems);
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position is checked against the current list size, so a tap at an index past
                // the end (for example 10 with 10 items) does nothing.
                if (i <= mitems.size() - 1) {
                    DirectoryBean item = mitems.get(i);
                    if (item != null) {
                        Intent intent = new Intent(getActivity(), GbxxWokanListActivity.class);
                        intent.putExtra("title", item.getDirectoryName());
                        // The directory id is a string. "12" gives columnId 12, while a
                        // non-numeric id ends the handler without starting the activity.
                        try {
                            intent.putExtra("columnId", Integer.valueOf(item.getDirectoryId()));
                        } catch (NumberFormatException e) {
                            return;
                        }
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public void refreshData() {
        pd.show();
        pageNo = 1;
        getData(PAGESIZE, pageNo);
    }

    private void getData(int pagesize, final int pageNo) {
        RequestParams params = new RequestParams();
        hu.send(HttpRequest.HttpMethod.POST, "http://api.example/it2/GET_DIRECTORY.jsp", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (pd != null && pd.isShowing()) pd.dismiss();
                // Page 1 empties the list before parsing, so a refresh replaces the entries. Later
                // pages keep them and append.
                if (1 == pageNo) {
                    mitems.clear();
                }
                try {
                    DirectoryJson json = new Gson().fromJson(responseInfo.result, DirectoryJson.class);
                    // A ret of "0" appends the entries. Any other number only shows the server
                    // message when it is non-empty. A non-numeric ret or a malformed body throws
                    // into the catch, which shows the exception message.
                    if (Integer.parseInt(json.getRet()) == 0) {
                        mitems.addAll(json.getData());
                        adapter.notifyDataSetChanged();
                    } else {
                        if (!StringUtils.isEmpty(json.getMsg())) {
                            ToastUtils.showMessage(getActivity(), json.getMsg());
                        }
                    }
                } catch (Exception e) {
                    ToastUtils.showMessage(getActivity(), e.getMessage());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (pd != null && pd.isShowing()) pd.dismiss();
            }
        });
    }

    @Override
    public void onRefresh() {
        pageNo = 1;
        getData(PAGESIZE, pageNo);
    }

    @Override
    public void onLoadMore() {
        // Raising pageNo makes the next response append to the list instead of clearing it.
        ++pageNo;
        getData(PAGESIZE, pageNo);
    }
}

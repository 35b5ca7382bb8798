/*
 * Shows an endless list of job positions, loading them one page at a time. initData resets paging
 * and hands detailList to a JobQueryListAdapter, then getGanweiList fetches page index on a
 * background thread and posts the reply to mHandler, which appends it to detailList. Further pages
 * come from the adapter calling Toloadmore, which fetches only while no request is running and no
 * failure has occurred.
 */
package com.obrenia.yongpai.JobPart.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obrenia.yongpai.JobPart.Apis.ActionCallBackListener;
import com.obrenia.yongpai.JobPart.Apis.JobApis;
import com.obrenia.yongpai.JobPart.adapter.JobQueryListAdapter;
import com.obrenia.yongpai.JobPart.bean.GanweiDetailBean;
import com.obrenia.yongpai.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.List;

public class Queryfragment4 extends JobBaseFragment implements JobQueryListAdapter.OnLastPositonListener{
    /**岗位列表获取成功*/
    public static final int ADD_GANGWEI = 101;
    /**
     * Posted by the failure callback with the error text in obj.
     */
    public static final int ADD_FAIL = 102;
    @ViewInject(R.id.lv_job_no_limit)
    private ListView lv_query;

    JobQueryListAdapter adapter;
    List<GanweiDetailBean> detailList = new ArrayList<GanweiDetailBean>();
    /**
     * Page number to request next; starts at 1.
     */
    private int index = 1;
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Every reply, success or failure, ends the running request: pd is dismissed if set
            // and isLoading is cleared so Toloadmore may fetch again.
            if (pd != null){
                pd.dismiss();
            }
            isLoading = false;
            switch (msg.what){
                case ADD_GANGWEI:
                    List<GanweiDetailBean> datas = (List<GanweiDetailBean>)msg.obj;
                    showGanweiData(datas);
                    break;
                case ADD_FAIL:
                    ToastUtils.showMessage(activity, msg.obj.toString());
                    break;
                default :
                    break;
            }
        }
    };
    private boolean hasLoadAll = false;
    /** True while a page request is running; only read and cleared on the main thread. */
    private boolean isLoading = false;

    /**
     * Appends to the same list object handed to the adapter in initData, so notifying the adapter
     * is enough to show the new rows. An empty page adds nothing but index has still advanced, so
     * the next Toloadmore asks for the following page.
     */
    private void showGanweiData(List<GanweiDetailBean> data) {
        detailList.addAll(data);
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (container == null){
            return null;
        }
        LinearLayout ll = (LinearLayout)inflater.inflate(R.layout.fragment_job_no_limit, container, false);
        ViewUtils.inject(this, ll);
        initData();
        return ll;
    }
    /**
     * Resets paging so the first request asks for page 1 into an empty list.
     */
    private void initData() {
        detailList.clear();
        index = 1;
        hasLoadAll = false;
        adapter = new JobQueryListAdapter(activity, R.layout.item_query_list, detailList);
        adapter.setmListener(this);
        lv_query.setAdapter(adapter);
        getGanweiList();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void getGanweiList() {
        // Set before the thread starts, so a second Toloadmore arriving before the reply cannot
        // start a duplicate request for the same page.
        isLoading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                apis.getGanweiList(JobApis.QUERY_TYPE.ZZ, null, index, new ActionCallBackListener<List<GanweiDetailBean>>() {
                    @Override
                    public void onSuccess(List<GanweiDetailBean> data) {
                        // The page number only advances after a successful response. It is
                        // incremented on the request thread, before the message is posted.
                        index++;
                        Message msg = new Message();
                        msg.what = ADD_GANGWEI;
                        msg.obj = data;
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void onFailure(int errorEvent, String message) {
                        Message msg = new Message();
                        msg.what = ADD_FAIL;
                        msg.obj = message;
                        mHandler.sendMessage(msg);
                        // Any failure stops all further paging until initData resets index and
                        // this flag.
                        hasLoadAll = true;
                    }
                });
            }
        }).start();
    }

    @Override
    public void Toloadmore() {
        if (!hasLoadAll && !isLoading){
            getGanweiList();
        }
    }

    private void initView() {
    }

    @Override
    public void refreshView() {

    }

    @Override
    public void refreshData() {
    }
}

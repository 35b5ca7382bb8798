/*
 * Shows one channel's newspapers in a pull-to-refresh grid, loads the list from the newspaper API,
 * and opens a tapped paper either in a web page or in the paper's list screen. Every load goes
 * through loadData. Callers first set freshMode to 1 for manual or 0 for automatic. That mode
 * picks the minimum gap since lastrefreshtime before a new request is sent. lastrefreshtime is
 * updated on both success and failure. paperList is shared with the adapter and is refilled in
 * place, so the grid shows new data after notifyDataSetChanged.
 */
package com.obrenia.yongpai.activity.readnewspaper;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.obrenia.yongpai.activity.CommonWebViewActivity;
import com.obrenia.yongpai.adapter.ReadnewspaperMainAdapter;
import com.obrenia.yongpai.api.NewsPaperApi;
import com.obrenia.yongpai.bean.ChannelItem;
import com.obrenia.yongpai.bean.readnewspaper.NewsPaperBean;
import com.obrenia.yongpai.beanJson.ResultJson;
import com.obrenia.yongpai.fragment.BaseFragment;
import com.obrenia.yongpai.utils.DateUtils;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.zhukun.Apis.ActionCallBackListener;
import com.pailian.qianxinan.R;

import java.util.ArrayList;
import java.util.List;

/*
*   阅读新闻
* */

public class NewspaperMainFragment extends BaseFragment {

    /**
     * Time in milliseconds of the last finished request, success or failure. It starts at 0, so
     * the first loadData always passes the throttle check.
     */
    public  long lastrefreshtime = 0;
    private Handler handler = new Handler();
    private PullToRefreshGridView pullToRefreshListView = null;
    private ReadnewspaperMainAdapter mainAdapter = null;
    private List<NewsPaperBean> paperList = new ArrayList<>();
    private NewsPaperApi newsPaperApi;
    private ChannelItem channel;
    /**
     * 刷新类型: 1-手动刷新， 0-自动刷新
     */
    private int freshMode;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Requires the fragment arguments to hold a ChannelItem under "channel". Its id is later
        // used to read the last-updated time for the pull label.
        channel = (ChannelItem) getArguments().getSerializable("channel");
        View view = inflater.inflate( R.layout.activity_newspaper_main,container,false );
        newsPaperApi = new NewsPaperApi(activity);
        pullToRefreshListView = (PullToRefreshGridView) view.findViewById( R.id.lv_newspaper);
        mainAdapter  = new ReadnewspaperMainAdapter(activity,paperList);
        pullToRefreshListView.setAdapter(mainAdapter);
        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes paperList directly, because the adapter is built on that
                // same list.
                jumpActivity(position);
            }
        });
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                // A user pull counts as manual, which allows a new request once 3 seconds have
                // passed since the last one.
                freshMode = 1;
                loadData();
            }
        });
        pullToRefreshListView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<GridView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<GridView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                // The label is set only while the pull is in the PULL_TO_REFRESH state. It reads
                // the stored timestamp for this channel, which defaults to 0 when no value has
                // been saved.
                if(PullToRefreshBase.State.PULL_TO_REFRESH == state) {
                    long time = sp.getLong("news_local_lastmodify_" + channel.getId(), 0);

                    pullToRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(DateUtils.getRefreshTime(time)+"刷新");
                }
            }
        });

        // The first load is marked manual. Since lastrefreshtime is still 0, the request is always
        // sent.
        freshMode = 1;
        loadData();
        return view;
    }

    @Override
    public void refreshData() {
        freshMode = 1;
        loadData();
    }

    /**
     * Always closes any refresh indicator that is showing. If more than 600000 ms (10 minutes)
     * have passed since the last finished request, it schedules an automatic refresh 1 second
     * later. That refresh runs only if the fragment is still visible to the user.
     */
    public void setChected() {
        if (pullToRefreshListView == null) {
            return;
        }
        pullToRefreshListView.onRefreshComplete();
        if (System.currentTimeMillis() - lastrefreshtime > 600000) {

            if( pullToRefreshListView != null)
            {
                new Thread(new Runnable() {
                    public void run() {
                        // The new thread only posts to handler. The delayed runnable runs on the
                        // looper thread the handler was created on, not on the new thread.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(getUserVisibleHint())
                                {
                                    freshMode = 0;
                                    pullToRefreshListView.setRefreshing();
                                }
                            }
                        },  1000);
                    }
                }).start();
            }
        }
    }
    @Override
    public void refreshView() {
    }
    /**
     * Example: a manual load 2000 ms after the last request fails 2000 > 3000, so no request is
     * sent and the indicator just closes. An automatic load 5 minutes after fails 300000 > 600000
     * in the same way.
     */
    private void loadData() {
        if(YongpaiUtils.isNetworkConnected( activity )){

            long minRefreshTime = 3 * 1000;

            if (freshMode != 1) {
                minRefreshTime = 10 * 60 * 1000;
            }

            if (System.currentTimeMillis() - lastrefreshtime > minRefreshTime) {
                newsPaperApi.read_newspapers_list_v3(0, new ActionCallBackListener<ResultJson<List<NewsPaperBean>>>() {
                    @Override
                    public void onSuccess(ResultJson<List<NewsPaperBean>> data) {

                        pullToRefreshListView.onRefreshComplete();
                        lastrefreshtime = System.currentTimeMillis();
                        if ( data != null) {
                            List<NewsPaperBean> listBeans = data.getData();

                            // A null or empty result keeps the papers already shown instead of
                            // clearing the grid.
                            if (listBeans != null && !listBeans.isEmpty()) {
                                paperList.clear();
                                paperList.addAll( listBeans);
                                mainAdapter.notifyDataSetChanged();
                            }

                        }

                    }

                    @Override
                    public void onFailure(int errorEvent, String message) {
                        pullToRefreshListView.onRefreshComplete();
                        // Failures also set the timestamp, so a retry inside the throttle window
                        // is skipped.
                        lastrefreshtime = System.currentTimeMillis();
                        ToastUtils.showMessage(activity, message);
                    }
                });
            }else{
                // When throttled, the spinner still closes, after a 1 second delay.
                new Thread(new Runnable() {
                    public void run() {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pullToRefreshListView.onRefreshComplete();
                            }
                        },  1000);
                    }
                }).start();
            }

        }else{
            // With no network, no request is made and the indicator closes on the handler's next
            // pass.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    pullToRefreshListView.onRefreshComplete();
                }
            });
        }

    }
     private  void jumpActivity( int position){
        NewsPaperBean bean = paperList.get( position);
        Intent newsPaperIntent = new Intent(activity, NewspaperListActivity.class);
       // An empty or null URL opens the list screen with the bean under "newpaper". Otherwise the
       // URL and paper name are passed to the web view screen.
       if(TextUtils.isEmpty( bean.getUrl())){
           Bundle bundle = new Bundle();
           bundle.putSerializable("newpaper", bean);
           newsPaperIntent.putExtras(bundle);
           startActivity(newsPaperIntent);
       }else{
           CommonWebViewActivity.startActivity(getContext(),bean.getUrl(),bean.getPapername(),"");
       }

    }
}

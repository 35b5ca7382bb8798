/*
 * Shows the paged list of news in one topic, built from the NewsDetailJson and topic id passed in
 * the starting Intent. initView reads those extras, sets up the XListView and adapter over
 * topicNewsList, and loads the first page; refresh, load-more, auto-load and a tap past the last
 * item all call sendRequestForTopicNews. A tapped item is copied into a GbRead carrying the topic
 * id and opened in GbxxReadDetailActivity. pageNo advances only on ret 0, and ret 101 turns
 * further loading off.
 */
package com.obrenia.yongpai.zhukun.Activity.gbxx;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.bean.TopicNews;
import com.obrenia.yongpai.beanJson.NewsDetailJson;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.widget.XListView;
import com.obrenia.yongpai.zhukun.BeanJson.TopicNewsListJson;
import com.obrenia.yongpai.zhukun.Model.GbRead;
import com.obrenia.yongpai.zhukun.adapter.TopicNewsListAdapter;
import com.lidroid.xutils.HttpUtils;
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

/**
 * 专题新闻列表<br/>
 */
public class GbxxTopicReadListActivity extends BaseActivity implements XListView.IXListViewListener {

    /**
     * Intent extra keys a caller uses to pass the topic bean and its id; initView reads both.
     */
    public static final String TOPIC_NEWS_BEAN = "topic_news_bean";
    public static final String TOPIC_ID = "topic_id";
    private NewsDetailJson topicNewsBean;
    private List<TopicNews> topicNewsList = new ArrayList<TopicNews>();
    private TopicNewsListAdapter adapter;
    @ViewInject(R.id.iv_topic_news)
    ImageView iv_topic_news;
    @ViewInject(R.id.lv_topic_news)
    XListView mListView;
    private int topicId;
    private String newsId;
    private int pageSize = 20;
    private int pageNo = 1;
    private boolean is_refresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_news_list);
        ViewUtils.inject(this);
        hu = new HttpUtils(8000, YongpaiUtils.getUserAgent(this));
        initView();
    }
    private void initView() {
        // The bean extra is required: its newsId is sent with every request and its ztImg goes to
        // the adapter. A missing TOPIC_ID falls back to 0.
        topicNewsBean = (NewsDetailJson) getIntent().getSerializableExtra(TOPIC_NEWS_BEAN);
        topicId = getIntent().getIntExtra(TOPIC_ID, 0);
        newsId = topicNewsBean.getNewsId();

        pd.show();
        mListView = (XListView) findViewById(R.id.xlv_iread);
        adapter = new TopicNewsListAdapter(this, R.layout.item_gbxx_iread, topicNewsList, topicNewsBean.getZtImg());
        // Row 0 is the refresh header and rows after the data are the footer, so with 10 items
        // positions 1 to 10 map to indexes 0 to 9 and position 11 requests the next page.
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            if (position < 1) {
                return; // 顶部刷新头
            }
            if (position <= topicNewsList.size()) {
                TopicNews topicNews = topicNewsList.get(position - 1); // 去掉顶部
                // Only these fields are copied from TopicNews, plus the topic id; the detail
                // screen is started with the extra flag set to true.
                GbRead gbRead = new GbRead();
                gbRead.setNewsid(topicNews.getNewsid());
                gbRead.setPinlun(topicNews.getPinglun());
                gbRead.setTb1(topicNews.getTb1());
                gbRead.setTitle(topicNews.getTitle());
                gbRead.setUpdatetime(topicNews.getTime());
                gbRead.setTopicid(topicId);
                GbxxReadDetailActivity.actionStart(GbxxTopicReadListActivity.this, gbRead, true);
            } else {
                // 加载更多
                sendRequestForTopicNews();
            }
        });
        mListView.setAdapter(adapter);
        mListView.setPullRefreshEnable(true);
        // With auto-load the list asks for the next page on its own, through onLoadMore.
        mListView.setAutoLoadEnable(true); // 设置自动加载数据
        mListView.setXListViewListener(this);
        mListView.setRefreshTime(getTime());

        sendRequestForTopicNews();
    }

    @Override
    public void onRefresh() {
        // Same reload rule as the read list: with pageNo 4, pageSize becomes 20 * 3 = 60, fetching
        // the three loaded pages at once, and stays at 60 afterwards.
        pageSize = pageNo == 1 ? pageSize : pageSize * (pageNo - 1);
        pageNo = 1;
        is_refresh = true;
        sendRequestForTopicNews();
    }

    @Override
    public void onLoadMore() {
        sendRequestForTopicNews();
    }

    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(getTime());
    }

    private String getTime() {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        return format.format(new Date());
    }

    public void sendRequestForTopicNews() {
        // No network check is made before this request, so the result shows only through the
        // callbacks.
        RequestParams params = new RequestParams();
        params.addBodyParameter("pageNo", pageNo + "");
        params.addBodyParameter("pageSize", pageSize + "");
        params.addBodyParameter("topicId", topicId + "");
        params.addBodyParameter("newsId", newsId);

        hu.send(HttpRequest.HttpMethod.POST, "http://api.newsapp.example/news/api/qianxinan/get_gb_topic_list", params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (pd != null) pd.dismiss();
                onLoad();
                Gson gson = new Gson();
                try {
                    TopicNewsListJson json = gson.fromJson(responseInfo.result, TopicNewsListJson.class);
                    int ret = Integer.parseInt(json.getRet());
                    // Unlike the read list, ret is matched exactly: 0 appends the page, 101 means
                    // there are no more pages; any other code, or a parse exception, leaves the
                    // list and pageNo as they were.
                    switch (ret) {
                        case 0: // 成功，刷新数据
                            {
                                List<TopicNews> data = json.getData();
                                saveData(data);
                                // Incremented only after saveData, so saveData still sees the page
                                // number that was just requested.
                                pageNo++;
                            }
                            break;
                        case 101:
                            mListView.setPullLoadEnable(false);
                            ToastUtils.showMessage(GbxxTopicReadListActivity.this, "没有更多数据");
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
    }

    private void saveData(List<TopicNews> data) {
        if (is_refresh) {
            topicNewsList.clear();
            is_refresh = false;
        }
        topicNewsList.addAll(data);
        // This runs only for page 1, because pageNo has not been incremented yet. The first item
        // is inserted again at index 0, so it appears twice, and the click handler's position
        // mapping counts that copy.
        if (pageNo == 1 && !data.isEmpty()) {
            TopicNews news = data.get(0);
            topicNewsList.add(0, news);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected String initTitleCenterString() {
        return "专题新闻";
    }

    @Override
    protected View initTitleRightButton() {
        return null;
    }

}

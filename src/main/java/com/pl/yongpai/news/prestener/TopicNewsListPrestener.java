/*
 * Loads a topic's news list page by page, plus the topic's detail, and passes the results to a
 * TopicNewsListView. loadTipicNewsList posts the topic id, a news id and the paging values, then
 * branches on the ret field inside the parsed reply. getTopicDetail sends a GET and reports either
 * the parsed TopicDetailBean or an error message. Both methods use the topicId argument they are
 * given.
 */
package com.pl.yongpai.news.prestener;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.bean.News;
import com.obrenia.yongpai.bean.TopicNews;
import com.obrenia.yongpai.beanJson.ResultJson;
import com.obrenia.yongpai.utils.ToastUtils;
import com.pl.yongpai.base.YPBasePresenter;
import com.pl.yongpai.http.YPRequestCallback;
import com.pl.yongpai.news.json.TopicDetailBean;
import com.pl.yongpai.news.json.TopicNewsListJson;
import com.pl.yongpai.news.view.TopicNewsListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 专题新闻呈现类
 */

public class TopicNewsListPrestener extends YPBasePresenter {

    private int topicId;
    private TopicNewsListView v;

    public TopicNewsListPrestener(Activity activity, int topicId, TopicNewsListView v) {
        super(activity);
        this.topicId = topicId;
        this.v = v;
    }

    /**
     * 获取专题新闻列表
     */
    public void loadTipicNewsList(final int topicId, String newsId, final int pageNo, int pageSize) {
        Map<String, Object> params = new HashMap<>(4);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        params.put("topicId", topicId);
        params.put("newsId", newsId);
        http.post("http://api.newsapp.example/news/api/qianxinan/get_topic_list_v4", params, new YPRequestCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                // Loading is ended before parsing, so the view stops loading whatever the result.
                v.onloadCompelte();
                TopicNewsListJson json = new Gson().fromJson(data, TopicNewsListJson.class);
                // The callback's code is not used; the decision comes from ret in the parsed body,
                // which is a string parsed as an int.
                int ret = Integer.parseInt(json.getRet());
                // 0 refreshes the list for pageNo, 100 tells the view there is no more data, 200
                // is silently ignored, and any other value shows the reply's msg as a toast.
                switch (ret) {
                    case 0:
                        v.refreshTopicList(json, pageNo);
                        break;
                    case 100:
                        v.noMoreData();
                        break;
                    case 200:
                        break;
                    default:
                        ToastUtils.showMessage(mContext, json.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable e) {
                // A transport failure only ends loading; onFailure(String) below does nothing, so
                // that path never calls onloadCompelte.
                super.onFailure(e);
                v.onloadCompelte();
            }

            @Override
            public void onFailure(String data) {
            }
        });
    }

    /**
     * 专题新闻转为新闻
     */
    private List<News> getNewsList(List<TopicNews> newsList) {
        // Copies the fields a topic list item carries, with pinglun becoming newsComments.
        // newsList must not be null, since size() is called on it directly.
        List<News> list = new ArrayList<>();
        for (int i = 0; i < newsList.size(); i++) {
            TopicNews topicNews = newsList.get(i);
            News news = new News();
            news.setNewsid(topicNews.getNewsid());
            news.setTitle(topicNews.getTitle());
            news.setTb1(topicNews.getTb1());
            news.setTime(topicNews.getTime());
            news.setNewsComments(topicNews.getPinglun());
            news.setModeType(topicNews.getModeType());
            news.setUrl(topicNews.getUrl());
            news.setEnablebodyurl(topicNews.getEnablebodyurl());
            list.add(news);
        }
        return list;
    }

    /**
     * 获取专题新闻详情
     */
    public void getTopicDetail(int topicId) {
        Map<String, Object> params = new HashMap<>();
        params.put("topicId", topicId);
        // Unlike the list request, this one is a GET.
        http.get("http://api.newsapp.example/news/api/qianxinan/topic_list", params, new YPRequestCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                if (code != 0) {
                    v.freshTopicDetailError(msg);
                } else {
                    // The TypeToken keeps ResultJson's generic type, so data is deserialized as
                    // TopicDetailBean.
                    ResultJson<TopicDetailBean> json = new Gson().fromJson(data, new TypeToken<ResultJson<TopicDetailBean>>() {
                    }.getType());
                    // A reply with code 0 but no data is still reported as an error, using the
                    // same msg.
                    if (json != null && json.getData() != null) {
                        v.freshTopicDetail(json.getData());
                    } else {
                        v.freshTopicDetailError(msg);
                    }
                }
            }

            @Override
            public void onFailure(String data) {
                // The failure text itself is passed on as the error message.
                v.freshTopicDetailError(data);
            }
        });
    }
}

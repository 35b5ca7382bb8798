/*
 * Loads one news channel's article list and its guide (daodu) ads, either from the network or from
 * two per-channel page caches, and passes the results to a NewsChannelView. Network replies are
 * parsed with Gson. A code of 0 on page 1 replaces the list cache, and guide data with code 101 is
 * written to its own cache. Cached and downloaded pages both go through freshNewsList, which on
 * page 1 sorts the page's ads by position and splices them into the news list before the view gets
 * it. Each request's Cancelable is kept so release can cancel them together.
 */
package com.pl.yongpai.news.prestener;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.bean.News;
import com.obrenia.yongpai.bean.NewsAcross;
import com.obrenia.yongpai.beanJson.PageJson;
import com.obrenia.yongpai.cache.ACacheCallBack;
import com.obrenia.yongpai.cache.PageCache;
import com.obrenia.yongpai.utils.YongpaiUtils;
import com.obrenia.yongpai.zhukun.BeanJson.DaoduJson;
import com.pl.base.utils.SpUtils;
import com.pl.framework.http.interfaces.Cancelable;
import com.pl.yongpai.base.YPBasePresenter;
import com.pl.yongpai.http.YPRequestCallback;
import com.pl.yongpai.news.view.NewsChannelView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新闻频道呈现类
 */

public class NewsChannelPrestener extends YPBasePresenter {

    /**
     * Used for the network check, both caches and SpUtils; the constructor receives an Activity.
     */
    private Context mContext;
    private NewsChannelView v;
    /**
     * Sent to both endpoints and appended to the cache names and SpUtils keys, so each channel
     * keeps its own cached pages and lastModify values.
     */
    private int channelId;
    /**
     * pageCache holds news list pages under "channel" plus the id; daoduCache holds the guide
     * reply under "daodu" plus the id, always in slot 1.
     */
    private PageCache pageCache, daoduCache;

    /**
     * Every request started by loadNewsList or loadGuideList is added here and never removed, so
     * release cancels each entry ever added.
     */
    private List<Cancelable> cancelableList;

    public NewsChannelPrestener(Activity mContext, NewsChannelView v, int channelId) {
        super(mContext);
        this.mContext = mContext;
        this.v = v;
        this.channelId = channelId;
        pageCache = PageCache.getInstance(this.mContext, "channel" + channelId);
        daoduCache = PageCache.getInstance(this.mContext, "daodu" + channelId);
        cancelableList = new ArrayList<>();
    }

    /**
     * 获取本地数据
     */
    public void loadNewsListLocal(int pageNo) {
        // An empty read means nothing is cached, and the view is left unchanged.
        String data = pageCache.read(pageNo);
        if (!TextUtils.isEmpty(data)) {
            PageJson<List<News>> json = getListFromJson(data);
            // Marked offline; if the cached text parses to null on page 1, freshNewsList starts a
            // network reload.
            freshNewsList(json, pageNo, true);
        }
    }

    /**
     * 获取本地导读
     */
    public void loadGuideLocal() {
        // The guide is stored only in slot 1, so no page number is needed.
        String data = daoduCache.read(1);
        if (!TextUtils.isEmpty(data)) {
            DaoduJson json = getDaoduFromJson(data);
            v.freshDaodu(json, true);
        }
    }

    /**
     * 获取新闻列表
     */
    public void loadNewsList(final int pageNo, int pageSize) {
        if (YongpaiUtils.isNetworkConnected(mContext)) {
            Map<String, Object> params = new HashMap<>(4);
            params.put("channelid", channelId);
            params.put("pageNo", pageNo);
            params.put("pageSize", pageSize);
            // Sends the lastModify stored by the last successful page-1 reply, defaulting to "0"
            // for a channel never loaded.
            Object lastModify = SpUtils.get(mContext, "news_lastmodify_" + channelId, "0");
            params.put("lastModify", lastModify);
            Cancelable cancelable = http.post("http://api.newsapp.example/news/api/qianxinan/get_news_list", params, new YPRequestCallback() {
                @Override
                public void onSuccess(int code, String msg, String data) {
                    // Code 0 parses and shows the reply, 100 shows the cached page, 101 gives the
                    // view a null list; any other code does nothing.
                    switch (code) {
                        case 0:
                            PageJson<List<News>> newsListJson = getListFromJson(data);
                            freshNewsList(newsListJson, pageNo, false);
                            // Only page 1 updates the stored lastModify and the cache, and the
                            // write follows clear(), so pageCache only ever receives writes for
                            // page 1.
                            if (newsListJson != null && 1 == pageNo) {
                                if (newsListJson.getLastModify() != null) {
                                    SpUtils.put(mContext, "news_lastmodify_" + channelId, newsListJson.getLastModify());
                                }
                                pageCache.clear();
                                // The outcome of the write is ignored.
                                pageCache.write(pageNo, data, new ACacheCallBack() {
                                    @Override
                                    public void onSuccess() {

                                    }

                                    @Override
                                    public void onFailure() {

                                    }
                                });
                            }
                            break;
                        case 100:
                            // Falls back to the cached page; if nothing is cached, the view is not
                            // notified.
                            String data2 = pageCache.read(pageNo);
                            if (!TextUtils.isEmpty(data2)) {
                                PageJson<List<News>> json = getListFromJson(data2);
                                freshNewsList(json, pageNo, true);
                            }
                            break;
                        case 101:
                            v.freshNewsList(null, pageNo, false);
                            break;
                    }
                }

                @Override
                public void onFailure(Throwable e) {
                    // A transport failure shows the network error, but onFailure(String) below is
                    // empty, so that failure path gives the view no signal.
                    super.onFailure(e);
                    v.showNetWorkError();
                }

                @Override
                public void onFailure(String data) {
                }
            });
            cancelableList.add(cancelable);
        } else {
            // Offline: show the cached page if it parses, otherwise the network error; json is
            // checked here, so freshNewsList never gets a null from this branch.
            String data = pageCache.read(pageNo);
            if (!TextUtils.isEmpty(data)) {
                PageJson<List<News>> json = getListFromJson(data);
                if (json != null) {
                    freshNewsList(json, pageNo, true);
                } else {
                    v.showNetWorkError();
                }
            } else {
                v.showNetWorkError();
            }
        }
    }

    /**
     * 刷新新闻列表
     */
    private void freshNewsList(PageJson<List<News>> json, int pageNo, boolean offLine) {
        // A reply whose data list is null is dropped without notifying the view.
        if (json != null) {
            List<News> newsList = json.getData();
            if (newsList != null) {
                List<NewsAcross> newsAcrossList = json.getAds();
                // Ads are merged only on page 1, and the sort must come first. setNewsAcrossToList
                // inserts in list order, so with ascending positions each position becomes an
                // index in the final list.
                if (1 == pageNo && newsAcrossList != null) {
                    sortNewsAcross(newsAcrossList);
                    setNewsAcrossToList(newsList, newsAcrossList);
                }
                v.freshNewsList(newsList, pageNo, offLine);
            }
        } else {
            // A null cached result on page 1 starts a network reload with page size 20; other null
            // results are dropped.
            if (pageNo == 1 && offLine) {
                // With no network, loadNewsList reads the same unparsable cache, gets null and
                // shows the network error, so the reload stops there.
                loadNewsList(pageNo, 20);
            }
        }
    }

    /**
     * 获取导读广告
     */
    public void loadGuideList() {
        if (YongpaiUtils.isNetworkConnected(mContext)) {
            Map<String, Object> params = new HashMap<>(4);
            params.put("channelId", channelId);
            // Always sent as 0, regardless of the daoduTime value saved below.
            long lastModify = 0;
            params.put("lastModify", lastModify);
            Cancelable cancelable = http.post("http://api.newsapp.example/news/api/qianxinan/get_news_ads", params, new YPRequestCallback() {
                @Override
                public void onSuccess(int code, String msg, final String data) {
                    // Guide codes differ from the list codes: 100 shows the cached guide, 101
                    // carries new data and 102 means none; other codes are ignored.
                    switch (code) {
                        case 100:
                            String daoduStr = daoduCache.read(1);
                            if (!TextUtils.isEmpty(daoduStr)) {
                                DaoduJson json = getDaoduFromJson(daoduStr);
                                v.freshDaodu(json, true);
                            }
                            break;
                        case 101:
                            final DaoduJson result = getDaoduFromJson(data);
                            v.freshDaodu(result, false);
                            // lastModify is recorded only after the cache write succeeds, so the
                            // saved time stays in step with the cached data.
                            daoduCache.write(1, data, new ACacheCallBack() {
                                @Override
                                public void onSuccess() {
                                    SpUtils.put(mContext, "daoduTime" + channelId, result.getLastModify());
                                }

                                @Override
                                public void onFailure() {

                                }
                            });
                            break;
                        case 102:
                            v.freshDaodu(null, false);
                            break;
                    }
                }

                @Override
                public void onFailure(Throwable e) {
                    super.onFailure(e);
                    v.showNetWorkError();
                }

                @Override
                public void onFailure(String data) {
                }
            });
            cancelableList.add(cancelable);
        } else {
            String data = daoduCache.read(1);
            if (!TextUtils.isEmpty(data)) {
                DaoduJson json = getDaoduFromJson(data);
                if (json != null) {
                    v.freshDaodu(json, true);
                } else {
                    v.showNetWorkError();
                }
            } else {
                v.showNetWorkError();
            }
        }
    }

    /**
     * json转为pageJson
     */
    private PageJson<List<News>> getListFromJson(String json) {
        // The anonymous TypeToken subclass keeps the generic type PageJson<List<News>>, so Gson
        // builds News elements instead of untyped maps.
        return new Gson().fromJson(json, new TypeToken<PageJson<List<News>>>() {
        }.getType());
    }

    /**
     * json转为导读
     */
    private DaoduJson getDaoduFromJson(String json) {
        return new Gson().fromJson(json, DaoduJson.class);
    }

    /**
     * NewsAcrossList加入newsList
     */
    private void setNewsAcrossToList(List<News> newsList, List<NewsAcross> newsAcrossList) {
        // Nothing is inserted unless both lists are non-empty.
        if (newsList != null && newsList.size() > 0 && newsAcrossList != null && newsAcrossList.size() > 0) {
            int size = newsList.size();
            for (int i = 0; i < newsAcrossList.size(); i++) {
                // addFlag marks an ad already placed, so calling this again with the same ad
                // objects inserts no duplicates.
                if (!newsAcrossList.get(i).isAddFlag()) {
                    News news = across2News(newsAcrossList.get(i));
                    // Example: with 5 news and ads at positions 1 and 10, the first ad goes to
                    // index 1 (size becomes 6); the second has 10 >= 6, so it is appended at index
                    // 6.
                    if (newsAcrossList.get(i).getPosition() < size) {
                        newsList.add(newsAcrossList.get(i).getPosition(), news);
                    } else {
                        newsList.add(news);
                    }
                    newsAcrossList.get(i).setAddFlag(true);
                    // size is refreshed after each insert, so later positions are compared against
                    // the grown list.
                    size = newsList.size();
                }
            }
        }
    }

    /**
     * 跨界广告转为新闻
     */
    private News across2News(NewsAcross across) {
        News news = new News();
        news.setNewsid(across.getNewsid());
        news.setTitle(across.getTitle());
        news.setTb1(across.getTb1());
        news.setTb2(across.getTb2());
        news.setTb3(across.getTb3());
        // The ad's displaymode1 becomes the news displaymode.
        news.setDisplaymode(across.getDisplaymode1());
        news.setTime(across.getTime());
        news.setLabel(across.getLabel());
        news.setLabelColor(across.getLabelColor());
        news.setAdid(across.getAdid());
        return news;
    }

    /**
     * 对newsAcross进行排序
     */
    private void sortNewsAcross(List<NewsAcross> list) {
        Collections.sort(list, new Comparator<NewsAcross>() {
            @Override
            public int compare(NewsAcross o1, NewsAcross o2) {
                // Sorts ascending by position. Collections.sort is stable, so two ads at position
                // 2 keep their order, and setNewsAcrossToList then inserts the later one at index
                // 2, ahead of the earlier one.
                return o1.getPosition() - o2.getPosition();
            }

        });
    }

    /**
     * Cancels every request recorded in cancelableList; the list itself is not cleared.
     */
    public void release() {
        for (Cancelable cancelable : cancelableList) {
            cancelable.cancel();
        }
    }
}

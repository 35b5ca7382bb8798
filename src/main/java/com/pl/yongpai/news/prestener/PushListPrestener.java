/*
 * Fetches pushed news from a URL the caller supplies and shows it in a PushListView as News items.
 * Each of the three callbacks in loadPushList calls onloadCompelte first. A reply then either
 * shows a toast with the server message or is parsed into GetuinewsDetailJson entries, converted
 * by getNewsList and passed to refreshPushList.
 */
package com.pl.yongpai.news.prestener;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.bean.News;
import com.obrenia.yongpai.shake.json.BaseJson;
import com.obrenia.yongpai.utils.ToastUtils;
import com.obrenia.yongpai.zhukun.BeanJson.GetuinewsDetailJson;
import com.pl.yongpai.base.YPBasePresenter;
import com.pl.yongpai.http.YPRequestCallback2;
import com.pl.yongpai.news.view.PushListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送列表呈现类
 */

public class PushListPrestener extends YPBasePresenter {

    private PushListView v;
    private Context mContext;

    public PushListPrestener(Activity mContext, PushListView v) {
        super(mContext);
        this.v = v;
        this.mContext = mContext;
    }

    /**
     * 获取推送列表
     */
    public void loadPushList(String url) {
        // No parameters are sent; the url passed in decides what is fetched.
        http.post(url, null, new YPRequestCallback2() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                v.onloadCompelte();
                // A non-zero code shows the server's msg as a toast and leaves the list unchanged.
                if (code != 0) {
                    ToastUtils.showMessage(mContext, msg);
                } else {
                    BaseJson<List<GetuinewsDetailJson>> json = new Gson().fromJson(data, new TypeToken<BaseJson<List<GetuinewsDetailJson>>>() {
                    }.getType());
                    // A null parse result leaves the list untouched, although onloadCompelte has
                    // already run.
                    if (json != null) {
                        v.refreshPushList(getNewsList(json.getData()));
                    }
                }
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                v.onloadCompelte();
            }

            @Override
            public void onFailure(String data) {
                v.onloadCompelte();
                // The failure text is shown as the toast message.
                ToastUtils.showMessage(mContext, data);
            }
        });
    }

    /**
     * 推送列表转为新闻列表
     */
    private List<News> getNewsList(List<GetuinewsDetailJson> list) {
        // A null input yields an empty list, so refreshPushList always gets a non-null list.
        List<News> newsList = new ArrayList<>();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                GetuinewsDetailJson pushNews = list.get(i);
                News news = new News();
                news.setNewsid(pushNews.getNewsId());
                news.setTitle(pushNews.getTitle());
                news.setTb1(pushNews.getTb1());
                news.setTb2(pushNews.getTb2());
                news.setTb3(pushNews.getTb3());
                news.setNewsComments(pushNews.getNewsComments());
                news.setDisplaymode(pushNews.getDisplaymode());
                news.setModeType(pushNews.getModeType());
                news.setLabel(pushNews.getLabel());
                news.setLabelColor(pushNews.getLabelColor());
                news.setVideo_image(pushNews.getVideo_image());
                news.setVideo_url(pushNews.getVideo_url());
                news.setDuration(pushNews.getDuration());
                // The push item's updatetime becomes the News time field.
                news.setTime(pushNews.getUpdatetime());
                news.setEnablebodyurl(pushNews.getEnablebodyurl());
                newsList.add(news);
            }
        }
        return newsList;
    }
}

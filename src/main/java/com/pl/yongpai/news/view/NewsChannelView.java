/*
 * View contract through which a presenter delivers a page of news with its max id, or a DaoduJson
 * result, each with an isNew flag.
 */
package com.pl.yongpai.news.view;

import com.obrenia.yongpai.bean.News;
import com.obrenia.yongpai.zhukun.BeanJson.DaoduJson;
import com.pl.yongpai.base.YPBaseView;

import java.util.List;

public interface NewsChannelView extends YPBaseView {

    void freshNewsList(List<News> newsList, int maxId, boolean isNew);

    void freshDaodu(DaoduJson daoduJson,boolean isNew);

}

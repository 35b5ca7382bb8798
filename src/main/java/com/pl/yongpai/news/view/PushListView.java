/*
 * View contract through which a presenter delivers a list of pushed news and signals that loading
 * has ended.
 */
package com.pl.yongpai.news.view;

import com.obrenia.yongpai.bean.News;
import com.pl.base.mvp.IBaseView;

import java.util.List;

public interface PushListView extends IBaseView {
    void refreshPushList(List<News> bean);

    void onloadCompelte();
}

/*
 * View contract for a topic screen: a presenter delivers a page of topic news with its max id,
 * signals no more data or load completion, and reports the topic detail or an error message.
 */
package com.pl.yongpai.news.view;

import com.pl.base.mvp.IBaseView;
import com.pl.yongpai.news.json.TopicDetailBean;
import com.pl.yongpai.news.json.TopicNewsListJson;

public interface TopicNewsListView extends IBaseView {
    void refreshTopicList(TopicNewsListJson topicNewsListJson,int maxId);

    void noMoreData();

    void onloadCompelte();

    void freshTopicDetail(TopicDetailBean topicDetailBean);

    void freshTopicDetailError(String s);
}

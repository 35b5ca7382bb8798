/*
 * A Robolectric test opens an article from the news home, taps its topic block and checks the
 * topic list that opens. The list must hold three titles in a fixed order, one of them the article
 * it was reached from. A tap on the last row opens a news detail screen carrying that row's news
 * id.
 */
package com.pl.yongpai.news.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import com.obrenia.yongpai.NewsSteps;
import com.obrenia.yongpai.zhukun.Activity.NewsDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stubserver.StartApp;

/** The topic block of an article opens the topic's news list; a row opens that article. */
@RunWith(RobolectricTestRunner.class)
public class TopicNewsListActivityJobTest {

    @Test
    public void theTopicBlockOpensTheTopicsNews() throws Exception {
        Activity home = NewsSteps.home();
        String title = "万峰林迎来旅游旺季 单日接待游客突破三万人次";
        // Finds the lv_news list that holds the title, then taps the row with that title.
        NewsSteps.tapRow(NewsSteps.listWith(home, "lv_news", title), title);
        Activity detail = StartApp.next(home, 3000);
        // Lets the detail screen load its topic block before it is tapped.
        StartApp.settle(2000);
        StartApp.click(detail, "ll_topic_news_layer");
        Activity topic = StartApp.next(detail, 2000);
        assertEquals(TopicNewsListActivity.class, topic.getClass());
        StartApp.settle(2000);

        ListView list = NewsSteps.listWith(topic, "pull_to_refresh", "万峰林旅游季：景区周边民宿入住率超过九成");
        // The order is part of the check; the article that led here sits second.
        assertEquals(Arrays.asList("万峰林景区新开三条徒步线路 串联八卦田与纳灰村", title, "万峰林旅游季：景区周边民宿入住率超过九成"),
                NewsSteps.rows(list));
        NewsSteps.tapRow(list, "万峰林旅游季：景区周边民宿入住率超过九成");
        Activity article = StartApp.next(topic, 2000);
        assertEquals(NewsDetailActivity.class, article.getClass());
        // The detail screen gets the tapped article's id, 3003, through its intent extra.
        assertEquals("3003", article.getIntent().getStringExtra(NewsDetailActivity.NEWS_ID));
    }
}

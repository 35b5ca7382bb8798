/*
 * Logs in, opens the user tab of the home screen and taps its push-history entry, then checks the
 * titles and order of the list it shows. It then taps the first row and checks the article screen
 * that starts and the news id it is handed.
 */
package com.obrenia.yongpai.activity;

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

/** "my pushes" of the user tab lists the pushed articles, newest first; a row opens the article. */
@RunWith(RobolectricTestRunner.class)
public class NewsPushLogActivityJobTest {

    @Test
    public void thePushHistoryListsThePushedArticles() throws Exception {
        NewsSteps.loggedIn();
        Activity home = NewsSteps.home();
        NewsSteps.tabs(home).setCurrentTab(4);
        StartApp.settle(2000);
        StartApp.click(home, "userinfo_pushnews");
        Activity log = StartApp.next(home, 2000);
        assertEquals(NewsPushLogActivity.class, log.getClass());
        StartApp.settle(2000);

        String first = "兴义市新建城市书房十二处";
        // listWith returns null when no shown lv_news list holds that title, so a miss shows up as
        // an exception in rows() rather than as an assertion message.
        ListView list = NewsSteps.listWith(log, "lv_news", first);
        assertEquals(Arrays.asList(first, "视频｜晴隆二十四道拐"), NewsSteps.rows(list));
        NewsSteps.tapRow(list, first);
        Activity article = StartApp.next(log, 2000);
        assertEquals(NewsDetailActivity.class, article.getClass());
        // The article is matched by the id handed under NEWS_ID, not by its title.
        assertEquals("1002", article.getIntent().getStringExtra(NewsDetailActivity.NEWS_ID));
    }
}

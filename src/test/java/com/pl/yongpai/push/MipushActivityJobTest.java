/*
 * Robolectric tests feed MipushActivity an intent whose body extra is a push message in JSON, as a
 * tapped notification would, and follow the screens it opens. tap() starts that activity and keeps
 * taking the next screen until one of the wanted class shows. A body with pushType 2 carries a
 * header and a list address and must lead to PushListActivity; pushType 1 carries a news id and
 * must lead to the article.
 */
package com.pl.yongpai.push;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.obrenia.yongpai.NewsSteps;
import com.obrenia.yongpai.zhukun.Activity.NewsDetailActivity;
import com.pl.yongpai.news.activity.PushListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import stubserver.StartApp;

/** A tapped push notification opens the pushed list, or the pushed article. */
@RunWith(RobolectricTestRunner.class)
public class MipushActivityJobTest {

    /** Taps a notification whose message body is that JSON; follows the screens it opens up to one of that type. */
    static Activity tap(Activity from, String body, Class<?> until) throws Exception {
        // The message travels only in the body extra, as the push screen receives it from a
        // notification.
        Intent click = new Intent(RuntimeEnvironment.getApplication(), MipushActivity.class).putExtra("body", body);
        Activity screen = StartApp.start(click);
        StartApp.settle(500);
        // Stops at the wanted class or when no further screen opens, in which case null is
        // returned and the caller's next step fails.
        while (screen != null && screen.getClass() != until) {
            // Each step waits up to 20000 for the following screen.
            screen = StartApp.next(screen, 20000);
        }
        return screen;
    }

    @Test
    public void aPushedListOpensWithItsNews() throws Exception {
        Activity home = NewsSteps.home();
        // pushType 2 with header and api: the header becomes the list's title and the api address
        // supplies its rows.
        Activity list = tap(home, "{\"extra\":{\"pushType\":2,\"header\":\"今日要闻\","
                + "\"api\":\"http://api.newsapp.example/news/api/qianxinan/push_news_list?pushId=702\"}}", PushListActivity.class);
        StartApp.settle(2000);
        assertEquals("今日要闻", NewsSteps.shown(list.findViewById(StartApp.id("title_bar"))));
        ListView rows = NewsSteps.listWith(list, "pull_to_refresh", "万峰林迎来旅游旺季 单日接待游客突破三万人次");
        // The three rows must come in this order.
        assertEquals(Arrays.asList("万峰林迎来旅游旺季 单日接待游客突破三万人次", "兴仁薏仁米产业园新增生产线两条 年加工能力提升至五万吨",
                "万峰林景区新开三条徒步线路 串联八卦田与纳灰村"), NewsSteps.rows(rows));
    }

    @Test
    public void aPushedArticleOpensIt() throws Exception {
        Activity home = NewsSteps.home();
        // pushType 1 with newsid 1002 must land on the article of that id.
        Activity article = tap(home, "{\"extra\":{\"pushType\":1,\"newsid\":\"1002\",\"modeType\":0,"
                + "\"title\":\"兴义市新建城市书房十二处\"}}", NewsDetailActivity.class);
        assertEquals("1002", article.getIntent().getStringExtra(NewsDetailActivity.NEWS_ID));
    }
}

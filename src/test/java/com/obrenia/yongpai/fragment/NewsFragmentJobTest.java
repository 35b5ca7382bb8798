/*
 * Checks the news tab's channels against the news the server holds. Tests add news records with
 * headline() and then open the home screen so that the channel loads them. In a finally block they
 * move the added news off the headline channel so later tests do not list it. Besides a row
 * opening its article, the tests cover news the list has no layout for, a VR news's cover, a
 * channel added in the manager, and the first channel's mark on the first start.
 */
package com.obrenia.yongpai.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.obrenia.yongpai.NewsSteps;
import com.obrenia.yongpai.bean.News;
import com.obrenia.yongpai.zhukun.Activity.NewsDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Records;
import stubserver.StartApp;

/** The news tab's channels list the server's news; a row opens its article. */
@RunWith(RobolectricTestRunner.class)
public class NewsFragmentJobTest {

    @Test
    public void channelListsTheServersNewsAndARowOpensTheArticle() throws Exception {
        Activity home = NewsSteps.home();
        ListView headlines = NewsSteps.listWith(home, "lv_news", "万峰林迎来旅游旺季 单日接待游客突破三万人次");
        assertNotNull("the headline channel shows the server's news", headlines);
        assertTrue(NewsSteps.rows(headlines).contains("兴义市新建城市书房十二处 市民家门口就能读书"));

        NewsSteps.tapRow(headlines, "兴义市新建城市书房十二处 市民家门口就能读书");
        Activity detail = StartApp.next(home, 3000);
        assertEquals(NewsDetailActivity.class, detail.getClass());
        // The article screen gets the tapped news's id, 1002, under NEWS_ID.
        assertEquals("1002", detail.getIntent().getStringExtra(NewsDetailActivity.NEWS_ID));
    }

    /** A news of the headline channel (1). */
    private static JsonObject headline(String newsid, int modeType, String title) {
        // Builds a bare news record in channel 1 with a fixed time; each test adds any other
        // fields it needs, such as displaymode or vr.
        JsonObject news = new JsonObject();
        news.addProperty("newsid", newsid);
        news.addProperty("channelid", 1);
        news.addProperty("modeType", modeType);
        news.addProperty("time", "2024-05-12 10:00");
        news.addProperty("title", title);
        return news;
    }

    /** A news of a kind (modeType 2) or a display mode (4) the list has no row layout for leaves the channel's other news listed. */
    @Test
    public void aNewsOfAnUnknownKindLeavesTheChannelListed() throws Exception {
        // modeType 2 is a kind of news the list has no row layout for.
        JsonObject odd = headline("1099", 2, "新版栏目内容预告");
        Records.add("news", odd);
        // modeType 0 with displaymode 4 is a display mode without a layout.
        JsonObject oddLayout = headline("1097", 0, "新版版式内容预告");
        oddLayout.addProperty("displaymode", 4);
        Records.add("news", oddLayout);
        try {
            Activity home = NewsSteps.home();
            ListView headlines = NewsSteps.listWith(home, "lv_news", "万峰林迎来旅游旺季 单日接待游客突破三万人次");
            // The test passes as long as the list is built and still shows the known headline
            // despite the two odd records.
            assertNotNull("the headline channel still shows the server's news", headlines);
        } finally {
            // Channel 0 takes the added news out of the headline channel, so later tests see
            // channel 1 as before.
            odd.addProperty("channelid", 0);
            oddLayout.addProperty("channelid", 0);
        }
    }

    /** A VR news whose cover is given only in its vr part shows that cover. */
    @Test
    public void aVrNewsShowsItsVrCover() throws Exception {
        JsonObject vr = new JsonObject();
        // The cover is given only as video_image inside vr; the news has no cover field of its
        // own.
        vr.addProperty("video_image", "http://files.example/vr/1098.jpg");
        JsonObject news = headline("1098", 4, "VR看黔西南｜万峰林晨雾");
        news.addProperty("displaymode", 1);
        news.add("vr", vr);
        Records.add("news", news);
        try {
            Activity home = NewsSteps.home();
            ListView headlines = NewsSteps.listWith(home, "lv_news", "VR看黔西南｜万峰林晨雾");
            int position = 0;
            // Steps through the list's positions until it reaches the News whose id is 1098,
            // skipping items that are not News.
            while (!(headlines.getItemAtPosition(position) instanceof News)
                    || !"1098".equals(((News) headlines.getItemAtPosition(position)).getNewsid())) {
                position++;
            }
            // Scrolls the row into view so that a view is made for it and its cover is loaded.
            headlines.setSelection(position);
            StartApp.settle(2000);
            // Child views are counted from the first visible position, so the row's child index is
            // its position minus that position; for example, position 7 with the first visible at
            // 5 is child 2.
            ImageView cover = headlines.getChildAt(position - headlines.getFirstVisiblePosition())
                    .findViewById(StartApp.id("iv_news1"));
            // The test reads the URL from the image view's tag, keyed by the view's own id, and
            // that URL must be the vr cover.
            assertEquals("http://files.example/vr/1098.jpg", cover.getTag(cover.getId()));
        } finally {
            news.addProperty("channelid", 0);
        }
    }

    @Test
    public void aChannelAddedInTheManagerListsItsOwnNews() throws Exception {
        Activity home = NewsSteps.home();
        // 旅游 is added through the channel manager before its list is looked for.
        NewsSteps.addChannel(home, "旅游");
        ListView travel = NewsSteps.listWith(home, "lv_news", "万峰林景区新开三条徒步线路 串联八卦田与纳灰村");
        assertNotNull("the travel channel shows its own news", travel);
        // A VR news of the travel channel is listed along with its other news.
        assertTrue(NewsSteps.rows(travel).contains("VR全景｜云雾中的马岭河峡谷"));
    }

    @Test
    public void theFirstChannelIsMarkedOnTheFirstStart() throws Exception {
        Activity home = NewsSteps.home();
        ViewGroup strip = home.findViewById(StartApp.id("mRadioGroupContainer"));
        // On the first start, the first item of the channel strip is selected.
        assertTrue(strip.getChildAt(0).findViewById(StartApp.id("tv_item_menu_top")).isSelected());
    }
}

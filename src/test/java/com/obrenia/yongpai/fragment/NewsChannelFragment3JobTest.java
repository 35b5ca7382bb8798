/*
 * Adds the 政情 channel on the news tab and checks its list. The list must show the leaders at its
 * head and the first leader's news, but not another leader's news. Tapping the first news opens
 * the article screen with that news's id, 4001, in its intent.
 */
package com.obrenia.yongpai.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.obrenia.yongpai.NewsSteps;
import com.obrenia.yongpai.zhukun.Activity.NewsDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StartApp;

/** The government-affairs channel shows the leaders and the first leader's news; a row opens it. */
@RunWith(RobolectricTestRunner.class)
public class NewsChannelFragment3JobTest {

    @Test
    public void theLeadersAndTheFirstLeadersNews() throws Exception {
        Activity home = NewsSteps.home();
        // The channel is added first, so that its list exists to be found.
        NewsSteps.addChannel(home, "政情");
        String first = "州委主要负责同志到兴仁调研薏仁米产业发展";
        ListView list = NewsSteps.listWith(home, "lv_news", first);
        String shown = NewsSteps.shown(list);
        assertTrue(shown, shown.contains("州委主要负责同志") && shown.contains("州委书记"));
        assertTrue(NewsSteps.rows(list).contains("州委召开乡村振兴工作推进会"));
        // News of another leader (州政府主要负责同志) must not be listed, because only the first leader's
        // news is shown.
        assertTrue(!NewsSteps.rows(list).contains("州政府主要负责同志检查汛期地质灾害防治工作"));

        NewsSteps.tapRow(list, first);
        Activity detail = StartApp.next(home, 2000);
        assertEquals(NewsDetailActivity.class, detail.getClass());
        assertEquals("4001", detail.getIntent().getStringExtra(NewsDetailActivity.NEWS_ID));
    }
}

/*
 * Opens a video article from a row of the news tab and checks its title and the video the player
 * takes. The second test logs in first, then works the article's write-comment box, its share
 * button and its back button. open() is the path both tests share: it finds the shown lv_news list
 * that holds TITLE, taps that row, expects the video screen and lets it settle.
 */
package com.obrenia.yongpai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.obrenia.yongpai.NewsSteps;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StartApp;

/** A video row of the news tab opens the video article, which plays the article's video. */
@RunWith(RobolectricTestRunner.class)
public class NewsVideoDetailActivityJobTest {
    /**
     * The full row title: rows are matched by equals, so a shortened form finds no row.
     */
    static final String TITLE = "视频｜晴隆二十四道拐：一条公路的历史记忆";

    static Activity open(Activity home) throws Exception {
        NewsSteps.tapRow(NewsSteps.listWith(home, "lv_news", TITLE), TITLE);
        // The settle that follows lets the article fill its views before callers read them.
        Activity video = StartApp.next(home, 3000);
        assertEquals(NewsVideoDetailActivity.class, video.getClass());
        StartApp.settle(2000);
        return video;
    }

    @Test
    public void aVideoRowOpensTheVideoArticleAndPlaysIt() throws Exception {
        Activity video = open(NewsSteps.home());
        assertEquals(TITLE, NewsSteps.text(video, "tv_title").getText().toString());
        // The player's play tag is checked against the video URL, which tests what the player took
        // rather than what the screen shows.
        assertEquals("http://files.example/video/1005.mp4", GSYVideoManager.instance().getPlayTag());
    }

    /** Its comment bar opens the write box and cancel closes it; share opens the share board; back leaves. */
    @Test
    public void theVideoArticlesBarsWriteShareAndGoBack() throws Exception {
        NewsSteps.loggedIn();
        Activity video = open(NewsSteps.home());
        // box is looked up once and read after each click, so both clicks must change this same
        // view.
        View box = video.findViewById(StartApp.id("ll_write_comment"));
        StartApp.click(video, "bt_news_write_comment");
        assertEquals(View.VISIBLE, box.getVisibility());
        StartApp.click(video, "tv_write_comment_cancle");
        assertEquals(View.GONE, box.getVisibility());
        StartApp.click(video, "img_news_fenxiang");
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        StartApp.click(video, "img_news_back");
        assertTrue(video.isFinishing());
    }
}

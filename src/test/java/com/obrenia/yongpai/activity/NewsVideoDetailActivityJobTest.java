package com.obrenia.yongpai.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.obrenia.yongpai.NewsSteps;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StartApp;

/** C9: a video row of the news tab opens the video article, which plays the article's video. */
@RunWith(RobolectricTestRunner.class)
public class NewsVideoDetailActivityJobTest {

    @Test
    public void aVideoRowOpensTheVideoArticleAndPlaysIt() throws Exception {
        Activity home = NewsSteps.home();
        String title = "视频｜晴隆二十四道拐：一条公路的历史记忆";
        NewsSteps.tapRow(NewsSteps.listWith(home, "lv_news", title), title);
        Activity video = StartApp.next(home, 3000);
        assertEquals(NewsVideoDetailActivity.class, video.getClass());
        StartApp.settle(2000);
        assertEquals(title, NewsSteps.text(video, "tv_title").getText().toString());
        assertEquals("http://files.example/video/1005.mp4", GSYVideoManager.instance().getPlayTag());
    }
}

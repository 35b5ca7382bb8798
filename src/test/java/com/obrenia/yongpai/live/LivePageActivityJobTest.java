/*
 * Opens a live event from its row in the news list and checks its pages. The live helper finds
 * lv_news, taps the row titled LIVE, checks that LivePageActivity started and lets it load. The
 * tests then read the messages list, switch the pager to the comments page, and check that a
 * one-page live has no 查看更多 footer. The logged-in test posts a comment, checking the toast, the
 * https scheme recorded for comment_live and the new text on screen, and then collects the live.
 */
package com.obrenia.yongpai.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.obrenia.yongpai.NewsSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Records;
import stubserver.StartApp;

/** A live row opens the live event: its messages, its comments, a new comment and collecting it. */
@RunWith(RobolectricTestRunner.class)
public class LivePageActivityJobTest {
    /**
     * Title of the live row in the news list; the live's own message list shows it too.
     */
    static final String LIVE = "直播：2024马岭河峡谷漂流季开漂仪式";

    static Activity live() throws Exception {
        Activity home = NewsSteps.home();
        NewsSteps.tapRow(NewsSteps.listWith(home, "lv_news", LIVE), LIVE);
        Activity live = StartApp.next(home, 3000);
        assertEquals(LivePageActivity.class, live.getClass());
        StartApp.settle(2000);
        return live;
    }

    @Test
    public void theLiveShowsItsMessagesAndComments() throws Exception {
        Activity live = live();
        String shown = NewsSteps.listTexts(live.findViewById(StartApp.id("lv_live")));
        assertTrue(shown, shown.contains(LIVE) && shown.contains("开漂仪式正式开始，首批游客已经登船。"));

        ((ViewPager) live.findViewById(StartApp.id("mViewPager"))).setCurrentItem(1);
        StartApp.settle(2000);
        shown = NewsSteps.listTexts(live.findViewById(StartApp.id("listview_comment")));
        assertTrue(shown, shown.contains("今年的漂流季开始了，期待！") && shown.contains("同去同去"));
    }

    @Test
    public void aLiveOfOnePageOffersNoMore() throws Exception {
        String shown = NewsSteps.listTexts(live().findViewById(StartApp.id("lv_live")));
        // All of this live's messages fit in one page, so the last message is shown and no 查看更多
        // footer is added.
        assertTrue(shown, shown.contains("今年漂流全程约十公里，用时两个半小时左右。") && !shown.contains("查看更多"));
    }

    @Test
    public void aCommentIsPostedAndTheLiveIsCollected() throws Exception {
        NewsSteps.loggedIn();
        Activity live = live();
        StartApp.click(live, "btn_commentlayout_write_comment");
        NewsSteps.type(live, "et_write_comment_content", "现场太热闹了！");
        StartApp.click(live, "rl_write_comment_commit");
        StartApp.settle(2500);
        assertEquals("评论成功", NewsSteps.lastToast());
        // The comment must have been sent over https, as recorded for the comment_live request.
        assertEquals("https", Records.scheme("comment_live"));
        String shown = NewsSteps.shown(live.getWindow().getDecorView());
        assertTrue(shown, shown.contains("现场太热闹了！"));

        // The collect icon sits in the same comment bar; the toast shows that the server accepted
        // the collection.
        StartApp.click(live, "iv_write_comment_shouchang");
        StartApp.settle(1500);
        assertEquals("收藏成功", NewsSteps.lastToast());
    }
}

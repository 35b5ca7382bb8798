/*
 * Opens WriteCommentActivity directly with the video id and title extras, after logging in and
 * loading home. It types into the comment field and taps commit. A non-blank comment must bring
 * the success toast and open CommentV2Activity, whose list holds the text. A comment of spaces
 * only must be refused with a toast.
 */
package com.obrenia.yongpai.zhukun.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import com.obrenia.yongpai.NewsSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StartApp;

/** A comment on a cadre study video (the screen the video page opens) is posted and listed with the video's. */
@RunWith(RobolectricTestRunner.class)
public class WriteCommentActivityJobTest {

    @Test
    public void aVideoCommentIsPostedAndListed() throws Exception {
        // The user logs in first and home loads before the comment screen starts, so the screen
        // finds a logged-in user and an app already set up.
        NewsSteps.loggedIn();
        NewsSteps.home();
        // as the cadre video page (fansd VideoActivity) opens it
        Intent write = new Intent(RuntimeEnvironment.getApplication(), WriteCommentActivity.class)
                .putExtra("Video_id", "8801").putExtra("Video_title", "乡村振兴战略专题讲座（一）");
        Activity screen = StartApp.start(write);
        NewsSteps.type(screen, "et_write_comment_content", "讲得很透彻，受益匪浅。");
        StartApp.click(screen, "rl_write_comment_commit");
        StartApp.settle(1500);
        assertEquals("评论成功", NewsSteps.lastToast());

        // After posting, the comment screen itself starts the comment list. The list is searched
        // for the new text, with the whole screen's text as the failure message.
        Activity comments = StartApp.next(screen, 2000);
        assertEquals(CommentV2Activity.class, comments.getClass());
        StartApp.settle(2000);
        assertNotNull(NewsSteps.shown(comments.getWindow().getDecorView()),
                NewsSteps.listWith(comments, "listview_comment", "讲得很透彻，受益匪浅。"));
    }

    @Test
    public void anEmptyCommentIsNotSent() throws Exception {
        NewsSteps.loggedIn();
        NewsSteps.home();
        Activity screen = StartApp.start(new Intent(RuntimeEnvironment.getApplication(), WriteCommentActivity.class)
                .putExtra("Video_id", "8801").putExtra("Video_title", "乡村振兴战略专题讲座（一）"));
        // Three spaces count as empty. The refusal toast is checked right after the tap, with no
        // settle.
        NewsSteps.type(screen, "et_write_comment_content", "   ");
        StartApp.click(screen, "rl_write_comment_commit");
        assertEquals("您还未填写评论", NewsSteps.lastToast());
    }
}

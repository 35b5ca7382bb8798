/*
 * Exercises the comment list screen reached through an article's comment button. It covers the
 * top-level comments and the replies shown under each, the more-replies link that loads the next
 * page of replies, a reply posted to one comment, and a new comment posted from the list. The
 * static comments and row helpers are shared. row finds a comment's view again on each call,
 * because a reload can hand the comment a different child view. Posts are checked by their toast
 * and by the scheme of the recorded request; the reply is also checked in the list pulled again
 * from the server.
 */
package com.obrenia.yongpai.zhukun.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.obrenia.yongpai.NewsSteps;
import com.pailian.qianxinan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Records;
import stubserver.StartApp;

/** All comments of an article, more replies of a comment, and a reply, from the article's comment button. */
@RunWith(RobolectricTestRunner.class)
public class CommentV2ActivityJobTest {

    /**
     * Opens the article through NewsDetailActivityJobTest.open, taps its comment button, checks
     * that CommentV2Activity came up, and allows two seconds for the comments to load.
     */
    static Activity comments(Activity home, String title) throws Exception {
        Activity detail = NewsDetailActivityJobTest.open(home, title);
        StartApp.click(detail, "news_rl_comment");
        Activity comments = StartApp.next(detail, 2000);
        assertEquals(CommentV2Activity.class, comments.getClass());
        StartApp.settle(2000);
        return comments;
    }

    /** The row view of a comment in the comment list. */
    static View row(Activity comments, String comment) throws Exception {
        ListView list = NewsSteps.listWith(comments, "listview_comment", comment);
        // tapRow brings the comment's row into view. The loop then returns the visible child whose
        // texts contain the comment, and the AssertionError reports a comment that is not shown.
        NewsSteps.tapRow(list, comment);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (StartApp.texts(list.getChildAt(i)).contains(comment)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + comment);
    }

    @Test
    public void allCommentsWithTheirRepliesAndMoreReplies() throws Exception {
        Activity comments = comments(NewsSteps.home(), NewsDetailActivityJobTest.WANFENGLIN);
        ListView list = NewsSteps.listWith(comments, "listview_comment", "周末去了一趟，观光车确实方便多了。");
        assertEquals(java.util.Arrays.asList("家乡越来越好了！", "周末去了一趟，观光车确实方便多了。"), NewsSteps.rows(list));
        View first = row(comments, "周末去了一趟，观光车确实方便多了。");
        String shown = NewsSteps.shown(first);
        // The first comment shows only its first replies; the reply 记得带防晒。 lies beyond the loaded
        // page.
        assertTrue(shown, shown.contains("安龙阿秀: 好的，谢谢！") && !shown.contains("记得带防晒。"));

        // "more replies" under the third reply loads the next page of them
        View more = null;
        for (View v : NewsSteps.all(first)) {
            // Only a visible copy of rl_child_comment_more in the row is taken; hidden copies are
            // skipped, and the last visible one wins.
            if (v.getId() == R.id.rl_child_comment_more && v.getVisibility() == View.VISIBLE) more = v;
        }
        more.performClick();
        StartApp.settle(1500);
        // The row is looked up again after the load, because the earlier view may no longer hold
        // this comment.
        first = row(comments, "周末去了一趟，观光车确实方便多了。");
        assertTrue(NewsSteps.shown(first), NewsSteps.shown(first).contains("兴义小李: 记得带防晒。"));
    }

    @Test
    public void aReplyToACommentIsPostedUnderIt() throws Exception {
        NewsSteps.loggedIn();
        Activity comments = comments(NewsSteps.home(), NewsDetailActivityJobTest.BOOKS);
        row(comments, "城市书房晚上开到几点？").findViewById(R.id.rl_comment_area).performClick();
        // Tapping the comment's area turns the writer into a reply, titled 回复 followed by the
        // commenter's name.
        assertEquals("回复兴仁老杨", NewsSteps.text(comments, "tv_write_comment_title").getText().toString());
        NewsSteps.type(comments, "et_write_comment_content", "谢谢，周日下午去看看。");
        StartApp.click(comments, "rl_write_comment_commit");
        StartApp.settle(1500);
        assertEquals("评论成功", NewsSteps.lastToast());
        // Records.scheme reports the scheme of the recorded to_comments request, so the reply must
        // go out over https.
        assertEquals("https", Records.scheme("to_comments"));

        // the server's list (pulled again) has the reply under the comment
        ((com.handmark.pulltorefresh.library.PullToRefreshListView) comments.findViewById(R.id.listview_comment)).setRefreshing();
        // setRefreshing on the pull-to-refresh list pulls the comments again, and two seconds let
        // the reply come back from the server.
        StartApp.settle(2000);
        String shown = NewsSteps.shown(row(comments, "城市书房晚上开到几点？"));
        assertTrue(shown, shown.contains("安龙阿秀: 谢谢，周日下午去看看。"));
    }

    @Test
    public void aCommentIsPostedFromTheComments() throws Exception {
        NewsSteps.loggedIn();
        Activity comments = comments(NewsSteps.home(), NewsDetailActivityJobTest.BOOKS);
        NewsSteps.type(comments, "et_write_comment_content", "书房的座位很舒服。");
        StartApp.click(comments, "rl_write_comment_commit");
        StartApp.settle(1500);
        assertEquals("评论成功", NewsSteps.lastToast());
        assertEquals("https", Records.scheme("add_comments"));
    }
}

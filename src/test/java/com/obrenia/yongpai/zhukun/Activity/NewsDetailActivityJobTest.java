/*
 * Reads news articles opened from the news tab's headline list and works their controls. These
 * include the web body, counts, hot comments, topic news, the read-aloud button, the stylesheet
 * served to the page, the promoted-article ad, praise and collect, and posting a comment. The open
 * helper, also used by CommentV2ActivityJobTest, taps the titled row and gives the detail two
 * seconds to load. Tests that act for a user call NewsSteps.loggedIn before opening the home
 * screen. Without that call, or with a stale token, the app answers with a toast and starts
 * MyUserLoginActivity.
 */
package com.obrenia.yongpai.zhukun.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.obrenia.yongpai.NewsSteps;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.pailian.qianxinan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Records;
import stubserver.StartApp;

/** Read an article, praise and collect it, comment on it: from a row of the news tab. */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailActivityJobTest {
    static final String WANFENGLIN = "万峰林迎来旅游旺季 单日接待游客突破三万人次";
    static final String BOOKS = "兴义市新建城市书房十二处 市民家门口就能读书";

    /** The article a reader opens from the headline channel. */
    static Activity open(Activity home, String title) throws Exception {
        // listWith finds the lv_news list that shows the title; the row is then tapped, and the
        // detail screen is taken within 3 s.
        ListView list = NewsSteps.listWith(home, "lv_news", title);
        NewsSteps.tapRow(list, title);
        Activity detail = StartApp.next(home, 3000);
        StartApp.settle(2000);
        return detail;
    }

    @Test
    public void readAnArticle() throws Exception {
        Activity detail = open(NewsSteps.home(), WANFENGLIN);
        WebView body = detail.findViewById(R.id.webview_news);
        // The body is loaded from the news detail HTML endpoint with the article's newsId 1001 and
        // topicImg=1.
        assertEquals("http://api.news.example/news/get_news_detail_html?newsId=1001&topicImg=1",
                shadowOf(body).getLastLoadedUrl());
        assertEquals("6评论", NewsSteps.text(detail, "news_tv_comment_count").getText().toString());
        assertEquals("12", NewsSteps.text(detail, "tv_dianzang_count").getText().toString());
        ListView hot = detail.findViewById(R.id.ll_hot_comment);
        // The header counts 6 comments, while the hot list shows only two of them, in this order.
        assertEquals(java.util.Arrays.asList("家乡越来越好了！", "周末去了一趟，观光车确实方便多了。"), NewsSteps.rows(hot));
        assertTrue("the topic block lists the topic's other news",
                NewsSteps.rows(detail.findViewById(R.id.lv_topic_news)).contains("万峰林景区新开三条徒步线路 串联八卦田与纳灰村"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.img_tts_play).getVisibility());
    }

    @Test
    public void theArticlesVersionedStylesheetIsServedAsAStylesheet() throws Exception {
        Activity detail = open(NewsSteps.home(), WANFENGLIN);
        WebView body = detail.findViewById(R.id.webview_news);
        // the page asks for the app's stylesheet with a version parameter, as pages do
        android.webkit.WebResourceResponse css = shadowOf(body).getWebViewClient()
                .shouldInterceptRequest(body, "http://files.example/static/css/yp20170619.css?v=2");
        assertNotNull(css);
        assertEquals("text/css", css.getMimeType());
    }

    @Test
    public void readingAloudReadsTheArticleOnceAndAgainOnTheNextTap() throws Exception {
        Activity detail = open(NewsSteps.home(), WANFENGLIN);
        ImageView play = detail.findViewById(R.id.img_tts_play);
        for (int reading = 1; reading <= 2; reading++) {
            play.performClick();
            assertEquals(R.drawable.news_detail_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
            // title and body, 84 characters at 7 a second: one reading takes 12 s
            org.robolectric.shadows.ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.SECONDS);
            // Idling 16 s leaves 4 s of margin over the 12 s reading before the play icon must be
            // back. The second round checks that a finished reading can be started again.
            assertEquals("reading " + reading + " is over", R.drawable.news_detail_play, shadowOf(play.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void theArticlesAdForAnotherArticleOpensIt() throws Exception {
        Activity detail = open(NewsSteps.home(), WANFENGLIN);
        // The ad under the article promotes a different article, 3001, which opens in a new
        // NewsDetailActivity carrying that id in its NEWS_ID extra.
        assertEquals("万峰林新开三条徒步线路，周末去走走", NewsSteps.text(detail, "ad_shuoming_tv").getText().toString());
        StartApp.click(detail, "ll_news_adv");
        Activity promoted = StartApp.next(detail, 2000);
        assertEquals(NewsDetailActivity.class, promoted.getClass());
        assertEquals("3001", promoted.getIntent().getStringExtra(NewsDetailActivity.NEWS_ID));
    }

    @Test
    public void praiseAndCollectAreKeptByTheServer() throws Exception {
        NewsSteps.loggedIn();
        Activity home = NewsSteps.home();
        Activity detail = open(home, BOOKS);
        // When logged in, the detail is fetched over https, as Records.scheme of
        // get_news_detail_v3 shows.
        assertEquals("https", Records.scheme("get_news_detail_v3"));
        String before = NewsSteps.text(detail, "tv_dianzang_count").getText().toString();
        StartApp.click(detail, "img_news_dianzang");
        StartApp.settle(1500);
        assertEquals("点赞成功", NewsSteps.lastToast());
        // The praise count must grow by exactly one from the shown value; for example, a shown 12
        // would have to become 13.
        assertEquals(String.valueOf(Integer.parseInt(before) + 1), NewsSteps.text(detail, "tv_dianzang_count").getText().toString());
        StartApp.click(detail, "img_news_shoucang");
        StartApp.settle(1500);

        // the article again, from the list: the server remembers the collect, the praise stays counted
        detail.finish();
        Activity again = open(home, BOOKS);
        ImageView collect = again.findViewById(R.id.img_news_shoucang);
        // shoucang_p is the collected icon that the second load must show, and the count must keep
        // the one added praise.
        assertEquals(R.drawable.shoucang_p, shadowOf(collect.getDrawable()).getCreatedFromResId());
        assertEquals(String.valueOf(Integer.parseInt(before) + 1), NewsSteps.text(again, "tv_dianzang_count").getText().toString());
    }

    @Test
    public void collectingNeedsALogin() throws Exception {
        Activity detail = open(NewsSteps.home(), BOOKS);
        StartApp.click(detail, "img_news_shoucang");
        // Without NewsSteps.loggedIn, the collect tap is refused with the 请先登录后收藏 toast and the
        // login screen is started.
        assertEquals("请先登录后收藏", NewsSteps.lastToast());
        assertEquals(MyUserLoginActivity.class.getName(), NewsSteps.nextIntent().getComponent().getClassName());
    }

    @Test
    public void aCommentIsPostedAndListed() throws Exception {
        NewsSteps.loggedIn();
        Activity detail = open(NewsSteps.home(), BOOKS);
        StartApp.click(detail, "bt_news_write_comment");
        NewsSteps.type(detail, "et_write_comment_content", "城市书房环境很好，周末常去。");
        StartApp.click(detail, "rl_write_comment_commit");
        StartApp.settle(1500);
        assertEquals("评论成功", NewsSteps.lastToast());
        // After a comment is posted, the detail starts the comment list screen, where the new
        // comment must be found; describe dumps that screen as the failure message.
        Activity comments = StartApp.next(detail, 2000);
        assertEquals(CommentV2Activity.class, comments.getClass());
        StartApp.settle(2000);
        ListView list = NewsSteps.listWith(comments, "listview_comment", "城市书房环境很好，周末常去。");
        assertNotNull(StartApp.describe(comments), list);
    }

    @Test
    public void aCommentWithAStaleLoginAsksToLogInAgain() throws Exception {
        NewsSteps.loggedIn();
        // Overwrites the saved token with "expired" after login, so the comment post is refused.
        android.preference.PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication())
                .edit().putString("token", "expired").commit();
        Activity detail = open(NewsSteps.home(), BOOKS);
        StartApp.click(detail, "bt_news_write_comment");
        NewsSteps.type(detail, "et_write_comment_content", "写一条评论");
        StartApp.click(detail, "rl_write_comment_commit");
        StartApp.settle(1500);
        // The refused post shows 账号异常,请重新登录 and sends the user to the login screen.
        assertEquals("账号异常,请重新登录", NewsSteps.lastToast());
        assertEquals(MyUserLoginActivity.class.getName(), NewsSteps.nextIntent().getComponent().getClassName());
    }
}

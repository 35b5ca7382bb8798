/*
 * Robolectric tests open screens through links. An https link handed to Welcome must lead through
 * the start-up screens to the comments of article 1001. App links given to an article's
 * WebViewClient must open a news article, a shop item or the party list. tapLinkInAnArticle opens
 * a fixed article from the news list, passes the link to shouldOverrideUrlLoading directly, and
 * returns the next activity. With onAnAnchor set, it first sets the WebView's hit test result to
 * an anchor carrying the link.
 */
package com.obrenia.yongpai.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import com.obrenia.yongpai.NewsSteps;
import com.obrenia.yongpai.activity.Welcome;
import com.obrenia.yongpai.activity.score.shopzone.ScorezoneProductActivity;
import com.obrenia.yongpai.fansd.activity.Party.PartyListActivity;
import com.obrenia.yongpai.zhukun.Activity.CommentV2Activity;
import com.obrenia.yongpai.zhukun.Activity.NewsDetailActivity;
import com.pailian.qianxinan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import stubserver.StartApp;

/** A deep link opens the app on the linked screen; an app link inside an article opens the linked article. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkJobTest {

    @Test
    public void aLinkToAnArticlesCommentsOpensTheAppThere() throws Exception {
        // The storage and phone-state permissions are granted and isFirstLogin is set to false
        // before the app starts, so both are in place when Welcome runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("isFirstLogin", false).commit();
        // the app is opened by a link (MagicWindow mLink "all" carries type and id)
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://qxn.mlinks.cc/all?type=pinglun&id=1001"))
                .setClass(RuntimeEnvironment.getApplication(), Welcome.class);
        // The loop follows each next screen, waiting up to 60000 ms apiece, until
        // CommentV2Activity appears. A null from next ends the loop and fails the check below.
        Activity screen = StartApp.start(link);
        while (screen != null && !(screen instanceof CommentV2Activity)) {
            screen = StartApp.next(screen, 60000);
        }
        assertNotNull("the link did not reach the comments", screen);
        StartApp.settle(2000);
        // The comment list must contain a known comment. The failure message is the screen's shown
        // text.
        assertNotNull(NewsSteps.shown(screen.getWindow().getDecorView()),
                NewsSteps.listWith(screen, "listview_comment", "周末去了一趟，观光车确实方便多了。"));
    }

    /** Opens an article from the news list and taps an app link in its body; returns the screen the link opens. */
    private static Activity tapLinkInAnArticle(String link) throws Exception {
        return tapLinkInAnArticle(link, false);
    }

    private static Activity tapLinkInAnArticle(String link, boolean onAnAnchor) throws Exception {
        Activity home = NewsSteps.home();
        String title = "兴义市新建城市书房十二处 市民家门口就能读书";
        NewsSteps.tapRow(NewsSteps.listWith(home, "lv_news", title), title);
        Activity article = StartApp.next(home, 3000);
        StartApp.settle(1000);
        WebView body = article.findViewById(R.id.webview_news);
        // For the anchor case, the hit test result is set to an anchor holding the link before the
        // URL is routed.
        if (onAnAnchor) {
            shadowOf(body).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, link));
        }
        // The article's own client receives the link, so it goes through the app's URL handling
        // without a page load.
        shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, link);
        return StartApp.next(article, 2000);
    }

    @Test
    public void anAppLinkInAnArticleOpensTheLinkedArticle() throws Exception {
        // A news link with id 3001 and modetype=0 must open NewsDetailActivity with 3001 as its
        // NEWS_ID extra.
        Activity linked = tapLinkInAnArticle("yongpai://app?type=news&id=3001&modetype=0");
        assertEquals(NewsDetailActivity.class, linked.getClass());
        assertEquals("3001", linked.getIntent().getStringExtra(NewsDetailActivity.NEWS_ID));
    }

    @Test
    public void aShopLinkWithoutAPayModeOpensTheItem() throws Exception {
        // The shop link carries no pay mode. Its id must arrive as the product screen's exchangeId
        // extra.
        Activity item = tapLinkInAnArticle("yongpai://app?type=shop&id=301");
        assertEquals(ScorezoneProductActivity.class, item.getClass());
        assertEquals("301", item.getIntent().getStringExtra("exchangeId"));
    }

    @Test
    public void aSignupLinkWithoutAPartyIdOpensTheParties() throws Exception {
        // The signup link is followed as a logged-in user, and without a party id it must land on
        // PartyListActivity.
        NewsSteps.loggedIn();
        Activity parties = tapLinkInAnArticle("yp://baoming/open", true);
        assertEquals(PartyListActivity.class, parties.getClass());
    }
}

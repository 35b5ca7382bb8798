package com.obrenia.yongpai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.jude.rollviewpager.RollPagerView;
import com.obrenia.yongpai.NewsSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StartApp;

/**
 * A web banner opens the in-app web page; the H5 channel shows its page; a page's call to the app's JS
 * bridge without the page key is refused, and so is a call with the key from a page of another site.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonWebViewActivityJobTest {

    static WebView shownWebView(Activity a) {
        for (View v : NewsSteps.all(a.getWindow().getDecorView())) {
            if (v instanceof WebView && v.isShown()) return (WebView) v;
        }
        throw new AssertionError("no web view on " + StartApp.describe(a));
    }

    @Test
    public void aWebBannerOpensTheInAppWebPage() throws Exception {
        Activity home = NewsSteps.home();
        RollPagerView banner = null;
        for (View v : NewsSteps.all(home.getWindow().getDecorView())) {
            if (banner == null && v instanceof RollPagerView && ((RollPagerView) v).getViewPager().getAdapter().getCount() > 0) {
                banner = (RollPagerView) v;   // the headline channel's banner (the next page's is still empty)
            }
        }
        // the second banner of the channel (the web one): the page of the looping pager that shows it
        java.lang.reflect.Method real = RollPagerView.class.getDeclaredMethod("realPosition", int.class);
        real.setAccessible(true);
        int page = banner.getViewPager().getCurrentItem();
        while ((Integer) real.invoke(banner, page) != 1) page++;
        banner.getViewPager().setCurrentItem(page);
        StartApp.settle(500);
        long t = SystemClock.uptimeMillis();
        banner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 20, 20, 0));
        Activity web = StartApp.next(home, 2000);
        assertEquals(CommonWebViewActivity.class, web.getClass());
        StartApp.settle(1000);
        assertEquals("http://h5.example/qxn/2024/sanyuesan/index.html", shadowOf(shownWebView(web)).getLastLoadedUrl());
    }

    @Test
    public void theH5ChannelShowsItsPageAndItsBridgeWantsThePageKey() throws Exception {
        Activity home = NewsSteps.home();
        NewsSteps.addChannel(home, "专题");
        WebView page = shownWebView(home);
        assertEquals("http://h5.example/qxn/zhuanti/index.html", shadowOf(page).getLastLoadedUrl());

        // the page asks the app for the logged-in user, without the key the app's pages carry
        Object bridge = shadowOf(page).getJavascriptInterface("JSBridge");
        java.lang.reflect.Method callAPI = bridge.getClass().getMethod("callAPI", String.class, String.class, String.class);
        callAPI.setAccessible(true);
        callAPI.invoke(bridge,
                "YpJS", "getLoginUserInfo", "{\"callback\":\"onUser\"}");
        StartApp.settle(500);
        String answer = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("onUser") && answer.contains("jsKey"));

        // logged in, the channel's page with its key gets the user
        NewsSteps.loggedIn();
        String withKey = "{\"jsKey\":\"YPCE245F00REF67E\",\"callback\":\"onUser\"}";
        callAPI.invoke(bridge, "YpJS", "getLoginUserInfo", withKey);
        StartApp.settle(500);
        answer = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("onUser") && answer.contains(NewsSteps.TOKEN));

        // a link on it opens another site's page in the same view; that page, with the same key, gets no user
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://m.ctrip.com/webapp/flight/");
        assertEquals("http://m.ctrip.com/webapp/flight/", page.getUrl());
        callAPI.invoke(bridge, "YpJS", "getLoginUserInfo", withKey);
        StartApp.settle(500);
        answer = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("onUser") && answer.contains("jsKey") && !answer.contains(NewsSteps.TOKEN));
    }
}

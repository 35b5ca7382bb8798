package com.obrenia.yongpai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.obrenia.yongpai.LearningWeb;
import com.obrenia.yongpai.UserSteps;
import com.obrenia.yongpai.zhukun.Activity.GuideActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StartApp;

/** The splash with its ad, the first-run terms and guide, the home screen's five tabs and the dots of what is new for the user. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

    /** The start-up ad fetched on one start shows on the next, with its countdown; skip goes on. */
    @Test
    public void splashShowsTheCachedAdAndSkipGoesHome() throws Exception {
        StartApp.home();
        Activity splash = StartApp.launch();
        assertTrue(splash instanceof Welcome);
        ViewPager ads = splash.findViewById(StartApp.id("welcome_ad_guanggao"));
        assertEquals(1, ads.getAdapter().getCount());
        assertEquals("5", ((TextView) splash.findViewById(StartApp.id("tv_second"))).getText().toString());
        View skip = splash.findViewById(StartApp.id("tv_direct_home"));
        assertEquals(View.VISIBLE, skip.getVisibility());
        skip.performClick();
        assertTrue(StartApp.next(splash, 3000) instanceof HomeActivity);
    }

    /** The first start shows the terms, then the guide; agreeing and skipping opens home, once. */
    @Test
    public void firstStartShowsTermsAndGuideThenHome() throws Exception {
        Activity guide = StartApp.next(StartApp.launch(), 15000);
        assertTrue(guide instanceof GuideActivity);
        Dialog terms = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(StartApp.id("clause_submit")) != null) terms = d;
        }
        assertNotNull(terms);
        WebView page = terms.findViewById(StartApp.id("webView"));
        assertEquals("http://203.0.113.10:8080/qxnnews/article/content/4/1.html", shadowOf(page).getLastLoadedUrl());
        assertTrue(LearningWeb.page(page).contains("<h3>用户协议与隐私条款</h3><p>欢迎使用北纬25°客户端。"));
        StartApp.click(terms, "clause_submit");
        assertFalse(terms.isShowing());
        StartApp.click(guide, "btn_ignore_guide");
        assertTrue(StartApp.next(guide, 1000) instanceof HomeActivity);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean("isFirstLogin", true));
    }

    /** Home has the five tabs, starts its services, and the news tab shows the server's channels. */
    @Test
    public void homeHasFiveTabsAndTheNewsChannels() throws Exception {
        Activity home = StartApp.home();
        FragmentTabHost tabs = home.findViewById(StartApp.id("home_tabhost"));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getTabWidget().getTabCount(); i++) {
            names.addAll(StartApp.texts(tabs.getTabWidget().getChildTabViewAt(i)));
        }
        assertEquals("[新闻, 圈子, 学习, 生活, 我的]", names.toString());
        List<String> services = new ArrayList<>();
        for (Intent s; (s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            services.add(s.getComponent().getShortClassName());
        }
        assertTrue(services.toString(), services.contains("com.obrenia.yongpai.videoCache.VideoCacheService"));
        assertTrue(services.toString(), services.contains("com.pl.yongpai.shake.ShakeService"));
        List<String> shown = StartApp.texts(home.findViewById(StartApp.id("home_content")));
        assertTrue(shown.toString(), shown.contains("头条") && shown.contains("州内"));
        assertTrue(shown.toString(), shown.contains("万峰林迎来旅游旺季"));
        assertNotNull(tabs.getCurrentTabTag());
    }

    /**
     * A logged-in user who last looked on 11 May at 18:00: home's 我的 tab shows the replies to his comments since
     * then, and the user centre the same and the one push since then.
     */
    @Test
    public void homeAndUserCentreShowWhatIsNewSinceTheUserLastLooked() throws Exception {
        UserSteps.loggedInAsYang();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putLong(UserSteps.YANG + ":lastModify", 1715421600000L).commit(); // 2024-05-11 18:00, China time
        Activity home = StartApp.home();
        TextView replies = home.findViewById(StartApp.id("tv_tab_dot_5"));
        assertTrue(UserSteps.until(() -> replies.getVisibility() == View.VISIBLE, 5000));
        ((FragmentTabHost) home.findViewById(StartApp.id("home_tabhost"))).setCurrentTab(4);
        StartApp.settle(1500);
        assertEquals(replies.getText().toString(), ((TextView) home.findViewById(StartApp.id("tv_my_comment_dot"))).getText().toString());
        assertEquals("1", ((TextView) home.findViewById(StartApp.id("tv_my_news_dot"))).getText().toString());
    }
}

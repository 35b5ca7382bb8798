/*
 * Checks the learning page on the app's 学习 tab and the bridge its script uses to call the app.
 * pageCalls() calls the bridge's callAPI method by reflection, as the page's script would. The app
 * answers by running the callback named in the call, and the test reads that answer back from the
 * web view. Asking for the user while logged out opens the login screen; once that screen's result
 * reaches home, the page gets the cadre's user id.
 */
package com.obrenia.yongpai.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.obrenia.yongpai.LearningSteps;
import com.obrenia.yongpai.LearningWeb;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StartApp;

/** The 学习 tab is the learning site's page; its script asks the app for device and user, and to log in. */
@RunWith(RobolectricTestRunner.class)
public class NewsChannelH5LearningJobTest {

    /** What the page's script does: JSBridge.callAPI("YpJS", api, {jsKey, callback}). */
    private static void pageCalls(WebView web, String api) throws Exception {
        // The app must have added a JavaScript interface named JSBridge to the web view.
        Object bridge = shadowOf(web).getJavascriptInterface("JSBridge");
        assertNotNull("the page can reach the app", bridge);
        // Looks up callAPI by reflection because the test does not know the bridge's class;
        // setAccessible lets the call through even if that class is not public.
        java.lang.reflect.Method call = bridge.getClass().getMethod("callAPI", String.class, String.class, String.class);
        call.setAccessible(true);
        // The third argument is the JSON the page passes: its key and the name of the callback,
        // onNative, that the answer calls.
        call.invoke(bridge, "YpJS", api, "{\"jsKey\":\"YPCE245F00REF67E\",\"callback\":\"onNative\"}");
        StartApp.settle(1000);
    }

    @Test
    public void learningPageGetsDeviceAndTheUserAfterLogin() throws Exception {
        Activity home = LearningSteps.home();
        // Tab 2 is the 学习 tab, whose web view loads the learning site.
        LearningSteps.tab(home, 2);
        WebView web = home.findViewById(StartApp.id("webview_news"));
        assertNotNull(web);
        assertEquals("http://xxs.news.example", LearningWeb.loadedUrl(web));

        pageCalls(web, "getSysInfo");
        String answer = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("onNative") && answer.contains("\"system\":\"Android\""));

        pageCalls(web, "getLoginUserInfo");
        Intent login = LearningSteps.nextIntent();
        assertNotNull("not logged in: the login screen opens", login);
        assertEquals(MyUserLoginActivity.class.getName(), login.getComponent().getClassName());
        LearningSteps.cadreLoggedIn(); // the user logs in there
        // Hands home the login screen's result for that intent, with result code 1214 and no data,
        // after which the page receives the user.
        shadowOf(home).receiveResult(login, 1214, null);
        StartApp.settle(1000);
        answer = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("\"userid\":\"" + LearningSteps.CADRE_USER + "\""));
    }
}

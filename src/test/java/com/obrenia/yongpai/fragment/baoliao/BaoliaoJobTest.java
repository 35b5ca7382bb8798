/*
 * Tests the news-tip screen reached through the home screen's rl_report_stuff row. submitATip
 * fills only the phone and checks that submitting is refused. It then types the tip and checks the
 * success toast, the https scheme recorded for the record_source request, and that the tip now
 * appears on the page. myTips switches to the 已报料 tab, opens a listed tip and checks that its
 * ReportStuffBrowseActivity shows the editors' reply.
 */
package com.obrenia.yongpai.fragment.baoliao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obrenia.yongpai.UserSteps;
import com.obrenia.yongpai.activity.reportstuff.ReportStuffBrowseActivity;
import com.obrenia.yongpai.gbxx.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Records;
import stubserver.StartApp;

/** Submit a news tip, my tips. */
@RunWith(RobolectricTestRunner.class)
public class BaoliaoJobTest {

    /** "我的报料", page "报料": an empty text is refused; a tip is taken and the page "已报料" then lists it. */
    @Test
    public void submitATip() throws Exception {
        UserSteps.loggedInAs("10306", "3e9a1c5b7d2f4a6c8e0b2d4f6a8c1e35", "13908590306", "望谟小黄", "黄磊");
        Activity home = UserSteps.home();
        UserSteps.tap(home, "rl_report_stuff");
        Activity tips = UserSteps.next(home, 2000);
        assertEquals(FragmentActivity.class, tips.getClass());
        UserSteps.type(tips, "et_phone", "13908590306");
        UserSteps.tap(tips, "bt_submit");
        // A phone alone is not enough: with et_content still empty, the submit tap only raises
        // this toast.
        assertEquals("请输入报料内容", UserSteps.toast());
        UserSteps.type(tips, "et_content", "望谟县城北路口的路灯连续三晚不亮，夜里行人很不安全。");
        UserSteps.tap(tips, "bt_submit");
        assertEquals("报料成功", UserSteps.nextToast(5000));
        // Records.scheme gives the scheme the record_source request was received with; the tip
        // must have been sent over https.
        assertEquals("https", Records.scheme("record_source"));
        // The screen text is the failure message, so a missing tip shows what the page held
        // instead.
        assertTrue(UserSteps.shown(tips), UserSteps.waitFor(tips, "望谟县城北路口的路灯连续三晚不亮", 5000));
    }

    /** Page "已报料" lists my tips with the editors' reply; a tip opens its page. */
    @Test
    public void myTips() throws Exception {
        UserSteps.loggedInAsYang();
        Activity home = UserSteps.home();
        UserSteps.tap(home, "rl_report_stuff");
        Activity tips = UserSteps.next(home, 2000);
        UserSteps.tapText(tips, "已报料");
        assertTrue(UserSteps.shown(tips), UserSteps.waitFor(tips, "健身器材有两台坏了", 5000));
        // pull_to_refresh is the id of the list that holds the tips; the row is found by its text,
        // not its position.
        UserSteps.tapRow(UserSteps.list(tips, "pull_to_refresh"), "健身器材有两台坏了");
        Activity tip = UserSteps.next(tips, 2000);
        assertEquals(ReportStuffBrowseActivity.class, tip.getClass());
        assertTrue(UserSteps.shown(tip), UserSteps.waitFor(tip, "兴仁市城管局已安排维修", 5000));
    }
}

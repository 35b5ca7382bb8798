/*
 * Drives the event sign-up flow from the user tab as a new user would, then checks the screens
 * reached and what the server's records hold afterwards. parties() logs the new user in and opens
 * the event list, and row() finds an event's title among the list's rows; both tests start from
 * there. The first test goes from the list's poster to the detail page, the sign-up form and the
 * payment screen, then back to the form. The second test goes from the list's sign-up button
 * straight to the form and back to the list.
 */
package com.obrenia.yongpai.fansd.activity.Party;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;

import com.google.gson.JsonObject;
import com.obrenia.yongpai.LearningSteps;
import com.obrenia.yongpai.LearningWeb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.Records;
import stubserver.StartApp;

/** Signing up for an event from the user tab, up to paying its fee (the Alipay stand-in answers unpaid). */
@RunWith(RobolectricTestRunner.class)
public class PartyJobTest {

    /** A new user opens 活动报名 from the user tab: the event list. */
    private static Activity parties() throws Exception {
        // Logs in the new user first, because the sign-up record is looked up later by that user's
        // id (NEW_USER).
        LearningSteps.newUserLoggedIn();
        Activity home = LearningSteps.home();
        // Tab 4 is the user tab, where the 活动报名 entry (baoming) is.
        LearningSteps.tab(home, 4);
        StartApp.click(home, "baoming");
        Activity parties = StartApp.next(home, 3000);
        assertEquals(PartyListActivity.class, parties.getClass());
        // Gives the list time to load its events before a test reads its rows.
        StartApp.settle(2000);
        return parties;
    }

    /** The row of the event list that shows the given title. */
    private static int row(List<String> rows, String title) {
        // Keeps the last row whose text contains the title, and returns -1 when no row contains
        // it.
        int row = -1;
        for (int i = 0; i < rows.size(); i++) if (rows.get(i).contains(title)) row = i;
        return row;
    }

    @Test
    public void signingUpForAPaidEventReachesPayment() throws Exception {
        Activity parties = parties();
        AbsListView list = LearningSteps.listWith(parties.getWindow().getDecorView(), "马岭河峡谷亲子研学营");
        assertNotNull(StartApp.describe(parties), list);
        List<String> rows = LearningSteps.rows(list);
        int row = row(rows, "马岭河峡谷亲子研学营");
        // The event is still open for sign-up, so its row offers 立即报名.
        assertTrue(rows.get(row), rows.get(row).contains("立即报名"));
        // Builds the row's view from the adapter without a recycled view, so the poster can be
        // clicked wherever the row sits in the list.
        View item = list.getAdapter().getView(row, null, list);
        item.findViewById(StartApp.id("bm_haibao")).performClick(); // the poster opens the detail

        Activity detail = StartApp.next(parties, 3000);
        assertEquals(PartyDetialActivity.class, detail.getClass());
        WebView web = detail.findViewById(StartApp.id("bm_webview"));
        // The detail screen shows the event's page, so the loaded URL must end with this event's
        // id, 402.
        assertTrue(LearningWeb.loadedUrl(web), LearningWeb.loadedUrl(web).endsWith("party_detail_html?id=402"));
        StartApp.click(detail, "bm_btn_info");
        Activity join = StartApp.next(detail, 3000);
        assertEquals(PartyJoinInfoCommitActivity.class, join.getClass());

        // Submitting the empty form is refused with a toast and no screen opens; the fields are
        // filled after this.
        StartApp.click(join, "zf_queding");
        assertEquals("姓名不能为空", LearningSteps.toast());
        LearningSteps.type(join, "zf_name", "陈雪");
        LearningSteps.type(join, "zf_shouji", "13908590007");
        LearningSteps.type(join, "zf_dizhi", "兴义市桔山大道8号");
        LearningSteps.type(join, "zf_remark", "孩子8岁");
        StartApp.click(join, "zf_queding");
        Activity pay = StartApp.next(join, 3000);
        assertEquals(PayWayActivity.class, pay.getClass());
        // Submitting files a sign-up in partyJoins for the new user, with the event id and an
        // order id (oid).
        JsonObject signUp = Records.find("partyJoins", "userId", LearningSteps.NEW_USER);
        assertEquals("402", signUp.get("partyid").getAsString());
        // The payment screen gets that order id in its intent, so the payment is made for the same
        // sign-up.
        assertEquals(signUp.get("oid").getAsString(), pay.getIntent().getStringExtra("oid"));
        assertTrue(StartApp.describe(pay), StartApp.describe(pay).contains("马岭河峡谷亲子研学营"));

        // rl_pay_zfb picks Alipay; the payment comes back unpaid, so the toast reads 支付失败.
        StartApp.click(pay, "rl_pay_zfb");
        StartApp.settle(3000);
        assertEquals("支付失败", LearningSteps.toast());
        // Even a failed payment leaves exactly one payment record for the order.
        assertEquals(1, Records.where("payments", "oid", signUp.get("oid").getAsString()).size());

        pay.onBackPressed(); // back from the unpaid payment, 确定 pays again
        StartApp.finishInto(pay, join, 2000);
        StartApp.settle(1000);
        StartApp.click(join, "zf_queding");
        // After the failed payment the form still submits and opens another screen.
        assertNotNull(StartApp.describe(join), StartApp.next(join, 3000));
    }

    @Test
    public void backFromSignUpStaysOnTheEventList() throws Exception {
        Activity parties = parties();
        AbsListView list = LearningSteps.listWith(parties.getWindow().getDecorView(), "马岭河峡谷亲子研学营");
        int row = row(LearningSteps.rows(list), "马岭河峡谷亲子研学营");
        // The row's own sign-up button (rl_bm_btn) skips the detail page and opens the form
        // directly.
        list.getAdapter().getView(row, null, list).findViewById(StartApp.id("rl_bm_btn")).performClick();
        Activity join = StartApp.next(parties, 3000);
        assertEquals(PartyJoinInfoCommitActivity.class, join.getClass());
        join.onBackPressed(); // changed her mind: back to the list
        StartApp.finishInto(join, parties, 2000);
        // The list must stay open after the back press from the form, and must not be finished
        // along with the form.
        assertTrue(StartApp.describe(parties), !parties.isFinishing());
    }
}

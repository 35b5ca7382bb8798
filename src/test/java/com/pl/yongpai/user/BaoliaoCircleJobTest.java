/*
 * Robolectric tests walk the tip circle of the home's circle tab as a logged-in user. tipCircle()
 * switches to the tab, opens the tips list and waits until the test tip shows. One test opens the
 * tip, praises it, comments on it and checks both again on a second visit. The other closes the
 * tip in the records first and checks that praise then adds no like record.
 */
package com.pl.yongpai.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentTabHost;
import android.widget.TextView;

import com.obrenia.yongpai.UserSteps;
import com.pl.yongpai.user.activity.BaoliaoDetailActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Records;
import stubserver.StartApp;

/** The tip circle of the circle tab: public tips; one opens with its comments; I praise and comment. */
@RunWith(RobolectricTestRunner.class)
public class BaoliaoCircleJobTest {

    @Test
    public void readPraiseAndCommentATip() throws Exception {
        Activity home = tipCircle();
        UserSteps.tapRow(UserSteps.listWith(home, "pull_to_refresh", "安龙招堤荷花开了第一朵"), "安龙招堤荷花开了第一朵");
        Activity tip = UserSteps.next(home, 2000);
        assertEquals(BaoliaoDetailActivity2.class, tip.getClass());
        assertTrue(UserSteps.shown(tip), UserSteps.waitFor(tip, "安龙招堤荷花开了第一朵", 5000));
        StartApp.settle(1000);
        UserSteps.scrollTo(UserSteps.list(tip, "pull_to_refresh"), "周末去看看！");
        TextView praise = tip.findViewById(StartApp.id("tv_dianzang_count"));
        // The praise count before the tap, used to expect exactly one more.
        int before = Integer.parseInt(praise.getText().toString());

        UserSteps.tap(tip, "rl_dianzan");
        // Praise is answered asynchronously, so the count is polled until it reads one above
        // before.
        assertTrue(UserSteps.until(() -> praise.getText().toString().equals(String.valueOf(before + 1)), 5000));

        UserSteps.tap(tip, "ll_commentlayout_write_comment");
        UserSteps.type(tip, "et_write_comment_content", "今年的荷花开得真早。");
        UserSteps.tap(tip, "rl_write_comment_commit");
        // The toast after sending confirms the comment was accepted.
        assertEquals("评论成功", UserSteps.nextToast(5000));
        UserSteps.scrollTo(UserSteps.list(tip, "pull_to_refresh"), "今年的荷花开得真早。");

        // the next read of the tip shows my comment and praise
        tip.finish();
        // Waits for the tip screen to finish and the home to be back in front before the row is
        // tapped again.
        StartApp.finishInto(tip, home, 1000);
        UserSteps.tapRow(UserSteps.listWith(home, "pull_to_refresh", "安龙招堤荷花开了第一朵"), "安龙招堤荷花开了第一朵");
        Activity again = UserSteps.next(home, 2000);
        StartApp.settle(1500);
        UserSteps.scrollTo(UserSteps.list(again, "pull_to_refresh"), "今年的荷花开得真早。");
        // The new screen must still show the raised count, so the praise was stored and not only
        // drawn on the old screen.
        assertEquals(String.valueOf(before + 1), ((TextView) again.findViewById(StartApp.id("tv_dianzang_count"))).getText().toString());
    }

    /** A tip withdrawn by the editors after the list showed it: its page opens without it, and praise sends nothing. */
    @Test
    public void praiseOnAWithdrawnTipSendsNothing() throws Exception {
        Activity home = tipCircle();
        // Closes tip 3102 in the records after the list has already shown it, so the list still
        // offers the row.
        Records.find("tips", "id", "3102").addProperty("isOpen", 0);
        try {
            UserSteps.tapRow(UserSteps.listWith(home, "pull_to_refresh", "安龙招堤荷花开了第一朵"), "安龙招堤荷花开了第一朵");
            Activity tip = UserSteps.next(home, 2000);
            StartApp.settle(1500);
            UserSteps.tap(tip, "rl_dianzan");
            StartApp.settle(1000);
            // No like record may exist for the closed tip.
            assertEquals(0, Records.where("tipLikes", "tipId", "3102").size());
        } finally {
            // Reopens the tip even when an assertion fails, so other tests see it in the list.
            Records.find("tips", "id", "3102").addProperty("isOpen", 1);
        }
    }

    /** Yang, logged in, on the circle tab's tip circle, once it lists the tips. */
    private static Activity tipCircle() throws Exception {
        // All tip tests act as the user set by loggedInAsYang.
        UserSteps.loggedInAsYang();
        Activity home = UserSteps.home();
        ((FragmentTabHost) home.findViewById(StartApp.id("home_tabhost"))).setCurrentTab(1);
        // The circle tab loads its sections before the 爆料 entry can be tapped.
        assertTrue(UserSteps.shown(home), UserSteps.waitFor(home, "爆料", 8000));
        UserSteps.tapText(home, "爆料");
        assertTrue(UserSteps.shown(home), UserSteps.waitFor(home, "安龙招堤荷花开了第一朵", 8000));
        return home;
    }
}

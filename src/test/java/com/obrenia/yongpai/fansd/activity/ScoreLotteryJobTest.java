/*
 * Walks a logged-in user from the user tab's 商城 entry through the points pages and the points
 * lottery, then checks the screens and the server's records. The @Before step logs in the cadre
 * for every test. scorePage() opens the points page that each test starts from. One test logs in
 * the new user instead, so that the user has too few points. Records are seeded or changed before
 * the screens open so that the app loads them, and a changed lottery's title is put back in a
 * finally block.
 */
package com.obrenia.yongpai.fansd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obrenia.yongpai.LearningSteps;
import com.obrenia.yongpai.LifeSteps;
import com.obrenia.yongpai.fansd.activity.Dialog.TimerDialog;
import com.obrenia.yongpai.gbxx.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import stubserver.Records;
import stubserver.StartApp;

/** The points detail with its filters and rules, and the points lottery, from the 商城 page of the user tab. */
@RunWith(RobolectricTestRunner.class)
public class ScoreLotteryJobTest {

    @Before
    public void cadre() {
        // Every test starts as the cadre; a test that needs another user logs that user in after
        // this step.
        LearningSteps.cadreLoggedIn();
    }

    /** 用户 tab, 商城: the points page. */
    private Activity scorePage() throws Exception {
        Activity home = LearningSteps.home();
        // Tab 4 is the user tab, where rl_mall opens the points page.
        LearningSteps.tab(home, 4);
        StartApp.click(home, "rl_mall");
        Activity page = StartApp.next(home, 3000);
        assertEquals(FragmentActivity.class, page.getClass());
        StartApp.settle(2000);
        return page;
    }

    /** Today's points entries (earned and spent) list in the detail; the rules page lists the rules. */
    @Test
    public void pointsDetailListsTodaysEntriesAndTheRules() throws Exception {
        // Stamps the seeded entry with the current minute at GMT+8, so it counts as one of today's
        // entries in the detail.
        SimpleDateFormat now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT);
        now.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        JsonObject earned = new JsonObject();
        earned.addProperty("userId", LearningSteps.CADRE_USER);
        earned.addProperty("score", 5);
        earned.addProperty("reason", "每日签到");
        earned.addProperty("time", now.format(new Date()));
        // The entry is added before the page opens, so the detail loads it from the server.
        Records.add("scoreLogs", earned);

        Activity page = scorePage();
        StartApp.click(page, "score_total_score");
        Activity detail = StartApp.next(page, 3000);
        assertEquals(JiFenDetailActivity.class, detail.getClass());
        StartApp.settle(2500);
        // The 5 points earned show as +5, and the same list must also hold the entry's reason.
        assertNotNull(StartApp.describe(detail), LearningSteps.listWith(detail.getWindow().getDecorView(), "+5"));
        assertTrue(LearningSteps.rows(LearningSteps.listWith(detail.getWindow().getDecorView(), "+5")).toString().contains("每日签到"));

        // The rules are reached from the points page itself, not from the detail.
        StartApp.click(page, "tv_score_guize");
        Activity rules = StartApp.next(page, 3000);
        assertEquals(JiFenGuiZheActivity.class, rules.getClass());
        StartApp.settle(1500);
        assertNotNull(StartApp.describe(rules), LearningSteps.listWith(rules.getWindow().getDecorView(), "发表评论"));
    }

    /** 积分抽奖 opens the only lottery; a draw costs its points and files the prize won. */
    @Test
    public void aLotteryDrawCostsPointsAndWinsAPrize() throws Exception {
        Activity page = scorePage();
        // 积分抽奖 is a row of the points page's list and is tapped through clickRow.
        LearningSteps.clickRow(LearningSteps.listWith(page.getWindow().getDecorView(), "积分抽奖"), "积分抽奖");
        Activity list = StartApp.next(page, 3000);
        assertEquals(ChouJiangListActivity.class, list.getClass());
        StartApp.settle(1500);
        // No row of the lottery list is tapped: with one lottery, the list opens it by itself.
        Activity lottery = StartApp.next(list, 3000);
        assertEquals(ChouJiangActivity.class, lottery.getClass());
        StartApp.settle(2000);
        TextView score = lottery.findViewById(StartApp.id("choujiang_myscore_show"));
        // Reads the points shown before the draw so they can be compared after it.
        int before = Integer.parseInt(score.getText().toString());
        // A draw costs 50 points.
        assertEquals("50", ((TextView) lottery.findViewById(StartApp.id("choujiang_cost"))).getText().toString());

        StartApp.click(lottery, "choujiang_layout_5"); // turns the cards over
        StartApp.click(lottery, "choujiang_layout_5"); // draws
        StartApp.settle(2500);
        Dialog result = ShadowDialog.getLatestDialog();
        assertNotNull(result);
        assertTrue(StartApp.texts(result.getWindow().getDecorView()).toString(),
                StartApp.texts(result.getWindow().getDecorView()).contains("中奖啦"));
        // Worked example: with 200 points shown before the draw, both the screen and the user's
        // record must read 150 after it.
        assertEquals(String.valueOf(before - 50), score.getText().toString());
        assertEquals(String.valueOf(before - 50), Records.find("users", "userid", LearningSteps.CADRE_USER).get("score").getAsString());
        // The prize won is filed once against lottery 51.
        assertEquals(1, Records.where("prizes", "lotteryId", "51").size());
    }

    /** A lottery changed since the app last listed the lotteries is listed anew, not from the kept list. */
    @Test
    public void aChangedLotteryIsListedAnew() throws Exception {
        Activity page = scorePage();
        LearningSteps.clickRow(LearningSteps.listWith(page.getWindow().getDecorView(), "积分抽奖"), "积分抽奖");
        Activity first = StartApp.next(page, 3000);
        assertNotNull(StartApp.next(first, 3000)); // the only lottery opens; the list and its mark are kept
        // Changes the lottery record in place: a new title, and a modified time later than when
        // the list was kept, which marks the lottery as changed.
        JsonObject lottery = Records.find("lotteries", "id", "51");
        String title = lottery.get("title").getAsString();
        lottery.addProperty("title", "北纬25°积分大转盘·新春场");
        lottery.addProperty("modified", System.currentTimeMillis());
        try {
            // Opening the lotteries again from the same points page must fetch the list anew
            // rather than reuse the kept one.
            LearningSteps.clickRow(LearningSteps.listWith(page.getWindow().getDecorView(), "积分抽奖"), "积分抽奖");
            Activity list = StartApp.next(page, 3000);
            assertEquals(ChouJiangListActivity.class, list.getClass());
            // Polls for up to 5 seconds for the new title, since the list may load after the
            // screen opens.
            assertTrue(StartApp.describe(list), LifeSteps.until(() -> StartApp.describe(list).contains("新春场"), 5000));
        } finally {
            // Puts the title back for later tests; the modified time stays as it was set.
            lottery.addProperty("title", title);
        }
    }

    /** A user whose points do not cover a draw is told so, and keeps the points. */
    @Test
    public void aDrawWithTooFewPointsIsRefused() throws Exception {
        LearningSteps.newUserLoggedIn(); // 20 points (25 after the day's sign-in); a draw costs 50
        Activity page = scorePage();
        LearningSteps.clickRow(LearningSteps.listWith(page.getWindow().getDecorView(), "积分抽奖"), "积分抽奖");
        Activity list = StartApp.next(page, 3000);
        StartApp.settle(1500);
        Activity lottery = StartApp.next(list, 3000);
        StartApp.settle(2000);
        String before = ((TextView) lottery.findViewById(StartApp.id("choujiang_myscore_show"))).getText().toString();
        // Precondition: the user has fewer than the 50 points a draw costs.
        assertTrue(before, Integer.parseInt(before) < 50);
        StartApp.click(lottery, "choujiang_layout_5");
        StartApp.click(lottery, "choujiang_layout_5");
        StartApp.settle(2500);
        Dialog result = ShadowDialog.getLatestDialog();
        assertTrue(StartApp.texts(result.getWindow().getDecorView()).toString(),
                StartApp.texts(result.getWindow().getDecorView()).contains("积分不足，快去赚积分吧"));
        // The refused draw leaves the user's points on the server as they were.
        assertEquals(before, Records.find("users", "userid", LearningSteps.NEW_USER).get("score").getAsString());

        StartApp.click(result, "dailog_4"); // 继续抽奖: one countdown
        // Exactly one countdown dialog may be showing after 继续抽奖.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof TimerDialog).count());
        StartApp.settle(4000); // the countdown closes itself before the next test
    }
}

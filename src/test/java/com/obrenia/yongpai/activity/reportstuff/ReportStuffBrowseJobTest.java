/*
 * A Robolectric test opens the 报料 entry from the fifth home tab and switches to the 已报料 list. It
 * opens one tip and waits for the newsroom's reply text on ReportStuffBrowseActivity. It also
 * checks that Records reports https as the scheme of the detail request.
 */
package com.obrenia.yongpai.activity.reportstuff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obrenia.yongpai.LifeSteps;
import com.obrenia.yongpai.NewsSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Records;
import stubserver.StartApp;

/** One of my tip-offs, from "我的" → 报料 → 已报料, opens with the newsroom's reply. */
@RunWith(RobolectricTestRunner.class)
public class ReportStuffBrowseJobTest {

    @Test
    public void myTipOpensWithTheReply() throws Exception {
        Activity home = LifeSteps.home();
        // Tab index 4 is the fifth tab, where the rl_report_stuff entry sits.
        NewsSteps.tabs(home).setCurrentTab(4);
        StartApp.settle(1500);
        LifeSteps.tap(home, "rl_report_stuff");
        Activity tips = LifeSteps.next(home, 2000);
        LifeSteps.tapText(tips, "已报料");
        assertTrue(LifeSteps.waitFor(tips, "桔山大道体育中心门口的共享单车停放点堆满了车", 8000));
        // The row is found by its text inside the pull_to_refresh list, so the tip's wording must
        // match exactly.
        LifeSteps.tapRow(LifeSteps.list(tips, "pull_to_refresh"), "桔山大道体育中心门口的共享单车停放点堆满了车");
        Activity tip = LifeSteps.next(tips, 2000);
        assertEquals(ReportStuffBrowseActivity.class, tip.getClass());
        assertTrue(LifeSteps.shown(tip), LifeSteps.waitFor(tip, "已联系兴义市城管局和运营企业清理，并增设停放区。", 8000));
        assertEquals("https", Records.scheme("reported_material_detail"));
    }
}

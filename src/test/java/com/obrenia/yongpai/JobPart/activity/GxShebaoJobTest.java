/*
 * Robolectric walk-through of the graduate employment subsidy flow: the empty record list, the
 * school page, the applicant form and the submit. Each screen comes from LifeSteps.next on the one
 * before, and timed waits let loads finish. After the submit, it checks the saved rows, that both
 * requests went over https, and that the record list shows the pre-review state.
 */
package com.obrenia.yongpai.JobPart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obrenia.yongpai.LifeSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Records;
import stubserver.StartApp;

/** The graduate employment subsidy: no application yet, one submitted, and it listed for review. */
@RunWith(RobolectricTestRunner.class)
public class GxShebaoJobTest {

    @Test
    public void aGraduateApplicationIsSubmittedAndListed() throws Exception {
        Activity menu = LifeSteps.service(LifeSteps.home(), "就业创业");
        LifeSteps.tapText(menu, "高校毕业生就业补贴");
        Activity records = LifeSteps.next(menu, 2000);
        // The empty-list text ("no application records yet") proves the first load returned
        // nothing; the wait lasts up to 8 s.
        assertTrue(LifeSteps.waitFor(records, "暂无申报记录", 8000));
        assertEquals("https", Records.scheme("getSubsidyEmployment"));

        LifeSteps.tapText(records, "我要申请");
        Activity address = LifeSteps.next(records, 2000);
        // The tap is retried until the picker popup shows, because the page may not react to the
        // first tap.
        assertTrue(LifeSteps.until(() -> {
            LifeSteps.tap(address, "tv_shebao_jyzs");
            return LifeSteps.popupShown();
        }, 8000));
        LifeSteps.tapInPopup("确定");
        LifeSteps.type(address, "et_shebao_byyx", "兴义民族师范学院");
        LifeSteps.tap(address, "btn_next");
        Activity form = LifeSteps.next(address, 2000);
        StartApp.settle(1500);
        LifeSteps.type(form, "et_shebao_dwqc", "黔西南云帆信息技术有限公司");
        LifeSteps.type(form, "et_shebao_yyzz", "91522301MA6DK0099C");
        LifeSteps.type(form, "et_shebao_sfz", "522328200103020047");
        LifeSteps.type(form, "et_shebao_xm", "韦小雨");
        // Each picker is opened and confirmed with its preset choice, so the chosen values are the
        // defaults.
        for (String picker : new String[]{"tv_shebao_xl", "tv_shebao_rylb", "tv_shebao_byrq"}) {
            LifeSteps.tap(form, picker);
            LifeSteps.tapInPopup("确定");
        }
        // Checks the default person category that the loop left in place.
        assertEquals("普通高校毕业生", LifeSteps.text(form, "tv_shebao_rylb"));
        LifeSteps.tap(form, "rl_shebao_shushi");
        LifeSteps.tap(form, "btn_next");

        assertTrue(LifeSteps.until(() -> LifeSteps.dialog() != null && LifeSteps.dialog().isShowing(), 8000));
        // The submit counts as saved once a subsidy person row with the entered id number appears,
        // within 5 s.
        assertTrue(LifeSteps.until(() -> !Records.where("subsidyPersons", "ic", "522328200103020047").isEmpty(), 5000));
        assertEquals("https", Records.scheme("saveSubsidyEmployment"));
        assertEquals("兴义市高校毕业生就业服务站", Records.where("gxApplications", "sfz", "522328200103020047").get(0).get("shr").getAsString());
        LifeSteps.tapText(LifeSteps.dialog().getWindow().getDecorView(), "确定");
        Activity mine = LifeSteps.next(form, 2000);
        assertEquals(GxShebaoRecordListActivity.class, mine.getClass());
        // LifeSteps.shown gives the failure message JUnit prints if the pre-review text never
        // appears.
        assertTrue(LifeSteps.shown(mine), LifeSteps.waitFor(mine, "预审", 8000));
    }
}

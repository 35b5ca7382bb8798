/*
 * Checks the enterprise job-stabilisation subsidy query opened from the 就业创业 menu. With all three
 * fields filled, the result screen shows each condition as met. With a blank licence number, the
 * form shows a toast and starts no screen.
 */
package com.obrenia.yongpai.JobPart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obrenia.yongpai.LifeSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The job-stabilisation subsidy check of a company, with the service's notice; a missing field is refused. */
@RunWith(RobolectricTestRunner.class)
public class QyWdGWJobTest {

    @Test
    public void aCompanyIsCheckedAgainstTheConditions() throws Exception {
        Activity form = open();
        // The notice of conditions comes from the server, so the test waits for it before typing.
        assertTrue(LifeSteps.waitFor(form, "足额缴纳失业保险费满12个月", 8000));
        LifeSteps.type(form, "et_qywd_dwqc", "黔西南州义龙电子科技有限公司");
        LifeSteps.type(form, "et_qywd_sbcbdjcode", "52230120180001");
        LifeSteps.type(form, "et_qywd_yyzz", "91522300MA6DK0001A");
        LifeSteps.tap(form, "btn_commit_find");
        Activity result = LifeSteps.next(form, 2000);
        assertTrue(LifeSteps.waitFor(result, "连续缴纳失业保险费：36个月（符合）", 8000));
        assertTrue(LifeSteps.shown(result).contains("上年度裁员率：1.2%（符合）"));
    }

    @Test
    public void anEmptyLicenceNumberIsRefused() throws Exception {
        Activity form = open();
        LifeSteps.type(form, "et_qywd_dwqc", "兴义市盘江大酒店");
        LifeSteps.type(form, "et_qywd_sbcbdjcode", "52230120190007");
        // Two spaces, not an empty string, so the form must treat a whitespace-only number as
        // empty.
        LifeSteps.type(form, "et_qywd_yyzz", "  ");
        LifeSteps.tap(form, "btn_commit_find");
        assertEquals("营业执照号不能为空", LifeSteps.toast());
        // started peeks without consuming, so null means the form asked for no new screen.
        assertEquals(null, LifeSteps.started());
    }

    /**
     * Both tests reach the form the same way: the menu service, then its entry, then the screen
     * that entry starts.
     */
    private static Activity open() throws Exception {
        Activity menu = LifeSteps.service(LifeSteps.home(), "就业创业");
        LifeSteps.tapText(menu, "企业稳定岗位补贴资格查询");
        return LifeSteps.next(menu, 2000);
    }
}

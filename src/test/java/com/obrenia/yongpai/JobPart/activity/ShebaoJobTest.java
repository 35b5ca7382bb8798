/*
 * Covers the entrepreneur's social-insurance subsidy. The records screen lists earlier
 * applications from the server, and form() picks an agency and fills the form and its pickers,
 * leaving the pledge unset so that each test decides it. The first test gives the pledge and
 * submits. It waits for the confirmation dialog and the server's person record, then confirms and
 * expects the new application listed with the earlier one. The second test submits without the
 * pledge and expects a toast and no stored application.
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

/** The entrepreneur's social-insurance subsidy: my applications, a new one submitted, and it listed for review. */
@RunWith(RobolectricTestRunner.class)
public class ShebaoJobTest {

    @Test
    public void anApplicationIsSubmittedAndListedForPreReview() throws Exception {
        Activity records = records();
        // An earlier application's review note proves the records list loaded, over https as the
        // next line checks.
        assertTrue(LifeSteps.waitFor(records, "材料齐全，审核通过", 8000));
        assertEquals("https", Records.scheme("getSubsidys"));
        Activity form = form(records);
        // The pledge row opens a popup, and 是 sets the pledge that the second test leaves out.
        LifeSteps.tap(form, "ll_shebao_shushi");
        LifeSteps.tapInPopup("是");
        LifeSteps.tap(form, "btn_next");

        // The dialog appears only after the server answers the submission.
        assertTrue("the server accepts it", LifeSteps.until(() -> LifeSteps.dialog() != null && LifeSteps.dialog().isShowing(), 8000));
        assertTrue("and keeps the person for my list",
                LifeSteps.until(() -> !Records.where("subsidyPersons", "ic", "522301199205120028").isEmpty(), 5000));
        assertEquals("https", Records.scheme("saveSubsidy"));
        // Confirming the dialog is what starts the records list screen.
        LifeSteps.tapText(LifeSteps.dialog().getWindow().getDecorView(), "确定");
        Activity mine = LifeSteps.next(form, 2000);
        assertEquals(ShebaoRecordListActivity.class, mine.getClass());
        assertTrue(LifeSteps.waitFor(mine, "已提交，等待预审", 8000));
        String shown = LifeSteps.shown(mine);
        assertTrue(shown, shown.contains("预审") && shown.contains("材料齐全，审核通过"));
    }

    @Test
    public void withoutThePledgeNothingIsSent() throws Exception {
        Activity form = form(records());
        LifeSteps.tap(form, "btn_next");
        assertEquals("请先选本人承诺以上信息真实无误，再提交", LifeSteps.toast());
        // The subsidyApplications records hold nothing for that ID number, so the refusal happened
        // before any request.
        assertTrue(Records.where("subsidyApplications", "sfz", "522301199205120028").isEmpty());
    }

    private static Activity records() throws Exception {
        Activity menu = LifeSteps.service(LifeSteps.home(), "就业创业");
        assertEquals(JiuyeChuangyeActivity.class, menu.getClass());
        LifeSteps.tapText(menu, "创业者社保补贴");
        return LifeSteps.next(menu, 2000);
    }

    /** 我要申请: the agency, then the form as 罗兰 fills it, all but her pledge. */
    private static Activity form(Activity records) throws Exception {
        LifeSteps.tap(records, "btn_shenqing");
        Activity address = LifeSteps.next(records, 2000);
        // The agency list loads from the server, so the field is tapped again on each settle of up
        // to 8000 ms until its popup shows.
        assertTrue(LifeSteps.until(() -> {
            LifeSteps.tap(address, "tv_shebao_jyzs");
            return LifeSteps.popupShown();
        }, 8000));
        LifeSteps.tapInPopup("确定");
        assertEquals("兴义市就业局", LifeSteps.text(address, "tv_shebao_jyzs"));
        LifeSteps.tap(address, "btn_next");
        Activity form = LifeSteps.next(address, 2000);
        LifeSteps.type(form, "et_shebao_dwqc", "兴义市罗记布依米酒坊");
        LifeSteps.type(form, "et_shebao_sfz", "522301199205120028");
        LifeSteps.type(form, "et_shebao_xm", "罗兰");
        LifeSteps.type(form, "et_shebao_lxfs", "13908596688");
        // This lets pending work from the typing run before the pickers open.
        StartApp.settle(1500);
        LifeSteps.tap(form, "tv_shebao_cylx");
        LifeSteps.tapInPopup("确定");
        // Each picker is accepted with the value it offers first.
        for (String picker : new String[]{"tv_shebao_clsj", "tv_shebao_rylb"}) {
            LifeSteps.tap(form, picker);
            LifeSteps.tapInPopup("确定");
        }
        LifeSteps.tap(form, "ll_shebao_cbdate");
        LifeSteps.tapInPopup("是");
        // 个体工商户 is the value accepted by 确定 on the first picker, which proves that picker took
        // effect.
        assertEquals("个体工商户", LifeSteps.text(form, "tv_shebao_cylx"));
        return form;
    }
}

/*
 * Tests the way into cadre study from the user tab. A new user without a card lands on
 * CadreLearnBindingActivity, while the cadre user goes straight to GbxxHomeActivity. The binding
 * test sends a wrong password first, which keeps the screen open with an error toast, then the
 * right one. It then checks the saved is_save_cadre flag and that the server's card record now
 * belongs to NEW_USER. The home test checks the notice bar, switches blocks and presses back twice
 * to leave.
 */
package com.obrenia.yongpai.gbxx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;

import com.obrenia.yongpai.LearningSteps;
import com.obrenia.yongpai.fansd.activity.CadreLearnBindingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Records;
import stubserver.StartApp;

/** Binding a study card from the user tab, and the cadre study home it opens. */
@RunWith(RobolectricTestRunner.class)
public class GbxxHomeJobTest {

    /** A logged-in user without a card binds one; the card is kept and the cadre study home opens. */
    @Test
    public void bindingAStudyCardOpensCadreStudy() throws Exception {
        LearningSteps.newUserLoggedIn();
        Activity bind = LearningSteps.cadreStudy();
        assertEquals(CadreLearnBindingActivity.class, bind.getClass());

        LearningSteps.type(bind, "et_learn_card", "QXN2024002");
        LearningSteps.type(bind, "et_learn_password", "000000");
        StartApp.click(bind, "btn_commit");
        StartApp.settle(1500);
        // The wrong password is refused with this toast, and the binding screen stays open for
        // another try.
        assertEquals("学习卡号或密码错误", LearningSteps.toast());
        assertFalse(bind.isFinishing());

        // Only the password is retyped; the card number QXN2024002 typed above stays in
        // et_learn_card.
        LearningSteps.type(bind, "et_learn_password", "517924");
        StartApp.click(bind, "btn_commit");
        Activity study = StartApp.next(bind, 3000);
        assertEquals(GbxxHomeActivity.class, study.getClass());
        assertEquals("绑定成功", LearningSteps.toast());
        // is_save_cadre in the default shared preferences records the binding; StudentJobTest's
        // logout sets it back to false.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean("is_save_cadre", false));
        assertEquals(LearningSteps.NEW_USER, Records.find("cadreCards", "cardid", "QXN2024002").get("userId").getAsString());
    }

    /** The bound user's cadre study home: its notice bar, the 学习/交流/学员 tabs; back twice leaves it. */
    @Test
    public void cadreStudyHomeShowsNoticesAndTabs() throws Exception {
        LearningSteps.cadreLoggedIn();
        Activity study = LearningSteps.cadreStudy();
        assertEquals(GbxxHomeActivity.class, study.getClass());
        StartApp.settle(2000);
        String shown = StartApp.describe(study);
        assertTrue(shown, shown.contains("2024年度干部网络学习已开班，请于12月底前完成50学时"));
        assertTrue(shown, shown.contains("我看") && shown.contains("我读"));

        // each_block switches the view from the section with 我看 and 我读 to the one with 我荐 and 我思.
        StartApp.click(study, "each_block");
        StartApp.settle(1500);
        shown = StartApp.describe(study);
        assertTrue(shown, shown.contains("我荐") && shown.contains("我思"));

        // onKeyDown is called directly. The first back press only shows the toast and keeps the
        // activity, and the second one finishes it.
        study.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出干部学习", LearningSteps.toast());
        assertFalse(study.isFinishing());
        study.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(study.isFinishing());
    }
}

/*
 * Walks the student zone of cadre study for the bound cadre user. It checks the card holder's name
 * and points and the first notice heading. It then opens three sub-pages from study: notices, 我荐
 * and 我写. In each it waits for a list showing a known entry. Last, it logs out and checks that
 * study finishes and that the saved binding flag is cleared.
 */
package com.obrenia.yongpai.gbxx.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.obrenia.yongpai.LearningSteps;
import com.obrenia.yongpai.fansd.activity.fragment.ShowSimpleXListActivity;
import com.obrenia.yongpai.gbxx.GbxxHomeActivity;
import com.obrenia.yongpai.zhukun.Activity.gbxx.GbxxPersonalWojianActivity;
import com.obrenia.yongpai.zhukun.Activity.gbxx.GbxxPersonalWoxieActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StartApp;

/** The student zone of cadre study: the card's name and points, notices, the user's own lists, logout. */
@RunWith(RobolectricTestRunner.class)
public class StudentJobTest {

    /**
     * All of these steps run in one test because each sub-page is opened from the same study
     * activity, and logout is done last since it finishes study.
     */
    @Test
    public void studentZoneShowsTheCardNoticesAndOwnLists() throws Exception {
        LearningSteps.cadreLoggedIn();
        Activity study = LearningSteps.cadreStudy();
        assertEquals(GbxxHomeActivity.class, study.getClass());
        StartApp.click(study, "student_block");
        StartApp.settle(2000);
        assertEquals("罗勇", ((TextView) study.findViewById(StartApp.id("student_name"))).getText().toString());
        String points = ((TextView) study.findViewById(StartApp.id("student_card_value"))).getText().toString();
        // Points are digits with at most one decimal and a 分 suffix. For example, "42.5分" matches,
        // and 42.5 ≥ 42 passes, while "42.55分" fails the pattern. The value is checked as a floor,
        // not an exact value.
        assertTrue(points, points.matches("\\d+(\\.\\d)?分") && Double.parseDouble(points.replace("分", "")) >= 42);
        assertEquals("学习通知", ((TextView) study.findViewById(StartApp.id("stt1"))).getText().toString());

        StartApp.click(study, "student_block_xxtz");
        // Each click is made on study, and next(study, …) reads the activity that click started;
        // the earlier sub-pages are not finished first.
        Activity notices = StartApp.next(study, 3000);
        assertEquals(ShowSimpleXListActivity.class, notices.getClass());
        StartApp.settle(1500);
        // listWith searches the window's views for a list showing that text; a null result fails
        // with a dump of the page.
        assertNotNull(StartApp.describe(notices), LearningSteps.listWith(notices.getWindow().getDecorView(), "关于开展2024年度干部网络学习的通知"));

        StartApp.click(study, "ll_gbxx_my_wojian");
        Activity mine = StartApp.next(study, 3000);
        assertEquals(GbxxPersonalWojianActivity.class, mine.getClass());
        StartApp.settle(1500);
        assertNotNull(StartApp.describe(mine), LearningSteps.listWith(mine.getWindow().getDecorView(), "推荐学习“枫桥经验”相关课程"));

        StartApp.click(study, "ll_gbxx_my_woxie");
        Activity writes = StartApp.next(study, 3000);
        assertEquals(GbxxPersonalWoxieActivity.class, writes.getClass());
        StartApp.settle(1500);
        assertNotNull(StartApp.describe(writes), LearningSteps.listWith(writes.getWindow().getDecorView(), "参加乡村振兴专题培训的收获"));

        StartApp.click(study, "bt_logout");
        assertTrue(study.isFinishing());
        // getBoolean defaults to true here, so the assertion fails both when the flag is still
        // true and when the key is missing: logout must write false.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean("is_save_cadre", true));
    }
}

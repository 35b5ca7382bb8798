/*
 * Drives the river-chief portal from the app's home screen and checks both what it shows and what
 * it writes back. Every test enters through portal(), which opens the 河长制 service and checks that
 * RiverWayHomeActivity came up; tab() then switches the portal's FragmentTabHost and waits for the
 * chosen tab to load. The two phone-binding tests share submitCode, which reads the code the
 * server recorded for the phone and lets each test decide what to type. Results are read from two
 * places: the default shared preferences under riverway_ownphone, and the Records collections the
 * server keeps, such as riverComplaints.
 */
package com.obrenia.yongpai.activity.environment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTabHost;
import android.widget.AdapterView;

import com.obrenia.yongpai.LifeSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.UnaryOperator;

import stubserver.Records;
import stubserver.StartApp;

/** The river-chief portal: home, news, looking up a river, binding a phone, complaining, my complaints. */
@RunWith(RobolectricTestRunner.class)
public class RiverWayJobTest {

    @Test
    public void homeShowsGuideRiversAndPublicComplaints() throws Exception {
        Activity river = portal();
        // Waiting for a public complaint's title first means the lists have loaded, so the single
        // text snapshot taken next can be checked for the guide news, a river and a water class
        // together.
        assertTrue(LifeSteps.waitFor(river, "马岭河大桥下有人倾倒垃圾", 8000));
        String shown = LifeSteps.shown(river);
        assertTrue(shown, shown.contains("州河长办开展汛前河道巡查") && shown.contains("南盘江") && shown.contains("III类"));
        // The full list opened from the home card must show every public complaint but no private
        // one.
        LifeSteps.tap(river, "ll_complain_more");
        Activity all = LifeSteps.next(river, 2000);
        assertTrue(LifeSteps.waitFor(all, "建议在南盘江沿岸增设垃圾桶", 8000));
        assertFalse("a complaint kept private is not public", LifeSteps.shown(all).contains("纳灰河上游有养殖污水排入"));
    }

    @Test
    public void aNewsItemOpensItsPage() throws Exception {
        Activity river = portal();
        // Tab 1 is the news tab; its list must load before a row can be tapped.
        tab(river, 1);
        assertTrue(LifeSteps.waitFor(river, "关于公布州级河长名单的公告", 8000));
        LifeSteps.tapRow(LifeSteps.list(river, "lv_news"), "马岭河沿岸完成垃圾集中清理");
        Activity page = LifeSteps.next(river, 2000);
        assertEquals(RiverWayWebviewActivity.class, page.getClass());
        // Only the end of the URL, with the news id N102, is checked, so the host part may be
        // anything.
        assertTrue(page.getIntent().getStringExtra("url").endsWith("/shjTest/pad/public/news.html?newid=N102"));
    }

    /** A river is found and shows its water, its complaints and the river chief to dial. */
    @Test
    public void aRiverIsFoundAndShowsItsWaterAndComplaints() throws Exception {
        Activity river = portal();
        assertTrue(LifeSteps.waitFor(river, "马岭河", 8000));
        LifeSteps.tap(river, "ll_river_more");
        Activity query = LifeSteps.next(river, 2000);
        assertTrue(LifeSteps.waitFor(query, "纳灰河", 8000));
        // Typing one character filters the rivers; the next wait passes only once the list is down
        // to a single row, so the tap below cannot hit a stale, unfiltered list.
        LifeSteps.type(query, "et_rivername", "马");
        AdapterView<?> rivers = LifeSteps.list(query, "lv_river");
        assertTrue(LifeSteps.until(() -> LifeSteps.rows(rivers).size() == 1, 8000));
        LifeSteps.tapRow(rivers, "马岭河");
        Activity container = LifeSteps.next(query, 2000);
        assertTrue(LifeSteps.waitFor(container, "兴义市南盘江汇口", 8000));
        // This column asks, in a dialog, whether to dial the executive river chief; cancelling it
        // keeps the test from starting a call.
        LifeSteps.tap(container, "rl_column_13");
        assertTrue(LifeSteps.until(() -> LifeSteps.dialog() != null && LifeSteps.dialog().isShowing()
                && LifeSteps.shown(LifeSteps.dialog()).contains("确定拨打执行河长:兴义市河长办"), 2000));
        LifeSteps.tapInDialog("取消");
        // Columns 2 and 4 switch the container to the water readings and then to the complaints
        // about this river.
        LifeSteps.tap(container, "rl_column2");
        assertTrue(LifeSteps.waitFor(container, "2.4", 8000));
        LifeSteps.tap(container, "rl_column4");
        assertTrue(LifeSteps.waitFor(container, "马岭河大桥下游约两百米处河岸有人倾倒生活垃圾，气味很大。", 8000));
    }

    @Test
    public void aPhoneIsBoundWithTheTextedCode() throws Exception {
        // The identity operator types exactly the code the server sent.
        submitCode("13908597777", sent -> sent);
        assertTrue(LifeSteps.toastShown("注册成功！", 8000));
        assertEquals("13908597777", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("riverway_ownphone", ""));
    }

    /** A wrong code binds nothing. */
    @Test
    public void aWrongCodeIsRefused() throws Exception {
        // The operator always types a code other than the one sent: if "000000" was sent it types
        // "111111", and for any other code it types "000000".
        submitCode("13908598888", sent -> "000000".equals(sent) ? "111111" : "000000");
        assertTrue(LifeSteps.toastShown("验证码错误", 8000));
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("riverway_ownphone", ""));
    }

    /** From the complaints entry, declined, to the phone login: has a code texted to phone and submits code(the code sent). */
    private static void submitCode(String phone, UnaryOperator<String> code) throws Exception {
        Activity river = portal();
        tab(river, 3);
        LifeSteps.tap(river, "ll_complaint");
        LifeSteps.tapInDialog("取消");
        Activity login = LifeSteps.next(river, 2000);
        LifeSteps.type(login, "et_phone", phone);
        LifeSteps.tap(login, "tv_getcheckcode");
        assertTrue(LifeSteps.toastShown("已发送短信，请查收", 8000));
        // Records.riverSmsCode reads the code the server stored for this phone, and the operator
        // chooses what is actually typed.
        LifeSteps.type(login, "et_checkcode", code.apply(Records.riverSmsCode(phone)));
        StartApp.settle(1200);
        LifeSteps.tap(login, "btn_submit");
    }

    @Test
    public void aComplaintAboutARiverSectionIsSubmitted() throws Exception {
        Activity river = portal();
        tab(river, 3);
        LifeSteps.tap(river, "ll_complaint");
        // Confirming the dialog leads instead to the river query, which lists all three rivers
        // because nothing is typed into its filter.
        LifeSteps.tapInDialog("确定");
        Activity query = LifeSteps.next(river, 2000);
        AdapterView<?> rivers = LifeSteps.list(query, "lv_river");
        assertTrue(LifeSteps.until(() -> LifeSteps.rows(rivers).size() == 3, 8000));
        LifeSteps.tapRow(rivers, "马岭河");
        Activity container = LifeSteps.next(query, 2000);
        assertTrue(LifeSteps.waitFor(container, "马岭河上段", 8000));
        Thread.sleep(1000); // a tap within a second of the last one counts as a double tap
        LifeSteps.tap(container, "ll_complaint");
        Activity report = LifeSteps.next(container, 2000);
        assertEquals("马岭河上段", LifeSteps.text(report, "tv_river_name"));
        LifeSteps.type(report, "et_topic", "马岭河上段有人电鱼");
        LifeSteps.type(report, "et_contents", "傍晚在马岭镇下游河段看到有人用电瓶电鱼。");
        LifeSteps.type(report, "et_name", "吴先生");
        LifeSteps.tap(report, "btn_submit");
        assertTrue(LifeSteps.toastShown("投诉已提交", 8000));
        // The stored complaint carries LifeSteps.PHONE as the complainant's phone. Its handler's
        // phone, Phone, is still empty.
        assertEquals(LifeSteps.PHONE, Records.where("riverComplaints", "topic", "马岭河上段有人电鱼").get(0).get("ComplainPhone").getAsString());
        assertEquals("no handler yet", "", Records.where("riverComplaints", "topic", "马岭河上段有人电鱼").get(0).get("Phone").getAsString());
    }

    @Test
    public void myComplaintsListMineWithTheReply() throws Exception {
        // Writing the same preference that a successful binding writes lets 我的投诉 list this phone's
        // complaints without going through the login.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("riverway_ownphone", LifeSteps.PHONE).commit();
        Activity river = portal();
        tab(river, 3);
        LifeSteps.tapText(river, "我的投诉");
        assertTrue(LifeSteps.waitFor(river, "纳灰河上游有养殖污水排入", 8000));
        LifeSteps.tapRow(LifeSteps.list(river, "lv_news"), "纳灰河上游有养殖污水排入");
        Activity detail = LifeSteps.next(river, 2000);
        assertTrue(LifeSteps.waitFor(detail, "已责令养殖场停止排污并限期建设沉淀池，街道每周复查。", 8000));
        assertEquals("the handling office's phone", "0859-3233000", LifeSteps.text(detail, "tv_phone"));
    }

    private static Activity portal() throws Exception {
        // LifeSteps.service starts the named service from the home screen that LifeSteps.home
        // returns.
        Activity river = LifeSteps.service(LifeSteps.home(), "河长制");
        assertEquals(RiverWayHomeActivity.class, river.getClass());
        return river;
    }

    private static void tab(Activity river, int index) throws Exception {
        ((FragmentTabHost) river.findViewById(StartApp.id("main_tabhost"))).setCurrentTab(index);
        // The half-second settle lets the newly selected tab's fragment attach and start loading
        // before the caller looks for its views.
        StartApp.settle(500);
    }
}

/*
 * Drives the job query service from the life tab under Robolectric. The first test sets the sex,
 * education and area conditions, then runs the query and checks that the listed vacancies fit
 * those conditions. It then opens one vacancy's detail and checks that the server recorded the
 * click, and finally lists the vacancies of one category. The education and area pickers are
 * separate screens whose results reach the query screen only through StartApp.finishInto. The
 * second test adds an ampersand-named category to the server's records before the app starts and
 * checks it is listed with the existing ones.
 */
package com.obrenia.yongpai.JobPart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.JsonObject;
import com.obrenia.yongpai.JobPart.widget.MyCheckGroup;
import com.obrenia.yongpai.LifeSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Records;
import stubserver.StartApp;

/** Job vacancy search from the life tab: conditions, the server's matching vacancies, a vacancy's detail. */
@RunWith(RobolectricTestRunner.class)
public class JobQueryJobTest {

    @Test
    public void conditionsListTheMatchingVacanciesAndARowShowsItsDetail() throws Exception {
        Activity home = LifeSteps.home();
        Activity query = LifeSteps.service(home, "就业查询");
        assertEquals(JobQueryActivity.class, query.getClass());

        // 性别: 女 (the second box of the group)
        MyCheckGroup sex = LifeSteps.views(LifeSteps.content(query), MyCheckGroup.class).get(0);
        ((ViewGroup) sex).getChildAt(2).performClick();
        // The button opens a picker screen, and LifeSteps.next fails unless a screen starts within
        // 2000 ms.
        LifeSteps.tap(query, "btn_select_xueli");
        Activity xueli = LifeSteps.next(query, 2000);
        LifeSteps.tapText(xueli, "大学");
        // finishInto closes the picker and hands its result back to the query screen, which sets
        // the button text checked below. Without it the query would run with the earlier
        // condition.
        StartApp.finishInto(xueli, query, 2000);
        LifeSteps.tap(query, "btn_select_area");
        Activity area = LifeSteps.next(query, 2000);
        LifeSteps.tapText(area, "市区");
        StartApp.finishInto(area, query, 2000);
        assertEquals("大学", LifeSteps.text(query, "btn_select_xueli"));
        assertEquals("市区", LifeSteps.text(query, "btn_select_area"));

        LifeSteps.tap(query, "btn_query");
        Activity list = LifeSteps.next(query, 2000);
        // The answer comes from the server, so waitFor keeps settling for up to 8000 ms until a
        // known vacancy shows.
        assertTrue(LifeSteps.waitFor(list, "招聘移动应用开发工程师", 8000));
        assertEquals("https", Records.scheme("WssJy"));
        String shown = LifeSteps.shown(list);
        assertTrue(shown, shown.contains("招聘餐厅服务员") && shown.contains("招聘中餐厨师"));
        // These two rows are absent only if the chosen sex and area both reach the query, so they
        // test each condition separately.
        assertFalse("a vacancy for men only is not listed for a woman", shown.contains("招聘持证维修电工"));
        assertFalse("a vacancy outside the area is not listed", shown.contains("招聘电子装配普工"));

        // LifeSteps.list returns the adapter view inside a pull-to-refresh wrapper, so tapRow can
        // use the list's item click.
        AdapterView<?> rows = LifeSteps.list(list, "lv_job_area_query");
        LifeSteps.tapRow(rows, "招聘移动应用开发工程师");
        Activity detail = LifeSteps.next(list, 2000);
        assertEquals(JobDetailActivity.class, detail.getClass());
        assertEquals("黔西南云帆信息技术有限公司", LifeSteps.text(detail, "tv_job_dwmc"));
        assertEquals("2026-12-31", LifeSteps.text(detail, "tv_job_jzrq"));
        assertEquals("0859-3109900", LifeSteps.text(detail, "tv_job_lxdh"));
        // The click is recorded after the detail opens, so until polls the jobClicks records for
        // J2025005 for up to 5000 ms.
        assertTrue("the opening is counted on the server",
                LifeSteps.until(() -> !Records.where("jobClicks", "xxbh", "J2025005").isEmpty(), 5000));

        // 分类查询: a category's vacancies
        LifeSteps.tapText(query, "分类查询");
        // The category names load from the server before any can be tapped.
        assertTrue(LifeSteps.waitFor(query, "餐饮住宿", 8000));
        LifeSteps.tapText(query, "餐饮住宿");
        Activity category = LifeSteps.next(query, 2000);
        assertEquals(JobQueryListActivity.class, category.getClass());
        assertTrue(LifeSteps.waitFor(category, "招聘中餐厨师", 8000));
        assertTrue(LifeSteps.shown(category).contains("招聘餐厅服务员"));
        // A category's list holds only that category's vacancies, so the electrician opening from
        // the first query must be missing.
        assertFalse(LifeSteps.shown(category).contains("招聘持证维修电工"));
    }

    @Test
    public void aCategoryNamedWithAnAmpersandIsListedWithTheOthers() throws Exception {
        // The record is added before the app starts, so the first category request already returns
        // it. It uses code 04 and an empty parent.
        JsonObject trade = new JsonObject();
        trade.addProperty("code", "04");
        trade.addProperty("name", "批发&零售");
        trade.addProperty("parent", "");
        Records.add("jobCategories", trade);
        Activity query = LifeSteps.service(LifeSteps.home(), "就业查询");
        LifeSteps.tapText(query, "分类查询");
        // The shown text must hold the name with its ampersand unchanged, checked by substring as
        // waitFor does.
        assertTrue(LifeSteps.waitFor(query, "批发&零售", 8000));
        assertTrue(LifeSteps.shown(query).contains("餐饮住宿"));
    }
}

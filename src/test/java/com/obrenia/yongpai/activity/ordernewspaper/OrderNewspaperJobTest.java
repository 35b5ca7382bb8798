/*
 * Orders newspaper subscriptions from the 我的 tab and follows each order through the app's screens
 * and the server's records. subscriptions() opens the list of papers. From there a paper is added
 * through its order form, the cart total is shown on the main screen, and the checking screen
 * submits the order. The first test runs as LifeSteps' default user, whose address is already on
 * file, and carries the unpaid order on into payment. The second logs in a new user who must fill
 * the subscriber form first. Paper orders, payments and subscribers are checked in the Records
 * collections paperOrders, paperPayments and paperBookUsers.
 */
package com.obrenia.yongpai.activity.ordernewspaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.AdapterView;

import com.google.gson.JsonObject;
import com.obrenia.yongpai.LifeSteps;
import com.obrenia.yongpai.NewsSteps;
import com.obrenia.yongpai.UserSteps;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Records;
import stubserver.StartApp;

/**
 * Subscribing to a newspaper from "我的": the order lands unpaid in my orders; paying it goes to the Alipay
 * stand-in, which answers unpaid, so the order stays unpaid and the cashier asks whether to give up.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderNewspaperJobTest {

    @Test
    public void aSubscriptionIsOrderedAndItsPaymentEndsUnpaid() throws Exception {
        Activity main = subscriptions(true);
        AdapterView<?> papers = LifeSteps.list(main, "newspagerGridView");
        // The grid must have laid out both papers before row 0 can be read and tapped.
        assertTrue(LifeSteps.until(() -> papers.getChildCount() == 2, 8000));
        assertTrue(LifeSteps.shown(papers.getChildAt(0)).contains("黔西南日报"));
        LifeSteps.tap(papers.getChildAt(0), "iv_add");
        Activity order = LifeSteps.next(main, 2000);
        // One tap on plus takes the order to two copies. The second test saves without a tap and
        // totals ¥360.00, so two copies make ¥720.00.
        LifeSteps.tap(order, "rl_paper_num_plus");
        assertEquals("¥720.00", LifeSteps.text(order, "tv_paper_pricesum"));
        LifeSteps.tap(order, "btn_save");
        // Saving closes the order form; finishInto waits until main is in front again, and main's
        // cart then shows the total.
        StartApp.finishInto(order, main, 3000);
        assertTrue(LifeSteps.shown(main).contains("合计：￥720.00"));
        LifeSteps.tap(main, "rl_order_go");
        Activity check = LifeSteps.next(main, 2000);
        // The address on the checking screen comes from the user's stored subscriber details, so
        // seeing it means that screen has loaded.
        assertTrue(LifeSteps.waitFor(check, "桔山街道沙井街25号", 8000));
        LifeSteps.tapText(check, "提交订单");
        StartApp.finishInto(check, main, 8000);

        // Column 2 switches to my orders. The order id is read from the first unpaid row and used
        // to find the same order in the server's records.
        LifeSteps.tap(main, "rl_column2");
        AdapterView<?> unpaid = LifeSteps.list(main, "lv_nopay");
        assertTrue(LifeSteps.until(() -> unpaid.getChildCount() > 0 && LifeSteps.shown(unpaid.getChildAt(0)).contains("¥720.00"), 8000));
        String orderId = LifeSteps.text(unpaid.getChildAt(0), "tv_order_orderid");
        List<JsonObject> kept = Records.where("paperOrders", "orderid", orderId);
        assertEquals("0", kept.get(0).get("status").getAsString());

        // Paying starts from the unpaid row, goes through a summary with the same total, and
        // reaches the cashier.
        LifeSteps.tap(unpaid.getChildAt(0), "tv_order_gopay");
        Activity prepay = LifeSteps.next(main, 2000);
        assertTrue(LifeSteps.waitFor(prepay, "合计：￥720.00", 8000));
        LifeSteps.tap(prepay, "rl_order_go");
        Activity cashier = LifeSteps.next(prepay, 2000);
        assertEquals("¥720.00", LifeSteps.text(cashier, "tv_pay_money"));
        LifeSteps.tap(cashier, "btn_pay");
        assertTrue("Alipay answers unpaid", LifeSteps.until(() -> LifeSteps.dialog() != null && LifeSteps.dialog().isShowing()
                && LifeSteps.shown(LifeSteps.dialog()).contains("确认要放弃付款？"), 8000));
        // After the declined payment the order's status is still "0", as it was when the order was
        // placed, and the payment record, found by its amount, is still waiting for the buyer.
        assertEquals("0", Records.where("paperOrders", "orderid", orderId).get(0).get("status").getAsString());
        assertEquals("WAIT_BUYER_PAY", Records.where("paperPayments", "money", "720.00").get(0).get("status").getAsString());
    }

    /** A first-time subscriber fills the subscriber's form on the way: the order placed empties the cart and shows my unpaid orders. */
    @Test
    public void aFirstTimeSubscribersOrderShowsUnpaid() throws Exception {
        // A different user is logged in here. Its id, 10307, is used later to find its subscriber
        // record.
        UserSteps.loggedInAs("10307", "9b2d4f6a8c0e1a3c5e7b9d1f3a5c7e46", "13908590307", "晴隆阿龙", "龙飞");
        Activity main = subscriptions(false);
        AdapterView<?> papers = LifeSteps.list(main, "newspagerGridView");
        assertTrue(LifeSteps.until(() -> papers.getChildCount() == 2, 8000));
        LifeSteps.tap(papers.getChildAt(0), "iv_add");
        Activity order = LifeSteps.next(main, 2000);
        // Saved without a tap on plus, so the order is for one copy, which shows as ¥360.00 below.
        LifeSteps.tap(order, "btn_save");
        StartApp.finishInto(order, main, 3000);
        LifeSteps.tap(main, "rl_order_go");
        Activity check = LifeSteps.next(main, 2000);
        // The row for the subscriber's details opens the form where a first-time subscriber enters
        // name, phone and address.
        LifeSteps.tap(check, "rl_person");
        Activity person = LifeSteps.next(check, 2000);
        LifeSteps.type(person, "et_person_name", "龙飞");
        LifeSteps.type(person, "et_person_mobile", "13908590307");
        LifeSteps.type(person, "et_person_address", "莲城街道东风路8号");
        LifeSteps.tap(person, "btn_person_save");
        StartApp.finishInto(person, check, 8000);
        assertEquals("no area picked", "", Records.where("paperBookUsers", "userId", "10307").get(0).get("city").getAsString());
        LifeSteps.tapText(check, "提交订单");
        StartApp.finishInto(check, main, 8000);

        // After the order is submitted, the main screen's pager moves to item 1 and the cart bar
        // is hidden.
        assertEquals("my orders are shown", 1, ((ViewPager) LifeSteps.view(main, "mViewPager")).getCurrentItem());
        assertFalse("the cart is empty", LifeSteps.view(main, "rl_order").isShown());
        AdapterView<?> unpaid = LifeSteps.list(main, "lv_nopay");
        assertTrue(LifeSteps.until(() -> unpaid.getChildCount() > 0 && LifeSteps.shown(unpaid.getChildAt(0)).contains("¥360.00"), 8000));
    }

    /** 我的 → 订报, as 兴义小吴 or (asWu false) as the user logged in before */
    private static Activity subscriptions(boolean asWu) throws Exception {
        // asWu is passed on to LifeSteps.home; with false, the user logged in beforehand stays
        // logged in.
        Activity home = LifeSteps.home(asWu);
        // Tab 4 is 我的, where the entry for subscribing to papers sits.
        NewsSteps.tabs(home).setCurrentTab(4);
        StartApp.settle(1500);
        LifeSteps.tap(home, "rl_order_paper");
        return LifeSteps.next(home, 2000);
    }
}

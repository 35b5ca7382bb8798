package com.obrenia.yongpai.activity.ordernewspaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.AdapterView;

import com.google.gson.JsonObject;
import com.obrenia.yongpai.LifeSteps;
import com.obrenia.yongpai.NewsSteps;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Records;
import stubserver.StartApp;

/**
 * L20-L21: subscribing to a newspaper from "我的": the order lands unpaid in my orders; paying it goes to the Alipay
 * stand-in, which answers unpaid, so the order stays unpaid and the cashier asks whether to give up.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderNewspaperJobTest {

    @Test
    public void aSubscriptionIsOrderedAndItsPaymentEndsUnpaid() throws Exception {
        Activity main = subscriptions();
        AdapterView<?> papers = LifeSteps.list(main, "newspagerGridView");
        assertTrue(LifeSteps.until(() -> papers.getChildCount() == 2, 8000));
        assertTrue(LifeSteps.shown(papers.getChildAt(0)).contains("黔西南日报"));
        LifeSteps.tap(papers.getChildAt(0), "iv_add");
        Activity order = LifeSteps.next(main, 2000);
        LifeSteps.tap(order, "rl_paper_num_plus");
        assertEquals("¥720.00", LifeSteps.text(order, "tv_paper_pricesum"));
        LifeSteps.tap(order, "btn_save");
        StartApp.finishInto(order, main, 3000);
        assertTrue(LifeSteps.shown(main).contains("合计：￥720.00"));
        LifeSteps.tap(main, "rl_order_go");
        Activity check = LifeSteps.next(main, 2000);
        assertTrue(LifeSteps.waitFor(check, "桔山街道沙井街25号", 8000));
        LifeSteps.tapText(check, "提交订单");
        StartApp.finishInto(check, main, 8000);

        LifeSteps.tap(main, "rl_column2");
        AdapterView<?> unpaid = LifeSteps.list(main, "lv_nopay");
        assertTrue(LifeSteps.until(() -> unpaid.getChildCount() > 0 && LifeSteps.shown(unpaid.getChildAt(0)).contains("¥720.00"), 8000));
        String orderId = LifeSteps.text(unpaid.getChildAt(0), "tv_order_orderid");
        List<JsonObject> kept = Records.where("paperOrders", "orderid", orderId);
        assertEquals("0", kept.get(0).get("status").getAsString());

        LifeSteps.tap(unpaid.getChildAt(0), "tv_order_gopay");
        Activity prepay = LifeSteps.next(main, 2000);
        assertTrue(LifeSteps.waitFor(prepay, "合计：￥720.00", 8000));
        LifeSteps.tap(prepay, "rl_order_go");
        Activity cashier = LifeSteps.next(prepay, 2000);
        assertEquals("¥720.00", LifeSteps.text(cashier, "tv_pay_money"));
        LifeSteps.tap(cashier, "btn_pay");
        assertTrue("Alipay answers unpaid", LifeSteps.until(() -> LifeSteps.dialog() != null && LifeSteps.dialog().isShowing()
                && LifeSteps.shown(LifeSteps.dialog()).contains("确认要放弃付款？"), 8000));
        assertEquals("0", Records.where("paperOrders", "orderid", orderId).get(0).get("status").getAsString());
        assertEquals("WAIT_BUYER_PAY", Records.where("paperPayments", "money", "720.00").get(0).get("status").getAsString());
    }

    /** 我的 → 订报 */
    private static Activity subscriptions() throws Exception {
        Activity home = LifeSteps.home();
        NewsSteps.tabs(home).setCurrentTab(4);
        StartApp.settle(1500);
        LifeSteps.tap(home, "rl_order_paper");
        return LifeSteps.next(home, 2000);
    }
}

/*
 * Refunds a paid booking from the sport user centre's venue orders. The paid row's operation
 * button opens the payment screen in refund mode, the refund tap posts the refund, and the screen
 * that follows shows the order as refunded. The server's sportOrders row is checked last, by its
 * fixed order number.
 */
package com.obrenia.yongpai.sport.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.obrenia.yongpai.LifeSteps;
import com.obrenia.yongpai.UserSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Records;

/** My venue orders: a paid booking before its day is refunded, and shows refunded. */
@RunWith(RobolectricTestRunner.class)
public class SportOrderJobTest {

    @Test
    public void aPaidBookingIsRefunded() throws Exception {
        Activity sport = LifeSteps.sport();
        LifeSteps.tap(sport, "iv_sport_user");
        Activity center = LifeSteps.next(sport, 2000);
        LifeSteps.tap(center, "sport_venueorder");
        Activity orders = LifeSteps.next(center, 2000);
        // Waiting for a row's 場次：-style 场次： label means the list has loaded before scrolling to
        // the paid order.
        assertTrue(LifeSteps.waitFor(orders, "场次：", 8000));
        View paid = UserSteps.scrollTo(LifeSteps.list(orders, "lv_venueorder"), "2030.06.01");
        assertTrue(LifeSteps.shown(paid), LifeSteps.shown(paid).contains("已支付") && LifeSteps.shown(paid).contains("场次：19:00~20:00"));
        LifeSteps.tap(paid, "tv_sport_venueorder_operation");

        Activity refund = LifeSteps.next(orders, 2000);
        // The ISREFUND extra set to true is what puts the payment screen into refund mode, showing
        // the paid ¥50.
        assertEquals(true, refund.getIntent().getBooleanExtra("ISREFUND", false));
        assertEquals("¥50", LifeSteps.text(refund, "tv_money"));
        LifeSteps.tap(refund, "rl_refund");
        assertTrue(LifeSteps.toastShown("退款成功", 8000));
        Activity after = LifeSteps.next(refund, 2000);
        assertTrue(LifeSteps.waitFor(after, "已退款", 8000));
        // pay_status becomes "2" for the refunded order, compared with "0" for the unpaid order in
        // the booking test.
        assertEquals("2", Records.where("sportOrders", "order_number", "SO202506010001").get(0).get("pay_status").getAsString());
    }
}

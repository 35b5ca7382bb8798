/*
 * Drives a venue booking through the app's screens: the venue detail opens the schedule, a space
 * row's slot picker fills in the time, the row's buy button opens the order screen, and placing
 * the order opens the payment screen. Each step hands over to the next screen through
 * LifeSteps.next. The checks read both the visible views and the server's Records tables, keyed by
 * the order number the payment screen receives as its ORDERNUMBER extra. The second test differs
 * only in the slot it picks and the contact phone it types.
 */
package com.obrenia.yongpai.sport.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obrenia.yongpai.LifeSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Records;

/**
 * Booking a slot of a venue for tomorrow: the schedule, the order, and paying it; the Alipay stand-in answers
 * unpaid, so the order stays unpaid (and the slot stays held) on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class SportBookingJobTest {

    @Test
    public void aBookedSlotIsOrderedAndItsPaymentEndsUnpaid() throws Exception {
        Activity detail = LifeSteps.venue("兴义市体育中心羽毛球馆", "馆内有标准羽毛球场地8片");
        LifeSteps.tap(detail, "tv_buy");
        Activity schedule = LifeSteps.next(detail, 2000);
        assertEquals(SportVenueScheduleActivity.class, schedule.getClass());

        AdapterView<?> spaces = LifeSteps.list(schedule, "lv");
        // Waits up to 8 s for both spaces to load. The first row, labelled 1号场 with its 立即预定
        // button, is used for the rest of the test; the row text is passed as the assertion
        // message.
        assertTrue(LifeSteps.until(() -> spaces.getAdapter().getCount() == 2, 8000));
        View row = spaces.getChildAt(0);
        assertTrue(LifeSteps.shown(row), LifeSteps.shown(row).contains("1号场") && LifeSteps.shown(row).contains("立即预定"));
        LifeSteps.tap(row, "tv_select");
        ListView slots = (ListView) LifeSteps.view(LifeSteps.dialog(), "blend_dialog_nextview");
        // Clicking item 0 of the slot dialog's list picks the first slot, which the row then shows
        // in tv_select as 09:00~10:00.
        slots.performItemClick(slots.getAdapter().getView(0, null, slots), 0, 0);
        assertEquals("09:00~10:00", LifeSteps.text(row, "tv_select"));
        LifeSteps.tap(row, "tv_buy");

        Activity order = LifeSteps.next(schedule, 2000);
        assertEquals("09:00~10:00", LifeSteps.text(order, "tv_screening"));
        assertEquals(LifeSteps.PHONE, LifeSteps.text(order, "et_phone_number"));
        LifeSteps.tap(order, "tv_buy");
        Activity pay = LifeSteps.next(order, 8000);
        assertEquals(SportPutOrderActivity.class, pay.getClass());
        assertEquals("¥30", LifeSteps.text(pay, "tv_money"));
        String number = pay.getIntent().getStringExtra("ORDERNUMBER");
        // Before payment the server's order row exists with pay_status "0". The payment screen's
        // ORDERNUMBER extra is the key that joins it to the gateway record checked below.
        assertEquals("0", Records.where("sportOrders", "order_number", number).get(0).get("pay_status").getAsString());

        LifeSteps.tap(pay, "rl_pay");
        // Paying fails with the 支付失败 toast and the payment screen closes itself, while the gateway
        // order stays at "unpaid".
        assertTrue(LifeSteps.toastShown("支付失败", 8000));
        assertTrue(pay.isFinishing());
        assertEquals("unpaid", Records.where("sportGatewayOrders", "OrderNumber", number).get(0).get("Status").getAsString());
    }

    @Test
    public void aBookingCarriesTheContactPhoneTyped() throws Exception {
        Activity detail = LifeSteps.venue("兴义市体育中心羽毛球馆", "馆内有标准羽毛球场地8片");
        LifeSteps.tap(detail, "tv_buy");
        Activity schedule = LifeSteps.next(detail, 2000);
        AdapterView<?> spaces = LifeSteps.list(schedule, "lv");
        assertTrue(LifeSteps.until(() -> spaces.getChildCount() > 0, 8000));
        View row = spaces.getChildAt(0);
        LifeSteps.tap(row, "tv_select");
        ListView slots = (ListView) LifeSteps.view(LifeSteps.dialog(), "blend_dialog_nextview");
        // Item 1 picks the second slot, so this booking asks for a different slot than the first
        // test.
        slots.performItemClick(slots.getAdapter().getView(1, null, slots), 1, 1);
        LifeSteps.tap(row, "tv_buy");

        Activity order = LifeSteps.next(schedule, 2000);
        LifeSteps.type(order, "et_phone_number", "13800001111");
        LifeSteps.tap(order, "tv_buy");
        Activity pay = LifeSteps.next(order, 8000);
        String number = pay.getIntent().getStringExtra("ORDERNUMBER");
        // The typed number must reach both the gateway's Mobile field and the payment screen's
        // MOBILE extra, in place of the prefilled LifeSteps.PHONE.
        assertEquals("13800001111", Records.where("sportGatewayOrders", "OrderNumber", number).get(0).get("Mobile").getAsString());
        assertEquals("13800001111", pay.getIntent().getStringExtra("MOBILE"));
    }
}

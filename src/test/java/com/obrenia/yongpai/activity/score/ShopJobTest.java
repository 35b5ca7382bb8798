/*
 * Robolectric tests cover the points shop for a logged-in user: a points-only exchange, a cash
 * purchase abandoned at payment, the order and prize lists, and redeeming an unpaid order seeded
 * into Records before login. Each test reaches its screen through openFromCentre, which goes from
 * the home screen through the points centre's menu list. Order counts are read from Records before
 * and after an action, so those checks rely on nothing else adding orders for this user during the
 * test.
 */
package com.obrenia.yongpai.activity.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.google.gson.JsonObject;

import com.obrenia.yongpai.UserSteps;
import com.obrenia.yongpai.activity.score.orders.OrdersMainActivity;
import com.obrenia.yongpai.activity.score.orders.ScoreOrderDetailActivity;
import com.obrenia.yongpai.activity.score.orders.ScoreOrderPrizeDetailActivity;
import com.obrenia.yongpai.activity.score.shopzone.ScorezoneProductActivity;
import com.obrenia.yongpai.activity.score.shopzone.ShopzoneOrderErrorActivity;
import com.obrenia.yongpai.activity.score.shopzone.ShopzonePayOrderActivity;
import com.obrenia.yongpai.activity.score.shopzone.ShopzonePreOrderActivity;
import com.obrenia.yongpai.activity.shouhuoaddress.SelectShouHuoAddressActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Records;
import stubserver.StartApp;

/** Points shop purchase, points orders and prizes. */
@RunWith(RobolectricTestRunner.class)
public class ShopJobTest {

    /** A points item: product, order with my contact, the order page with its redeem code. */
    @Test
    public void exchangeForPoints() throws Exception {
        UserSteps.loggedInAsYang();
        Activity home = UserSteps.home();
        Activity shop = openFromCentre(home, "积分商城");
        // The shop grid fills asynchronously, so the item text is polled for up to 5000 ms before
        // its row is tapped.
        assertTrue(UserSteps.until(() -> UserSteps.shown(shop).contains("万峰林景区门票一张"), 5000));
        UserSteps.tapRow(UserSteps.list(shop, "gv_score_shop"), "万峰林景区门票一张");
        Activity product = UserSteps.next(shop, 2000);
        assertEquals(ScorezoneProductActivity.class, product.getClass());
        TextView buy = product.findViewById(StartApp.id("btn_commit"));
        // The test waits for the button to be both enabled and labelled 立即兑奖, so the click does
        // not land before the product has loaded.
        assertTrue(UserSteps.until(() -> buy.isEnabled() && "立即兑奖".contentEquals(buy.getText()), 5000));
        buy.performClick();
        Activity order = UserSteps.next(product, 2000);
        assertEquals(ShopzonePreOrderActivity.class, order.getClass());
        // The contact name field must already be filled with the logged-in user's name.
        assertEquals("杨光", ((TextView) order.findViewById(StartApp.id("et_phone_username"))).getText().toString());
        UserSteps.tap(order, "btn_commit");
        Activity done = UserSteps.next(order, 5000);
        // A successful exchange still lands on ShopzoneOrderErrorActivity, and that screen shows
        // the redeem code and the success text checked below.
        assertEquals(ShopzoneOrderErrorActivity.class, done.getClass());
        assertTrue(UserSteps.waitFor(done, "兑换码：WFL", 5000));
        assertTrue(UserSteps.shown(done), UserSteps.shown(done).contains("成功兑换，么么哒~"));
    }

    /** Pay gate: a cash item ends at Alipay's answer; unpaid, the user gives up and the order stays unpaid. */
    @Test
    public void cashItemEndsUnpaid() throws Exception {
        UserSteps.loggedInAsYang();
        Activity home = UserSteps.home();
        Activity shop = openFromCentre(home, "积分商城");
        assertTrue(UserSteps.until(() -> UserSteps.shown(shop).contains("普安红茶礼盒"), 5000));
        UserSteps.tapRow(UserSteps.list(shop, "gv_score_shop"), "普安红茶礼盒");
        Activity product = UserSteps.next(shop, 2000);
        TextView buy = product.findViewById(StartApp.id("btn_commit"));
        // For a cash item the same button reads 立即购买 instead of 立即兑奖.
        assertTrue(UserSteps.until(() -> "立即购买".contentEquals(buy.getText()), 5000));
        buy.performClick();
        Activity order = UserSteps.next(product, 2000);
        assertTrue(UserSteps.waitFor(order, "东湖街道薏仁米大道88号", 5000));
        // Counting this user's orders before committing lets the check below require exactly one
        // new order, whatever orders were already stored.
        int placed = Records.where("jfOrders", "userId", UserSteps.YANG).size();
        UserSteps.tap(order, "btn_commit");
        UserSteps.tap(order, "btn_commit"); // tapped twice quickly: one order
        Activity pay = UserSteps.next(order, 5000);
        StartApp.settle(1000);
        // placed + 1 means the two quick commits must still have created a single order.
        assertEquals(placed + 1, Records.where("jfOrders", "userId", UserSteps.YANG).size());
        assertEquals(ShopzonePayOrderActivity.class, pay.getClass());
        // ¥58.00 is the cash price the pay screen must show for this item.
        assertTrue(UserSteps.shown(pay), UserSteps.shown(pay).contains("¥58.00"));
        UserSteps.tap(pay, "btn_pay");
        assertTrue(UserSteps.until(() -> UserSteps.dialog() != null && UserSteps.shown(UserSteps.dialog()).contains("确认要放弃付款？"), 5000));
        // Cancelling in the give-up dialog must finish the pay screen back into the order screen,
        // with the 支付取消 toast.
        UserSteps.tap(UserSteps.dialog(), "btn_cancel");
        StartApp.finishInto(pay, order, 2000);
        assertEquals("支付取消", UserSteps.toast());

        // the order stays, unpaid, in the order records
        Activity orders = openFromCentre(UserSteps.home(), "订单记录");
        assertTrue(UserSteps.waitFor(orders, "普安红茶礼盒", 5000));
        // 去支付 on the order list marks the order as still unpaid.
        assertTrue(UserSteps.shown(orders), UserSteps.shown(orders).contains("去支付"));
    }

    /** "订单记录": my orders (an order opens its page) and my prizes (a prize takes my delivery address). */
    @Test
    public void ordersAndPrizes() throws Exception {
        UserSteps.loggedInAsYang();
        Activity home = UserSteps.home();
        Activity orders = openFromCentre(home, "订单记录");
        assertEquals(OrdersMainActivity.class, orders.getClass());
        assertTrue(UserSteps.shown(orders), UserSteps.waitFor(orders, "订单号：", 5000));
        // Records must report https as the scheme of the exchange-history request.
        assertEquals("https", Records.scheme("get_exchange_history"));
        // scrollTo returns the row with that order number, and its ll_prize_arraw opens the order
        // page.
        UserSteps.tap(UserSteps.scrollTo(UserSteps.list(orders, "lv_shop"), "JF202405100001"), "ll_prize_arraw");
        Activity detail = UserSteps.next(orders, 2000);
        assertEquals(ScoreOrderDetailActivity.class, detail.getClass());
        assertTrue(UserSteps.waitFor(detail, "成功购买，么么哒~", 5000));
        detail.finish();
        StartApp.finishInto(detail, orders, 1000);

        // rl_column2 switches the screen to the prize list, lv_prize.
        UserSteps.tap(orders, "rl_column2");
        assertTrue(UserSteps.waitFor(orders, "黔西南州博物馆文创书签", 5000));
        UserSteps.tap(UserSteps.scrollTo(UserSteps.list(orders, "lv_prize"), "黔西南州博物馆文创书签"), "ll_prize_arraw");
        Activity prize = UserSteps.next(orders, 2000);
        assertEquals(ScoreOrderPrizeDetailActivity.class, prize.getClass());
        assertTrue(UserSteps.waitFor(prize, "黔西南州博物馆文创书签", 5000));
        // ll_no_person opens the address picker, where the chosen row sets the prize's delivery
        // address.
        UserSteps.tap(prize, "ll_no_person");
        Activity pick = UserSteps.next(prize, 2000);
        assertEquals(SelectShouHuoAddressActivity.class, pick.getClass());
        assertTrue(UserSteps.waitFor(pick, "东湖街道薏仁米大道88号", 5000));
        UserSteps.tapRow(UserSteps.list(pick, "newadress_listview"), "东湖街道薏仁米大道88号");
        StartApp.finishInto(pick, prize, 2000);
        // The chosen address comes back prefixed with its type tag and followed by its full
        // region.
        assertTrue(UserSteps.shown(prize), UserSteps.waitFor(prize, "[家庭]贵州省黔西南布依族苗族自治州兴仁市东湖街道薏仁米大道88号", 5000));
    }

    /** An unpaid points-only order: the redeem button on its page completes it. */
    @Test
    public void unpaidPointsOrderIsRedeemedOnItsPage() throws Exception {
        // The seeded order has status 0 and cash 0: a points-only order not yet redeemed, which
        // its page offers to redeem.
        JsonObject unpaid = new JsonObject();
        unpaid.addProperty("oid", "JF202405110302");
        unpaid.addProperty("userId", UserSteps.YANG);
        unpaid.addProperty("itemId", "302");
        unpaid.addProperty("status", 0);
        // The order time is the current moment, formatted as yyyy-MM-dd HH:mm:ss.
        unpaid.addProperty("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        unpaid.addProperty("score", 2000);
        unpaid.addProperty("cash", 0);
        unpaid.addProperty("code", "");
        // The record is added before login and before the orders screen loads, so the first fetch
        // of the list already contains it.
        Records.add("jfOrders", unpaid);
        UserSteps.loggedInAsYang();
        Activity orders = openFromCentre(UserSteps.home(), "订单记录");
        assertTrue(UserSteps.shown(orders), UserSteps.waitFor(orders, "订单号：", 5000));
        UserSteps.tap(UserSteps.scrollTo(UserSteps.list(orders, "lv_shop"), "JF202405110302"), "ll_prize_arraw");
        Activity detail = UserSteps.next(orders, 2000);
        assertTrue(UserSteps.shown(detail), UserSteps.waitFor(detail, "去兑换，Go！", 5000));
        UserSteps.tap(detail, "btn_go");
        // The redeem is given only 2000 ms to turn the page to the success text.
        assertTrue(UserSteps.shown(detail), UserSteps.waitFor(detail, "成功兑换，么么哒~", 2000));
    }

    /** The user centre's "积分商城" and a menu entry of the points centre. */
    private static Activity openFromCentre(Activity home, String entry) throws Exception {
        // rl_mall opens the points centre. The entry text is awaited because the centre's menu
        // list loads asynchronously.
        UserSteps.tap(home, "rl_mall");
        Activity centre = UserSteps.next(home, 2000);
        assertTrue(UserSteps.waitFor(centre, entry, 5000));
        UserSteps.tapRow(UserSteps.list(centre, "score_listview"), entry);
        return UserSteps.next(centre, 2000);
    }
}

/*
 * Robolectric tests cover the culture-card mall and centre and the merchant scans. mall() goes
 * from the user tab's points centre to the mall; ticketCount() goes on through a show, its detail
 * and the 19:30 session to the ticket count screen. Centre tests open 我的 from the mall and then
 * bind a card, list tickets, pull the transaction list with the network cut, or file an appeal
 * with two photos. Merchant tests log in a shop user, mark it as a shop and set
 * CaptureActivity.SCAN_TEXT, which scan() answers in place of a camera; a user code leads to
 * payment, a ticket code to redemption.
 */
package com.pl.yongpai.whk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ht.zxing_library.android.CaptureActivity;
import com.obrenia.yongpai.LifeSteps;
import com.obrenia.yongpai.UserSteps;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.pl.yongpai.whk.activity.CardCouponsListActivity;
import com.pl.yongpai.whk.activity.CardListActivity;
import com.pl.yongpai.whk.activity.MainCenterActivity;
import com.pl.yongpai.whk.activity.ShowListActivity;
import com.pl.yongpai.whk.activity.VerificationActity;
import com.pl.yongpai.whk.activity.WhkAppealActivity;
import com.pl.yongpai.whk.activity.WhkBuyCountActivity;
import com.pl.yongpai.whk.activity.WhkOrderPayActivity;
import com.pl.yongpai.whk.activity.WhkPayActivity;
import com.pl.yongpai.whk.activity.WhkShopDetailActivity;
import com.pl.yongpai.whk.activity.WhkShopMallActivity;
import com.pl.yongpai.whk.activity.WhkShopRecordActivity;
import com.pl.yongpai.whk.utils.QRCodeUtils;
import com.pl.yongpai.widget.CustomTitleBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import stubserver.Records;
import stubserver.StartApp;

/** Culture-card mall purchase, culture-card centre, merchant payment and ticket redemption. */
@RunWith(RobolectricTestRunner.class)
public class WhkJobTest {

    /**
     * SCAN_TEXT is static, so it is cleared after each test to keep one test's scan out of the
     * next.
     */
    @After
    public void noScanText() {
        CaptureActivity.SCAN_TEXT = null;
    }

    /** The culture-card mall: the user tab's points centre, "文化卡商城". */
    private static Activity mall() throws Exception {
        Activity home = UserSteps.home();
        // rl_mall opens the points centre, whose list holds the mall entry.
        UserSteps.tap(home, "rl_mall");
        Activity centre = UserSteps.next(home, 2000);
        assertTrue(UserSteps.waitFor(centre, "文化卡商城", 5000));
        UserSteps.tapRow(UserSteps.list(centre, "score_listview"), "文化卡商城");
        Activity mall = UserSteps.next(centre, 2000);
        assertEquals(WhkShopMallActivity.class, mall.getClass());
        return mall;
    }

    /** Yang's ticket count screen for the show's 19:30 session, reached from the mall. */
    private static Activity ticketCount() throws Exception {
        // The caller gets the ticket count screen with one ticket of the 19:30 session, as the
        // reduce test shows.
        UserSteps.loggedInAsYang();
        Activity mall = mall();
        assertTrue(UserSteps.waitFor(mall, "布依八音坐唱专场演出", 5000));
        UserSteps.tapRow(UserSteps.list(mall, "freshList"), "布依八音坐唱专场演出");
        Activity detail = UserSteps.next(mall, 2000);
        assertEquals(WhkShopDetailActivity.class, detail.getClass());
        assertTrue(UserSteps.waitFor(detail, "兴义市富康国际影城三楼", 5000));
        UserSteps.tap(detail, "tv_commit");
        Activity sessions = UserSteps.next(detail, 2000);
        assertEquals(ShowListActivity.class, sessions.getClass());
        StartApp.settle(500);
        // The session is picked by its time text in the lv_show list.
        UserSteps.tapRow(UserSteps.list(sessions, "lv_show"), "19:30");
        Activity count = UserSteps.next(sessions, 2000);
        assertEquals(WhkBuyCountActivity.class, count.getClass());
        return count;
    }

    /** Points centre, "文化卡商城": a show, a session and seat, two tickets; payment ends at Alipay's unpaid answer. */
    @Test
    public void buyTicketsEndsUnpaid() throws Exception {
        Activity count = ticketCount();
        // One tap on ll_add from the starting count of one gives two tickets.
        UserSteps.tap(count, "ll_add");
        UserSteps.tap(count, "tv_commit");
        Activity pay = UserSteps.next(count, 2000);
        assertEquals(WhkOrderPayActivity.class, pay.getClass());
        // Two tickets at 30.0 each, the single price shown by the reduce test, make ¥60.0.
        assertTrue(UserSteps.shown(pay), UserSteps.shown(pay).contains("¥60.0"));
        UserSteps.tap(pay, "btn_pay");
        // Paying is cut short and answered by a dialog asking whether to give up the payment,
        // which the test waits for.
        assertTrue(UserSteps.until(() -> UserSteps.dialog() != null && UserSteps.shown(UserSteps.dialog()).contains("确认要放弃付款？"), 5000));
    }

    /** "-" at one ticket keeps one: the pay screen asks for one ticket at its price, not an order of none. */
    @Test
    public void reduceStopsAtOneTicket() throws Exception {
        Activity count = ticketCount();
        // ll_reduce at one ticket must leave the count at one.
        UserSteps.tap(count, "ll_reduce");
        UserSteps.tap(count, "tv_commit");
        Activity pay = UserSteps.next(count, 2000);
        assertEquals(WhkOrderPayActivity.class, pay.getClass());
        // One ticket at ¥30.0, the single price.
        assertTrue(UserSteps.shown(pay), UserSteps.shown(pay).contains("x1") && UserSteps.shown(pay).contains("¥30.0"));
    }

    /** The mall's "我的" opens the culture-card centre: bind the card issued to my phone; "我的卡券" then lists my tickets, "我的活动" my party records. */
    @Test
    public void bindMyCardAndSeeMyTickets() throws Exception {
        UserSteps.loggedInAsYang();
        Activity mall = mall();
        UserSteps.tapText(mall, "我的");
        Activity center = UserSteps.next(mall, 2000);
        assertEquals(MainCenterActivity.class, center.getClass());
        // ll_confirm asks for the cards issued to the phone and lists them.
        UserSteps.tap(center, "ll_confirm");
        Activity cards = UserSteps.next(center, 5000);
        assertEquals(CardListActivity.class, cards.getClass());
        assertTrue(UserSteps.waitFor(cards, "黔西南文化惠民卡", 5000));
        UserSteps.tapRow(UserSteps.list(cards, "reshlist"), "黔西南文化惠民卡");
        // Tapping the card asks for confirmation in a dialog before binding.
        Dialog confirm = UserSteps.dialog();
        assertTrue(UserSteps.shown(confirm), UserSteps.shown(confirm).contains("确定绑定黔西南文化惠民卡这张卡？"));
        UserSteps.tap(confirm, "tv_appeal");
        // The card list closes after binding and the centre comes back in front.
        StartApp.finishInto(cards, center, 5000);
        assertEquals("绑定成功", UserSteps.toast());
        // A successful bind sets the is_whk flag in SpUtils.
        assertTrue(com.pl.base.utils.SpUtils.get(RuntimeEnvironment.getApplication(), "is_whk", false));
        UserSteps.tap(center, "ll_card");
        Activity tickets = UserSteps.next(center, 2000);
        assertEquals(CardCouponsListActivity.class, tickets.getClass());
        assertTrue(UserSteps.shown(tickets), UserSteps.waitFor(tickets, "布依八音坐唱专场演出", 5000));
        UserSteps.tapRow(UserSteps.listWith(tickets, "freshlist", "布依八音坐唱专场演出"), "布依八音坐唱专场演出");
        Activity coupon = UserSteps.next(tickets, 2000);
        assertTrue(UserSteps.waitFor(coupon, "布依八音坐唱专场演出", 5000));
        // the code a merchant scans (merchantRedeemsATicket): the order id after one "whk_ticket:"
        assertTrue(QRCodeUtils.createQRCode("whk_ticket:WHK202405150001", 240, 240)
                .sameAs(((BitmapDrawable) ((ImageView) UserSteps.screenView(coupon, "iv_qtcode")).getDrawable()).getBitmap()));
        // The centre stays open under the ticket screens, so its own buttons can still be tapped.
        UserSteps.tap(center, "ll_activity");
        Activity records = UserSteps.next(center, 2000);
        assertTrue(UserSteps.shown(records), UserSteps.waitFor(records, "万峰林读书会", 5000));
        // Both the record and the absence of the empty-list text are checked.
        assertFalse(UserSteps.shown(records), UserSteps.shown(records).contains("暂无活动记录"));
    }

    /** The session runs out while "我的卡券" is open: backing out of the login screen that its tab "已使用" opens leaves the tab, not opening it again. */
    @Test
    public void backingOutOfLoginLeavesMyTickets() throws Exception {
        UserSteps.loggedInAsYang();
        Activity mall = mall();
        UserSteps.tapText(mall, "我的");
        Activity center = UserSteps.next(mall, 2000);
        // ll_unbindd_card opens 我的卡券 as well.
        UserSteps.tap(center, "ll_unbindd_card");
        Activity tickets = UserSteps.next(center, 2000);
        assertTrue(UserSteps.shown(tickets), UserSteps.waitFor(tickets, "布依八音坐唱专场演出", 5000));
        // A different token is written into the preferences, so the next request is refused and
        // leads to the login screen.
        PreferenceManager.getDefaultSharedPreferences(tickets).edit().putString("token", "5b0e2f7a9c1d3e4f6a8b0c2d4e6f8a01").commit(); // the session ran out
        UserSteps.tap(tickets, "rl_column2"); // 已使用
        Activity login = UserSteps.next(tickets, 5000);
        assertEquals(MyUserLoginActivity.class, login.getClass());
        // Backing out of login must return to the ticket list without opening login or another
        // screen again.
        login.onBackPressed();
        StartApp.finishInto(login, tickets, 2000);
        // No further screen may open from the ticket list.
        assertNull(StartApp.next(tickets, 2000));
    }

    /** "交易记录" pulled again while the network is down: the pull ends, with the error shown. */
    @Test
    public void recordPullEndsWhenTheNetworkFails() throws Exception {
        UserSteps.loggedInAsYang();
        // Marks the user as holding a card so the centre offers the transaction list.
        com.pl.base.utils.SpUtils.put(RuntimeEnvironment.getApplication(), "is_whk", true);
        Activity mall = mall();
        UserSteps.tapText(mall, "我的");
        Activity center = UserSteps.next(mall, 2000);
        ((CustomTitleBar) center.findViewById(StartApp.id("title_bar"))).getBt_right(0).performClick();
        UserSteps.tap(UserSteps.dialog(), "tv_transaction_record");
        Activity records = UserSteps.next(center, 2000);
        assertEquals(WhkShopRecordActivity.class, records.getClass());
        assertTrue(UserSteps.shown(records), UserSteps.waitFor(records, "布依八音坐唱专场演出", 5000));
        StartApp.settle(1000);
        PullToRefreshListView list = (PullToRefreshListView) records.findViewById(StartApp.id("reshlist"));
        // The current proxy port is kept so the finally block can put it back.
        String port = System.getProperty("http.proxyPort");
        // Port 1 makes the next request fail to connect.
        System.setProperty("http.proxyPort", "1"); // the network is down
        try {
            // Starting a pull sends the request that fails.
            list.setRefreshing();
            // The pull must end even though the request failed.
            assertTrue(UserSteps.until(() -> !list.isRefreshing(), 5000));
            assertEquals("连接服务器失败，请稍后再试", UserSteps.toast());
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    /** My phone's card is held by another account: 绑定 offers 申诉, whose form (phone, description, ID photos) is sent. */
    @Test
    public void appealACardHeldByAnother() throws Exception {
        // This user's phone has a card bound to another account.
        UserSteps.loggedInAs("10306", "3e9a1c5b7d2f4a6c8e0b2d4f6a8c1e35", "13908590306", "望谟小黄", "黄磊");
        Activity mall = mall();
        UserSteps.tapText(mall, "我的");
        Activity center = UserSteps.next(mall, 2000);
        UserSteps.tap(center, "ll_confirm");
        // Binding shows a dialog offering an appeal instead of a bind.
        assertTrue(UserSteps.until(() -> UserSteps.shown(UserSteps.dialog()).contains("该卡已被他人绑定，可提交申诉"), 5000));
        UserSteps.tap(UserSteps.dialog(), "tv_appeal");
        Activity appeal = UserSteps.next(center, 2000);
        assertEquals(WhkAppealActivity.class, appeal.getClass());
        UserSteps.tap(appeal, "tv_commit");
        // Sending with an empty phone is refused by a toast.
        assertEquals("请输入电话号码", UserSteps.toast());
        UserSteps.type(appeal, "et_phone", "13908590306");
        UserSteps.type(appeal, "et_suggestion", "这张卡是发到我手机号上的，却被别人绑定了。");
        shadowOf(appeal).setCurrentFocus(appeal.findViewById(StartApp.id("et_suggestion"))); // the field typed in (the photo menu shows over it)
        // The two photo slots, each filled the same way.
        for (String side : new String[]{"opposite", "positive"}) {
            // 从相册上传: a picture of the phone's media store
            ContentValues image = new ContentValues();
            image.put(MediaStore.Images.Media.DISPLAY_NAME, side + ".jpg");
            image.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // Inserting into the media store gives a content address and a file path for the
            // picture.
            Uri picked = appeal.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
            File file;
            // The DATA column gives the path where the image bytes must be written.
            try (Cursor c = appeal.getContentResolver().query(picked, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
                c.moveToFirst();
                file = new File(c.getString(0));
            }
            // The folder may not exist yet in the test file system.
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                // A small 64 by 48 JPEG is enough for a readable picture.
                Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            UserSteps.tap(appeal, "rl_" + side);
            // The photo menu's gallery entry starts a pick for a result.
            LifeSteps.tapInPopup("从相册上传");
            Intent pick = shadowOf(appeal).getNextStartedActivityForResult().intent;
            // Answers that pick with the inserted picture, as the gallery would.
            shadowOf(appeal).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
            // Once a picture is set, the slot's tv_ hint is no longer shown.
            assertTrue(UserSteps.until(() -> !appeal.findViewById(StartApp.id("tv_" + side)).isShown(), 5000));
        }
        UserSteps.tap(appeal, "tv_commit");
        // The appeal screen closes after sending; the toast text is the message if it does not.
        assertTrue(UserSteps.toast(), UserSteps.until(appeal::isFinishing, 5000));
        // Exactly one appeal is stored for this user.
        assertEquals(1, Records.where("whkAppeals", "userId", "10306").size());
    }

    /** A merchant scans a customer's card code and takes an offline payment. */
    @Test
    public void merchantTakesAPayment() throws Exception {
        UserSteps.loggedInAs(UserSteps.SHOP, UserSteps.SHOP_TOKEN, "13908590004", "贞丰书店", "罗芳");
        // The is_shop flag lets the user centre show the scan entry for a merchant.
        com.pl.base.utils.SpUtils.put(RuntimeEnvironment.getApplication(), "is_shop", true);
        // A whk_user: code followed by user id 10005, read by the scan.
        CaptureActivity.SCAN_TEXT = "whk_user:10005";
        Activity home = UserSteps.home();
        Activity scan = scan(home);
        Activity pay = UserSteps.next(home, 2000);
        assertEquals(WhkPayActivity.class, pay.getClass());
        assertTrue(UserSteps.shown(pay), UserSteps.waitFor(pay, "册亨小韦", 5000));
        UserSteps.type(pay, "et_price", "35");
        UserSteps.tap(pay, "tv_commint");
        // The pay screen closes after the payment is sent.
        assertTrue(UserSteps.until(pay::isFinishing, 5000));
        assertEquals("提交成功", UserSteps.toast());
    }

    /** A merchant scans a ticket bought for his show and redeems it. */
    @Test
    public void merchantRedeemsATicket() throws Exception {
        UserSteps.loggedInAs(UserSteps.SHOP, UserSteps.SHOP_TOKEN, "13908590004", "贞丰书店", "罗芳");
        com.pl.base.utils.SpUtils.put(RuntimeEnvironment.getApplication(), "is_shop", true);
        // A whk_ticket: code followed by an order id, the same form as the code of the customer
        // test.
        CaptureActivity.SCAN_TEXT = "whk_ticket:WHK202405160002";
        Activity home = UserSteps.home();
        scan(home);
        Activity check = UserSteps.next(home, 2000);
        assertEquals(VerificationActity.class, check.getClass());
        assertTrue(UserSteps.shown(check), UserSteps.waitFor(check, "布依八音坐唱专场演出", 5000));
        UserSteps.tap(check, "tv_confim");
        // The toast reports the ticket as redeemed.
        assertEquals("核销成功", UserSteps.nextToast(5000));
    }

    /** The user centre's "扫一扫": the scanner (its stand-in) answers the text set for it. */
    private static Activity scan(Activity home) throws Exception {
        // rl_qr is the scan entry of the user centre.
        UserSteps.tap(home, "rl_qr");
        Activity scanner = UserSteps.next(home, 2000);
        assertEquals(CaptureActivity.class, scanner.getClass());
        // The scanner finishes at once with SCAN_TEXT as its answer, and the home is back in front
        // to open the next screen.
        StartApp.finishInto(scanner, home, 1000);
        return scanner;
    }
}

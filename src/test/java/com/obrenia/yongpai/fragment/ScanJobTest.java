/*
 * Drives the user centre's scan entry under Robolectric, with CaptureActivity.SCAN_TEXT preset as
 * the text the scanner hands back. scan taps rl_qr, checks that a CaptureActivity started and
 * finishes it back into home. Each test then checks what home does with that text. A logged-in
 * user gets a CommonWebViewActivity with the card URL and title the server names. A logged-out
 * user gets the "请先登录" toast and no started activity.
 */
package com.obrenia.yongpai.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ht.zxing_library.android.CaptureActivity;
import com.obrenia.yongpai.UserSteps;
import com.obrenia.yongpai.activity.CommonWebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubserver.StartApp;

/** The user centre's "扫一扫". */
@RunWith(RobolectricTestRunner.class)
public class ScanJobTest {

    @After
    public void noScanText() {
        // SCAN_TEXT is static and shared by every test, so a value set in one test would still be
        // read by the next test's scanner without this reset.
        CaptureActivity.SCAN_TEXT = null;
    }

    /** A user's QR card (yp://qrcode/userinfo): the server names his card page, which opens. */
    @Test
    public void scanAUsersCard() throws Exception {
        UserSteps.loggedInAsYang();
        CaptureActivity.SCAN_TEXT = "yp://qrcode/userinfo?usrid=10001";
        Activity home = UserSteps.home();
        scan(home);
        // The wait here is longer than the scanner's 2000 ms because the card page opens only
        // after the server answers for user 10001.
        Activity page = UserSteps.next(home, 5000);
        assertEquals(CommonWebViewActivity.class, page.getClass());
        assertEquals("http://h5.example/qxn/user/card.html?userId=10001", page.getIntent().getStringExtra("url"));
        assertEquals("用户信息", page.getIntent().getStringExtra("title"));
    }

    /** Error path: a user card scanned while logged out asks to log in first and opens nothing. */
    @Test
    public void scanAUsersCardLoggedOut() throws Exception {
        CaptureActivity.SCAN_TEXT = "yp://qrcode/userinfo?usrid=10001";
        Activity home = UserSteps.home();
        scan(home);
        assertEquals("请先登录", UserSteps.toast());
        assertTrue(UserSteps.started() == null);
    }

    private static void scan(Activity home) throws Exception {
        UserSteps.tap(home, "rl_qr");
        Activity scanner = UserSteps.next(home, 2000);
        assertEquals(CaptureActivity.class, scanner.getClass());
        StartApp.finishInto(scanner, home, 1000);
    }
}

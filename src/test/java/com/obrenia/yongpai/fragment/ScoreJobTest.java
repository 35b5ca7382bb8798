package com.obrenia.yongpai.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.AdapterView;

import com.obrenia.yongpai.UserSteps;
import com.obrenia.yongpai.activity.score.shopzone.ShopzoneMainActivity;
import com.obrenia.yongpai.gbxx.FragmentActivity;
import com.obrenia.yongpai.widget.SignSuccessWindow;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StartApp;

/** Points centre, daily sign-in and member level. */
@RunWith(RobolectricTestRunner.class)
public class ScoreJobTest {

    @After
    public void noThirdPartyAccount() {
        System.clearProperty("umeng.account.uid");
        System.clearProperty("umeng.account.name");
    }

    /**
     * "积分商城" in the user centre: my points (220, and 5 of today's sign-in, which the home screen posts for a
     * returning user) and the server's menu; "积分商城" opens the shop.
     */
    @Test
    public void pointsCentre() throws Exception {
        UserSteps.loggedInAs("10307", "9b2d4f6a8c0e1a3c5e7b9d1f3a5c7e46", "13908590307", "晴隆阿龙", "龙飞");
        Activity home = UserSteps.home();
        UserSteps.tap(home, "rl_mall");
        Activity centre = UserSteps.next(home, 2000);
        assertEquals(FragmentActivity.class, centre.getClass());
        assertTrue(UserSteps.waitFor(centre, "推荐有礼", 5000));
        String shown = UserSteps.shown(centre);
        assertTrue(shown, shown.contains("225 | 今日获得积分: | 5"));
        assertTrue(shown, shown.contains("文化卡商城"));
        UserSteps.tapRow(UserSteps.list(centre, "score_listview"), "积分商城");
        assertEquals(ShopzoneMainActivity.class, UserSteps.next(centre, 2000).getClass());
    }

    /** A login signs the day in (+5, shown in the sign-in window); the centre then shows the level. */
    @Test
    public void signInAndLevel() throws Exception {
        System.setProperty("umeng.account.uid", "qq-openid-u15-" + System.nanoTime());
        System.setProperty("umeng.account.name", "金州新友");
        Activity home = UserSteps.home();
        UserSteps.tap(home, "layout_btn_login");
        Activity login = UserSteps.next(home, 2000);
        assertEquals(MyUserLoginActivity.class, login.getClass());
        UserSteps.tap(login, "layout_sina_login");
        assertTrue(UserSteps.until(() -> UserSteps.dialog() instanceof SignSuccessWindow, 5000));
        Dialog window = UserSteps.dialog();
        assertTrue(UserSteps.shown(window), UserSteps.shown(window).contains("+5"));
        StartApp.finishInto(login, home, 8000);
        StartApp.settle(1000);
        String centre = UserSteps.shown(home);
        assertTrue(centre, centre.contains("金州新友"));
        assertTrue(centre, centre.contains("LV1"));
        assertTrue(centre, centre.contains("初来乍到"));
        // the user centre signs again on the login result: the server counts one sign-in a day
        assertTrue(centre, centre.contains("升级还需要195成长值"));
    }
}

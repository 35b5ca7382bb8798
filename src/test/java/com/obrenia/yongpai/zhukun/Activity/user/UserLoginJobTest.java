/*
 * Covers logging in through MyUserLoginActivity, which openLogin reaches from the user centre's
 * login button. It also covers a wrong password, WeChat login, registration and password reset.
 * logIn fills the phone and password fields and taps login. Success is judged by the login screen
 * finishing into home, the names home then shows, preferences such as isLogined, and which
 * requests used https. The WeChat test sets JVM-wide system properties, which the @After method
 * clears after every test.
 */
package com.obrenia.yongpai.zhukun.Activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.preference.PreferenceManager;

import com.obrenia.yongpai.UserSteps;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StartApp;
import stubserver.Records;

/** Log in with a password or a third-party account, register, reset a forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class UserLoginJobTest {

    @After
    public void noThirdPartyAccount() {
        // System properties last for the whole JVM, so clearing them keeps the WeChat account from
        // carrying into later tests.
        System.clearProperty("umeng.account.uid");
        System.clearProperty("umeng.account.name");
    }

    /** The user centre's login button, phone and password; the centre then shows the user and his level. */
    @Test
    public void passwordLoginShowsTheUserInTheUserCentre() throws Exception {
        Activity home = UserSteps.home();
        assertTrue(UserSteps.shown(home).contains("请登录"));
        Activity login = openLogin(home);
        logIn(login, "13908590001", UserSteps.PASSWORD);
        // Login must finish into home. The password must not be kept in preferences, and the login
        // request must use https.
        StartApp.finishInto(login, home, 8000);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).contains("pwd"));
        assertEquals("https", Records.scheme("user_login"));
        StartApp.settle(1000);
        String centre = UserSteps.shown(home);
        assertTrue(centre, centre.contains("兴义小李"));
        // For 13908590001, the centre shows the nickname 兴义小李 and the level LV1.
        assertTrue(centre, centre.contains("LV1"));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean("isLogined", false));
    }

    /** Error path: a wrong password keeps the login screen with the server's message, and nobody logged in. */
    @Test
    public void wrongPasswordIsRefused() throws Exception {
        Activity home = UserSteps.home();
        Activity login = openLogin(home);
        logIn(login, "13908590001", "qxn000000");
        StartApp.settle(1500);
        assertEquals("用户名或密码错误", UserSteps.toast());
        assertFalse(login.isFinishing());
        // With a default of false, this passes whether the flag is unset or stored as false.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean("isLogined", false));
    }

    /** WeChat login with the account of the sign-in stand-in; the server makes the user on first login. */
    @Test
    public void weChatLoginMakesAndShowsTheAccount() throws Exception {
        // The WeChat account's id and name. The name must later show in the centre, and
        // user_login_type must be stored as wx.
        System.setProperty("umeng.account.uid", "wx-openid-qxn-20240512");
        System.setProperty("umeng.account.name", "万峰林游客");
        Activity home = UserSteps.home();
        Activity login = openLogin(home);
        UserSteps.tap(login, "layout_wx_login");
        StartApp.finishInto(login, home, 8000);
        StartApp.settle(1000);
        assertTrue(UserSteps.shown(home), UserSteps.shown(home).contains("万峰林游客"));
        assertEquals("wx", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("user_login_type", ""));
    }

    /** "快速注册": a code texted to the phone, then the new user is logged in by the login screen itself. */
    @Test
    public void registerThenLoggedIn() throws Exception {
        Activity home = UserSteps.home();
        Activity login = openLogin(home);
        UserSteps.tapText(login, "快速注册");
        Activity register = UserSteps.next(login, 2000);
        assertEquals(MyUserRegisterActivity.class, register.getClass());
        UserSteps.type(register, "register_et_nickname", "普安茶农");
        UserSteps.type(register, "register_et_phone", "13908597777");
        UserSteps.tap(register, "register_btn_get_identify_code");
        StartApp.settle(1500);
        assertEquals("发送成功", UserSteps.toast());
        UserSteps.type(register, "register_et_identify_code", Records.smsCode("13908597777"));
        UserSteps.type(register, "register_et_password", "cha2024");
        UserSteps.type(register, "register_et_password_comfirm", "cha2024");
        Thread.sleep(2100); // the screen refuses a second tap within two seconds
        UserSteps.tap(register, "register_btn_register");
        // Registration finishes into login. The login screen, not the test, then logs the new user
        // in and finishes into home.
        StartApp.finishInto(register, login, 5000);
        assertEquals("https", Records.scheme("user_register"));
        StartApp.finishInto(login, home, 8000);
        StartApp.settle(1000);
        assertTrue(UserSteps.shown(home), UserSteps.shown(home).contains("普安茶农"));
    }

    /** Forgotten password: a code to the phone and a new password, which then logs in. */
    @Test
    public void forgottenPasswordIsReset() throws Exception {
        Activity home = UserSteps.home();
        Activity login = openLogin(home);
        UserSteps.tap(login, "img_forget_psd");
        Activity reset = UserSteps.next(login, 2000);
        assertEquals(MyUserPassWordUpdateActivity.class, reset.getClass());
        UserSteps.type(reset, "et_username", "13908590005");
        UserSteps.tap(reset, "btn_get_identify_code");
        StartApp.settle(1500);
        // The code texted to 13908590005 is read from the server's records; null means no code was
        // sent.
        String code = Records.smsCode("13908590005");
        assertNotNull("a code was texted", code);
        UserSteps.type(reset, "et_identify_code", code);
        UserSteps.type(reset, "et_new_password", "xiaowei88");
        UserSteps.type(reset, "et_comfirm_psd", "xiaowei88");
        // Waits past the two-second window in which the screen refuses a second tap.
        Thread.sleep(2100);
        UserSteps.tap(reset, "btn_commit");
        StartApp.finishInto(reset, login, 5000);
        assertEquals("https", Records.scheme("password_update"));
        assertEquals("修改成功", UserSteps.toast());
        // The same login screen is reused with the new password, and 13908590005 then shows as
        // 册亨小韦.
        logIn(login, "13908590005", "xiaowei88");
        StartApp.finishInto(login, home, 8000);
        assertTrue(UserSteps.shown(home), UserSteps.shown(home).contains("册亨小韦"));
    }

    private static Activity openLogin(Activity home) throws Exception {
        UserSteps.tap(home, "layout_btn_login");
        Activity login = UserSteps.next(home, 2000);
        assertEquals(MyUserLoginActivity.class, login.getClass());
        return login;
    }

    /**
     * Fills both fields and taps login. Callers wait for the outcome themselves, with settle or
     * finishInto.
     */
    private static void logIn(Activity login, String phone, String password) {
        UserSteps.type(login, "login_et_username", phone);
        UserSteps.type(login, "login_et_password", password);
        UserSteps.tap(login, "login_bt_login");
    }
}

/*
 * Checks the account and settings screens of the user centre end to end. Tests set up a user with
 * UserSteps.loggedInAs or with preferences. They reach AccountSettingActivity through openAccount
 * or MySettingActivity through openSettings, then drive the forms by tapping and typing. Results
 * are checked three ways: toasts and screen text, default SharedPreferences, and the server's
 * records, including that requests went over https. The picture pick and crop are answered through
 * Robolectric's activity shadow.
 */
package com.obrenia.yongpai.zhukun.Activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.PopupWindow;

import com.obrenia.yongpai.UserSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Records;
import stubserver.StartApp;

/** Change password, profile and QR card, real-name info, settings, app update, log out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

    /** Account settings, "修改密码": the old password must match; the new one is then the user's. */
    @Test
    public void changePassword() throws Exception {
        UserSteps.loggedInAs("10306", "3e9a1c5b7d2f4a6c8e0b2d4f6a8c1e35", "13908590306", "望谟小黄", "黄磊");
        Activity home = UserSteps.home();
        Activity account = openAccount(home);
        UserSteps.tap(account, "rl_update_password");
        Activity change = UserSteps.next(account, 2000);
        assertEquals(UpdatePasswordActivity.class, change.getClass());
        // A wrong old password with matching new passwords must be refused with the server's
        // message, and the screen must stay open.
        UserSteps.type(change, "et_old_password", "wrong-old");
        UserSteps.type(change, "et_new_password", "wangmo2024");
        UserSteps.type(change, "et_qrnew_password", "wangmo2024");
        UserSteps.tap(change, "btn_commit");
        StartApp.settle(1500);
        assertEquals("原密码错误", UserSteps.toast());
        assertFalse(change.isFinishing());
        // Only the old password is retyped. The new-password fields keep wangmo2024 from the first
        // try.
        UserSteps.type(change, "et_old_password", UserSteps.PASSWORD);
        UserSteps.tap(change, "btn_commit");
        StartApp.settle(1500);
        assertEquals("https", Records.scheme("update_password"));
        // No password is kept in preferences after the change.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).contains("pwd"));
        assertEquals("密码修改成功", UserSteps.toast());
        assertTrue(change.isFinishing());
    }

    /** Account settings: a new nickname and picture are saved by the server, the nickname shown by the user centre; rl_qr shows my QR. */
    @Test
    public void editNicknameAndShowMyQr() throws Exception {
        UserSteps.loggedInAs("10306", "3e9a1c5b7d2f4a6c8e0b2d4f6a8c1e35", "13908590306", "望谟小黄", "黄磊");
        Activity home = UserSteps.home();
        Activity account = openAccount(home);
        UserSteps.tap(account, "rl_qr");
        Activity qr = UserSteps.next(account, 2000);
        assertEquals(RQActivity.class, qr.getClass());
        // a new picture: picked from the gallery, cropped by the system's crop screen, sent to the file server
        UserSteps.tap(account, "img_setting_icon");
        // The tap starts the gallery pick for a result, and the shadow hands back an image URI.
        // The screen then starts the crop, whose result carries a 150 by 150 bitmap under data.
        Intent pick = shadowOf(account).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(account).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(account).getNextStartedActivityForResult().intent;
        shadowOf(account).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
        StartApp.settle(2000);
        UserSteps.type(account, "et_setting_nickname", "望谟黄师傅");
        UserSteps.type(account, "et_setting_true_name", "黄小磊");
        UserSteps.tap(account, "btn_setting_commit");
        // Commit must finish account settings back into the user centre, which then shows the new
        // nickname.
        StartApp.finishInto(account, home, 3000);
        assertEquals("修改成功", UserSteps.toast());
        assertTrue(UserSteps.shown(home), UserSteps.shown(home).contains("望谟黄师傅"));
        // Reads the stored true name before writing 黄磊 back into the same JsonObject, so the
        // assertion compares the value that was saved.
        com.google.gson.JsonObject me = Records.find("users", "userid", "10306");
        String trueName = me.get("truename").getAsString();
        me.addProperty("truename", "黄磊");
        assertEquals("黄小磊", trueName);
        String icon = Records.find("users", "userid", "10306").get("icon").getAsString();
        // The icon URL must point into the file server's upload folder and end in .jpg.
        assertTrue(icon, icon.startsWith("http://files.example/upload/") && icon.endsWith(".jpg"));
    }

    /** Settings, "个人信息": confirm with a code to the old phone, then name, phone and ID with a code to the new. */
    @Test
    public void realNameInfo() throws Exception {
        UserSteps.loggedInAs("10307", "9b2d4f6a8c0e1a3c5e7b9d1f3a5c7e46", "13908590307", "晴隆阿龙", "龙飞");
        // Seeded before any screen opens, so the info screen starts with an id card stored.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("id_card", "522324199002030017").commit();
        Activity home = UserSteps.home();
        Activity settings = openSettings(home);
        UserSteps.tap(settings, "settings_rl_userinfo");
        Activity info = UserSteps.next(settings, 2000);
        assertEquals(UserInfoSettingActivity.class, info.getClass());
        // The phone shows masked: 13908590307 keeps its first three and last four digits, giving
        // 139****0307.
        assertTrue(UserSteps.shown(info), UserSteps.shown(info).contains("139****0307"));
        // Commit first asks for confirmation in a dialog, using a code texted to the current
        // phone. The fields are typed only after 认证成功.
        UserSteps.tap(info, "btn_setting_commit");
        Dialog confirm = UserSteps.dialog();
        UserSteps.tap(confirm, "register_btn_get_identify_code");
        StartApp.settle(1500);
        ((android.widget.EditText) confirm.findViewById(StartApp.id("register_et_identify_code")))
                .setText(Records.smsCode("13908590307"));
        UserSteps.tap(confirm, "tv_confirm");
        StartApp.settle(1500);
        assertEquals("https", Records.scheme("info_update_safe"));
        assertEquals("认证成功", UserSteps.toast());
        UserSteps.type(info, "et_true_name", "龙飞翔");
        UserSteps.type(info, "et_phone_number", "13908596666");
        UserSteps.type(info, "et_id_card", "52232419900203001X");
        // The second code goes to the new number 13908596666 and is read from the server's
        // records.
        UserSteps.tap(info, "btn_get_identify_code");
        StartApp.settle(1500);
        UserSteps.type(info, "et_identify_code", Records.smsCode("13908596666"));
        Thread.sleep(2100); // the screen refuses a second tap within two seconds
        UserSteps.tap(info, "btn_setting_commit");
        StartApp.finishInto(info, settings, 3000);
        assertEquals("修改成功", UserSteps.toast());
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // After success, the new phone and true name are stored in preferences.
        assertEquals("13908596666", sp.getString("mobile", ""));
        assertEquals("龙飞翔", sp.getString("true_name", ""));
    }

    /** Settings, font size: "大" is kept and shown on the settings screen. */
    @Test
    public void fontSize() throws Exception {
        Activity home = UserSteps.home();
        Activity settings = openSettings(home);
        assertTrue(UserSteps.shown(settings).contains("中"));
        UserSteps.tap(settings, "settings_rl_font");
        Activity font = UserSteps.next(settings, 2000);
        // rl_font_size2 is the 大 choice. It stores 110 under fontSize, replacing the 中 shown at
        // first.
        UserSteps.tap(font, "rl_font_size2");
        // The test finishes the font screen itself, then waits for settings to come back.
        font.finish();
        StartApp.finishInto(font, settings, 1000);
        assertEquals(110, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getInt("fontSize", 0));
        assertTrue(UserSteps.shown(settings), UserSteps.shown(settings).contains("大"));
    }

    /** Opening the settings asks the server for a newer version; its row then opens the update dialog. */
    @Test
    public void appUpdate() throws Exception {
        Activity home = UserSteps.home();
        Activity settings = openSettings(home);
        StartApp.settle(1000);
        // Opening settings alone sends get_update, and the server's answer makes the new-version
        // mark visible.
        assertEquals("https", Records.scheme("get_update"));
        assertEquals(View.VISIBLE, settings.findViewById(StartApp.id("img_version_update")).getVisibility());
        UserSteps.tap(settings, "rl_version_update");
        Dialog update = UserSteps.dialog();
        String shown = UserSteps.shown(update);
        assertTrue(shown, shown.contains("1.1.0"));
        assertTrue(shown, shown.contains("读报支持手势翻页"));
        UserSteps.tap(update, "btn_version_update");
        // The started screen is checked by the class name in the started intent's component.
        assertEquals(DownloadActivity.class.getName(), UserSteps.started().getComponent().getClassName());
    }

    /** Log out: the user centre asks to log in again, and no merchant rights stay behind. */
    @Test
    public void logOut() throws Exception {
        UserSteps.loggedInAs(UserSteps.SHOP, UserSteps.SHOP_TOKEN, "13908590004", "贞丰书店", "罗芳");
        // The merchant flag is set after login and before home, so the centre shows the shop name.
        com.pl.base.utils.SpUtils.put(RuntimeEnvironment.getApplication(), "is_shop", true);
        Activity home = UserSteps.home();
        assertTrue(UserSteps.shown(home).contains("贞丰书店"));
        Activity settings = openSettings(home);
        UserSteps.tap(settings, "setting_btn_logout");
        StartApp.finishInto(settings, home, 2000);
        assertTrue(UserSteps.shown(home), UserSteps.shown(home).contains("请登录"));
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // getBoolean defaults to true here, so these pass only if both keys are stored as false
        // after logout, not merely absent.
        assertFalse(sp.getBoolean("isLogined", true));
        assertFalse(sp.getBoolean("is_shop", true));
    }

    /** The user centre's header opens the account settings of a logged-in user. */
    private static Activity openAccount(Activity home) throws Exception {
        UserSteps.tap(home, "layout_btn_login");
        Activity account = UserSteps.next(home, 2000);
        assertEquals(AccountSettingActivity.class, account.getClass());
        return account;
    }

    /** The user centre's "更多" menu, "设置". */
    private static Activity openSettings(Activity home) throws Exception {
        UserSteps.tap(home, "tv_add");
        // The 更多 menu is a PopupWindow, not a screen, so it is found as the latest popup and its
        // 设置 button is clicked directly.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(StartApp.id("fra_uc_btn_set")).performClick();
        Activity settings = UserSteps.next(home, 2000);
        assertEquals(MySettingActivity.class, settings.getClass());
        return settings;
    }
}

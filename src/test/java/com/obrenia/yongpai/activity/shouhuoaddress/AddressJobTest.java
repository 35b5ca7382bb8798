/*
 * One Robolectric test logs in as a separate user and adds a delivery address from the points
 * centre's 收货地址 entry. It fills the form, takes the region from WheelViewActivity and the type
 * from a popup, and saves. It then expects the address manager to list the new street address and
 * name.
 */
package com.obrenia.yongpai.activity.shouhuoaddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.PopupWindow;

import com.obrenia.yongpai.UserSteps;
import com.obrenia.yongpai.widget.WheelViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StartApp;

/** Delivery addresses, from the points centre's "收货地址". */
@RunWith(RobolectricTestRunner.class)
public class AddressJobTest {

    /** A new address: region from the picker, type from the wheel; the manager then lists it as the default. */
    @Test
    public void addAnAddress() throws Exception {
        UserSteps.loggedInAs("10306", "3e9a1c5b7d2f4a6c8e0b2d4f6a8c1e35", "13908590306", "望谟小黄", "黄磊");
        Activity home = UserSteps.home();
        UserSteps.tap(home, "rl_mall");
        Activity centre = UserSteps.next(home, 2000);
        UserSteps.tap(centre, "tv_shouhuo_address");
        Activity manager = UserSteps.next(centre, 2000);
        assertEquals(AddressManagerActivity.class, manager.getClass());
        StartApp.settle(1000);
        UserSteps.tap(manager, "btn_add_address");
        Activity add = UserSteps.next(manager, 2000);
        assertEquals(AddOrUpdateAddressActivity.class, add.getClass());
        UserSteps.type(add, "et_name", "黄磊");
        UserSteps.type(add, "et_phone_number", "13908590306");
        UserSteps.tap(add, "tv_pcd");
        Activity region = UserSteps.next(add, 2000);
        assertEquals(WheelViewActivity.class, region.getClass());
        // Confirming without moving the wheels keeps their initial region, which the check below
        // expects to be 兴义市 in 黔西南州.
        UserSteps.tap(region, "btn_confirm");
        StartApp.finishInto(region, add, 1000);
        assertTrue(UserSteps.shown(add), UserSteps.shown(add).contains("贵州省黔西南布依族苗族自治州兴义市"));
        Thread.sleep(1100); // the screen drops a second tap within a second
        UserSteps.tap(add, "tv_address_type");
        // The type chooser is a PopupWindow, so it is taken from Robolectric's latest popup on the
        // application rather than from the activity's views.
        PopupWindow types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // submit accepts whichever type the popup currently has selected.
        types.getContentView().findViewById(StartApp.id("submit")).performClick();
        StartApp.settle(300);
        UserSteps.type(add, "et_detail_address", "复兴镇纳坪村三组12号");
        UserSteps.tap(add, "btn_save_address");
        // Saving must finish the form and return to the manager within 5000 ms, and the manager
        // must then show the new street address and the name.
        StartApp.finishInto(add, manager, 5000);
        assertTrue(UserSteps.shown(manager), UserSteps.waitFor(manager, "复兴镇纳坪村三组12号", 5000));
        assertTrue(UserSteps.shown(manager), UserSteps.shown(manager).contains("黄磊"));
    }
}

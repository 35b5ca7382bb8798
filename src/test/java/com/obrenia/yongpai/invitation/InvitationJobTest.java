/*
 * Tests claiming the reward an invited friend brings. invite opens the points centre, waits for
 * its server menu and taps 推荐有礼 to reach YQActivity. Yang's test picks an invited friend, adds a
 * saved address through SelectShouHuoAddressActivity and goes on to pay the ¥8.0 freight, which
 * fails and leaves the pay screen open. The second test adds a friend to the users records before
 * logging in as the shop. It then checks that the reward page offers to add an address and opens
 * the picker.
 */
package com.obrenia.yongpai.invitation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonObject;

import com.obrenia.yongpai.UserSteps;
import com.obrenia.yongpai.activity.shouhuoaddress.SelectShouHuoAddressActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.Records;
import stubserver.StartApp;

/** Invite friends and claim the reward a friend brings (delivery address, then the freight by Alipay). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp") // a phone's screen: the activity header leaves the list no room on the default one
public class InvitationJobTest {

    /** The user tab's points centre, "推荐有礼": the friends I invited. */
    private static Activity invite() throws Exception {
        Activity home = UserSteps.home();
        UserSteps.tap(home, "rl_mall");
        Activity centre = UserSteps.next(home, 2000);
        // The menu rows come from the server; waiting for 推荐有礼 makes sure its row exists before
        // tapRow looks for it.
        assertTrue(UserSteps.waitFor(centre, "推荐有礼", 5000));
        UserSteps.tapRow(UserSteps.list(centre, "score_listview"), "推荐有礼");
        Activity invite = UserSteps.next(centre, 2000);
        assertEquals(YQActivity.class, invite.getClass());
        return invite;
    }

    /**
     * Yang has one invited friend, 册亨小韦, so the page shows the campaign title and the count
     * "邀请1人".
     */
    @Test
    public void claimTheRewardOfAnInvitedFriend() throws Exception {
        UserSteps.loggedInAsYang();
        Activity invite = invite();
        assertTrue(UserSteps.shown(invite), UserSteps.waitFor(invite, "册亨小韦", 5000));
        String shown = UserSteps.shown(invite);
        assertTrue(shown, shown.contains("邀请好友注册 赢万峰林门票"));
        assertTrue(shown, shown.contains("邀请1人"));

        UserSteps.tapRow(UserSteps.list(invite, "yaoqing_lv"), "册亨小韦");
        Activity reward = UserSteps.next(invite, 2000);
        assertEquals(InvitationWebViewActivity.class, reward.getClass());
        StartApp.settle(1000);
        // The add-address link must be visible once the reward page settles; the test prints the
        // page text if it is not.
        assertTrue(UserSteps.shown(reward), reward.findViewById(StartApp.id("tv_invitation_address_add")).isShown());
        UserSteps.tap(reward, "tv_invitation_address_add");
        Activity pick = UserSteps.next(reward, 2000);
        assertEquals(SelectShouHuoAddressActivity.class, pick.getClass());
        assertTrue(UserSteps.waitFor(pick, "东湖街道薏仁米大道88号", 5000));
        UserSteps.tapRow(UserSteps.list(pick, "newadress_listview"), "东湖街道薏仁米大道88号");
        // Choosing the row finishes the picker back into the reward page, which then takes the
        // chosen address.
        StartApp.finishInto(pick, reward, 2000);
        UserSteps.tapText(reward, "支付");
        Activity pay = UserSteps.next(reward, 5000);
        assertEquals(AliPayActivity.class, pay.getClass());
        // The freight due on the pay screen is ¥8.0.
        assertTrue(UserSteps.shown(pay), UserSteps.shown(pay).contains("¥8.0"));
        UserSteps.tap(pay, "btn_pay");
        // the billing stand-in answers unpaid: the freight stays due and the screen stays
        assertEquals("支付失败", UserSteps.nextToast(5000));
        assertTrue(!pay.isFinishing());
    }

    @Test
    public void withNoSavedAddressTheRewardOffersToAddOne() throws Exception {
        // The friend is added to the users records before the shop logs in, so the invitation list
        // the shop loads afterwards includes him; otherRecommendcode is the link that makes him
        // the shop's invitee.
        JsonObject friend = new JsonObject(); // a friend the bookshop (no saved address) invited
        friend.addProperty("userid", "10404");
        friend.addProperty("username", "13908590404");
        friend.addProperty("nickname", "安龙小周");
        friend.addProperty("otherRecommendcode", "QXN10004");
        Records.add("users", friend);
        UserSteps.loggedInAs(UserSteps.SHOP, UserSteps.SHOP_TOKEN, "13908590004", "贞丰书店", "罗芳");
        Activity invite = invite();
        assertTrue(UserSteps.shown(invite), UserSteps.waitFor(invite, "安龙小周", 5000));
        UserSteps.tapRow(UserSteps.list(invite, "yaoqing_lv"), "安龙小周");
        Activity reward = UserSteps.next(invite, 2000);
        StartApp.settle(1000);
        // For a user with no saved address, the same add link is shown and leads to the same
        // picker.
        assertTrue(UserSteps.shown(reward), reward.findViewById(StartApp.id("tv_invitation_address_add")).isShown());
        UserSteps.tap(reward, "tv_invitation_address_add");
        assertEquals(SelectShouHuoAddressActivity.class, UserSteps.next(reward, 2000).getClass());
    }
}

/*
 * Robolectric tests for three screens reached from the home screen. Feedback checks the text
 * length before submitting. Help shows a FAQ list whose items open a web page. Recommend shows the
 * invite code stored in default preferences, and its share board either copies a download link
 * carrying that code or shares it.
 */
package com.obrenia.yongpai.activity.user.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.obrenia.yongpai.UserSteps;
import com.obrenia.yongpai.activity.CommonWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StartApp;

/** Feedback and FAQ, recommend the app. */
@RunWith(RobolectricTestRunner.class)
public class UserSettingJobTest {

    /** "意见反馈": too short a text is refused; a proper one is taken by the server and the screen closes. */
    @Test
    public void feedback() throws Exception {
        UserSteps.loggedInAsYang();
        Activity home = UserSteps.home();
        UserSteps.tap(home, "rl_feedback");
        Activity feedback = UserSteps.next(home, 2000);
        assertEquals(FeedBackNewActivity.class, feedback.getClass());
        // The phone field starts filled with the logged-in user's number.
        assertEquals("13908590003", ((android.widget.EditText) feedback.findViewById(StartApp.id("et_feedback_phone"))).getText().toString());
        // 太慢了 is three characters, under the ten-character minimum, so the screen refuses it with
        // a toast.
        UserSteps.type(feedback, "et_feedback_content", "太慢了");
        UserSteps.tap(feedback, "btn_commit");
        assertEquals("反馈内容最少10字", UserSteps.toast());
        // This text passes the length check. Success shows only as the activity finishing, which
        // is polled for up to 5000 ms.
        UserSteps.type(feedback, "et_feedback_content", "希望读报频道能离线下载，山区信号不好时也能看。");
        UserSteps.tap(feedback, "btn_commit");
        assertTrue(UserSteps.until(feedback::isFinishing, 5000));
    }

    /** "帮助" lists the server's questions; one opens its page. */
    @Test
    public void faq() throws Exception {
        Activity home = UserSteps.home();
        UserSteps.tap(home, "userinfo_help");
        Activity help = UserSteps.next(home, 2000);
        ListView faq = help.findViewById(StartApp.id("lv_feedback_faq"));
        // The FAQ adapter is filled later, so its count is polled until it reaches three
        // questions.
        assertTrue(UserSteps.until(() -> faq.getAdapter().getCount() == 3, 5000));
        assertTrue(UserSteps.shown(faq), UserSteps.shown(faq).contains("忘记密码怎么办？"));
        // Item 1 is the second question. Its page URL is searched for in the extras' text, so the
        // key of the extra does not matter.
        faq.performItemClick(faq.getChildAt(1), 1, 1);
        Activity page = UserSteps.next(help, 2000);
        assertEquals(CommonWebViewActivity.class, page.getClass());
        assertTrue(page.getIntent().getExtras().toString().contains("http://h5.example/qxn/help/password.html"));
    }

    /** "推荐给好友" shows my invite code; the share board copies the download link with it, or shares it. */
    @Test
    public void recommendTheApp() throws Exception {
        UserSteps.loggedInAsYang();
        // The invite code is written under user_recommed_code before the home screen starts, so
        // the recommend screen can show it when it opens.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("user_recommed_code", "QXN10003").commit();
        Activity home = UserSteps.home();
        UserSteps.tap(home, "rl_daodu_demo");
        Activity recommend = UserSteps.next(home, 2000);
        assertEquals(RecommendActivity.class, recommend.getClass());
        assertTrue(UserSteps.shown(recommend).contains("QXN10003"));

        UserSteps.tap(recommend, "tv_recommend_friend");
        ShadowAlertDialog board = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // The last item of the share board is the copy action, which puts a link containing
        // mycode=QXN10003 on the clipboard.
        board.clickOnItem(board.getItems().length - 1);
        assertEquals("复制成功", UserSteps.toast());
        ClipboardManager clip = (ClipboardManager) recommend.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clip.getText().toString(), clip.getText().toString().contains("mycode=QXN10003"));

        Thread.sleep(1100); // the screen drops a second tap within a second
        UserSteps.tap(recommend, "tv_recommend_friend");
        // Item 0 is a share target. The screen must report 分享成功 and stay open.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("分享成功", UserSteps.nextToast(3000));
        assertFalse(recommend.isFinishing());
    }
}

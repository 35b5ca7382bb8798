/*
 * Opens VR articles from rows of the news tab and checks which screen each kind of row leads to.
 * The VR video row opens NewsVrDetailActivity with its VrVideoPlayer3, and the panorama row opens
 * NewsVrBitmapDetailActivity. The opened and panorama helpers do the row tap and wait for the next
 * screen; panorama first adds the 旅游 channel. Further tests cover replying to a comment on the
 * panorama article, the prompt shown before a VR video plays, and the read-aloud button.
 */
package com.obrenia.yongpai.vr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import com.obrenia.yongpai.NewsSteps;
import com.obrenia.yongpai.vr.lib.VrVideoPlayer3;
import com.obrenia.yongpai.vr.lib.VrVideoPlayerManager;
import com.pailian.qianxinan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StartApp;

/** A VR row opens the VR video article; a panorama row opens the VR picture article. */
@RunWith(RobolectricTestRunner.class)
public class NewsVrJobTest {
    private static final String VIDEO = "VR看黔西南｜360度俯瞰双乳峰";
    private static final String PANORAMA = "VR全景｜云雾中的马岭河峡谷";

    @Test
    public void aVrVideoRowOpensTheVrVideoArticle() throws Exception {
        Activity vr = opened(NewsSteps.home(), VIDEO);
        assertEquals(NewsVrDetailActivity.class, vr.getClass());
        assertEquals(VIDEO, NewsSteps.text(vr, "tv_title").getText().toString());
        VrVideoPlayer3 player = vr.findViewById(StartApp.id("vr_player"));
        assertEquals(View.VISIBLE, player.getVisibility());
        // getCurrentUrl returns the video address that the article handed to the player.
        assertEquals("http://files.example/vr/1006.mp4", player.getCurrentUrl());
    }

    @Test
    public void aPanoramaRowOpensTheVrPictureArticle() throws Exception {
        Activity vr = panorama();
        assertEquals(NewsVrBitmapDetailActivity.class, vr.getClass());
        assertEquals(PANORAMA, NewsSteps.text(vr, "tv_title").getText().toString());
        assertEquals(View.VISIBLE, vr.findViewById(StartApp.id("vr_player")).getVisibility());
    }

    @Test
    public void aReplyOnThePanoramaArticleGoesUnderItsComment() throws Exception {
        com.obrenia.yongpai.NewsSteps.loggedIn();
        Activity vr = panorama();
        android.widget.ListView hot = vr.findViewById(StartApp.id("ll_hot_comment"));
        // Tapping the comment area of the first hot comment makes the next post a reply to that
        // comment rather than a new comment.
        hot.getChildAt(0).findViewById(StartApp.id("rl_comment_area")).performClick();
        NewsSteps.type(vr, "et_write_comment_content", "下次一起去看云海");
        StartApp.click(vr, "rl_write_comment_commit");
        StartApp.settle(1500);
        assertEquals("评论成功", NewsSteps.lastToast());

        // A posted reply opens the comment list screen. Its list must hold exactly one top-level
        // comment, with the reply shown beneath it as name: text.
        Activity comments = StartApp.next(vr, 2000);
        StartApp.settle(2000);
        android.widget.ListView list = NewsSteps.listWith(comments, "listview_comment", "云雾里的峡谷太美了");
        assertEquals(java.util.Collections.singletonList("云雾里的峡谷太美了"), NewsSteps.rows(list));
        String shown = NewsSteps.shown(list);
        org.junit.Assert.assertTrue(shown, shown.contains("安龙阿秀: 下次一起去看云海"));
    }

    @Test
    public void aVrVideoOnMobileDataAsksBeforeItPlays() throws Exception {
        Activity vr = opened(NewsSteps.home(), VIDEO);
        StartApp.click(vr, "start_center");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog != null && dialog.isShowing());
        // The player stays at STATUS_IDLE while the alert is showing, so the tap asks first
        // instead of starting playback.
        assertEquals(VrVideoPlayerManager.STATUS_IDLE, VrVideoPlayerManager.instance().getStatus());
    }

    @Test
    public void theReadAloudReadsThePanoramaArticleOnceOnEachTap() throws Exception {
        Activity vr = panorama();
        ImageView play = vr.findViewById(StartApp.id("img_tts_play"));
        // Runs two taps in a row, and each must end with the play icon restored. This means a
        // reading started by the second tap must also finish.
        for (int tap = 0; tap < 2; tap++) {
            play.performClick();
            StartApp.settle(5000); // the title and body take about 3.5 s to read
            assertEquals("tap " + tap, R.drawable.news_detail_play, shadowOf(play.getDrawable()).getCreatedFromResId());
        }
    }

    /** The panorama article, opened from the 旅游 channel added to the news tab. */
    private static Activity panorama() throws Exception {
        Activity home = NewsSteps.home();
        NewsSteps.addChannel(home, "旅游");
        return opened(home, PANORAMA);
    }

    /** The article of that title, opened from the news tab's list, once it has loaded. */
    private static Activity opened(Activity home, String title) throws Exception {
        NewsSteps.tapRow(NewsSteps.listWith(home, "lv_news", title), title);
        Activity vr = StartApp.next(home, 3000);
        // Two more seconds let the article's content load before the caller reads it.
        StartApp.settle(2000);
        return vr;
    }
}

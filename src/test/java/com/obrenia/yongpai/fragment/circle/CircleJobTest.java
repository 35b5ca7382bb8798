/*
 * Exercises the circles tab, home tab index 1: listing posts, opening a photo, switching circles,
 * praising, writing a post with a gallery photo, and commenting from a post's detail. Rows are
 * found by text, never by position. posts returns the list that shows a given text, and rowOf
 * gives that text's index. getView then renders that row so single views in it, such as a photo or
 * the praise counter, can be clicked. What the server kept is checked afterwards through Records
 * queries on the posts, postPraises and postComments records.
 */
package com.obrenia.yongpai.fragment.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obrenia.yongpai.LearningSteps;
import com.obrenia.yongpai.activity.interactnew.PostDetailActivity;
import com.obrenia.yongpai.gbxx.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import stubserver.Records;
import stubserver.StartApp;

/** The circles tab, its posts, praise, writing a post, a post's detail and comments. */
@RunWith(RobolectricTestRunner.class)
public class CircleJobTest {

    /**
     * Looks the list up by a text it shows rather than by id, and fails with a dump of the screen
     * instead of returning null, so callers use the result directly.
     */
    private static AbsListView posts(Activity home, String text) {
        AbsListView list = LearningSteps.listWith(home.getWindow().getDecorView(), text);
        assertNotNull("the circle list shows \"" + text + "\": " + StartApp.describe(home), list);
        return list;
    }

    /** Each circle is a tab; a circle's posts come from the server, the pinned post first. */
    @Test
    public void circlesTabListsEachCirclesPosts() throws Exception {
        Activity home = LearningSteps.home();
        LearningSteps.tab(home, 1);
        assertNotNull(LearningSteps.withText(home, "兴义生活圈"));
        assertNotNull(LearningSteps.withText(home, "爆料"));
        // Waiting on the list that shows this post also means the first circle's posts have loaded
        // before its rows are read.
        List<String> rows = LearningSteps.rows(posts(home, "下五屯的羊肉粉哪家最好吃？"));
        assertTrue(rows.toString(), rows.get(1).contains("【置顶】圈子发帖须知")); // row 0: the pull-to-refresh header

        AbsListView list = posts(home, "纳灰村的油菜花开了");
        // getView with a null convert view builds a fresh row for that index; clicking a child of
        // it runs the listeners the adapter attached to that row.
        View photos = list.getAdapter().getView(rowOf(list, "纳灰村的油菜花开了"), null, list);
        photos.findViewById(StartApp.id("rv_1")).performClick();
        // The first photo, rv_1, of post 8103 must open the image viewer with that photo's URL in
        // the curimg extra.
        Activity viewer = StartApp.next(home, 3000);
        assertEquals(com.obrenia.yongpai.zhukun.Activity.ShowWebImageActivity.class, viewer.getClass());
        assertEquals("http://files.example/circle/8103_1.jpg", viewer.getIntent().getStringExtra("curimg"));

        // Switches to the 晒美景 circle; settle gives its posts time to load before posts() looks for
        // the 双乳峰日出 row.
        LearningSteps.tapText(home, "晒美景");
        StartApp.settle(2000);
        assertTrue(LearningSteps.rows(posts(home, "双乳峰日出")).toString().contains("早上五点出发，值了！"));
    }

    /** A logged-in user praises a post; the count goes up and the server keeps the praise. */
    @Test
    public void praisingAPostCountsIt() throws Exception {
        LearningSteps.cadreLoggedIn();
        Activity home = LearningSteps.home();
        LearningSteps.tab(home, 1);
        AbsListView list = posts(home, "下五屯的羊肉粉哪家最好吃？");
        int row = rowOf(list, "下五屯的羊肉粉哪家最好吃？");
        // The row is rendered once and that same view is kept, so the praise TextView read after
        // the click is the one its listener updated: 6 before, 7 after.
        View item = list.getAdapter().getView(row, null, list);
        TextView praise = item.findViewById(StartApp.id("tv_praise"));
        assertEquals("6", praise.getText().toString());
        praise.performClick();
        StartApp.settle(2000);
        assertEquals("7", praise.getText().toString());
        // Exactly one postPraises record for post 8101 means the one click sent one praise.
        assertEquals(1, Records.where("postPraises", "postingsId", "8101").size());
    }

    /** 发帖 opens the writer; a post with a photo uploads it, posts, and the circle's list shows it. */
    @Test
    public void writingAPostWithAPhotoListsIt() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LearningSteps.cadreLoggedIn();
        Activity home = LearningSteps.home();
        LearningSteps.tab(home, 1);
        posts(home, "下五屯的羊肉粉哪家最好吃？");
        LearningSteps.tapText(home, "发帖");
        // 发帖 starts the writer through an intent that the test starts by hand. The intent is kept
        // so the writer's result can be handed back to home at the end.
        Intent writeIntent = LearningSteps.nextIntent();
        assertNotNull("发帖 opens the writer", writeIntent);
        Activity write = StartApp.start(writeIntent);
        StartApp.settle(500);

        // a photo from the gallery
        File photo = new File(write.getCacheDir(), "wanfenglin.png");
        // Writes a real 64×48 PNG, so the Uri returned from the gallery pick points at a decodable
        // file.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        View cross = write.findViewById(StartApp.id("crossView"));
        while (!cross.isClickable() && cross.getParent() instanceof View) cross = (View) cross.getParent();
        cross.performClick();
        // The click shows a popup; its 从相册上传 entry starts a pick for a result, which is read back
        // from the writer's shadow.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        LearningSteps.withText(pop.getContentView(), "从相册上传").performClick();
        Intent pick = shadowOf(write).getNextStartedActivityForResult().intent;
        // Answers that pick with RESULT_OK and the PNG's file Uri, as a gallery would.
        shadowOf(write).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        StartApp.settle(1500);

        LearningSteps.type(write, "et_title", "万峰林的晚霞");
        LearningSteps.type(write, "et_content", "今天傍晚在万峰林拍到的，太美了。");
        write.findViewById(StartApp.id("tv_titlebar_right")).performClick();
        // Polls at most 30 times at 300 ms, about 9 s, for the writer to finish after the title
        // bar's right button starts the upload and the post.
        for (int i = 0; i < 30 && !write.isFinishing(); i++) StartApp.settle(300);
        assertTrue("the writer closes after posting: " + LearningSteps.toast(), write.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(write).getResultCode());

        List<com.google.gson.JsonObject> mine = Records.where("posts", "title", "万峰林的晚霞");
        assertEquals(1, mine.size());
        // The stored post's first image must be a URL under the upload path. This shows the photo
        // was uploaded and its returned URL went into the post.
        String image = mine.get(0).getAsJsonArray("images").get(0).getAsJsonObject().get("image").getAsString();
        assertTrue(image, image.startsWith("http://files.example/upload/"));

        // Returns the writer's OK result to home under the kept intent, so the circle's list can
        // reload and show the new post.
        shadowOf(home).receiveResult(writeIntent, Activity.RESULT_OK, null);
        StartApp.settle(2000);
        List<String> rows = LearningSteps.rows(posts(home, "万峰林的晚霞"));
        assertTrue(rows.toString(), rows.get(2).contains("万峰林的晚霞")); // the newest, after the pinned post
    }

    /** Tapping a post opens its detail with the server's comments; a comment is kept and shown. */
    @Test
    public void postDetailShowsAndTakesComments() throws Exception {
        LearningSteps.cadreLoggedIn();
        Activity home = LearningSteps.home();
        LearningSteps.tab(home, 1);
        // Tapping the row's text opens that post's PostDetailActivity.
        LearningSteps.tapRow(posts(home, "下五屯的羊肉粉哪家最好吃？"), "下五屯的羊肉粉哪家最好吃？");
        Activity detail = StartApp.next(home, 3000);
        assertEquals(PostDetailActivity.class, detail.getClass());
        StartApp.settle(2000);
        String shown = StartApp.describe(detail);
        assertTrue(shown, shown.contains("推荐桔山的老牌子，汤鲜。"));
        assertTrue(shown, shown.contains("周末想带朋友去吃，求推荐几家老店。"));

        StartApp.click(detail, "ll_commentlayout_write_comment");
        StartApp.settle(1200); // a person types for a while; the screen ignores a second tap within a second
        LearningSteps.type(detail, "et_write_comment_content", "桔山那家我也吃过，推荐！");
        StartApp.click(detail, "rl_write_comment_commit");
        StartApp.settle(2000);
        // One postComments record with exactly this text: the commit was sent once.
        assertEquals(1, Records.where("postComments", "comment", "桔山那家我也吃过，推荐！").size());
        assertTrue(StartApp.describe(detail), StartApp.describe(detail).contains("桔山那家我也吃过，推荐！"));
    }

    /**
     * Returns the index of the first row whose text contains text. Indices count every adapter
     * row, including the pull-to-refresh header at 0. If nothing matches it throws an
     * AssertionError listing all rows.
     */
    private static int rowOf(AbsListView list, String text) {
        List<String> rows = LearningSteps.rows(list);
        for (int i = 0; i < rows.size(); i++) if (rows.get(i).contains(text)) return i;
        throw new AssertionError(text + " not in " + rows);
    }
}

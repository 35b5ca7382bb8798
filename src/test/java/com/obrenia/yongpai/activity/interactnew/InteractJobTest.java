package com.obrenia.yongpai.activity.interactnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.obrenia.yongpai.LearningSteps;
import com.obrenia.yongpai.LifeSteps;
import com.obrenia.yongpai.fragment.InteractFragment;
import com.obrenia.yongpai.gbxx.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Records;
import stubserver.StartApp;

/**
 * The old interaction module. Nothing in the program opens it (InteractFragment is referenced nowhere), so
 * it runs as its intent starts it: the fragment in the app's FragmentActivity; its post button opens the post writer.
 */
@RunWith(RobolectricTestRunner.class)
public class InteractJobTest {

    /** The module, logged in as the cadre user (a member of 兴义生活圈). */
    private static Activity interact() throws Exception {
        LearningSteps.cadreLoggedIn();
        LearningSteps.home();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentActivity.class)
                .putExtra(FragmentActivity.FRAGMENTNAME, InteractFragment.class.getName());
        Activity interact = StartApp.start(intent);
        StartApp.settle(3000);
        return interact;
    }

    /** The hot posts of all circles list, the most praised and commented first; a post opens its detail. */
    @Test
    public void hotPostsListAndOpenTheirDetail() throws Exception {
        Activity interact = interact();
        android.widget.AbsListView hot = LearningSteps.listWith(interact.getWindow().getDecorView(), "双乳峰日出");
        assertNotNull(StartApp.describe(interact), hot);
        assertTrue(LearningSteps.rows(hot).toString(), LearningSteps.rows(hot).get(1).contains("双乳峰日出"));
        LearningSteps.tapRow(hot, "双乳峰日出");
        Activity detail = StartApp.next(interact, 3000);
        assertEquals(PostDetailActivity.class, detail.getClass());
        StartApp.settle(1500);
        assertTrue(StartApp.describe(detail), StartApp.describe(detail).contains("早上五点出发，值了！"));
    }

    /** A post praised on its detail page and tapped again: the praise is withdrawn. */
    @Test
    public void aSecondPraiseTapOnAPostWithdrawsIt() throws Exception {
        Activity interact = interact();
        LearningSteps.tapRow(LearningSteps.listWith(interact.getWindow().getDecorView(), "双乳峰日出"), "双乳峰日出");
        Activity detail = StartApp.next(interact, 3000);
        StartApp.settle(1500);
        StartApp.click(detail, "img_news_dianzang");
        StartApp.settle(2000);
        assertEquals(1, Records.where("postPraises", "postingsId", "8301").size());
        StartApp.click(detail, "img_news_dianzang");
        StartApp.settle(2000);
        assertEquals(0, Records.where("postPraises", "postingsId", "8301").size());
    }

    /** The module's post button lists my circles; the one picked opens the old writer, which posts a title and body to it. */
    @Test
    public void oldWriterPostsToACircle() throws Exception {
        Activity interact = interact();
        StartApp.click(interact, "bt_titlebar_right");
        assertTrue("the post button lists my circles", LifeSteps.until(() -> LifeSteps.dialog() != null
                && LifeSteps.shown(LifeSteps.dialog()).contains("兴义生活圈"), 5000));
        LearningSteps.tapRow(LearningSteps.listWith(LifeSteps.dialog().getWindow().getDecorView(), "兴义生活圈"), "兴义生活圈");
        Activity write = StartApp.next(interact, 3000);
        assertEquals(InteractWritePostActivity.class, write.getClass());
        LearningSteps.type(write, "et_post_title", "马岭河的瀑布");
        LearningSteps.type(write, "et_post_content", "雨后的马岭河瀑布水量很大，很壮观。");
        StartApp.settle(1200);
        StartApp.click(write, "bt_titlebar_right");
        StartApp.settle(2000);
        assertEquals("https", Records.scheme("hdq_post_v3"));
        assertEquals("21", Records.find("posts", "title", "马岭河的瀑布").get("circleId").getAsString());
    }

    /** The module's circle-friends tab lists my circles and others to join; 加入 on one joins me to it. */
    @Test
    public void circleFriendsTabJoinsARecommendedCircle() throws Exception {
        Activity interact = interact();
        StartApp.click(interact, "tv_title_bar_interact_circlefriends");
        StartApp.settle(3000);
        android.widget.AbsListView recommend = LearningSteps.listWith(interact.getWindow().getDecorView(), "薏仁米之乡");
        assertNotNull(StartApp.describe(interact), recommend);
        assertEquals("https", Records.scheme("get_send_ring"));
        int row = LearningSteps.rows(recommend).indexOf(LearningSteps.rows(recommend).stream()
                .filter(r -> r.contains("薏仁米之乡")).findFirst().get());
        recommend.getAdapter().getView(row, null, recommend).findViewById(StartApp.id("tv_join")).performClick();
        StartApp.settle(2000);
        assertEquals("https", Records.scheme("join_circle"));
        assertEquals(1, Records.where("circleMembers", "userId", LearningSteps.CADRE_USER).stream()
                .filter(m -> "24".equals(m.get("circleId").getAsString())).count());
    }

    /** A post praised on its circle's page: the server keeps the praise for that post. */
    @Test
    public void praisingAPostOnItsCirclePageCountsIt() throws Exception {
        LearningSteps.cadreLoggedIn();
        LearningSteps.home();
        Activity circle = StartApp.start(new Intent(RuntimeEnvironment.getApplication(), InteractCircleHomeActivity.class)
                .putExtra("circleId", "21"));
        StartApp.settle(3000);
        android.widget.AbsListView posts = LearningSteps.listWith(circle.getWindow().getDecorView(), "纳灰村的油菜花开了");
        assertNotNull(StartApp.describe(circle), posts);
        int row = LearningSteps.rows(posts).indexOf(LearningSteps.rows(posts).stream()
                .filter(r -> r.contains("纳灰村的油菜花开了")).findFirst().get());
        posts.getAdapter().getView(row, null, posts).findViewById(StartApp.id("ll_hotpost_dianzang_area")).performClick();
        StartApp.settle(2000);
        assertEquals(1, Records.where("postPraises", "postingsId", "8103").size());
    }
}

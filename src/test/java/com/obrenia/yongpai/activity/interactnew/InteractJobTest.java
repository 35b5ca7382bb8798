package com.obrenia.yongpai.activity.interactnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.obrenia.yongpai.LearningSteps;
import com.obrenia.yongpai.fragment.InteractFragment;
import com.obrenia.yongpai.gbxx.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Records;
import stubserver.StartApp;

/**
 * E22, E23: the old interaction module. Nothing in the program opens it (InteractFragment is referenced nowhere), so
 * it runs as its intents start it: the fragment in the app's FragmentActivity, the post writer by its intent.
 */
@RunWith(RobolectricTestRunner.class)
public class InteractJobTest {

    /** E22: the hot posts of all circles list, the most praised and commented first; a post opens its detail. */
    @Test
    public void hotPostsListAndOpenTheirDetail() throws Exception {
        LearningSteps.cadreLoggedIn();
        LearningSteps.home();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentActivity.class)
                .putExtra(FragmentActivity.FRAGMENTNAME, InteractFragment.class.getName());
        Activity interact = StartApp.start(intent);
        StartApp.settle(3000);
        android.widget.AbsListView hot = LearningSteps.listWith(interact.getWindow().getDecorView(), "双乳峰日出");
        assertNotNull(StartApp.describe(interact), hot);
        assertTrue(LearningSteps.rows(hot).toString(), LearningSteps.rows(hot).get(1).contains("双乳峰日出"));
        LearningSteps.tapRow(hot, "双乳峰日出");
        Activity detail = StartApp.next(interact, 3000);
        assertEquals(PostDetailActivity.class, detail.getClass());
        StartApp.settle(1500);
        assertTrue(StartApp.describe(detail), StartApp.describe(detail).contains("早上五点出发，值了！"));
    }

    /** E23: the old writer posts a title and body to a circle; the circle's list has it. */
    @Test
    public void oldWriterPostsToACircle() throws Exception {
        LearningSteps.cadreLoggedIn();
        LearningSteps.home();
        Activity write = StartApp.start(new Intent(RuntimeEnvironment.getApplication(), InteractWritePostActivity.class)
                .putExtra("circleId", "23"));
        LearningSteps.type(write, "et_post_title", "马岭河的瀑布");
        LearningSteps.type(write, "et_post_content", "雨后的马岭河瀑布水量很大，很壮观。");
        StartApp.settle(1200);
        StartApp.click(write, "bt_titlebar_right");
        StartApp.settle(2000);
        assertEquals("23", Records.find("posts", "title", "马岭河的瀑布").get("circleId").getAsString());
    }
}

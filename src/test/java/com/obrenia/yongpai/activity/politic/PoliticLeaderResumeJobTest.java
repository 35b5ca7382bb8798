/*
 * One Robolectric test adds the 政情 channel on the first home tab and taps its leader link. It
 * checks that the résumé screen receives leader id 1 and shows the expected post and résumé text.
 */
package com.obrenia.yongpai.activity.politic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obrenia.yongpai.LifeSteps;
import com.obrenia.yongpai.NewsSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StartApp;

/** The government-affairs channel 政情: the selected leader's résumé. */
@RunWith(RobolectricTestRunner.class)
public class PoliticLeaderResumeJobTest {

    @Test
    public void theSelectedLeadersResumeIsShown() throws Exception {
        Activity home = LifeSteps.home();
        NewsSteps.tabs(home).setCurrentTab(0);
        StartApp.settle(1500);
        NewsSteps.addChannel(home, "政情");
        // The link exists only after the channel's content is loaded, so its presence is polled
        // for up to 8000 ms before the tap.
        assertTrue(LifeSteps.until(() -> LifeSteps.view(home, "ll_zq_link") != null, 8000));
        StartApp.settle(1500);
        LifeSteps.tap(home, "ll_zq_link");
        Activity resume = LifeSteps.next(home, 2000);
        assertEquals("1", resume.getIntent().getStringExtra("leaderid"));
        assertTrue(LifeSteps.waitFor(resume, "兴仁县委副书记、县长", 8000));
        assertEquals("州委书记", LifeSteps.text(resume, "tv_leader_post"));
        assertTrue(LifeSteps.shown(resume).contains("贵州兴义"));
    }
}

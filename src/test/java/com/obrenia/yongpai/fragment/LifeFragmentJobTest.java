/*
 * Opens the life tab, checks that the services the server lists are shown, and taps the service
 * that has a web page. The tap must open CommonWebViewActivity with the service's page and name in
 * its intent extras. The server must also log the tap for the logged-in user under the service's
 * id, 201.
 */
package com.obrenia.yongpai.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obrenia.yongpai.LifeSteps;
import com.obrenia.yongpai.activity.CommonWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Records;

/** The life tab shows the server's services; one without a screen of its own opens its web page, and the tap is logged. */
@RunWith(RobolectricTestRunner.class)
public class LifeFragmentJobTest {

    @Test
    public void aWebServiceOpensItsPageAndTheTapIsLogged() throws Exception {
        Activity home = LifeSteps.home();
        String grid = LifeSteps.shown(home);
        assertTrue(grid, grid.contains("便民服务") && grid.contains("就业查询") && grid.contains("生活查询") && grid.contains("水电缴费"));

        // 水电缴费 has no screen of its own, so the web view screen opens with its URL and title.
        Activity web = LifeSteps.service(home, "水电缴费");
        assertEquals(CommonWebViewActivity.class, web.getClass());
        assertEquals("http://h5.example/qxn/life/jiaofei.html", web.getIntent().getStringExtra("url"));
        assertEquals("水电缴费", web.getIntent().getStringExtra("title"));
        // The test polls for up to 5 seconds rather than checking once, because the log may be
        // written after the screen opens.
        assertTrue("the tap is logged for the user",
                LifeSteps.until(() -> !Records.where("lifeLogs", "lifeId", "201").isEmpty(), 5000));
        assertEquals(LifeSteps.USER, Records.where("lifeLogs", "lifeId", "201").get(0).get("userId").getAsString());
    }
}

/*
 * Walks through finding a venue. The sport screen's venue button opens the area's venue list,
 * popups narrow it by sport or by street, and a row opens the venue's detail, whose phone and
 * address buttons start outside intents. Each narrowing is checked against the exact names left in
 * the list, read through LifeSteps.itemNames. The map test installs a package before the detail
 * opens, so that the address tap has a map app to route to.
 */
package com.obrenia.yongpai.sport.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.AdapterView;

import com.obrenia.yongpai.LifeSteps;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Finding a sports venue: the venues of the area, narrowed by sport, a venue's detail and its phone. */
@RunWith(RobolectricTestRunner.class)
public class SportVenueJobTest {

    @Test
    public void venuesOfTheAreaNarrowedBySportAndAVenuesDetail() throws Exception {
        Activity sport = LifeSteps.sport();
        assertEquals(SportActivity.class, sport.getClass());
        LifeSteps.tap(sport, "iv_sport_venue");
        Activity list = LifeSteps.next(sport, 2000);
        AdapterView<?> venues = LifeSteps.list(list, "pull_to_refresh");
        assertTrue(LifeSteps.until(() -> LifeSteps.itemNames(venues).size() == 2, 8000));
        // Both venues must appear in this order, badminton hall first; equals fails on any
        // reordering.
        assertEquals(Arrays.asList("兴义市体育中心羽毛球馆", "兴义市全民健身中心篮球馆"), LifeSteps.itemNames(venues));

        LifeSteps.tapText(list, "全部项目");
        LifeSteps.pickInPopupList("篮球");
        // Picking 篮球 in the 全部项目 popup must leave only the basketball hall.
        assertTrue(LifeSteps.until(() -> LifeSteps.itemNames(venues).equals(Arrays.asList("兴义市全民健身中心篮球馆")), 8000));

        LifeSteps.tapRow(venues, "兴义市全民健身中心篮球馆");
        Activity detail = LifeSteps.next(list, 2000);
        assertTrue(LifeSteps.waitFor(detail, "室内标准篮球场两块，可整场或半场预订。", 8000));
        assertEquals("4.0分", LifeSteps.text(detail, "tv_score"));
        assertEquals("兴义市丰都街道瑞金北路全民健身中心", LifeSteps.text(detail, "tv_position"));
        LifeSteps.tap(detail, "iv_phone");
        Intent dial = LifeSteps.started();
        // The phone button starts a dial intent rather than a call intent, so the number is only
        // placed in the dialer.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0859-3225566", dial.getDataString());
    }

    @Test
    public void venuesOfAStreetOfTheArea() throws Exception {
        Activity sport = LifeSteps.sport();
        LifeSteps.tap(sport, "iv_sport_venue");
        Activity list = LifeSteps.next(sport, 2000);
        AdapterView<?> venues = LifeSteps.list(list, "pull_to_refresh");
        assertTrue(LifeSteps.until(() -> LifeSteps.itemNames(venues).size() == 2, 8000));
        LifeSteps.tapText(list, "兴义市");
        // Picking the 丰都街道 street in the 兴义市 area popup leaves only the basketball hall, whose
        // address lies on that street.
        LifeSteps.pickInPopupList("丰都街道");
        assertTrue(LifeSteps.until(() -> LifeSteps.itemNames(venues).equals(Arrays.asList("兴义市全民健身中心篮球馆")), 8000));
    }

    @Test
    public void aVenuesAddressOpensTheMapRoute() throws Exception {
        PackageInfo map = new PackageInfo();
        map.packageName = "com.baidu.BaiduMap";
        map.applicationInfo = new ApplicationInfo();
        map.applicationInfo.packageName = map.packageName;
        // Registers a PackageInfo with Robolectric's package manager, so the app finds that map
        // package installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(map);
        Activity detail = LifeSteps.venue("兴义市体育中心羽毛球馆", "兴义市桔山大道体育中心东门");
        LifeSteps.tap(detail, "tv_position");
        Intent route = LifeSteps.started();
        // The last toast text serves as the failure message, showing what the app said if no route
        // intent for the map package was started.
        assertTrue(LifeSteps.toast(), route != null && "com.baidu.BaiduMap".equals(route.getPackage()));
    }
}

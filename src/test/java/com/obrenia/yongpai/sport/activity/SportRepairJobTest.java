/*
 * Reports a broken device at the basketball hall and finds the report among the user's repairs.
 * The venue list is switched from the 正常 status to 报修 through a popup, and one device is checked
 * on the report screen. The report is then checked on the server under venue V002, before the user
 * centre's repair list is opened.
 */
package com.obrenia.yongpai.sport.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.AdapterView;

import com.obrenia.yongpai.LifeSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Records;

/** Reporting a venue's broken equipment, and the report among my repairs. */
@RunWith(RobolectricTestRunner.class)
public class SportRepairJobTest {

    @Test
    public void aDeviceIsReportedAndListedInMyRepairs() throws Exception {
        Activity sport = LifeSteps.sport();
        LifeSteps.tap(sport, "iv_sport_compare");
        Activity way = LifeSteps.next(sport, 2000);
        AdapterView<?> venues = LifeSteps.list(way, "pull_to_refresh");
        assertTrue(LifeSteps.until(() -> LifeSteps.itemNames(venues).contains("兴义市全民健身中心篮球馆"), 8000));
        // Tapping the 正常 status label opens a popup, and choosing 报修 reloads the list. The venue
        // is therefore waited for a second time before its row is tapped.
        LifeSteps.tapText(way, "正常");
        LifeSteps.pickInPopupList("报修");
        assertTrue(LifeSteps.waitFor(way, "报修", 8000));
        assertTrue(LifeSteps.until(() -> LifeSteps.itemNames(venues).contains("兴义市全民健身中心篮球馆"), 8000));
        LifeSteps.tapRow(venues, "兴义市全民健身中心篮球馆");

        Activity report = LifeSteps.next(way, 2000);
        AdapterView<?> devices = LifeSteps.list(report, "list_device");
        assertTrue(LifeSteps.until(() -> devices.getChildCount() > 0, 8000));
        LifeSteps.tap(devices.getChildAt(0), "cb_check");
        // The reminder counts the checked devices: one checked box gives 您选择了1项器材报修.
        assertEquals("您选择了1项器材报修", LifeSteps.text(report, "tv_remind"));
        LifeSteps.tap(report, "ly_repair");
        assertTrue(LifeSteps.toastShown("报修成功", 8000));
        // The gateway record's DeviceList holds the id of the checked device, which is D00201 for
        // the first row.
        assertEquals("D00201", Records.where("sportGatewayRepairs", "VenueId", "V002").get(0).getAsJsonArray("DeviceList").get(0).getAsString());

        LifeSteps.tap(sport, "iv_sport_user");
        Activity center = LifeSteps.next(sport, 2000);
        LifeSteps.tap(center, "sport_guaranteeorder");
        Activity mine = LifeSteps.next(center, 2000);
        assertTrue(LifeSteps.waitFor(mine, "兴义市全民健身中心篮球馆", 8000));
    }
}

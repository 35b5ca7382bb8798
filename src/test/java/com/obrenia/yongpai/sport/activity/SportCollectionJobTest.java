/*
 * Collects the badminton hall from its detail screen, then checks that it is listed under the
 * sport user centre's venue collection. The collect tap is first confirmed on the server by
 * waiting for a sportCollections record of venue V001 and LifeSteps.USER. Only then is the
 * collection screen opened, so its load already includes the new record.
 */
package com.obrenia.yongpai.sport.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.AdapterView;

import com.obrenia.yongpai.LifeSteps;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Records;

/** A venue collected from its detail shows among my collected venues in the sport user centre. */
@RunWith(RobolectricTestRunner.class)
public class SportCollectionJobTest {

    @Test
    public void aCollectedVenueIsListedInMyCollection() throws Exception {
        Activity sport = LifeSteps.sport();
        LifeSteps.tap(sport, "iv_sport_venue");
        Activity list = LifeSteps.next(sport, 2000);
        AdapterView<?> venues = LifeSteps.list(list, "pull_to_refresh");
        assertTrue(LifeSteps.until(() -> LifeSteps.itemNames(venues).size() == 2, 8000));
        LifeSteps.tapRow(venues, "兴义市体育中心羽毛球馆");
        Activity detail = LifeSteps.next(list, 2000);
        assertTrue(LifeSteps.waitFor(detail, "兴义市体育中心羽毛球馆", 8000));
        LifeSteps.tap(detail, "ll_collection");
        assertTrue(LifeSteps.until(() -> Records.where("sportCollections", "venueId", "V001").stream()
                .anyMatch(c -> LifeSteps.USER.equals(c.get("userId").getAsString())), 5000));

        // The user centre is opened from the first sport screen, which stays alive beneath the
        // list and detail screens.
        LifeSteps.tap(sport, "iv_sport_user");
        Activity center = LifeSteps.next(sport, 2000);
        assertTrue(LifeSteps.shown(center).contains("兴义小吴"));
        LifeSteps.tap(center, "sport_venuecollection");
        Activity mine = LifeSteps.next(center, 2000);
        AdapterView<?> collected = LifeSteps.list(mine, "lv_venuecollection");
        // containsAll lets the list also hold other venues. The basketball hall is not collected
        // by this test, so it must already be among the user's collections in the server's
        // records.
        assertTrue(LifeSteps.until(() -> LifeSteps.itemNames(collected).containsAll(
                Arrays.asList("兴义市体育中心羽毛球馆", "兴义市全民健身中心篮球馆")), 8000));
    }
}

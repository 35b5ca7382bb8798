/*
 * Robolectric tests check the shake prize draw: opening the shake screen from the user tab, a
 * shake that wins a prize, a shake far from the activity, a rebuilt screen and the prize history
 * tab. shakeScreen() logs a user in and registers a ShakeService built by Robolectric as the
 * service any bind receives, then opens the shake screen. A shake is two accelerometer readings
 * sent through the shadow sensor manager, a resting one and a sharp change 150 apart. onTop()
 * makes the activity manager report a given screen as the top of the app's task, and the two shake
 * tests call it before shaking.
 */
package com.pl.yongpai.shake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import com.obrenia.yongpai.UserSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.Collections;

import stubserver.Records;
import stubserver.StartApp;

/** Shake prize draw near the activity's place. */
@RunWith(RobolectricTestRunner.class)
public class ShakeJobTest {

    /** "摇一摇": the activity within reach of the phone's fix; a shake wins one of its prizes. */
    @Test
    public void shakeAndWin() throws Exception {
        // shakeScreen has already registered the service that this screen binds.
        Activity shake = shakeScreen();
        assertEquals(ShakeActivity.class, shake.getClass());
        // The screen is reported as the one in front before any shake is sent.
        onTop(shake);
        assertTrue(UserSteps.shown(shake), UserSteps.waitFor(shake, "活动进行中", 8000));
        assertTrue(UserSteps.shown(shake), UserSteps.shown(shake).contains("3000米范围内参加活动"));
        // the location fix (the stand-in's point) lies within the 3000 m of the activity
        android.widget.TextView distance = shake.findViewById(StartApp.id("tv_distance"));
        // The distance label must read as a number with m or km, for example "850m" or "2.3km".
        assertTrue(UserSteps.until(() -> distance.getText().toString().matches("[0-9.]+k?m"), 8000));

        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(sensors);
        Sensor accelerometer = org.robolectric.shadows.ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // A resting reading with gravity on z, then a sharp change on x and y with z reversed;
        // together the pair makes the shake.
        shadow.sendSensorEventToListeners(reading(accelerometer, 0f, 0f, 9.8f));
        // The pause spaces the two readings' nanoTime timestamps about 150 apart.
        Thread.sleep(150);
        shadow.sendSensorEventToListeners(reading(accelerometer, 30f, 20f, -9.8f));
        assertTrue(UserSteps.until(() -> UserSteps.dialog() != null && UserSteps.dialog().isShowing()
                && UserSteps.shown(UserSteps.dialog()).contains("恭喜您"), 8000));
        // The draw request went out over https.
        assertEquals("https", Records.scheme("lottery"));
        Dialog won = UserSteps.dialog();
        assertTrue(UserSteps.shown(won), UserSteps.shown(won).contains("马岭河漂流体验券"));
    }

    /** A shake on the home screen far from the activity's place (another city) opens no shake screen and stops locating. */
    @Test
    public void shakeFarFromTheActivityOpensNoShakeScreen() throws Exception {
        // This fix lies far from the activity's place; the finally block clears both properties so
        // later tests keep their own fix.
        System.setProperty("baidu.location.latitude", "26.5783");
        System.setProperty("baidu.location.longitude", "106.7135");
        try {
            UserSteps.loggedInAs("10306", "3e9a1c5b7d2f4a6c8e0b2d4f6a8c1e35", "13908590306", "望谟小黄", "黄磊");
            android.app.Application app = RuntimeEnvironment.getApplication();
            // Built and created by Robolectric, then given as the binder for the ShakeService
            // intent, so the test can read isLocationStarted on the same instance the app binds.
            ShakeService service = org.robolectric.Robolectric.buildService(ShakeService.class).create().get();
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new android.content.Intent(app, ShakeService.class),
                    new ComponentName(app, ShakeService.class), service.onBind(null));
            // Location permissions and the GPS provider are set up so the service is able to start
            // locating.
            shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
            shadowOf((android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                    .setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
            Activity home = UserSteps.home();
            onTop(home);
            ShadowSensorManager shadow = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
            Sensor accelerometer = org.robolectric.shadows.ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
            shadow.sendSensorEventToListeners(reading(accelerometer, 0f, 0f, 9.8f));
            Thread.sleep(150);
            shadow.sendSensorEventToListeners(reading(accelerometer, 30f, 20f, -9.8f));
            // The shake on the home screen must start locating within 2000.
            assertTrue(UserSteps.until(() -> service.isLocationStarted(), 2000));
            StartApp.settle(7000);
            // Drains every activity started so far; none of them may be ShakeActivity.
            for (android.content.Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
                assertFalse(String.valueOf(started.getComponent()), started.getComponent() != null
                        && ShakeActivity.class.getName().equals(started.getComponent().getClassName()));
            }
            // Once the fix was found too far, locating has stopped.
            assertFalse(service.isLocationStarted());
        } finally {
            System.clearProperty("baidu.location.latitude");
            System.clearProperty("baidu.location.longitude");
        }
    }

    /** Turning the phone rebuilds the shake screen: it shows its one shake tab again, not a second one over it. */
    @Test
    public void turningThePhoneKeepsOneShakeTab() throws Exception {
        Activity shake = shakeScreen();
        assertTrue(UserSteps.shown(shake), UserSteps.waitFor(shake, "活动进行中", 8000));
        // A one-element array lets the callback below store the rebuilt screen from inside the
        // anonymous class.
        Activity[] turned = new Activity[1];
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new android.app.Application.ActivityLifecycleCallbacks() {
            // The original instance is skipped, so only the screen created by recreate is kept.
            public void onActivityCreated(Activity a, android.os.Bundle saved) { if (a instanceof ShakeActivity && a != shake) turned[0] = a; }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, android.os.Bundle out) { }
            public void onActivityDestroyed(Activity a) { }
        });
        // Rebuilds the screen as a rotation would, passing its saved state to the new instance.
        shake.recreate();
        StartApp.settle(500);
        // Counts ShakeFragments that are not hidden on the rebuilt screen; one added again over
        // the restored one would make two.
        long shown = ((ShakeActivity) turned[0]).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.pl.yongpai.shake.fragment.ShakeFragment && !f.isHidden()).count();
        assertEquals(1, shown);
    }

    /** "中奖记录": the tab asks the server for my shake prizes. */
    @Test
    public void rewardHistoryTabAsksForMyPrizes() throws Exception {
        Activity shake = shakeScreen();
        assertTrue(UserSteps.shown(shake), UserSteps.waitFor(shake, "活动进行中", 8000));
        ((com.ashokvarma.bottomnavigation.BottomNavigationBar) shake.findViewById(StartApp.id("bottom_navigation_bar"))).selectTab(2);
        assertTrue(UserSteps.shown(shake), UserSteps.waitFor(shake, "中奖纪录", 5000));
        StartApp.settle(1500);
        // The prize list request went out over https.
        assertEquals("https", Records.scheme("list"));
    }

    /** A logged-in user's shake screen, opened from the user tab. */
    private static Activity shakeScreen() throws Exception {
        // The same user as the far-shake test.
        UserSteps.loggedInAs("10306", "3e9a1c5b7d2f4a6c8e0b2d4f6a8c1e35", "13908590306", "望谟小黄", "黄磊");
        Activity home = UserSteps.home();
        // Android creates the shake service for the screen that binds it
        ShakeService service = org.robolectric.Robolectric.buildService(ShakeService.class).create().get();
        // Registered for the ShakeService component, so a bind from the home or the shake screen
        // receives this service's binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(home, ShakeService.class), service.onBind(null));
        UserSteps.tap(home, "rv_shake");
        return UserSteps.next(home, 2000);
    }

    /**
     * Builds an accelerometer event with the given x, y, z and a timestamp of the current
     * nanoTime.
     */
    private static SensorEvent reading(Sensor sensor, float x, float y, float z) {
        return org.robolectric.shadows.SensorEventBuilder.newBuilder().setSensor(sensor)
                .setValues(new float[]{x, y, z}).setTimestamp(System.nanoTime()).build();
    }

    /** The system's answer to "which screen is in front": the shake screen. */
    private static void onTop(Activity a) {
        ActivityManager am = (ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        ActivityManager.RecentTaskInfo info = new ActivityManager.RecentTaskInfo();
        // The reported top activity is the given screen's own component.
        info.topActivity = new ComponentName(a, a.getClass());
        shadowOf(task).setTaskInfo(info);
        // The activity manager lists this single task as the app's only one.
        shadowOf(am).setAppTasks(Collections.singletonList(task));
    }
}

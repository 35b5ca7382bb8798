package com.obrenia.yongpai.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.obrenia.yongpai.NewsSteps;
import com.obrenia.yongpai.activity.CommonWebViewActivity;
import com.obrenia.yongpai.activity.HomeActivity;
import com.obrenia.yongpai.activity.ShowADActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import stubserver.StartApp;

/**
 * After ten minutes or more in the background, coming back shows the start-up ad again; a tap on it opens
 * the ad's page. A shorter absence shows nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStatusServiceJobTest {

    /**
     * Time passes while the app is in the background: the service reads the machine's clock, so the moment it saw
     * the app leave is moved back by that much.
     */
    static void awayFor(AppStatusService service, long minutes) throws Exception {
        java.lang.reflect.Field left = AppStatusService.class.getDeclaredField("keep_time");
        left.setAccessible(true);
        left.setLong(service, left.getLong(service) - minutes * 60 * 1000);
    }

    /** The status service the home screen started, running. */
    static AppStatusService runStatusService() {
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
                && !started.getComponent().getClassName().equals(AppStatusService.class.getName())) {
            // the other services the home screen starts
        }
        return Robolectric.buildService(AppStatusService.class, started).create().startCommand(0, 1).get();
    }

    /** The app goes to the background (nothing of it on top) or comes back (its home screen on top). */
    static void inForeground(boolean foreground) {
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), HomeActivity.class);
        shadowOf(am).setTasks(foreground ? Collections.singletonList(task) : Collections.<ActivityManager.RunningTaskInfo>emptyList());
    }

    /** The service's status alarm goes off (it checks every 500 ms). */
    static void statusCheck() throws Exception {
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        StartApp.settle(200);
    }

    @Test
    public void comingBackAfterTenMinutesShowsTheStartUpAd() throws Exception {
        Activity home = NewsSteps.home();
        AppStatusService service = runStatusService();
        inForeground(false);
        statusCheck();
        awayFor(service, 11);
        inForeground(true);
        statusCheck();
        StartApp.settle(1500);
        Activity ad = StartApp.next(home, 2000);
        assertEquals(ShowADActivity.class, ad.getClass());

        StartApp.settle(500);
        StartApp.click(ad, "imageView");
        Activity page = StartApp.next(ad, 2000);
        assertEquals(CommonWebViewActivity.class, page.getClass());
        assertEquals("http://h5.example/qxn/2024/wanfenglin-walk/index.html", page.getIntent().getStringExtra("url"));
    }

    @Test
    public void aShortAbsenceShowsNoAd() throws Exception {
        Activity home = NewsSteps.home();
        AppStatusService service = runStatusService();
        inForeground(false);
        statusCheck();
        awayFor(service, 3);
        inForeground(true);
        statusCheck();
        StartApp.settle(1500);
        assertNull(StartApp.next(home, 1000));
    }
}

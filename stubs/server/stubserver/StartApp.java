/*
 * The start: runs the app in its host, Robolectric, against the stand-in server. It launches the manifest's
 * launcher activity, lets its timers and handlers run, follows the activities it starts (as a person would, it
 * agrees to the terms and leaves the guide) up to HomeActivity, and prints each screen: the activity and its
 * visible texts; then each of the five home tabs. Run: mvn test -Dtest=StartApp (see README).
 */
package stubserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** The controllers of the screens started here and the intents that started them, so a screen below another can come back. */
    private static final Map<Activity, ActivityController<? extends Activity>> SCREENS = new WeakHashMap<>();
    private static final Map<Activity, Intent> STARTED = new WeakHashMap<>();

    @Test
    public void start() throws Exception {
        Activity screen = launch();
        while (screen != null && !screen.getClass().getSimpleName().equals("HomeActivity")) {
            System.out.println(describe(screen));
            if (screen.getClass().getSimpleName().equals("GuideActivity")) {
                for (Dialog d : ShadowDialog.getShownDialogs()) click(d, "clause_submit");
                click(screen, "btn_ignore_guide");
            }
            screen = next(screen, 15000);
        }
        if (screen == null) throw new AssertionError("the app did not reach HomeActivity");
        FragmentTabHost tabs = screen.findViewById(id("home_tabhost"));
        for (int i = 0; i < tabs.getTabWidget().getTabCount(); i++) {
            tabs.setCurrentTab(i);
            settle(3000);
            System.out.println("-- tab " + (i + 1) + ": " + tabs.getCurrentTabTag());
            System.out.println(describe(screen));
        }
    }

    /**
     * Starts the stand-in server and the launcher activity of the manifest; runs its start-up. The permissions the
     * manifest asks for are granted, as a person answers the system's prompt.
     */
    public static Activity launch() throws Exception {
        forgetProcess();
        StubServer.ensureStarted();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RuntimeEnvironment.getApplication()
                .getPackageManager().getPackageInfo(pkg, PackageManager.GET_PERMISSIONS).requestedPermissions);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        Activity a = start(new Intent(main).setClassName(info.activityInfo.packageName, info.activityInfo.name));
        settle(500);
        return a;
    }

    /**
     * From the program's start to the home screen, as a returning user (the first-run guide was seen once):
     * the launcher activity, its splash, then HomeActivity.
     */
    public static Activity home() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences(
                RuntimeEnvironment.getApplication().getPackageName() + "_preferences", 0)
                .edit().putBoolean("isFirstLogin", false).commit();
        Activity screen = launch();
        while (screen != null && !screen.getClass().getSimpleName().equals("HomeActivity")) {
            screen = next(screen, 60000);
        }
        if (screen == null) throw new AssertionError("the app did not reach HomeActivity");
        settle(1000);
        return screen;
    }

    /**
     * A new start of the app's process: the app keeps its settings, its databases and the channel list in static
     * objects for the process, and each test has a new application, so they are let go.
     */
    private static void forgetProcess() throws Exception {
        for (String field : new String[]{"com.obrenia.yongpai.utils.SpUtils.instance", "com.obrenia.yongpai.utils.DBHelper.db",
                "com.obrenia.yongpai.utils.DBHelper.publicDb", "com.obrenia.yongpai.service.ChannelService.channelManage"}) {
            Field f = Class.forName(field.substring(0, field.lastIndexOf('.'))).getDeclaredField(field.substring(field.lastIndexOf('.') + 1));
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** Builds, creates and shows the activity that an intent names, keeping its controller. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(c, intent).setup();
        SCREENS.put(controller.get(), controller);
        STARTED.put(controller.get(), intent);
        return controller.get();
    }

    /**
     * Runs the looper until the screen finishes (within ms), then hands its result to the screen that started it
     * for a result, as Android does when a screen closes. Waits in real time too: some screens close from a
     * java.util.Timer.
     */
    public static void finishInto(Activity screen, Activity caller, long ms) throws Exception {
        for (long t = 0; t < ms && !screen.isFinishing(); t += 100) {
            settle(100);
        }
        if (!screen.isFinishing()) throw new AssertionError(screen.getClass().getSimpleName() + " did not close");
        ShadowActivity s = shadowOf(screen);
        ActivityController<? extends Activity> below = SCREENS.get(caller);
        if (below != null) below.pause().stop().restart();
        shadowOf(caller).receiveResult(STARTED.getOrDefault(screen, screen.getIntent()), s.getResultCode(), s.getResultIntent());
        if (below != null) below.resume();
        ActivityController<? extends Activity> closed = SCREENS.get(screen);
        if (closed != null) closed.pause().stop().destroy();
        settle(500);
    }

    /** Comes back to a screen (pause, stop, restart, resume) as when the screen above it closes. */
    public static void backTo(Activity screen) throws Exception {
        ActivityController<? extends Activity> c = SCREENS.get(screen);
        if (c != null) c.pause().stop().restart().resume();
        settle(300);
    }

    /**
     * Runs the main looper (and its timers) until the screen starts another activity, which it then starts; gives
     * up after that many milliseconds (the app's java.util.Timer countdowns run in real time).
     */
    public static Activity next(Activity from, long timeoutMs) throws Exception {
        for (long end = System.currentTimeMillis() + timeoutMs; System.currentTimeMillis() < end; ) {
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null && started.getComponent() != null) return start(started);
            settle(100);
        }
        return null;
    }

    /** Lets the main looper run for that much time, while the app's background work (HTTP, timers) goes on. */
    public static void settle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }

    public static void click(Object where, String idName) {
        View v = where instanceof Activity ? ((Activity) where).findViewById(id(idName))
                : where instanceof Dialog ? ((Dialog) where).findViewById(id(idName)) : null;
        if (v != null) v.performClick();
    }

    /** The activity's name and the texts it shows. */
    public static String describe(Activity a) {
        List<String> texts = new ArrayList<>();
        collect(a.getWindow().getDecorView(), texts);
        return "== " + a.getClass().getName() + "\n   " + String.join(" | ", texts);
    }

    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View v, List<String> out) {
        if (v == null || v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString().replace('\n', ' '));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}

package com.obrenia.yongpai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StartApp;

/**
 * Steps a user takes in the learning jobs' tests: start the app to its home screen as a returning user (logged in
 * as a user of data-learning.json when the job needs it), pick a tab, find a view by its text, tap list rows, type.
 */
public final class LearningSteps {
    /** 义龙小罗: logged in, study card QXN2024001 bound. */
    public static final String CADRE_USER = "10006";
    public static final String CADRE_TOKEN = "3b8d1f6a2c4e7a9b0d2f4a6c8e1b3d57";
    /** 兴义小陈: logged in, no study card, no student binding. */
    public static final String NEW_USER = "10007";
    public static final String NEW_TOKEN = "9a2c4e6f8b1d3f5a7c9e0b2d4f6a8c13";

    private LearningSteps() {
    }

    /** The home screen, reached from the program's start. */
    public static Activity home() throws Exception {
        return StartApp.home();
    }

    /**
     * The program started by a deep link (the MagicWindow link the launcher activity routes), followed through the
     * screens it starts up to the screen of that class.
     */
    public static Activity openLink(String link, Class<? extends Activity> target) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("isFirstLogin", false).commit();
        stubserver.StubServer.ensureStarted();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        android.content.pm.ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0);
        Activity screen = StartApp.start(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(link))
                .setClassName(info.activityInfo.packageName, info.activityInfo.name));
        while (screen != null && !target.isInstance(screen)) screen = StartApp.next(screen, 20000);
        if (screen == null) throw new AssertionError("the link did not reach " + target.getSimpleName());
        StartApp.settle(1500);
        return screen;
    }

    /** The user is logged in, as the login screen leaves the settings (with the cadre card the login answered). */
    public static void loggedIn(String userId, String token, String nickname, String cardNo) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("isLogined", true).putString("user_id", userId).putString("token", token)
                .putString("user_nickname", nickname).putString("user_login_type", "local")
                .putBoolean("is_save_cadre", cardNo != null).putString("gbxx_card_no", cardNo == null ? "" : cardNo)
                .commit();
    }

    public static void cadreLoggedIn() {
        loggedIn(CADRE_USER, CADRE_TOKEN, "义龙小罗", "QXN2024001");
    }

    public static void newUserLoggedIn() {
        loggedIn(NEW_USER, NEW_TOKEN, "兴义小陈", null);
    }

    public static void tab(Activity home, int index) throws Exception {
        FragmentTabHost tabs = home.findViewById(StartApp.id("home_tabhost"));
        tabs.setCurrentTab(index);
        StartApp.settle(2000);
    }

    /** The screen that 干部学习 of the user tab opens (the card binding, or the cadre study home once a card is bound). */
    public static Activity cadreStudy() throws Exception {
        Activity home = home();
        tab(home, 4);
        StartApp.click(home, "cadre_learn");
        return StartApp.next(home, 3000);
    }

    /** The visible view whose own text is that text, under root. */
    public static View withText(View root, String text) {
        if (root == null || root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    public static View withText(Activity a, String text) {
        return withText(a.getWindow().getDecorView(), text);
    }

    /** Taps the view (or the nearest clickable parent of the view) showing that text. */
    public static void tapText(Activity a, String text) throws Exception {
        View v = withText(a, text);
        if (v == null) throw new AssertionError("no \"" + text + "\" on " + StartApp.describe(a));
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        StartApp.settle(500);
    }

    /** The texts of each row an adapter view's adapter makes (its headers and footers too). */
    public static List<String> rows(AbsListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            out.add(String.join(" | ", StartApp.texts(row)));
        }
        return out;
    }

    /** Taps the list row (adapter position) whose texts contain that text. */
    public static void tapRow(AbsListView list, String text) throws Exception {
        List<String> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(text)) {
                View row = list.getAdapter().getView(i, null, list);
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                StartApp.settle(500);
                return;
            }
        }
        throw new AssertionError("no row with \"" + text + "\" in " + rows);
    }

    /** Taps the row view itself (rows whose adapter sets their own click listener) whose texts contain that text. */
    public static void clickRow(AbsListView list, String text) throws Exception {
        List<String> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(text)) {
                list.getAdapter().getView(i, null, list).performClick();
                StartApp.settle(500);
                return;
            }
        }
        throw new AssertionError("no row with \"" + text + "\" in " + rows);
    }

    /**
     * Taps the cell with that text in a list row whose cells take the taps themselves (e.g. two cells a row); the
     * last row showing it, so a course is tapped in the list rather than in a banner above it.
     */
    public static void tapInRow(AbsListView list, String text) throws Exception {
        for (int i = list.getAdapter() == null ? -1 : list.getAdapter().getCount() - 1; i >= 0; i--) {
            View v = withText(list.getAdapter().getView(i, null, list), text);
            if (v != null) {
                while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
                v.performClick();
                StartApp.settle(500);
                return;
            }
        }
        throw new AssertionError("no \"" + text + "\" in " + rows(list));
    }

    /** Taps the entry with that text in the pop-up window shown last. */
    public static void tapPopup(String text) throws Exception {
        android.widget.PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (pop == null) throw new AssertionError("no pop-up window");
        View v = withText(pop.getContentView(), text);
        if (v == null) throw new AssertionError("no \"" + text + "\" in the pop-up " + StartApp.texts(pop.getContentView()));
        v.performClick();
        StartApp.settle(500);
    }

    /** The first adapter view under root (depth first) whose rows contain that text, or null. */
    public static AbsListView listWith(View root, String text) {
        if (root == null || !root.isShown()) return null;
        if (root instanceof AbsListView && String.join("\n", rows((AbsListView) root)).contains(text)) return (AbsListView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                AbsListView l = listWith(((ViewGroup) root).getChildAt(i), text);
                if (l != null) return l;
            }
        }
        return null;
    }

    public static void type(Activity a, String idName, String text) {
        EditText e = a.findViewById(StartApp.id(idName));
        e.setText(text);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Lets the app bind a service of its own as Android does: Robolectric hands a bound service's connection no
     * binder unless told which one; this gives the one the service's onBind returns.
     */
    public static void bindable(Class<? extends android.app.Service> service) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), service);
        android.app.Service s = org.robolectric.Robolectric.setupService(service);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
                new android.content.ComponentName(RuntimeEnvironment.getApplication(), service), s.onBind(intent));
    }

    /** Runs what Android runs when an activity goes away (finished, or covered): pause and stop, and destroy when finished. */
    public static void leave(Activity a) throws Exception {
        android.app.Instrumentation in = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        in.callActivityOnPause(a);
        in.callActivityOnStop(a);
        if (a.isFinishing()) in.callActivityOnDestroy(a);
        StartApp.settle(1000);
    }

    /** The next screen the app starts (within that many ms), started; null when none. */
    public static Activity next(Activity from, long ms) throws Exception {
        return StartApp.next(from, ms);
    }

    /** The intent of the next screen the app starts, without starting it; null when none. */
    public static Intent nextIntent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}

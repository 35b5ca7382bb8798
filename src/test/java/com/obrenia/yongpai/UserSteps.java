package com.obrenia.yongpai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;



import stubserver.StartApp;

/**
 * Steps a user takes in the user jobs' tests: start the app to its home screen and open the "我的" tab, tap views,
 * type, follow the screens the app starts and hand their results back, as Android does when a screen closes.
 * The users are those of stubs/server/data-user.json (password qxn123456), with the tokens the stand-in holds.
 */
public final class UserSteps {
    /** 兴仁老杨: points, an address, orders and prizes, a culture card issued to his phone. */
    public static final String YANG = "10003";
    public static final String YANG_TOKEN = "7c1e5a2b9d3f4e6a8b0c2d4f6a8c0e13";
    /** 贞丰书店: a culture-card merchant (is_shop). */
    public static final String SHOP = "10004";
    public static final String SHOP_TOKEN = "0d4b8f2a6c1e3a5b7d9f1b3d5f7a9c24";
    public static final String PASSWORD = "qxn123456";

    private UserSteps() {
    }

    /** The home screen, reached from the program's start, showing the "我的" tab. */
    public static Activity home() throws Exception {
        Activity home = StartApp.home();
        ((android.support.v4.app.FragmentTabHost) home.findViewById(StartApp.id("home_tabhost"))).setCurrentTab(4);
        StartApp.settle(1500);
        return home;
    }

    /**
     * A returning user who logged in before: the settings the login screen leaves (MyUserLoginActivity
     * saveUserInfoAndTurnToPersonCenter), for a user of the stand-in's records.
     */
    public static void loggedInAs(String userId, String token, String phone, String nickname, String trueName) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("isLogined", true).putString("user_id", userId).putString("token", token)
                .putString("accountId", phone).putString("mobile", phone).putString("user_nickname", nickname)
                .putString("true_name", trueName).putString("user_login_type", "local")
                .putString("user_image_url", "http://files.example/avatar/" + userId + ".png").commit();
    }

    public static void loggedInAsYang() {
        loggedInAs(YANG, YANG_TOKEN, "13908590003", "兴仁老杨", "杨光");
    }

    /** Taps the view of that id (in an activity or a dialog); fails when the screen has none. */
    public static void tap(Object where, String idName) {
        View v = where instanceof Activity ? screenView((Activity) where, idName)
                : ((Dialog) where).findViewById(StartApp.id(idName));
        if (v == null) throw new AssertionError("no view " + idName + " on " + where);
        v.performClick();
        // a finger's next tap comes in a later frame (click handlers may wait for it, e.g. ButterKnife's)
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * The screen's own view of that id: the first one that is not inside a list's row (rows may reuse the ids of
     * the screen's views), else the first one.
     */
    public static View screenView(Activity a, String idName) {
        int id = StartApp.id(idName);
        for (View v : all(a.getWindow().getDecorView())) {
            if (v.getId() != id) continue;
            boolean inRow = false;
            for (android.view.ViewParent p = v.getParent(); p != null; p = p.getParent()) {
                if (p instanceof android.widget.AdapterView) inRow = true;
            }
            if (!inRow) return v;
        }
        return a.findViewById(id);
    }

    /** Taps the view of that id within a view (a page, a list row). */
    public static void tap(View root, String idName) {
        View v = root.findViewById(StartApp.id(idName));
        if (v == null) throw new AssertionError("no view " + idName);
        v.performClick();
    }

    public static void type(Activity a, String idName, String text) {
        EditText edit = (EditText) screenView(a, idName);
        if (edit == null) throw new AssertionError("no edit text " + idName);
        edit.setText(text);
    }

    /** Follows the screen that `from` starts (within ms), or fails. */
    public static Activity next(Activity from, long ms) throws Exception {
        Activity a = StartApp.next(from, ms);
        if (a == null) throw new AssertionError("no screen started from " + from.getClass().getSimpleName());
        return a;
    }

    /** The view showing exactly that text, or null. */
    public static View withText(View root, String text) {
        for (View v : all(root)) {
            if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) return v;
        }
        return null;
    }

    /** Taps the view that shows that text. */
    public static void tapText(Activity a, String text) {
        View v = withText(a.getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no " + text + " on " + a.getClass().getSimpleName() + ": " + shown(a));
        v.performClick();
    }

    /** The row of a list or grid (a shown child) that shows that text. */
    public static View row(android.widget.AdapterView<?> list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shown(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text + " in " + shown(list));
    }

    /** Scrolls a list until a shown row shows that text (rows are made as they scroll in); fails when none does. */
    public static View scrollTo(android.widget.AdapterView<?> list, String text) throws Exception {
        for (int i = 0; i < list.getCount(); i++) {
            for (int c = 0; c < list.getChildCount(); c++) {
                if (shown(list.getChildAt(c)).contains(text)) return list.getChildAt(c);
            }
            list.setSelection(i);
            StartApp.settle(100);
        }
        return row(list, text);
    }

    /** Taps the row that shows that text, as the list's item click (or the row's own click) takes it. */
    public static void tapRow(android.widget.AdapterView<?> list, String text) throws Exception {
        View row = scrollTo(list, text);
        int position = list.getPositionForView(row);
        if (row.hasOnClickListeners()) row.performClick();
        else list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** The first shown list or grid of that id (in an activity with several pages). */
    public static android.widget.AdapterView<?> list(Activity a, String idName) {
        for (View v : all(a.getWindow().getDecorView())) {
            if (v.getId() == StartApp.id(idName) && v.isShown()) {
                if (v instanceof com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase) {
                    return (android.widget.AdapterView<?>) ((com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase<?>) v).getRefreshableView();
                }
                if (v instanceof android.widget.AdapterView) return (android.widget.AdapterView<?>) v;
            }
        }
        throw new AssertionError("no list " + idName + " on " + shown(a));
    }

    /** The shown list or grid of that id that has a row showing that text (a screen may hold several such lists). */
    public static android.widget.AdapterView<?> listWith(Activity a, String idName, String text) {
        for (View v : all(a.getWindow().getDecorView())) {
            if (v.getId() != StartApp.id(idName) || !v.isShown()) continue;
            android.widget.AdapterView<?> list = v instanceof com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase
                    ? (android.widget.AdapterView<?>) ((com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase<?>) v).getRefreshableView()
                    : v instanceof android.widget.AdapterView ? (android.widget.AdapterView<?>) v : null;
            if (list != null && shown(list).contains(text)) return list;
        }
        throw new AssertionError("no list " + idName + " with " + text + " on " + shown(a));
    }

    /** Settles until the screen shows that text (within ms); true when it does. */
    public static boolean waitFor(Activity a, String text, long ms) throws Exception {
        for (long t = 0; t < ms; t += 100) {
            if (shown(a).contains(text)) return true;
            StartApp.settle(100);
            Thread.sleep(20);
        }
        return shown(a).contains(text);
    }

    /** Settles (in fake and real time) until the condition holds, within ms of real time; true when it does. */
    public static boolean until(java.util.function.BooleanSupplier done, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            StartApp.settle(100);
            Thread.sleep(30);
        }
        return true;
    }

    /** The next toast shown after the one showing now (within ms), or the latest one. */
    public static String nextToast(long ms) throws Exception {
        int before = ShadowToast.shownToastCount();
        until(() -> ShadowToast.shownToastCount() > before, ms);
        return toast();
    }

    /** The views of a tree, depth first. */
    public static java.util.List<View> all(View root) {
        java.util.List<View> out = new java.util.ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, java.util.List<View> out) {
        out.add(v);
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), out);
        }
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The texts a screen shows, joined. */
    public static String shown(Activity a) {
        return String.join(" | ", StartApp.texts(a.getWindow().getDecorView()));
    }

    public static String shown(View v) {
        return String.join(" | ", StartApp.texts(v));
    }

    public static String shown(Dialog d) {
        return String.join(" | ", StartApp.texts(d.getWindow().getDecorView()));
    }

    /** The next screen the app asked to start, without starting it. */
    public static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }
}

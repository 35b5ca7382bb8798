package com.obrenia.yongpai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StartApp;

/**
 * Steps a reader takes in the news jobs' tests: start the app to its home screen, pick a tab or a channel, tap a
 * list row or a view, type, log in as the reader of the test data (user 10002 of data-news.json, the token the
 * stand-in server holds for that user).
 */
public final class NewsSteps {
    public static final String USER_ID = "10002";
    public static final String TOKEN = "5f1c0e9a7b2d4c3e8a6f9b1d2c4e7a90";

    private NewsSteps() {
    }

    /** The home screen, reached from the program's start, showing the news tab. */
    public static Activity home() throws Exception {
        Activity home = StartApp.home();
        tabs(home).setCurrentTab(0);
        StartApp.settle(3000);
        return home;
    }

    public static FragmentTabHost tabs(Activity home) {
        return home.findViewById(StartApp.id("home_tabhost"));
    }

    /** Taps the channel tab of that name at the top of the news tab, and lets its list load. */
    public static void channel(Activity home, String name) throws Exception {
        ViewGroup strip = home.findViewById(StartApp.id("mRadioGroupContainer"));
        for (int i = 0; i < strip.getChildCount(); i++) {
            if (StartApp.texts(strip.getChildAt(i)).contains(name)) {
                strip.getChildAt(i).performClick();
                StartApp.settle(3000);
                return;
            }
        }
        throw new AssertionError("no channel " + name + " in " + StartApp.texts(strip));
    }

    /**
     * Adds a channel to the news tab as a reader does: "more" opens the channel manager, a tap on the channel in
     * the lower grid moves it up, back saves and hands the result to the news tab, which rebuilds its pages.
     */
    public static void addChannel(Activity home, String name) throws Exception {
        ViewGroup strip = home.findViewById(StartApp.id("mRadioGroupContainer"));
        if (StartApp.texts(strip).contains(name)) {
            // added before: the channel list is kept by the app (its channel service lives as long as the process)
            channel(home, name);
            return;
        }
        StartApp.click(home, "ll_more_columns");
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        Activity manager = StartApp.next(home, 2000);
        android.widget.GridView other = manager.findViewById(StartApp.id("gv_other_channel"));
        int position = -1;
        for (int i = 0; i < other.getAdapter().getCount(); i++) {
            if (name.equals(title(other.getAdapter().getItem(i)))) position = i;
        }
        if (position < 0) throw new AssertionError("no channel " + name + " to add in " + StartApp.describe(manager));
        other.performItemClick(other.getAdapter().getView(position, null, other), position, position);
        manager.onBackPressed();
        shadowOf(home).receiveResult(request, shadowOf(manager).getResultCode(), shadowOf(manager).getResultIntent());
        StartApp.settle(1000);
        channel(home, name);
    }

    /** Logs the reader in, as the login screen leaves the settings after a successful login. */
    public static void loggedIn() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("isLogined", true).putString("user_id", USER_ID).putString("token", TOKEN)
                .putString("user_nickname", "安龙阿秀").putString("user_image_url", "http://files.example/avatar/10002.png")
                .putString("user_login_type", "local").commit();
    }

    /** The shown list (of the given id) that holds a row titled so. */
    public static ListView listWith(Activity a, String idName, String title) {
        for (View v : all(a.getWindow().getDecorView())) {
            if (v.getId() == StartApp.id(idName) && v.isShown()) {
                ListView list = v instanceof PullToRefreshAdapterViewBase
                        ? (ListView) ((PullToRefreshAdapterViewBase<?>) v).getRefreshableView() : (ListView) v;
                if (position(list, title) >= 0) return list;
            }
        }
        return null;
    }

    /** The titles of a list's news rows, in order. */
    public static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            String t = title(adapter.getItem(i));
            if (t != null) out.add(t);
        }
        return out;
    }

    /** Taps the row of a list that shows that title, as a finger on it would. */
    public static void tapRow(ListView list, String title) throws Exception {
        int position = position(list, title);
        if (position < 0) throw new AssertionError("no row " + title + " in " + rows(list));
        list.setSelection(position);
        StartApp.settle(300);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        if (row == null) row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
    }

    /** Types into the edit text of that id. */
    public static void type(Activity a, String idName, String text) {
        EditText edit = a.findViewById(StartApp.id(idName));
        edit.setText(text);
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The screen the app starts next (the intent it starts), or null. */
    public static Intent nextIntent() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    private static int position(ListView list, String title) {
        Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (title.equals(title(adapter.getItem(i)))) return i;
        }
        return -1;
    }

    /** The title of a list item (its getTitle(), getName() or getComment()), or the text of a String item. */
    private static String title(Object item) {
        if (item == null) return null;
        if (item instanceof CharSequence) return item.toString();
        for (String getter : new String[]{"getTitle", "getName", "getComment"}) {
            try {
                Object t = item.getClass().getMethod(getter).invoke(item);
                return t == null ? null : t.toString();
            } catch (ReflectiveOperationException e) {
                // try the next
            }
        }
        return null;
    }

    public static List<View> all(View root) {
        List<View> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The texts of all rows of a list, scrolling it from top to bottom as a reader would, joined. */
    public static String listTexts(ListView list) throws Exception {
        java.util.LinkedHashSet<String> texts = new java.util.LinkedHashSet<>();
        for (int i = 0; i < list.getCount(); i++) {
            list.setSelection(i);
            StartApp.settle(100);
            texts.addAll(StartApp.texts(list));
        }
        list.setSelection(0);
        return String.join(" | ", texts);
    }

    /** The texts a view shows, joined, for assertion messages and contains-checks. */
    public static String shown(View root) {
        return String.join(" | ", StartApp.texts(root));
    }

    public static TextView text(Activity a, String idName) {
        return a.findViewById(StartApp.id(idName));
    }
}

package com.obrenia.yongpai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StartApp;

/**
 * Steps a user takes in the life-services jobs' tests: start the app to its home screen, open the "生活" tab, tap a
 * service of its grid, follow the screens the app starts (and hand their results back when they close), tap, type
 * and read what a screen shows. The user is 兴义小吴 (10020) of stubs/server/data-life.json, with the token the
 * stand-in holds; the screens and texts come from the stand-in's records.
 */
public final class LifeSteps {
    public static final String USER = "10020";
    public static final String TOKEN = "4c7e1a9b3d5f2a8c6e0b4d2f7a9c1e58";
    public static final String PHONE = "13908590020";

    private LifeSteps() {
    }

    /** The home screen reached from the program's start, as 兴义小吴 who logged in before, showing the "生活" tab. */
    public static Activity home() throws Exception {
        return home(true);
    }

    public static Activity home(boolean loggedIn) throws Exception {
        if (loggedIn) {
            // the settings the login screen leaves (MyUserLoginActivity) for this user
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putBoolean("isLogined", true).putString("user_id", USER).putString("token", TOKEN)
                    .putString("accountId", PHONE).putString("mobile", PHONE).putString("user_nickname", "兴义小吴")
                    .putString("true_name", "吴刚").putString("user_login_type", "local")
                    .putString("user_image_url", "http://files.example/avatar/10020.png").commit();
        }
        Activity home = StartApp.home();
        NewsSteps.tabs(home).setCurrentTab(3);
        Activity shown = home;
        if (!until(() -> shown(shown).contains("便民服务"), 10000)) throw new AssertionError("no life grid: " + shown(home));
        return home;
    }

    /** Taps the service of that name in the life grid and starts the screen it opens. */
    public static Activity service(Activity home, String name) throws Exception {
        tapGridCell(home, name);
        return next(home, 5000);
    }

    /**
     * The sports home, once the app's own authentication there has stored its token (the sport calls send it) and
     * its dictionary is saved (the venue list builds its area menu, and so its first request, from it).
     */
    public static Activity sport() throws Exception {
        Activity sport = service(home(), "全民健身");
        if (!until(() -> !com.obrenia.yongpai.utils.SpUtils.getInstance(sport).getString("sport_token", "").isEmpty()
                && !dictionary(sport).isEmpty(), 8000)) {
            throw new AssertionError("no sport token or dictionary");
        }
        return sport;
    }

    /** 全民健身's venue list, and the page of the venue of that name once it shows that text. */
    public static Activity venue(String name, String text) throws Exception {
        Activity sport = sport();
        tap(sport, "iv_sport_venue");
        Activity list = next(sport, 2000);
        AdapterView<?> venues = list(list, "pull_to_refresh");
        if (!until(() -> itemNames(venues).contains(name), 8000)) throw new AssertionError("no venue " + name + ": " + itemNames(venues));
        tapRow(venues, name);
        Activity detail = next(list, 2000);
        if (!waitFor(detail, text, 8000)) throw new AssertionError(shown(detail));
        return detail;
    }

    private static List<?> dictionary(Activity sport) {
        try {
            return com.obrenia.yongpai.utils.DBHelper.getInstance(sport)
                    .findAll(com.obrenia.yongpai.sport.bean.DictItem.class);
        } catch (com.lidroid.xutils.exception.DbException e) {
            return new ArrayList<>();
        }
    }

    /** Taps a cell of the life grid, as a finger on it would (the grid's item click). */
    public static void tapGridCell(Activity home, String name) {
        for (View v : NewsSteps.all(home.getWindow().getDecorView())) {
            if (v.getId() == StartApp.id("itemGridView") && v.isShown()) {
                AdapterView<?> grid = (AdapterView<?>) v;
                for (int i = 0; i < grid.getChildCount(); i++) {
                    if (StartApp.texts(grid.getChildAt(i)).contains(name)) {
                        grid.performItemClick(grid.getChildAt(i), i, i);
                        return;
                    }
                }
            }
        }
        throw new AssertionError("no service " + name + " in the life grid: " + shown(home));
    }

    /** Follows the screen that `from` starts (within ms), or fails. */
    public static Activity next(Activity from, long ms) throws Exception {
        Activity a = StartApp.next(from, ms);
        if (a == null) throw new AssertionError("no screen started from " + from.getClass().getSimpleName());
        return a;
    }

    /** The next screen the app asked to start, without starting it (null when none). */
    public static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    /** Taps the view of that id (in an activity, a dialog or a view); fails when there is none. */
    public static void tap(Object where, String idName) {
        View v = view(where, idName);
        if (v == null) throw new AssertionError("no view " + idName + " on " + where);
        v.performClick();
    }

    public static View view(Object where, String idName) {
        return where instanceof Activity ? ((Activity) where).findViewById(StartApp.id(idName))
                : where instanceof Dialog ? ((Dialog) where).findViewById(StartApp.id(idName))
                : ((View) where).findViewById(StartApp.id(idName));
    }

    public static void type(Object where, String idName, String text) {
        View edit = view(where, idName);
        if (!(edit instanceof EditText)) throw new AssertionError("no edit text " + idName);
        ((EditText) edit).setText(text);
    }

    public static String text(Object where, String idName) {
        View v = view(where, idName);
        if (!(v instanceof TextView)) throw new AssertionError("no text view " + idName);
        return ((TextView) v).getText().toString();
    }

    /** The shown view showing exactly that text, or null. */
    public static View withText(View root, String text) {
        for (View v : NewsSteps.all(root)) {
            if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) return v;
        }
        return null;
    }

    /** Taps the view that shows that text (or its nearest clickable parent). */
    public static void tapText(Activity a, String text) {
        tapText(a.getWindow().getDecorView(), text);
    }

    public static void tapText(View root, String text) {
        View v = withText(root, text);
        if (v == null) throw new AssertionError("no " + text + ": " + shown(root));
        while (!v.hasOnClickListeners() && !(v instanceof android.widget.CompoundButton) && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** The first shown list or grid of that id (the list inside a pull-to-refresh one). */
    public static AdapterView<?> list(Object where, String idName) {
        View root = where instanceof Activity ? ((Activity) where).getWindow().getDecorView() : (View) where;
        for (View v : NewsSteps.all(root)) {
            if (v.getId() == StartApp.id(idName) && v.isShown()) {
                if (v instanceof PullToRefreshAdapterViewBase) return (AdapterView<?>) ((PullToRefreshAdapterViewBase<?>) v).getRefreshableView();
                if (v instanceof AdapterView) return (AdapterView<?>) v;
            }
        }
        throw new AssertionError("no list " + idName + ": " + shown(root));
    }

    /** The rows of a list or grid that are on screen, as the texts each shows. */
    public static List<String> rows(AdapterView<?> list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            String t = shown(list.getChildAt(i));
            if (!t.isEmpty()) out.add(t);
        }
        return out;
    }

    /** Taps the row that shows that text, as the list's item click (or the row's own click) takes it. */
    public static void tapRow(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (!shown(row).contains(text)) continue;
            int position = list.getPositionForView(row);
            if (row.hasOnClickListeners()) row.performClick();
            else list.performItemClick(row, position, list.getItemIdAtPosition(position));
            return;
        }
        throw new AssertionError("no row " + text + " in " + rows(list));
    }

    /** Settles until the screen (or view) shows that text (within ms of real time); true when it does. */
    public static boolean waitFor(Object where, String text, long ms) throws Exception {
        return until(() -> shown(where).contains(text), ms);
    }

    /** Settles (in fake and real time) until the condition holds, within ms of real time; true when it does. */
    public static boolean until(BooleanSupplier done, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            StartApp.settle(100);
        }
        return true;
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Settles until a toast with that text was shown (within ms); true when one was. */
    public static boolean toastShown(String text, long ms) throws Exception {
        return until(() -> ShadowToast.showedToast(text), ms);
    }

    /** The popup window shown last (a picker, a menu). */
    public static android.widget.PopupWindow popup() {
        android.widget.PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (p == null) throw new AssertionError("no popup shown");
        return p;
    }

    /** Whether a popup window is showing now. */
    public static boolean popupShown() {
        android.widget.PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p != null && p.isShowing();
    }

    /** Taps the view showing that text in the popup shown last (or its nearest clickable parent). */
    public static void tapInPopup(String text) throws Exception {
        View v = withText(popup().getContentView(), text);
        if (v == null) throw new AssertionError("no " + text + " in the popup: " + shown(popup().getContentView()));
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        StartApp.settle(100);
    }

    /** Picks the item of that text in the list of the popup shown last (a dropdown), as a finger on it would. */
    public static void pickInPopupList(String text) throws Exception {
        for (android.widget.ListView list : views(popup().getContentView(), android.widget.ListView.class)) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                    list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                    StartApp.settle(100);
                    return;
                }
            }
        }
        throw new AssertionError("no " + text + " in the popup's list");
    }

    /** The names (getName/getTitle) of a list's items, in order. */
    public static List<String> itemNames(AdapterView<?> list) {
        List<String> out = new ArrayList<>();
        android.widget.Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item == null) continue;
            for (String getter : new String[]{"getName", "getTitle", "getGwms", "getPapername"}) {
                try {
                    out.add(String.valueOf(item.getClass().getMethod(getter).invoke(item)));
                    break;
                } catch (ReflectiveOperationException e) {
                    // try the next
                }
            }
        }
        return out;
    }

    /** A web page finished loading in that WebView, as its clients hear it (Robolectric's WebView loads nothing). */
    public static void pageLoaded(android.webkit.WebView web) throws Exception {
        org.robolectric.shadows.ShadowWebView shadow = shadowOf(web);
        if (shadow.getWebChromeClient() != null) shadow.getWebChromeClient().onProgressChanged(web, 100);
        if (shadow.getWebViewClient() != null) shadow.getWebViewClient().onPageFinished(web, shadow.getLastLoadedUrl());
        StartApp.settle(100);
    }

    /** Taps the view showing that text in the shown dialog that has it (the newest first). */
    public static void tapInDialog(String text) throws Exception {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d.isShowing() && withText(d.getWindow().getDecorView(), text) != null) {
                tapText(d.getWindow().getDecorView(), text);
                StartApp.settle(100);
                return;
            }
        }
        throw new AssertionError("no dialog shows " + text);
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The texts shown by an activity, a dialog or a view, joined. */
    public static String shown(Object where) {
        View root = where instanceof Activity ? ((Activity) where).getWindow().getDecorView()
                : where instanceof Dialog ? ((Dialog) where).getWindow().getDecorView() : (View) where;
        return String.join(" | ", StartApp.texts(root));
    }

    /** All views under a view (for finding one by type). */
    public static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (View v : NewsSteps.all(root)) if (type.isInstance(v)) out.add(type.cast(v));
        return out;
    }

    public static ViewGroup content(Activity a) {
        return (ViewGroup) a.getWindow().getDecorView();
    }
}

/*
 * Drives the news search through its UI on Robolectric. search() finds the shown SearchBar on the
 * home screen, taps it and returns the NewsSearchActivity it opens, and each test starts from that
 * screen. The tests then tap a hot word, submit a word that matches no news, or submit a cleared
 * field. Each checks the screen together with the keyword records the server kept.
 */
package com.obrenia.yongpai.zhukun.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.obrenia.yongpai.NewsSteps;
import com.obrenia.yongpai.UserSteps;
import com.obrenia.yongpai.widget.SearchBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stubserver.Records;
import stubserver.StartApp;

/** The search bar of the headline channel opens the search: hot words, a search, no result; a typed search word is kept. */
@RunWith(RobolectricTestRunner.class)
public class NewsSearchActivityJobTest {

    /**
     * Walks every view under the home window and taps only the first SearchBar that is shown,
     * since isShown skips bars that are in the tree but not visible. If no bar is shown, nothing
     * is tapped and the class assertion below fails.
     */
    static Activity search() throws Exception {
        Activity home = NewsSteps.home();
        for (View v : NewsSteps.all(home.getWindow().getDecorView())) {
            if (v instanceof SearchBar && v.isShown()) {
                v.performClick();
                break;
            }
        }
        Activity search = StartApp.next(home, 2000);
        assertEquals(NewsSearchActivity.class, search.getClass());
        StartApp.settle(2000);
        return search;
    }

    @Test
    public void aHotWordFindsTheNewsThatNameIt() throws Exception {
        Activity search = search();
        AdapterView<?> hot = search.findViewById(StartApp.id("news_search_listview"));
        // The hot list must begin with these ranks and words in this order. The message is the
        // list's full shown text, so a failure prints what the list held.
        assertTrue(NewsSteps.shown(hot), NewsSteps.shown(hot).startsWith("1 | 万峰林 | 2 | 马岭河 | 3 | 薏仁米"));
        // Position 1 is the second row, 马岭河 in the expected list, so the results must be the two
        // news titles that contain 马岭河. The same number is also passed as the row id.
        int position = 1;
        hot.performItemClick(hot.getChildAt(position), position, position);
        StartApp.settle(2000);
        ListView results = NewsSteps.listWith(search, "lv_news_search", "VR全景｜云雾中的马岭河峡谷");
        assertNotNull(NewsSteps.shown(search.getWindow().getDecorView()), results);
        assertEquals(Arrays.asList("直播：2024马岭河峡谷漂流季开漂仪式", "VR全景｜云雾中的马岭河峡谷"), NewsSteps.rows(results));
    }

    @Test
    public void aWordNoNewsHasFindsNothing() throws Exception {
        Activity search = search();
        EditText input = search.findViewById(StartApp.id("news_search_find_et"));
        input.setText("火星");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StartApp.settle(2000);
        assertEquals("没有找到相关新闻", NewsSteps.lastToast());
        // the word searched is kept by the server, which ranks the hot words by searches
        assertTrue(UserSteps.until(() -> Records.where("searchKeywords", "keyword", "火星").size() == 1, 3000));
    }

    @Test
    public void aClearedFieldSearchesNothing() throws Exception {
        Activity search = search();
        EditText input = search.findViewById(StartApp.id("news_search_find_et"));
        input.setText("天宫");
        // Setting text and then clearing it leaves an empty field. Submitting it must keep the
        // result list hidden and store no 天宫 keyword, whereas the 火星 search above is stored once.
        input.setText("");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StartApp.settle(2000);
        assertEquals(View.GONE, search.findViewById(StartApp.id("lv_news_search")).getVisibility());
        assertEquals(0, Records.where("searchKeywords", "keyword", "天宫").size());
    }
}

/*
 * One Robolectric test walks the 读报 channel. It adds the channel, checks the two paper names, and
 * confirms the second paper opens its own site URL in CommonWebViewActivity. It then opens the
 * first paper's newest issue, expands a page to open an article, and picks an earlier date from
 * the day wheel. The same pages list object is checked after the date change, so the issue screen
 * must refresh that list in place.
 */
package com.obrenia.yongpai.activity.readnewspaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.obrenia.yongpai.LifeSteps;
import com.obrenia.yongpai.NewsSteps;
import com.obrenia.yongpai.activity.CommonWebViewActivity;
import com.obrenia.yongpai.wheel.widget.WheelView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StartApp;

/** The e-paper channel 读报: the papers, a paper's newest issue by page, an article, another date's issue; a paper with its own site. */
@RunWith(RobolectricTestRunner.class)
public class ReadNewspaperJobTest {

    @Test
    public void aPapersNewestIssueOpensByPageAndArticle() throws Exception {
        Activity home = LifeSteps.home();
        NewsSteps.tabs(home).setCurrentTab(0);
        StartApp.settle(1500);
        NewsSteps.addChannel(home, "读报");
        AdapterView<?> papers = LifeSteps.list(home, "lv_newspaper");
        assertTrue(LifeSteps.until(() -> papers.getChildCount() == 2, 8000));
        assertEquals(Arrays.asList("黔西南日报", "兴义周刊"), LifeSteps.itemNames(papers));

        // The second paper has its own site, so tapping it opens a web view on that URL instead of
        // an issue.
        papers.performItemClick(papers.getChildAt(1), 1, 1);
        Activity site = LifeSteps.next(home, 2000);
        assertEquals(CommonWebViewActivity.class, site.getClass());
        assertEquals("http://h5.example/qxn/paper/xyzk.html", site.getIntent().getStringExtra("url"));

        papers.performItemClick(papers.getChildAt(0), 0, 0);
        Activity issue = LifeSteps.next(home, 2000);
        assertTrue(LifeSteps.waitFor(issue, "2025年06月03日", 8000));
        ((NewspaperListActivity) issue).getTitlebar().getBt_right().performClick();
        ExpandableListView pages = (ExpandableListView) LifeSteps.view(issue, "exlist");
        assertEquals(2, pages.getExpandableListAdapter().getGroupCount());
        pages.expandGroup(0);
        StartApp.settle(300);
        assertTrue(LifeSteps.waitFor(pages, "兴义万峰林景区游客同比增长三成", 5000));
        LifeSteps.tapRow(pages, "兴义万峰林景区游客同比增长三成");
        Activity article = LifeSteps.next(issue, 2000);
        assertEquals(NewspaperBrowseActivity.class, article.getClass());
        // The article's WebView is judged by the URL last loaded into it, which must end with the
        // detail path for paper A0302.
        android.webkit.WebView page = LifeSteps.views(LifeSteps.content(article), android.webkit.WebView.class).get(0);
        assertTrue(LifeSteps.until(() -> String.valueOf(org.robolectric.Shadows.shadowOf(page).getLastLoadedUrl())
                .endsWith("/news/get_paper_detail_html?paperid=A0302"), 5000));

        // back to the pages, another date whose issue has fewer pages
        article.finish();
        StartApp.backTo(issue);
        ((NewspaperListActivity) issue).getTitlebar().getBt_right().performClick();
        StartApp.settle(300);
        LifeSteps.tap(issue, "text_date");
        ((WheelView) LifeSteps.view(LifeSteps.popup().getContentView(), "day")).setCurrentItem(1);
        LifeSteps.tapInPopup("确定");
        assertTrue(LifeSteps.waitFor(issue, "2025年06月02日", 8000));
        // That date's issue has one page group against two for the newest, which shows the list
        // was reloaded.
        assertEquals(1, pages.getExpandableListAdapter().getGroupCount());
    }
}

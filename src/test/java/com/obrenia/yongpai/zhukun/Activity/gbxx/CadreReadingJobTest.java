/*
 * Walks the cadre study screens as a logged-in cadre. studyHome opens GbxxHomeActivity.
 * openArticle goes through the 我读 tab to an article's detail page and records the URL its WebView
 * loaded. exchange opens the 交流 area on a chosen tab. The study and pageUrl fields carry state
 * from these helpers into the tests. praiseAndComment is shared by the recommendation and
 * reflection tests and checks a praise count step and the comment list. Results are checked on
 * screen and in the server's stored records, including that save requests used https.
 */
package com.obrenia.yongpai.zhukun.Activity.gbxx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.TextView;

import com.obrenia.yongpai.LearningSteps;
import com.obrenia.yongpai.LearningWeb;
import com.obrenia.yongpai.gbxx.GbxxHomeActivity;
import com.obrenia.yongpai.zhukun.Activity.CommentV2Activity;
import com.obrenia.yongpai.zhukun.Model.GbRead;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Records;
import stubserver.StartApp;

/** Leadership articles (我读), recommendations (我荐) and reflections (我思) of cadre study. */
@RunWith(RobolectricTestRunner.class)
public class CadreReadingJobTest {

    /**
     * Set by studyHome on each call. openArticle and exchange leave the home screen here, so tests
     * can look up its lists, including after a writing screen returns to it.
     */
    private Activity study;
    /**
     * The URL the article's WebView loaded, kept by openArticle for the URL check in the reading
     * test.
     */
    private String pageUrl;

    /**
     * Runs before every test, so each screen opens for a cadre who is already logged in.
     */
    @Before
    public void cadre() {
        LearningSteps.cadreLoggedIn();
    }

    private Activity studyHome() throws Exception {
        study = LearningSteps.cadreStudy();
        assertEquals(GbxxHomeActivity.class, study.getClass());
        StartApp.settle(1500);
        return study;
    }

    /**
     * Finds the list under the screen's window that holds the text. A missing list fails with the
     * whole screen described as the message.
     */
    private AbsListView list(Activity a, String text) {
        AbsListView l = LearningSteps.listWith(a.getWindow().getDecorView(), text);
        assertNotNull(StartApp.describe(a), l);
        return l;
    }

    /** The 我读 list, then an article's detail page with its counts and newest comments. */
    private Activity openArticle(String title) throws Exception {
        studyHome();
        LearningSteps.tapText(study, "我读");
        StartApp.settle(2000);
        LearningSteps.tapRow(list(study, title), title);
        Activity detail = StartApp.next(study, 3000);
        assertEquals(GbxxReadDetailActivity.class, detail.getClass());
        StartApp.settle(1500);
        // Reads the loaded URL first and then signals that the page finished. Tests check counts
        // and comments only after this signal.
        WebView web = detail.findViewById(StartApp.id("webview_news"));
        pageUrl = LearningWeb.loadedUrl(web);
        LearningWeb.pageLoaded(web);
        return detail;
    }

    /** An article opens as its page, with its counts, newest comment and the other articles of its topic. */
    @Test
    public void readingAnArticleShowsItsPageCountsAndTopic() throws Exception {
        Activity detail = openArticle("州委书记在全州干部大会上的讲话");
        // The article passed in the intent extra must be the one tapped, 6101, which also appears
        // as newsId in the page URL.
        GbRead read = (GbRead) detail.getIntent().getSerializableExtra(GbxxReadDetailActivity.GBREAD);
        assertEquals("6101", read.getNewsid());
        assertTrue(pageUrl, pageUrl.contains("get_gb_news_detail_html?newsId=6101"));
        String shown = StartApp.describe(detail);
        // 8 is this article's praise count. The newest comment and the topic's other article must
        // both be in the screen text.
        assertEquals("8", ((TextView) detail.findViewById(StartApp.id("tv_dianzang_count"))).getText().toString());
        assertTrue(shown, shown.contains("讲话很实在，要抓好落实。"));
        assertTrue(shown, shown.contains("关于加强基层干部作风建设的几点要求"));

        // Tapping the related article's row opens the topic list, which must list that article as
        // well.
        LearningSteps.tapRow(list(detail, "关于加强基层干部作风建设的几点要求"), "关于加强基层干部作风建设的几点要求");
        Activity topic = StartApp.next(detail, 3000);
        assertEquals(GbxxTopicReadListActivity.class, topic.getClass());
        StartApp.settle(1500);
        assertNotNull(StartApp.describe(topic), LearningSteps.listWith(topic.getWindow().getDecorView(), "关于加强基层干部作风建设的几点要求"));
    }

    /** The page finishing again (as when the reachability check reloads it) shows the newest comment once. */
    @Test
    public void aPageFinishingAgainShowsTheNewestCommentOnce() throws Exception {
        Activity detail = openArticle("州委书记在全州干部大会上的讲话");
        // A second page-finished signal on the same WebView. Equal first and last positions of the
        // comment text mean it does not appear twice.
        LearningWeb.pageLoaded(detail.findViewById(StartApp.id("webview_news")));
        String shown = StartApp.describe(detail);
        assertEquals(shown, shown.indexOf("讲话很实在，要抓好落实。"), shown.lastIndexOf("讲话很实在，要抓好落实。"));
    }

    /** Praise counts up and is kept; a comment is kept and shows in the article's comment list. */
    @Test
    public void praisingAndCommentingAnArticle() throws Exception {
        Activity detail = openArticle("州长在全州乡村振兴推进会上的讲话");
        TextView count = detail.findViewById(StartApp.id("tv_dianzang_count"));
        // This article starts at 2 praises. One tap must show 3 and store one praise record
        // targeting 6103.
        assertEquals("2", count.getText().toString());
        StartApp.click(detail, "img_news_dianzang");
        StartApp.settle(1500);
        assertEquals("3", count.getText().toString());
        assertEquals(1, Records.where("cadrePraises", "target", "6103").size());

        // The comment field and commit button are looked up on the detail screen itself, and
        // commit opens CommentV2Activity.
        StartApp.click(detail, "bt_news_write_comment");
        LearningSteps.type(detail, "et_write_comment_content", "产业发展要因地制宜。");
        StartApp.click(detail, "tv_write_comment_commit");
        Activity comments = StartApp.next(detail, 3000);
        assertEquals("评论成功", LearningSteps.toast());
        assertEquals(CommentV2Activity.class, comments.getClass());
        StartApp.settle(2000);
        assertTrue(StartApp.describe(comments), StartApp.describe(comments).contains("产业发展要因地制宜。"));
    }

    /** The 交流 area of cadre study, on its 我荐 or 我思 tab. */
    private Activity exchange(String tab) throws Exception {
        studyHome();
        // each_block opens the 交流 area on 我荐, so only the other tabs need a tap. The returned
        // screen is the same home screen, kept in study.
        StartApp.click(study, "each_block");
        StartApp.settle(1500);
        if (!"我荐".equals(tab)) {
            LearningSteps.tapText(study, tab);
            StartApp.settle(2000);
        }
        return study;
    }

    /** A recommendation opens with its body, counts and comments; praise and a comment are kept. */
    @Test
    public void recommendationDetailTakesPraiseAndComments() throws Exception {
        exchange("我荐");
        AbsListView list = list(study, "推荐阅读《之江新语》");
        // Rows carry the recommender as 推荐人:兴仁老杨 alongside the title.
        assertTrue(LearningSteps.rows(list).toString().contains("推荐人:兴仁老杨"));
        LearningSteps.clickRow(list, "推荐阅读《之江新语》");
        Activity detail = StartApp.next(study, 3000);
        assertEquals(GbxxWojianDetailActivity.class, detail.getClass());
        StartApp.settle(1500);
        String shown = StartApp.describe(detail);
        assertTrue(shown, shown.contains("这本书收录了大量短小精悍的评论文章"));
        assertTrue(shown, shown.contains("已经买来在读了。"));
        // The count goes from 4 to 5. The comment must reach the server over https, and the praise
        // must be stored once for 7101.
        praiseAndComment(detail, "4", "5", "我也推荐这本书。");
        assertEquals("https", Records.scheme("save_recommend_comment"));
        assertEquals(1, Records.where("cadrePraises", "target", "7101").size());
    }

    /** A recommendation needs a title and 30 characters; a posted one shows in the 我荐 list. */
    @Test
    public void writingARecommendationListsIt() throws Exception {
        exchange("我荐");
        LearningSteps.tapText(study, "我要荐");
        Activity write = StartApp.next(study, 3000);
        assertEquals(GbxxWoYaoTuiJianActivity.class, write.getClass());
        LearningSteps.type(write, "gbxx_wj_title_et", "推荐课程《乡村振兴十讲》");
        // 内容很好。 is five characters, below the 30 needed, so commit is refused with the toast.
        LearningSteps.type(write, "gbxx_wj_content_et", "内容很好。");
        StartApp.click(write, "btn_commit");
        assertEquals("必须填写标题，且正文不能少于30个字", LearningSteps.toast());

        // Only the body is retyped, now well over 30 characters, and the title typed before is
        // reused. Commit then asks in a popup, and its 发布 posts the recommendation.
        LearningSteps.type(write, "gbxx_wj_content_et", "这门课程结合黔西南的实际案例，讲解产业、人才、文化、生态、组织五个方面的振兴，适合基层干部系统学习。");
        StartApp.click(write, "btn_commit");
        LearningSteps.tapPopup("发布");
        StartApp.settle(1500);
        assertEquals("发表成功", LearningSteps.toast());
        // On success the writing screen finishes and one recommends record is stored with the
        // title. After a settle, the 我荐 list on the study screen shows it.
        assertTrue(write.isFinishing());
        assertEquals(1, Records.where("recommends", "title", "推荐课程《乡村振兴十讲》").size());
        StartApp.settle(1500);
        assertNotNull("the 我荐 list shows it", LearningSteps.listWith(study.getWindow().getDecorView(), "推荐课程《乡村振兴十讲》"));
    }

    /** A recommendation whose title is typed after its body can be posted. */
    @Test
    public void aRecommendationTitledLastIsPosted() throws Exception {
        exchange("我荐");
        LearningSteps.tapText(study, "我要荐");
        Activity write = StartApp.next(study, 3000);
        // The body is typed first and the title second, the opposite order to the test above.
        LearningSteps.type(write, "gbxx_wj_content_et", "这门课程结合黔西南的实际案例，讲解产业、人才、文化、生态、组织五个方面的振兴，适合基层干部系统学习。");
        LearningSteps.type(write, "gbxx_wj_title_et", "推荐课程《基层治理案例选》");
        StartApp.click(write, "btn_commit");
        LearningSteps.tapPopup("发布");
        StartApp.settle(1500);
        assertEquals("发表成功", LearningSteps.toast());
    }

    /** A reflection opens as its page with its counts and comments; praise and a comment are kept. */
    @Test
    public void reflectionDetailTakesPraiseAndComments() throws Exception {
        exchange("我思");
        AbsListView list = list(study, "学习二十大精神的几点体会");
        LearningSteps.clickRow(list, "学习二十大精神的几点体会");
        Activity detail = StartApp.next(study, 3000);
        assertEquals(GbxxWoxieDetailActivity.class, detail.getClass());
        StartApp.settle(1500);
        WebView web = detail.findViewById(StartApp.id("webview_news"));
        // Reflections load as a show.jsp page keyed by gid 9301, while articles carry newsId in
        // their URL.
        assertTrue(LearningWeb.loadedUrl(web), LearningWeb.loadedUrl(web).endsWith("show.jsp?gid=9301"));
        praiseAndComment(detail, "3", "4", "写得很实在。");
        assertEquals("https", Records.scheme("save_write_comment"));
    }

    /** Praises the item on its page (the count goes from before to after) and comments on it; the comment list shows it. */
    private static void praiseAndComment(Activity detail, String before, String after, String text) throws Exception {
        // Counts are compared as shown text, so before and after are strings. For the
        // recommendation, before is 4 and after is 5.
        TextView count = detail.findViewById(StartApp.id("tv_dianzang_count"));
        assertEquals(before, count.getText().toString());
        StartApp.click(detail, "img_news_dianzang");
        StartApp.settle(1500);
        assertEquals(after, count.getText().toString());

        StartApp.click(detail, "bt_news_write_comment");
        LearningSteps.type(detail, "et_write_comment_content", text);
        StartApp.click(detail, "tv_write_comment_commit");
        Activity comments = StartApp.next(detail, 3000);
        assertEquals(CommentV2Activity.class, comments.getClass());
        StartApp.settle(2000);
        assertTrue(StartApp.describe(comments), StartApp.describe(comments).contains(text));
    }

    /** A reflection written by the bound card goes to the study site and shows in the 我思 list. */
    @Test
    public void writingAReflectionListsIt() throws Exception {
        exchange("我思");
        LearningSteps.tapText(study, "我要写");
        Activity write = StartApp.next(study, 3000);
        assertEquals(GbxxWoYaoXieActivity.class, write.getClass());
        LearningSteps.type(write, "gbxx_wx_title_et", "下乡调研的一点感受");
        LearningSteps.type(write, "gbxx_wx_content_et", "这次到册亨县的村寨调研，看到布依族群众靠特色产业增收，深感基层工作要多听群众意见、多办实事。");
        StartApp.click(write, "btn_commit");
        LearningSteps.tapPopup("发布");
        StartApp.settle(1500);
        assertEquals("发表成功", LearningSteps.toast());
        // The reflection is stored in studyNews with cardid QXN2024001 and is found by its title.
        assertEquals("QXN2024001", Records.find("studyNews", "title", "下乡调研的一点感受").get("cardid").getAsString());
        StartApp.settle(1500);
        assertNotNull("the 我思 list shows it", LearningSteps.listWith(study.getWindow().getDecorView(), "下乡调研的一点感受"));
    }
}

/*
 * Robolectric tests walk the classroom screens by deep link and check the screens that open, the
 * text they show and what Records holds afterwards. Each test sets the logged-in user through
 * LearningSteps before any link opens, so the home screen knows on start whether a student is
 * bound. student() logs in the bound user and opens the home. The other tests log in a fresh user
 * with no binding, which makes the home show a bind dialog. Playback tests set a system property
 * for the play length before the course screen opens.
 */
package com.pl.yongpai.edu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.obrenia.yongpai.LearningSteps;
import com.obrenia.yongpai.LearningWeb;
import com.obrenia.yongpai.LifeSteps;
import com.obrenia.yongpai.wheel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Records;
import stubserver.StartApp;

/** The edu classroom (思政大课堂), reached by its deep link. */
@RunWith(RobolectricTestRunner.class)
public class EduJobTest {
    /**
     * Each test passes this link to openLink together with EDUHomeActivity.class as the screen it
     * must reach.
     */
    private static final String HOME_LINK = "http://mlink.example/all?type=edu";
    /** 兴仁老杨, a bound student (600001) of data-user.json/data-learning.json. */
    private static final String STUDENT_USER = "10003";
    /**
     * Paired with STUDENT_USER in every loggedIn call of this class, including the comment tests
     * that open their own link.
     */
    private static final String STUDENT_TOKEN = "7c1e5a2b9d3f4e6a8b0c2d4f6a8c0e13";

    /**
     * Logs in first because the home screen reads the login as it starts; the report test relies
     * on this user's binding to get studentId 600001 into the report address.
     */
    private static Activity student() throws Exception {
        LearningSteps.loggedIn(STUDENT_USER, STUDENT_TOKEN, "兴仁老杨", null);
        return LearningSteps.openLink(HOME_LINK, EDUHomeActivity.class);
    }

    /** The classroom home shows its courses; a user with no student binding is asked to bind. */
    @Test
    public void classroomHomeListsCoursesAndAsksToBind() throws Exception {
        // A fresh login with no student binding, so the home must offer the bind dialog that is
        // checked below.
        LearningSteps.newUserLoggedIn();
        Activity home = LearningSteps.openLink(HOME_LINK, EDUHomeActivity.class);
        String shown = StartApp.describe(home);
        assertTrue(shown, shown.contains("思政大课堂"));
        // Passing shown as the message means a failed lookup prints the whole described screen.
        assertNotNull(shown, LearningSteps.listWith(home.getWindow().getDecorView(), "大学生创新创业第一课"));
        // Robolectric's latest dialog is null if no dialog was shown, which the next assertion
        // turns into a failure with its own message.
        Dialog bind = ShadowDialog.getLatestDialog();
        assertNotNull("not bound: the bind dialog", bind);
        assertNotNull(bind.findViewById(StartApp.id("tv_login")));
    }

    /** Binding picks a school and college, name and student number; the student is kept; unbinding drops it. */
    @Test
    public void bindingAndUnbindingAStudent() throws Exception {
        LearningSteps.newUserLoggedIn();
        Activity home = LearningSteps.openLink(HOME_LINK, EDUHomeActivity.class);
        // tv_login inside the bind dialog leads on to the bind screen.
        StartApp.click(ShadowDialog.getLatestDialog(), "tv_login");
        Activity bind = StartApp.next(home, 3000);
        assertEquals(EDUBindActivity.class, bind.getClass());
        // Gives the bind screen time to load its school list before the picker opens on
        // tv_college.
        StartApp.settle(1000);
        StartApp.click(bind, "tv_college");
        StartApp.settle(300); // the screen takes one tap per frame
        ((WheelView) bind.findViewById(StartApp.id("wv_school"))).setCurrentItem(1);
        ((WheelView) bind.findViewById(StartApp.id("wv_college"))).setCurrentItem(1);
        // Item 1 of each wheel is its second entry; submit turns the pair into the label checked
        // next and, after the bind is sent, into collegeId 3202 in the record.
        StartApp.click(bind, "submit");
        StartApp.settle(300);
        // The label joins school and college with two spaces.
        assertEquals("兴义民族师范学院  教育科学学院", ((TextView) bind.findViewById(StartApp.id("tv_college"))).getText().toString());
        LearningSteps.type(bind, "et_name", "陈雪");
        LearningSteps.type(bind, "et_number", "20230512");
        StartApp.settle(300);
        StartApp.click(bind, "tv_commint");
        Activity end = StartApp.next(bind, 3000);
        assertEquals(EDUBindEndActivity.class, end.getClass());
        // An empty default means a missing id finds no record, so the next assertion fails instead
        // of reading a wrong student.
        String studentId = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("edu_student_id", "");
        // The college picked on the wheels must be stored on the new student record.
        assertEquals("3202", Records.find("eduStudents", "studentId", studentId).get("collegeId").getAsString());

        ((BottomNavigationBar) home.findViewById(StartApp.id("bottom_navigation_bar"))).selectTab(1);
        // Tab 1 is the second tab, which shows the bound name once the wait lets it load.
        StartApp.settle(1500);
        assertEquals("陈雪", ((TextView) home.findViewById(StartApp.id("tv_user_name"))).getText().toString());
        // tv_logout unbinds the student from this user.
        StartApp.click(home, "tv_logout");
        StartApp.settle(1500);
        // The record stays findable by its studentId after unbinding; only its userId is emptied.
        assertEquals("", Records.find("eduStudents", "studentId", studentId).get("userId").getAsString());
    }

    /** A course plays; watching it to the end earns its hours; collecting it lists it among the favourites. */
    @Test
    public void watchingACourseEarnsHoursAndItCanBeCollected() throws Exception {
        // It is not cleared afterwards, so it stays set for any later test in the same JVM.
        System.setProperty("ijk.stub.durationMs", "3000"); // the course plays to its end within the test
        Activity home = student();
        LearningSteps.tapInRow(LearningSteps.listWith(home.getWindow().getDecorView(), "大学生创新创业第一课"), "大学生创新创业第一课");
        Activity course = StartApp.next(home, 3000);
        assertEquals(EDUVideoDetailActivity.class, course.getClass());
        // The wait of 6000 is longer than the 3000 set as the play length, so playback has reached
        // its end before the checks.
        StartApp.settle(6000);
        assertEquals("大学生创新创业第一课", ((TextView) course.findViewById(StartApp.id("tv_title"))).getText().toString());
        assertTrue(StartApp.describe(course), StartApp.describe(course).contains("讲得很清楚，受益匪浅。"));
        // Watching to the end is rewarded with 1.0 hours, reported in a toast.
        assertEquals("恭喜您，获得1.0学时", LearningSteps.toast());

        // img_news_shoucang is the collect button; the wait lets the request reach the records.
        StartApp.click(course, "img_news_shoucang");
        StartApp.settle(1000);
        // Exactly one collection for this user, so a double entry would also fail.
        assertEquals(1, Records.where("eduCollections", "userId", STUDENT_USER).size());
        // The course screen is closed so the home is in front again before its second tab is
        // chosen.
        course.finish();
        ((BottomNavigationBar) home.findViewById(StartApp.id("bottom_navigation_bar"))).selectTab(1);
        StartApp.settle(1500);
        StartApp.click(home, "rl_favorite");
        Activity favorites = StartApp.next(home, 3000);
        assertEquals(EDUFavoriteActivity.class, favorites.getClass());
        StartApp.settle(1500);
        assertNotNull(StartApp.describe(favorites), LearningSteps.listWith(favorites.getWindow().getDecorView(), "大学生创新创业第一课"));
    }

    /** A user with no student binding watches a course to its end, and the course stays on screen. */
    @Test
    public void aCourseWatchedWithoutABindingPlaysToItsEnd() throws Exception {
        // Same play length as the bound test, but for a user without a binding.
        System.setProperty("ijk.stub.durationMs", "3000");
        LearningSteps.newUserLoggedIn();
        Activity home = LearningSteps.openLink(HOME_LINK, EDUHomeActivity.class);
        // tv_close dismisses the bind dialog so the tap on the course row reaches the list.
        StartApp.click(ShadowDialog.getLatestDialog(), "tv_close");
        LearningSteps.tapInRow(LearningSteps.listWith(home.getWindow().getDecorView(), "大学生创新创业第一课"), "大学生创新创业第一课");
        Activity course = StartApp.next(home, 3000);
        StartApp.settle(6000);
        // The title still showing after the end is the proof that the screen stayed open.
        assertEquals("大学生创新创业第一课", ((TextView) course.findViewById(StartApp.id("tv_title"))).getText().toString());
    }

    /** An article of the classroom opens with its page; 收藏 collects it for the favourites, a second tap takes it out. */
    @Test
    public void readingAClassroomArticle() throws Exception {
        Activity home = student();
        // The list is found by a section text and the row by the article's title within it.
        LearningSteps.tapInRow(LearningSteps.listWith(home.getWindow().getDecorView(), "暑期实践活动"), "2024年黔西南州大学生暑期实践活动启动");
        Activity article = StartApp.next(home, 3000);
        assertEquals(EDUNewsActivity.class, article.getClass());
        StartApp.settle(1500);
        WebView web = article.findViewById(StartApp.id("webview_news"));
        // The page must be the one for news 6502; the message shows the address actually loaded.
        assertTrue(LearningWeb.loadedUrl(web), LearningWeb.loadedUrl(web).endsWith("/app/content?newsId=6502"));

        StartApp.click(article, "img_news_shoucang");
        // Collecting is answered asynchronously, so the test polls for up to 5000 until a record
        // for news 6502 appears.
        assertTrue(LifeSteps.until(() -> !Records.where("eduCollections", "newsId", "6502").isEmpty(), 5000));
        assertEquals(STUDENT_USER, Records.find("eduCollections", "newsId", "6502").get("userId").getAsString());
        // The second tap on the same button removes the collection, and the test polls until no
        // record is left.
        StartApp.click(article, "img_news_shoucang");
        assertTrue(LifeSteps.until(() -> Records.where("eduCollections", "newsId", "6502").isEmpty(), 5000));
    }

    /** The comment link lists a course's comments; a new comment is kept and listed. */
    @Test
    public void courseCommentsTakeANewComment() throws Exception {
        LearningSteps.loggedIn(STUDENT_USER, STUDENT_TOKEN, "兴仁老杨", null);
        // The eduComment link type opens the comment screen of item 6503 directly, without passing
        // the home.
        Activity comments = LearningSteps.openLink("http://mlink.example/all?type=eduComment&id=6503", EDUCommentActivity.class);
        // The write button opens the input before anything can be typed.
        StartApp.click(comments, "btn_commentlayout_write_comment");
        StartApp.settle(300); // the screen takes one tap per frame
        LearningSteps.type(comments, "et_write_comment_content", "转场舞太有特色了！");
        StartApp.click(comments, "rl_write_comment_commit");
        StartApp.settle(2000);
        // The stored comment is tied to the id taken from the link.
        assertEquals("6503", Records.find("eduComments", "comment", "转场舞太有特色了！").get("newsId").getAsString());
        assertNotNull(StartApp.describe(comments), LearningSteps.listWith(comments.getWindow().getDecorView(), "转场舞太有特色了！"));
    }

    /** A tap on the label 提交 itself sends the comment too. */
    @Test
    public void theSubmitLabelSendsTheComment() throws Exception {
        LearningSteps.loggedIn(STUDENT_USER, STUDENT_TOKEN, "兴仁老杨", null);
        Activity comments = LearningSteps.openLink("http://mlink.example/all?type=eduComment&id=6503", EDUCommentActivity.class);
        StartApp.click(comments, "btn_commentlayout_write_comment");
        StartApp.settle(300);
        LearningSteps.type(comments, "et_write_comment_content", "服装也很漂亮。");
        // Same flow as the test above, but the tap lands on the label tv_write_comment_commit
        // instead of its rl_ container.
        StartApp.click(comments, "tv_write_comment_commit");
        StartApp.settle(2000);
        assertNotNull(Records.find("eduComments", "comment", "服装也很漂亮。"));
    }

    /** The learning report is the report page of the user's student. */
    @Test
    public void learningReportIsTheStudentsReportPage() throws Exception {
        Activity home = student();
        ((BottomNavigationBar) home.findViewById(StartApp.id("bottom_navigation_bar"))).selectTab(1);
        StartApp.settle(1500);
        // tv_history on the second tab opens the learning report.
        StartApp.click(home, "tv_history");
        Activity report = StartApp.next(home, 3000);
        assertEquals(EDUReportActivity.class, report.getClass());
        StartApp.settle(1000);
        WebView web = report.findViewById(StartApp.id("iv_report"));
        assertNotNull(StartApp.describe(report), web);
        // The report address must end with the bound student's id, 600001, not the user id.
        assertTrue(LearningWeb.loadedUrl(web), LearningWeb.loadedUrl(web).endsWith("learningReport?studentId=600001"));
    }
}

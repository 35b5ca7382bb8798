package com.obrenia.yongpai.activity.commission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obrenia.yongpai.LifeSteps;
import com.obrenia.yongpai.NewsSteps;
import com.obrenia.yongpai.activity.CommonWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.HostLocalActivityManager;
import stubserver.Records;
import stubserver.StartApp;

/** The anti-corruption Q&A from the news channel 廉政: its entrance, the exam, the practice. */
@RunWith(RobolectricTestRunner.class)
public class CommissionJobTest {

    @Test
    public void theChannelsEntranceOpensTheQAWithItsRules() throws Exception {
        Activity main = qa();
        Activity rules = LifeSteps.next(main, 2000);
        assertEquals(CommonWebViewActivity.class, rules.getClass());
        assertEquals("http://news.example/news_vue/webView/index.html#/jwDetail", rules.getIntent().getStringExtra("title"));
    }

    @Test
    public void anExamAnsweredRightScoresFullMarks() throws Exception {
        Activity exam = exam("QXN2024010", "336699");
        for (int i = 0; i < 5; i++) {
            answerShown(exam);
            LifeSteps.tap(exam, "tv_test_next");
        }
        Activity finish = LifeSteps.next(exam, 2000);
        assertEquals(100.0, finish.getIntent().getDoubleExtra("score", 0), 0.01);
        assertTrue(LifeSteps.shown(finish), LifeSteps.waitFor(finish, "成绩100分", 8000));
        assertEquals(100.0, Records.where("answerResults", "cardNo", "QXN2024010").get(0).get("score").getAsDouble(), 0.01);
    }

    /** Paused and resumed on a question of fewer options than the last pick's place, next asks for a pick. */
    @Test
    public void nextWithNothingPickedAfterAPauseAsksForAnAnswer() throws Exception {
        Activity exam = exam("QXN2024003", "660178");
        for (int i = 0; i < 3; i++) {
            answerShown(exam);
            if (i == 2) tick(exam, "勤俭节约"); // question 3's third option, picked last
            LifeSteps.tap(exam, "tv_test_next");
        }
        LifeSteps.tap(exam, "tv_test_pause");
        LifeSteps.tap(exam, "tv_test_pause");
        LifeSteps.tap(exam, "tv_test_next"); // question 4: two options, none picked
        assertTrue(LifeSteps.toastShown("您还没选择答案，请选择答案！", 2000));
    }

    /** The practice of questions 1-6, picked on the Q&A screen. */
    private static Activity practice() throws Exception {
        Activity main = qa();
        LifeSteps.tap(main, "ll_jwdt_tklx");
        Activity pick = nextOf(main, CommissionTkLxPickNoActivity.class);
        LifeSteps.tapRow(LifeSteps.list(pick, "gv_no"), "1-6题");
        return LifeSteps.next(pick, 2000);
    }

    @Test
    public void aPracticeQuestionIsAnsweredAndTheNextShown() throws Exception {
        Activity practice = practice();
        assertTrue(LifeSteps.until(() -> !LifeSteps.text(practice, "tv_tklx_tm").trim().isEmpty(), 8000));
        LifeSteps.pageLoaded((WebView) LifeSteps.view(practice, "webview_news"));
        String first = LifeSteps.text(practice, "tv_tklx_tm").trim();
        answerRight(practice, first);
        LifeSteps.tap(practice, "tv_tklx_sbmit");
        Activity result = LifeSteps.next(practice, 2000);
        assertTrue(result.getIntent().getBooleanExtra("blRight", false));
        LifeSteps.tap(result, "tv_tklx_result_next");
        StartApp.finishInto(result, practice, 2000);
        assertTrue(LifeSteps.until(() -> !first.equals(LifeSteps.text(practice, "tv_tklx_tm").trim()), 8000));
    }

    /** A multi-choice answer is submitted after one more option was ticked and unticked again. */
    @Test
    public void aMultiChoiceAnswerWithAnOptionUntickedAgainIsSubmitted() throws Exception {
        Activity practice = practice();
        String shown = "";
        for (int i = 0; i < 3; i++) { // questions 1 and 2 answered, to question 3, a multi-choice one
            String before = shown;
            assertTrue(LifeSteps.until(() -> !LifeSteps.text(practice, "tv_tklx_tm").trim().isEmpty()
                    && !before.equals(LifeSteps.text(practice, "tv_tklx_tm").trim()), 8000));
            LifeSteps.pageLoaded((WebView) LifeSteps.view(practice, "webview_news"));
            shown = LifeSteps.text(practice, "tv_tklx_tm").trim();
            answerRight(practice, shown);
            if (i == 2) break;
            LifeSteps.tap(practice, "tv_tklx_sbmit");
            Activity result = nextOf(practice, CommissionTkLxResultActivity.class);
            LifeSteps.tap(result, "tv_tklx_result_next");
            StartApp.finishInto(result, practice, 2000);
        }
        tick(practice, "勤俭节约");
        tick(practice, "勤俭节约");
        LifeSteps.tap(practice, "tv_tklx_sbmit");
        assertTrue(nextOf(practice, CommissionTkLxResultActivity.class).getIntent().getBooleanExtra("blRight", false));
    }

    /** From the program's start: the news tab, the channel 廉政 added, its entrance picture. */
    private static Activity qa() throws Exception {
        Activity home = LifeSteps.home();
        NewsSteps.tabs(home).setCurrentTab(0);
        StartApp.settle(1500);
        NewsSteps.addChannel(home, "廉政");
        Activity entrance = HostLocalActivityManager.last();
        assertTrue(LifeSteps.until(() -> LifeSteps.view(entrance, "iv_entrance").hasOnClickListeners(), 8000));
        LifeSteps.tap(entrance, "iv_entrance");
        Activity main = nextOf(home, CommissionDtMainActivity.class);
        assertTrue(LifeSteps.waitFor(main, "黔西南州廉政知识答题", 8000));
        return main;
    }

    /** The exam, after the login of that study card. */
    private static Activity exam(String card, String password) throws Exception {
        Activity main = qa();
        LifeSteps.tap(main, "tv_qhzh_go");
        Activity login = nextOf(main, CommissionTestLoginActivity.class);
        LifeSteps.type(login, "et_jwdt_xxnum", card);
        LifeSteps.type(login, "et_jwdt_pass", password);
        LifeSteps.tap(login, "tv_jwdt_login");
        return nextOf(login, CommissionTestActivity.class);
    }

    /** Waits for the exam's question and its page, then picks its right answers. */
    private static void answerShown(Activity exam) throws Exception {
        assertTrue(LifeSteps.until(() -> !LifeSteps.text(exam, "tv_test_tm").trim().isEmpty(), 8000));
        LifeSteps.pageLoaded((WebView) LifeSteps.view(exam, "webview_news"));
        answerRight(exam, LifeSteps.text(exam, "tv_test_tm").trim());
    }

    /** The next screen of that kind started (the rules page opens by itself on a first visit). */
    private static Activity nextOf(Activity from, Class<? extends Activity> kind) throws Exception {
        for (int i = 0; i < 3; i++) {
            Activity a = LifeSteps.next(from, 2000);
            if (kind.isInstance(a)) return a;
        }
        throw new AssertionError("no " + kind.getSimpleName());
    }

    /** Ticks the right answers of the question shown, as the bank has them. */
    private static void answerRight(Activity screen, String question) throws Exception {
        JsonObject subject = Records.where("answerSubjects", "title", question).get(0);
        for (JsonElement a : subject.getAsJsonArray("answerList")) {
            if (!a.getAsJsonObject().get("answer").getAsBoolean()) continue;
            tick(screen, a.getAsJsonObject().get("title").getAsString());
        }
        StartApp.settle(100);
    }

    /** Taps the option of that text. */
    private static void tick(Activity screen, String text) {
        for (CheckBox box : LifeSteps.views(LifeSteps.content(screen), CheckBox.class)) {
            if (text.contentEquals(box.getText())) box.performClick();
        }
    }
}

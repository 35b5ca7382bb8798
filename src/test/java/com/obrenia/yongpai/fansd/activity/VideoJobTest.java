package com.obrenia.yongpai.fansd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.widget.AbsListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obrenia.yongpai.LearningSteps;
import com.obrenia.yongpai.LifeSteps;
import com.obrenia.yongpai.fansd.activity.fragment.VideoLogActivity;
import com.obrenia.yongpai.gbxx.GbxxHomeActivity;
import com.obrenia.yongpai.gbxx.study.GbxxWokanListActivity;
import com.obrenia.yongpai.videoCache.VideoCacheService;
import com.obrenia.yongpai.zhukun.Activity.WriteCommentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

import stubserver.Records;
import stubserver.StartApp;

/** The cadre study videos: watching, praise and comments, and the study log. */
@RunWith(RobolectricTestRunner.class)
public class VideoJobTest {

    @Before
    public void device() throws Exception {
        // the device plays the study videos' segments (6 minutes each) and binds the app's cache service
        for (String video : new String[]{"301", "302"}) {
            for (String seg : new String[]{"seg1", "seg2", "seg3"}) {
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://www.nbstudy.gov.cn/video/qxn/" + video + "/" + seg + ".ts"),
                        new ShadowMediaPlayer.MediaInfo(360000, 0));
            }
        }
        LearningSteps.bindable(VideoCacheService.class);
        LearningSteps.cadreLoggedIn();
    }

    private Activity study;

    /** From the start to a study video: 用户 tab, 干部学习, 我看 directory, the video row. */
    private Activity openVideo(String directory, String title) throws Exception {
        study = LearningSteps.cadreStudy();
        assertEquals(GbxxHomeActivity.class, study.getClass());
        StartApp.settle(1500);
        LearningSteps.tapRow(LearningSteps.listWith(study.getWindow().getDecorView(), directory), directory);
        Activity list = StartApp.next(study, 3000);
        assertEquals(GbxxWokanListActivity.class, list.getClass());
        StartApp.settle(1500);
        AbsListView videos = LearningSteps.listWith(list.getWindow().getDecorView(), title);
        assertNotNull(StartApp.describe(list), videos);
        assertTrue(LearningSteps.rows(videos).toString().contains("主讲人：黔西南州委党校 王教授"));
        LearningSteps.tapRow(videos, title);
        Activity video = StartApp.next(list, 3000);
        assertEquals(VideoActivity.class, video.getClass());
        StartApp.settle(1500);
        return video;
    }

    /** The student zone's study log, once it lists that video. */
    private static Activity studyLog(Activity study, String title) throws Exception {
        StartApp.click(study, "student_block");
        StartApp.settle(2000);
        StartApp.click(study, "student_block_wdxxjl");
        Activity log = StartApp.next(study, 3000);
        assertEquals(VideoLogActivity.class, log.getClass());
        assertTrue(StartApp.describe(log), LifeSteps.until(() -> LearningSteps.listWith(log.getWindow().getDecorView(), title) != null, 5000));
        return log;
    }

    /**
     * A video of a directory plays; a paused minute of it is counted for the card at Beijing's time, here just past
     * midnight; leaving it keeps the user's place on the server, first in the study log.
     */
    @Test
    public void watchingAStudyVideoKeepsThePlace() throws Exception {
        Activity video = openVideo("理论学习", "深入学习贯彻党的二十大精神");
        assertTrue(StartApp.describe(video).contains("深入学习贯彻党的二十大精神"));
        SystemClock.setCurrentTimeMillis(17 * 3600_000L); // 1970-01-01 17:00 UTC, 01:00 of the 2nd in Beijing
        StartApp.click(video, "videoplayer");
        StartApp.settle(3000);
        String played = ((TextView) video.findViewById(StartApp.id("timecounter"))).getText().toString();
        assertTrue("the time counter runs: " + played, !played.isEmpty() && !"00:00:00".equals(played));
        Thread.sleep(60000); // the app counts whole minutes of the wall clock
        StartApp.click(video, "stopandstart");
        StartApp.settle(1500);
        JsonObject studied = Records.find("studyRecords", "course", "301");
        assertNotNull(studied);
        assertEquals(1, studied.get("studytime").getAsInt());
        assertTrue(studied.toString(), studied.get("starttime").getAsString().startsWith("1970-01-02 01:00")
                && studied.get("endtime").getAsString().startsWith("1970-01-02 01:00"));

        StartApp.click(video, "img_video_back");
        assertTrue(video.isFinishing());
        LearningSteps.leave(video);
        List<JsonObject> logs = Records.where("cadreVideoLogs", "videoId", "301");
        assertEquals(1, logs.size());
        assertEquals(LearningSteps.CADRE_USER, logs.get(0).get("userId").getAsString());
        assertEquals("深入学习贯彻党的二十大精神", logs.get(0).get("videoName").getAsString());
        Activity log = studyLog(study, "深入学习贯彻党的二十大精神");
        List<String> rows = LearningSteps.rows(LearningSteps.listWith(log.getWindow().getDecorView(), "深入学习贯彻党的二十大精神"));
        assertTrue(rows.toString(), rows.get(1).contains("深入学习贯彻党的二十大精神") && rows.get(1).contains("1970年01月02日")); // row 0 is the list's header
    }

    /** The video's praise count goes up by the user's praise; a comment written is kept for the video. */
    @Test
    public void praisingAndCommentingAVideo() throws Exception {
        Activity video = openVideo("理论学习", "深入学习贯彻党的二十大精神");
        TextView praise = video.findViewById(StartApp.id("tv_dianzang_count"));
        assertEquals("12", praise.getText().toString());
        assertTrue(StartApp.describe(video).contains("讲得透彻，收获很大。"));
        StartApp.click(video, "img_news_dianzang");
        StartApp.settle(1500);
        assertEquals("13", praise.getText().toString());
        assertEquals("点赞成功", LearningSteps.toast());
        assertEquals(1, Records.where("cadrePraises", "target", "301").size());

        StartApp.click(video, "bt_news_write_comment");
        Activity write = StartApp.next(video, 3000);
        assertEquals(WriteCommentActivity.class, write.getClass());
        LearningSteps.type(write, "et_write_comment_content", "听完很受启发，要学以致用。");
        StartApp.click(write, "rl_write_comment_commit");
        StartApp.settle(2000);
        assertEquals(1, Records.where("comments", "comment", "听完很受启发，要学以致用。").size());
        assertEquals("301", Records.find("comments", "comment", "听完很受启发，要学以致用。").get("target").getAsString());
    }

    /** The video screen's download button queues the video; the cache service fetches it and the student zone lists it. */
    @Test
    public void cachingAStudyVideoForOffline() throws Exception {
        Activity video = openVideo("理论学习", "深入学习贯彻党的二十大精神");
        StartApp.click(video, "iv_download");
        assertEquals("添加缓存队列成功", LearningSteps.toast());
        for (int i = 0; i < 30 && new java.io.File(VideoCacheService.VIDEO_CACHE_DIR, "301/seg3.ts").length() < 65536; i++) {
            StartApp.settle(300);
        }
        assertEquals(65536, new java.io.File(VideoCacheService.VIDEO_CACHE_DIR, "301/seg3.ts").length());

        StartApp.click(video, "img_video_back");
        LearningSteps.leave(video);
        StartApp.click(study, "student_block");
        StartApp.settle(1500);
        StartApp.click(study, "rl_gbxx_cache");
        Activity cached = StartApp.next(study, 3000);
        assertEquals(com.obrenia.yongpai.videoCache.VideoCacheActivity.class, cached.getClass());
        StartApp.settle(1500);
        String shown = StartApp.describe(cached);
        assertTrue(shown, shown.contains("已缓存（1）") && shown.contains("深入学习贯彻党的二十大精神"));
    }

    /** The student zone's study log lists the server's logs; a row resumes that video where it was left. */
    @Test
    public void studyLogResumesAVideo() throws Exception {
        Activity log = studyLog(LearningSteps.cadreStudy(), "新时代基层治理的实践与思考");
        AbsListView rows = LearningSteps.listWith(log.getWindow().getDecorView(), "新时代基层治理的实践与思考");
        assertTrue(LearningSteps.rows(rows).toString(), LearningSteps.rows(rows).toString().contains("观看至00:07:05"));
        assertTrue(LearningSteps.rows(rows).toString(), LearningSteps.rows(rows).toString().contains("2024年05月10日"));

        LearningSteps.tapRow(rows, "新时代基层治理的实践与思考");
        StartApp.settle(1500);
        Activity video = StartApp.next(log, 3000);
        assertEquals(VideoActivity.class, video.getClass());
        assertEquals("302", video.getIntent().getStringExtra("videoId"));
        assertEquals(425, video.getIntent().getIntExtra("rec", 0));
        assertEquals(2, video.getIntent().getStringArrayListExtra("SIZE").size()); // so the video can be cached from here
        assertTrue(StartApp.describe(video).contains("新时代基层治理的实践与思考"));
    }

    /** Opened again, the log plays the segments it kept, whose sizes it has not; 缓存 then says where to cache. */
    @Test
    public void aVideoReopenedFromTheStudyLogIsCachedFromTheStudyArea() throws Exception {
        Activity log = studyLog(LearningSteps.cadreStudy(), "新时代基层治理的实践与思考");
        AbsListView rows = LearningSteps.listWith(log.getWindow().getDecorView(), "新时代基层治理的实践与思考");
        LearningSteps.tapRow(rows, "新时代基层治理的实践与思考");
        StartApp.settle(1500);
        assertNotNull(StartApp.next(log, 3000));
        LearningSteps.tapRow(rows, "新时代基层治理的实践与思考");
        Activity video = StartApp.next(log, 3000);
        assertEquals(VideoActivity.class, video.getClass());
        StartApp.click(video, "iv_download");
        assertEquals("请到学习区缓存", LearningSteps.toast());
    }
}

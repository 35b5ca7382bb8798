/*
 * Runs the offline cache of a study video through the real VideoCacheService. The home screen
 * starts the service; the test queues a video and its two segments in the DBHelper database, as
 * the cache button would, and calls resumeCache repeatedly until the service reports the video
 * cached. The segment files are then checked on disk under VIDEO_CACHE_DIR, and the cache screen
 * is bound to the same service instance. Its edit, check-all and delete controls must remove the
 * files, the service's list entry and the shown row. The second test starts from a video saved as
 * already complete, so nothing has to be downloaded.
 */
package com.obrenia.yongpai.videoCache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lidroid.xutils.DbUtils;
import com.obrenia.yongpai.LearningSteps;
import com.obrenia.yongpai.NewsSteps;
import com.obrenia.yongpai.fansd.activity.FansdToolClass.UrlData;
import com.obrenia.yongpai.utils.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubserver.StartApp;

/**
 * A study video queued for offline viewing (as the cadre video screen's "cache" button queues it) is
 * downloaded segment by segment by the cache service the home screen starts; deleting it from the cache list removes
 * its files and its row.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCacheJobTest {

    @Test
    public void aCachedStudyVideoIsDeletedFromTheCacheList() throws Exception {
        NewsSteps.home();
        Intent started;
        // Drains the services the home screen started until it reaches the intent for
        // VideoCacheService. started holds that intent, or null if the queue runs out first.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
                && !started.getComponent().getClassName().equals(VideoCacheService.class.getName())) {
            // the other services the home screen starts
        }
        // The service is built from the intent the home screen used, and this instance is kept so
        // the cache screen can be bound to it later.
        VideoCacheService service = Robolectric.buildService(VideoCacheService.class, started).create().get();

        // the video screen's "cache" button: the video and its segments go into the queue
        VideoCacheGbxxBean video = new VideoCacheGbxxBean();
        video.setVideoId("8801");
        video.setTitle("乡村振兴战略专题讲座（一）");
        video.setBaseUrl("http://www.nbstudy.gov.cn/it2/video/8801/");
        video.setResumeTime(System.currentTimeMillis());
        video.setCreateTime(System.currentTimeMillis());
        List<UrlData> segments = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            UrlData segment = new UrlData();
            segment.setUrl("seg" + i + ".ts");
            // Each segment is declared as 65536 bytes, which is the length each downloaded file
            // must have below.
            segment.setSize("65536");
            segment.setDuration("10");
            segment.setVideoId("8801");
            segment.setVideoOrder(i);
            segments.add(segment);
        }
        video.setUrl(segments);
        DbUtils db = DBHelper.getInstance(RuntimeEnvironment.getApplication());
        // The video reaches the service only through these database rows and the resumeCache
        // calls; the bean itself is never handed to the service.
        db.save(video);
        db.saveAll(segments);
        service.resumeCache();
        // Runs at most 30 rounds of 200 ms, about 6 s, each followed by another resumeCache, and
        // stops as soon as getCachedList has an entry.
        for (int i = 0; i < 30 && service.getCachedList().isEmpty(); i++) {
            StartApp.settle(200);
            service.resumeCache();
        }

        File dir = new File(VideoCacheService.VIDEO_CACHE_DIR, "8801");
        assertEquals(65536, new File(dir, "seg0.ts").length());
        assertEquals(65536, new File(dir, "seg1.ts").length());
        // the cached-videos screen talks to the running cache service while it is shown
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(RuntimeEnvironment.getApplication(), VideoCacheService.class), service.onBind(started));
        // The cache screen binds to VideoCacheService and receives the registered binder of the
        // running instance, so it lists what this service has cached.
        Activity cached = StartApp.start(new Intent(RuntimeEnvironment.getApplication(), VideoCacheActivity.class));
        String shown = NewsSteps.shown(cached.getWindow().getDecorView());
        assertTrue(shown, shown.contains("乡村振兴战略专题讲座（一）"));

        // edit, check all, delete: the video's files and its row go
        LearningSteps.tapText(cached, "编辑");
        // ll_video_cached_check is the layout around the select-all box; the second test taps the
        // box itself instead.
        StartApp.click(cached, "ll_video_cached_check");
        StartApp.click(cached, "tv_video_cached_delete");
        // One second of settling lets the delete finish before the directory, the service list and
        // the screen text are read again.
        StartApp.settle(1000);
        assertFalse(dir.exists());
        assertTrue(service.getCachedList().isEmpty());
        shown = NewsSteps.shown(cached.getWindow().getDecorView());
        assertFalse(shown, shown.contains("乡村振兴战略专题讲座（一）"));
    }

    @Test
    public void tappingTheSelectAllBoxItselfSelectsEveryCachedVideo() throws Exception {
        NewsSteps.home();
        VideoCacheGbxxBean video = new VideoCacheGbxxBean();
        video.setVideoId("8802");
        video.setTitle("乡村振兴战略专题讲座（二）");
        // setIsCompletion(1) stores the video as already cached, and it has no segment rows, so it
        // is listed without any download.
        video.setIsCompletion(1);
        DBHelper.getInstance(RuntimeEnvironment.getApplication()).save(video);
        // This service is built without an intent, and onBind(null) supplies the binder that the
        // cache screen receives.
        VideoCacheService service = Robolectric.buildService(VideoCacheService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(RuntimeEnvironment.getApplication(), VideoCacheService.class), service.onBind(null));
        Activity cached = StartApp.start(new Intent(RuntimeEnvironment.getApplication(), VideoCacheActivity.class));

        LearningSteps.tapText(cached, "编辑");
        // Tapping cb_video_cached_check itself, rather than the layout around it, must still
        // select every video so that delete empties the service list.
        StartApp.click(cached, "cb_video_cached_check");
        StartApp.click(cached, "tv_video_cached_delete");
        StartApp.settle(500);
        assertTrue(service.getCachedList().isEmpty());
    }
}

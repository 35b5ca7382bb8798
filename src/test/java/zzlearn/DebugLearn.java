package zzlearn;

import android.app.Activity;
import android.widget.AbsListView;
import com.obrenia.yongpai.LearningSteps;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubserver.StartApp;

@RunWith(RobolectricTestRunner.class)
public class DebugLearn {
    @Test
    public void video() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        LearningSteps.cadreLoggedIn();
        for (String seg : new String[]{"seg1", "seg2", "seg3"}) org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource("http://www.nbstudy.gov.cn/video/qxn/301/" + seg + ".ts"), new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(360000, 0));
        LearningSteps.bindable(com.obrenia.yongpai.videoCache.VideoCacheService.class);
        Activity home = LearningSteps.home();
        LearningSteps.tab(home, 4);
        StartApp.click(home, "cadre_learn");
        Activity study = StartApp.next(home, 3000);
        StartApp.settle(1500);
        AbsListView grid = LearningSteps.listWith(study.getWindow().getDecorView(), "理论学习");
        LearningSteps.tapRow(grid, "理论学习");
        Activity list = StartApp.next(study, 3000);
        StartApp.settle(1500);
        System.out.println(StartApp.describe(list));
        AbsListView l = LearningSteps.listWith(list.getWindow().getDecorView(), "深入学习");
        System.out.println(LearningSteps.rows(l));
        LearningSteps.tapRow(l, "深入学习");
        Activity video = StartApp.next(list, 3000);
        System.out.println("AT START dz listeners " + video.findViewById(StartApp.id("img_news_dianzang")).hasOnClickListeners());
        com.lidroid.xutils.ViewUtils.inject(video);
        System.out.println("AFTER INJECT dz listeners " + video.findViewById(StartApp.id("img_news_dianzang")).hasOnClickListeners());
        StartApp.settle(2000);
        System.out.println(StartApp.describe(video));
        StartApp.click(video, "videoplayer");
        StartApp.settle(3000);
        System.out.println(StartApp.describe(video));
        android.view.View dz = video.findViewById(StartApp.id("img_news_dianzang"));
        for (String n : new String[]{"iv_download", "bt_news_write_comment", "news_rl_comment", "tv_show_more_comment", "tv_write_comment_commit"}) { android.view.View x = video.findViewById(StartApp.id(n)); System.out.println(n + " " + (x == null ? null : x.hasOnClickListeners())); }
        for (java.lang.reflect.Method m : video.getClass().getDeclaredMethods()) { com.lidroid.xutils.view.annotation.event.OnClick oc = m.getAnnotation(com.lidroid.xutils.view.annotation.event.OnClick.class); if (oc != null) { for (int v : oc.value()) System.out.println(m + " " + Integer.toHexString(v) + " " + video.getResources().getResourceEntryName(v)); } }
        System.out.println("dz " + dz + " listeners " + dz.hasOnClickListeners() + " shown " + dz.isShown());
        StartApp.click(video, "img_news_dianzang");
        StartApp.settle(1500);
        System.out.println(StartApp.describe(video) + " toast " + LearningSteps.toast() + stubserver.LearningRecords.where("cadrePraises", "target", "301"));
        StartApp.click(video, "iv_download");
        StartApp.settle(1500);
        System.out.println(" toast " + LearningSteps.toast());
        video.findViewById(StartApp.id("img_video_back")).performClick();
        StartApp.settle(2000);
        System.out.println(stubserver.LearningRecords.where("cadreVideoLogs", "userId", "10006"));
    }
}

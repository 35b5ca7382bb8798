package com.obrenia.yongpai.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.obrenia.yongpai.activity.CommonWebViewActivity;
import com.obrenia.yongpai.activity.NewsVideoDetailActivity;
import com.obrenia.yongpai.bean.News;
import com.obrenia.yongpai.live.LivePageActivity;
import com.obrenia.yongpai.vr.activity.NewsVrBitmapDetailActivity;
import com.obrenia.yongpai.vr.activity.NewsVrDetailActivity;
import com.obrenia.yongpai.vr.bean.Vr;
import com.obrenia.yongpai.zhukun.Activity.NewsDetailActivity;

/**
 * Opens the detail screen of a news item and keeps the "last refreshed" time of lists.
 */
public class UIHelper {

    /** Mode types of a news item, as the lists and pushes send them. */
    private static final int MODE_NEWS = 0;
    private static final int MODE_LIVE = 1;
    private static final int MODE_VIDEO = 3;
    private static final int MODE_VR = 4;
    private static final int MODE_VR_BITMAP = 5;

    /** Same settings key as PullToRefreshHelper, so both show one time per list. */
    private static final String FRESH_TIME_KEY = "news_local_lastmodify_";

    /**
     * Opens a news row: a VR item whose panorama is a picture only (no video url) opens the
     * picture viewer; everything else goes as for the id form below.
     */
    public static void startNewsDetailActivity(Context context, News news) {
        if (news == null) {
            return;
        }
        int modeType = news.getModeType();
        if (modeType == MODE_VR) {
            Vr vr = news.getVr();
            if (vr != null && TextUtils.isEmpty(vr.getVideo_url()) && !TextUtils.isEmpty(vr.getImage())) {
                modeType = MODE_VR_BITMAP;
            }
        }
        startNewsDetailActivity(context, news.getNewsid(), modeType, news.getEnablebodyurl(), news.getUrl(), news.getTitle());
    }

    /**
     * Opens the screen for a news id by its mode type: 0 article (NewsDetailActivity), 1 live
     * (LivePageActivity, the id is the live id), 3 video (NewsVideoDetailActivity), 4 VR video
     * (NewsVrDetailActivity), 5 VR picture (NewsVrBitmapDetailActivity). When enablebodyurl is 1
     * the item is a web page: url opens in CommonWebViewActivity, or, for "local:ID", the article
     * ID. An unknown mode type opens the article screen.
     */
    public static void startNewsDetailActivity(Context context, String newsId, int modeType, Integer enablebodyurl, String url) {
        startNewsDetailActivity(context, newsId, modeType, enablebodyurl, url, "");
    }

    private static void startNewsDetailActivity(Context context, String newsId, int modeType, Integer enablebodyurl,
                                                String url, String title) {
        if (context == null) {
            return;
        }
        if (enablebodyurl != null && enablebodyurl == 1 && !TextUtils.isEmpty(url)) {
            if (url.startsWith("local:")) {
                NewsDetailActivity.actionStart(context, url.substring("local:".length()));
            } else {
                CommonWebViewActivity.startActivity(context, newsId == null ? "" : newsId, url,
                        title == null ? "" : title, "");
            }
            return;
        }
        if (TextUtils.isEmpty(newsId)) {
            return;
        }
        switch (modeType) {
            case MODE_LIVE:
                LivePageActivity.startActivity(context, newsId);
                break;
            case MODE_VIDEO:
                NewsVideoDetailActivity.starAction(context, newsId);
                break;
            case MODE_VR:
                NewsVrDetailActivity.actionStart(context, newsId, false);
                break;
            case MODE_VR_BITMAP:
                NewsVrBitmapDetailActivity.actionStart(context, newsId, false);
                break;
            case MODE_NEWS:
            default:
                NewsDetailActivity.actionStart(context, newsId);
                break;
        }
    }

    /**
     * Shows when the list named key was last refreshed as the pull header's label.
     */
    public static void setLastFreshTime(PullToRefreshBase<?> refreshView, String key) {
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(freshTimeText(key));
    }

    /**
     * Shows when the list named key was last refreshed in the header's time view.
     */
    public static void setLastFreshTime(TextView timeView, String key) {
        timeView.setText(freshTimeText(key));
    }

    /**
     * Records now as the last refresh of the list named key.
     */
    public static void saveLastFreshTime(String key) {
        com.pl.base.utils.SpUtils.put(com.obrenia.yongpai.AppApplication.getContext(), FRESH_TIME_KEY + key,
                System.currentTimeMillis());
    }

    private static String freshTimeText(String key) {
        long time = com.pl.base.utils.SpUtils.get(com.obrenia.yongpai.AppApplication.getContext(), FRESH_TIME_KEY + key, 0L);
        return time <= 0 ? "" : DateUtils.getRefreshTime(time) + "刷新";
    }
}

/*
 * Opens the education screen that matches a source tag and a content type, and does nothing for
 * unknown tags or types.
 */
package com.pl.yongpai.edu.utils;

import android.content.Context;
import android.text.TextUtils;

import com.pl.yongpai.edu.activity.EDUCommentActivity;
import com.pl.yongpai.edu.activity.EDUHomeActivity;
import com.pl.yongpai.edu.activity.EDUNewsActivity;
import com.pl.yongpai.edu.activity.EDUVideoDetailActivity;

public class EDUNewsHelper {

    public static void startNewsDetailActivity(Context mContext, String id, String type, String fromId) {

        // A switch on a String throws NullPointerException when fromId is null.
        switch (fromId) {
            case "edu":
                // When id is empty the education home opens; otherwise type "0" opens news and "3"
                // opens video, and any other type opens nothing.
                if (TextUtils.isEmpty(id)) {
                    EDUHomeActivity.start(mContext);
                } else {
                    if ("0".equals(type)) {
                        //普通教育资讯
                        EDUNewsActivity.start(mContext, id);
                    } else if ("3".equals(type)) {
                        //视频资讯
                        EDUVideoDetailActivity.start(mContext, id);
                    }
                }
                break;

            // The id is passed through without an emptiness check.
            case "eduComment":
                //所有教育评论
                EDUCommentActivity.start(mContext, id);
                break;

            default:
                break;
        }
    }
}

/*
 * Declares one callback that receives a list position, a row view, a FrameLayout and an ImageView
 * for adding a video.
 */
package com.pl.yongpai.news.interfaces;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public interface VideoCreater {
    void addVideo(int pos, View convertView, FrameLayout parent, ImageView img);
}

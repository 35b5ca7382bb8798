/*
 * Process-wide static slots for a video background Drawable and an image address string.
 */
package com.obrenia.yongpai.fansd.activity.FansdToolClass;

import android.graphics.drawable.Drawable;

public class FansdDrwableHolder {

	public static Drawable videoBackground;//视频背景图
	public static String url;//目录图片地址
}

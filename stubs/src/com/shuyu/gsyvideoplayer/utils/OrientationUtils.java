/*
 * Stand-in for GSYVideoPlayer's OrientationUtils: the type of the optional orientation helper
 * GSYVideoPlayer.onConfigurationChanged takes (the app passes null). The stand-in player turns
 * to and from full screen itself.
 */
package com.shuyu.gsyvideoplayer.utils;

public class OrientationUtils {
}

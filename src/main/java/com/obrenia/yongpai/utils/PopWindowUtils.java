package com.obrenia.yongpai.utils;

import android.view.View;

/**
 * Placement of a popup window next to the view that opens it.
 */
public class PopWindowUtils {

    /**
     * Offsets for showAtLocation with Gravity.TOP | Gravity.RIGHT that put contentView (measured
     * already) right-aligned with anchorView: x is the distance from the screen's right edge to
     * the anchor's right edge, y puts the window below the anchor, or above it when the space
     * below is too small.
     */
    public static int[] calculatePopWindowPos(final View anchorView, final View contentView) {
        final int[] windowPos = new int[2];
        final int[] anchorLoc = new int[2];
        anchorView.getLocationOnScreen(anchorLoc);
        final int anchorHeight = anchorView.getHeight();
        final int screenHeight = anchorView.getResources().getDisplayMetrics().heightPixels;
        final int screenWidth = anchorView.getResources().getDisplayMetrics().widthPixels;
        final int windowHeight = contentView.getMeasuredHeight();
        final boolean isNeedShowUp = (screenHeight - anchorLoc[1] - anchorHeight < windowHeight);
        windowPos[0] = Math.max(0, screenWidth - (anchorLoc[0] + anchorView.getWidth()));
        if (isNeedShowUp) {
            windowPos[1] = Math.max(0, anchorLoc[1] - windowHeight);
        } else {
            windowPos[1] = anchorLoc[1] + anchorHeight;
        }
        return windowPos;
    }
}

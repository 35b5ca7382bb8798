package com.obrenia.yongpai.utils;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import java.util.ArrayList;
import java.util.List;

/**
 * The split-open animation of the shake screen.
 */
public class AnimationUtils {

    private static final long DURATION = 500;

    /**
     * Two animations, each moving its view by distance times its own height: element 0 for the
     * upper half (up when up is true, back down otherwise) and element 1 for the lower half (the
     * opposite way). Both keep their end position.
     */
    public static List<Animation> initAnimation(boolean up, float distance) {
        List<Animation> list = new ArrayList<>();
        float upFrom = up ? 0f : -distance;
        float upTo = up ? -distance : 0f;
        float downFrom = up ? 0f : distance;
        float downTo = up ? distance : 0f;
        list.add(translate(upFrom, upTo));
        list.add(translate(downFrom, downTo));
        return list;
    }

    private static Animation translate(float fromY, float toY) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(DURATION);
        animation.setFillAfter(true);
        return animation;
    }
}

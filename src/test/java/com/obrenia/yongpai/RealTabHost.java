package com.obrenia.yongpai;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost (and so the home screen's FragmentTabHost) run its own code under Robolectric: the default
 * ShadowTabHost keeps the tab specs to itself and never adds the tab indicators to the TabWidget, which the home
 * screen styles one by one. Named in a test's {@code @Config(shadows = ...)}, with {@link Spec}.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /** The tab spec's own code too (the default shadow keeps the indicator from TabHost). */
    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}

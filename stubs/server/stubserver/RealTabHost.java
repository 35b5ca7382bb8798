/*
 * Host setting for Robolectric: its built-in TabHost shadow keeps tabs in a list of its own and adds no indicator
 * to the TabWidget, so the app's tab bar (HomeActivity, FragmentTabHost) would have no tabs. This shadow implements
 * nothing, so the platform's own TabHost (and TabSpec) code runs. Named in src/test/resources/robolectric.properties.
 */
package stubserver;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /** The same for its tab specs, whose indicator the platform's TabHost reads. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}

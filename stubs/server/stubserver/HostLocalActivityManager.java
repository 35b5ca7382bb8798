package stubserver;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

/**
 * Host setting for Robolectric: the platform's LocalActivityManager starts its embedded activities through the
 * ActivityThread, which Robolectric's host cannot do (it stops on the SDK-sandbox check of the system context). This
 * shadow starts each embedded activity as Robolectric starts an activity and hands back its window, as the platform
 * does, so a screen that embeds another one (the news channels 廉政, 政情 and 读报) runs. Named in
 * src/test/resources/robolectric.properties, beside RealTabHost.
 */
@Implements(LocalActivityManager.class)
public class HostLocalActivityManager {
    private static Activity last;
    private final Map<String, Activity> started = new HashMap<>();

    /** The embedded activity started last (its window is the view the host screen shows). */
    public static Activity last() {
        return last;
    }

    @Implementation
    protected void dispatchCreate(Bundle state) {
    }

    @Implementation
    @SuppressWarnings("unchecked")
    protected Window startActivity(String id, Intent intent) {
        try {
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity a = Robolectric.buildActivity(c, intent).create().start().postCreate(null).resume().get();
            started.put(id, a);
            last = a;
            return a.getWindow();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected Activity getActivity(String id) {
        return started.get(id);
    }
}

/*
 * Stand-in for the MagicWindow SDK's MWConfiguration: the init settings the app gives
 * (log switch, share platform); kept only.
 */
package cn.magicwindow;

import android.content.Context;

public class MWConfiguration {

    private final Context context;
    private boolean logEnable;
    private int sharePlatform;

    public MWConfiguration(Context context) {
        this.context = context;
    }

    public MWConfiguration setLogEnable(boolean logEnable) {
        this.logEnable = logEnable;
        return this;
    }

    public MWConfiguration setSharePlatform(int sharePlatform) {
        this.sharePlatform = sharePlatform;
        return this;
    }
}

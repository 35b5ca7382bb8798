/*
 * Stand-in for the MagicWindow SDK entry point (deep links): initSDK keeps the configuration;
 * routing is done by MLink.
 */
package cn.magicwindow;

public class MagicWindowSDK {

    private static MWConfiguration configuration;

    public static void initSDK(MWConfiguration config) {
        configuration = config;
    }
}

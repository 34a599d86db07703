/*
 * Static logging entry point that forwards every call to a single AndroidLogger set up at class
 * load.
 */
package com.heytap.upgrade.log;

public final class LogFacade {

    private static Logger delegate;

    static {
        delegate = (new AndroidLogger());
    }

    public static void debug(String tag, String msg) {
        delegate.debug(tag, msg);
    }

    public static void warn(String tag, String msg) {
        delegate.warn(tag, msg);
    }

}

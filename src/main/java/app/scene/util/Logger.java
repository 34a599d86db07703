package app.scene.util;

import android.util.Log;

/**
 * Log of the scene service client, under one "SceneClient." tag prefix.
 */
public final class Logger {
    private static final String PREFIX = "SceneClient.";

    private Logger() {
    }

    public static void debug(String tag, String msg) {
        Log.d(PREFIX + tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }
}

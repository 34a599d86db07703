/*
 * Builds log records holding a timestamp, a severity level, a class name taken from the call stack
 * and the message, and adds each to the shared FbLogUpdater instance. The overloads that take a
 * path first pass it to the updater's setPath and then add the record; the others leave the path
 * alone.
 */
package com.customer.feedback.sdk.log;

public class FbLog {

    /**
     * Severity levels; the logging methods below pass these numbers as literals.
     */
    public static final int ASSERT = 7;
    public static final int CONTENTLENGTH = 1000;
    public static final int DEBUG = 3;
    public static final int ERROR = 6;
    public static final int INFO = 4;
    public static final int VERBOSE = 2;
    public static final int WARN = 5;

    public static void setPath(String path) {
        FbLogUpdater.getInstance().setPath(path);
    }

    private static void logUpdate(String message, String path, boolean updatePath, int level) {
        if (updatePath) {
            setPath(path);
        }

        // Simple class name of the stack frame directly above this method
        StackTraceElement[] stackTrace = (new Throwable()).getStackTrace();
        String className;
        if (stackTrace != null && stackTrace.length > 1) {
            className = stackTrace[1].getClassName();
            if (className != null) {
                // Character 46 is '.', so "a.b.FbLog" becomes "FbLog"; a name ending in a dot is
                // kept whole.
                int lastDot = className.lastIndexOf(46);
                if (lastDot >= 0 && lastDot + 1 < className.length()) {
                    className = className.substring(lastDot + 1);
                }
            }
        } else {
            // A trace with one frame or none gives an empty class name.
            className = "";
        }

        // The timestamp is taken when the record is built.
        FbLogData data = new FbLogData(System.currentTimeMillis(), level, className, message);
        FbLogUpdater.getInstance().add(data);
    }

    public static void v(String path, String message) {
        logUpdate(message, path, true, 2);
    }

    public static void i(String path, String message) {
        logUpdate(message, path, true, 4);
    }

    public static void e(String path, String message) {
        logUpdate(message, path, true, 6);
    }

    public static void v(String message) {
        logUpdate(message, null, false, 2);
    }

    public static void d(String message) {
        logUpdate(message, null, false, 3);
    }

    public static void i(String message) {
        logUpdate(message, null, false, 4);
    }

    public static void w(String message) {
        logUpdate(message, null, false, 5);
    }

    public static void e(String message) {
        logUpdate(message, null, false, 6);
    }
}

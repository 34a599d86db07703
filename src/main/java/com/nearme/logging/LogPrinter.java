/*
 * Tagged logging contract; warn's last argument chooses whether the message also goes to logcat.
 */
package com.nearme.logging;

public interface LogPrinter {
    void debug(String tag, String message);
    void info(String tag, String message);
    void warn(String tag, String message, boolean printLocally);
    void warnAndReport(String tag, String message);
}

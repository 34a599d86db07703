/*
 * Two-level logging contract, debug and warn, each taking a tag and a message.
 */
package com.heytap.upgrade.log;

public abstract interface Logger {
    public abstract void debug(String tag, String msg);
    public abstract void warn(String tag, String msg);
}

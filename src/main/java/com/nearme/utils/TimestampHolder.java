/*
 * A single eagerly created instance holds a public, mutable timestamp shared across the process;
 * it stays 0 until code assigns it.
 */
package com.nearme.utils;

public final class TimestampHolder {
    public long timestamp;
    
    private static final TimestampHolder INSTANCE = new TimestampHolder();
    
    private TimestampHolder() {
    }
    
    public static TimestampHolder getInstance() {
        return INSTANCE;
    }
}

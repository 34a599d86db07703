/*
 * Holds one constant log tag string, set in a static initializer.
 */
package com.heytap.msp.sdk.core;

public final class CoreLogTag {
    static final String TAG;

    static {
        TAG = "d";
    }
}

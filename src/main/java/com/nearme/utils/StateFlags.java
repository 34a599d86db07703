/*
 * Exposes a static enabled flag that starts false and has no setter.
 */
package com.nearme.utils;

public final class StateFlags {
    private static boolean enabled = false;
    private static boolean pending = false;

    public static boolean isEnabled() {
        return enabled;
    }
}

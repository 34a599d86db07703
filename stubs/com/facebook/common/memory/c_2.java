/* Stand-in for Fresco (NoOpMemoryTrimmableRegistry (c_2), a scrambled name the app uses): image pipeline settings the app hands to React Native. */
package com.facebook.common.memory;

/** A memory-trim registry that registers nothing. */
public final class c_2 {
    private static final c_2 INSTANCE = new c_2();

    private c_2() {
    }

    public static c_2 a() {
        return INSTANCE;
    }
}

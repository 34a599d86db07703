/* Stand-in for Fresco (NoOpMemoryTrimmableRegistry): image pipeline settings the app hands to React Native. */
package com.facebook.common.memory;

/** A memory-trim registry that registers nothing. */
public final class NoOpMemoryTrimmableRegistry {
    private static final NoOpMemoryTrimmableRegistry INSTANCE = new NoOpMemoryTrimmableRegistry();

    private NoOpMemoryTrimmableRegistry() {
    }

    public static NoOpMemoryTrimmableRegistry getInstance() {
        return INSTANCE;
    }
}

/* Stand-in for Fresco (Preconditions): image pipeline settings the app hands to React Native. */
package com.facebook.common.internal;

/** Argument checks. */
public final class Preconditions {
    private Preconditions() {
    }

    /** The reference itself; a null one is refused. */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}

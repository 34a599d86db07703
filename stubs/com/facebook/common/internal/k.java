/* Stand-in for Fresco (Suppliers.of (k), a scrambled name the app uses): image pipeline settings the app hands to React Native. */
package com.facebook.common.internal;

/** A supplier of a fixed value. */
public final class k {
    private k() {
    }

    public static <T> j<T> a(final T value) {
        return new j<T>() {
            @Override
            public T a() {
                return value;
            }
        };
    }
}

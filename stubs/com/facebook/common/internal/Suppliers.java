/* Stand-in for Fresco (Suppliers): image pipeline settings the app hands to React Native. */
package com.facebook.common.internal;

/** Suppliers of fixed values. */
public final class Suppliers {
    private Suppliers() {
    }

    public static <T> Supplier<T> of(final T value) {
        return new Supplier<T>() {
            @Override
            public T get() {
                return value;
            }
        };
    }
}

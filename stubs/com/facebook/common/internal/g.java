/* Stand-in for Fresco (Suppliers.memoize (g), a scrambled name the app uses): image pipeline settings the app hands to React Native. */
package com.facebook.common.internal;

/** Suppliers that work out their value once. */
public final class g {
    private g() {
    }

    public static <T> j<T> a(final j<T> supplier) {
        return new j<T>() {
            private T value;

            @Override
            public synchronized T a() {
                if (value == null) {
                    value = supplier.a();
                }
                return value;
            }
        };
    }
}

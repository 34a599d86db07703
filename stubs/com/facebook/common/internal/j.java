/* Stand-in for Fresco (Supplier (j), a scrambled name the app uses): image pipeline settings the app hands to React Native. */
package com.facebook.common.internal;

/** Supplies a value. */
public interface j<T> {
    T a();
}

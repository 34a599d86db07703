/* Stand-in for Fresco (Supplier): image pipeline settings the app hands to React Native. */
package com.facebook.common.internal;

/** Supplies a value. */
public interface Supplier<T> {
    T get();
}

/*
 * Null-tolerant equality: two nulls are equal, a null and a non-null are not, and otherwise the
 * first argument's equals decides.
 */
package com.nearme.common.lib.utils;

public final class Objects {

    private Objects() {
    }

    public static boolean equal(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    public static boolean equals(Object a, Object b) {
        return equal(a, b);
    }
}

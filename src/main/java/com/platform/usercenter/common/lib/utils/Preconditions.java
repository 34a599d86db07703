/*
 * Returns its argument unchanged, or throws a NullPointerException with no message when it is
 * null.
 */
package com.platform.usercenter.common.lib.utils;

/**
 * Argument checks.
 */
public class Preconditions {
    private Preconditions() {
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
